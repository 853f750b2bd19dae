/*
 * Property node that holds one EnumDisplacement value; it adds no behavior of its own to
 * APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumDisplacement;

/**
 * <p>NODE DEDICATED TO ENUM TYPE</p>
 * 
 *
 */
public class EnumDisplacementNode extends APropertyNode<EnumDisplacement>
{
	/**
	 * Forwards all three arguments unchanged to APropertyNode; the subclass keeps no state of its
	 * own.
	 */
	public EnumDisplacementNode(IRONode<?> parentNode, IRONode<?> validatorNode, Class<EnumDisplacement> clazz)
	{
		super(parentNode, validatorNode, clazz);
	}
}
