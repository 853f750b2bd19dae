/*
 * Property node that holds one EnumMapResolution value; it adds no behavior of its own to
 * APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumMapResolution;

/**
 * <p>NODE DEDICATED TO ENUM TYPE</p>
 * 
 *
 */
public class EnumMapResolutionNode extends APropertyNode<EnumMapResolution>
{
	/**
	 * Forwards all three arguments unchanged to APropertyNode; the subclass keeps no state of its
	 * own.
	 */
	public EnumMapResolutionNode(IRONode<?> parentNode, IRONode<?> validatorNode, Class<EnumMapResolution> clazz)
	{
		super(parentNode, validatorNode, clazz);
	}
}
