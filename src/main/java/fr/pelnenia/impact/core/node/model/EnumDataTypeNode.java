/*
 * Property node that holds one EnumDataType value; it adds no behavior of its own to
 * APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumDataType;

/**
 * <p>NODE DEDICATED TO ENUM TYPE</p>
 * 
 *
 */
public class EnumDataTypeNode extends APropertyNode<EnumDataType>
{
	/**
	 * Forwards all three arguments unchanged to APropertyNode; no subclass state exists.
	 */
	public EnumDataTypeNode(IRONode<?> parentNode, IRONode<?> validatorNode, Class<EnumDataType> clazz)
	{
		super(parentNode, validatorNode, clazz);
	}
}
