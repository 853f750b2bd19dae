/*
 * Property node that holds one EnumChannelNumber value; it adds no behavior of its own to
 * APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumChannelNumber;

/**
 * <p>NODE DEDICATED TO ENUM TYPE</p>
 * 
 *
 */
public class EnumChannelNumberNode extends APropertyNode<EnumChannelNumber>
{
	/**
	 * Forwards all three arguments unchanged to APropertyNode; the subclass keeps no state of its
	 * own.
	 */
	public EnumChannelNumberNode(IRONode<?> parentNode, IRONode<?> validatorNode, Class<EnumChannelNumber> clazz)
	{
		super(parentNode, validatorNode, clazz);
	}
}
