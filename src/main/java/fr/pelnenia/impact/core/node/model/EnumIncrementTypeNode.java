/*
 * Property node that holds one EnumIncrementType value; it adds no behavior of its own to
 * APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumIncrementType;

/**
 * <p>NODE DEDICATED TO ENUM TYPE</p>
 * 
 *
 */
public class EnumIncrementTypeNode extends APropertyNode<EnumIncrementType>
{
	/**
	 * Forwards all three arguments unchanged to APropertyNode; the subclass keeps no state of its
	 * own.
	 */
	public EnumIncrementTypeNode(IRONode<?> parentNode, IRONode<?> validatorNode, Class<EnumIncrementType> clazz)
	{
		super(parentNode, validatorNode, clazz);
	}
}
