/*
 * Property node that holds one EnumFamilleAppType value; it adds no behavior of its own to
 * APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumFamilleAppType;

/**
 * <p>NODE DEDICATED TO ENUM TYPE</p>
 * 
 *
 */
public class EnumFamilleAppTypeNode extends APropertyNode<EnumFamilleAppType>
{
	/**
	 * Forwards all three arguments unchanged to APropertyNode; the subclass keeps no state of its
	 * own.
	 */
	public EnumFamilleAppTypeNode(IRONode<?> parentNode, IRONode<?> validatorNode, Class<EnumFamilleAppType> clazz)
	{
		super(parentNode, validatorNode, clazz);
	}
}
