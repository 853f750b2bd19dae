/*
 * Property node that holds one EnumJobFieldType value; it adds no behavior of its own to
 * APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumJobFieldType;

/**
 * <p>NODE DEDICATED TO ENUM TYPE</p>
 * 
 *
 */
public class EnumJobFieldTypeNode extends APropertyNode<EnumJobFieldType>
{
	/**
	 * Forwards all three arguments unchanged to APropertyNode; the subclass keeps no state of its
	 * own.
	 */
	public EnumJobFieldTypeNode(IRONode<?> parentNode, IRONode<?> validatorNode, Class<EnumJobFieldType> clazz)
	{
		super(parentNode, validatorNode, clazz);
	}
}
