/*
 * Property node that holds one EnumControlType value; it adds no behavior of its own to
 * APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumControlType;

/**
 * <p>NODE DEDICATED TO ENUM TYPE</p>
 * 
 *
 */
public class EnumControlTypeNode extends APropertyNode<EnumControlType>
{
	/**
	 * Forwards all three arguments unchanged to APropertyNode; the subclass keeps no state of its
	 * own.
	 */
	public EnumControlTypeNode(IRONode<?> parentNode, IRONode<?> validatorNode, Class<EnumControlType> clazz)
	{
		super(parentNode, validatorNode, clazz);
	}
}
