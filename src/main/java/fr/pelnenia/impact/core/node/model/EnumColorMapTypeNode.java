/*
 * Property node that holds one EnumColorMapType value; it adds no behavior of its own to
 * APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumColorMapType;

/**
 * <p>NODE DEDICATED TO ENUM TYPE</p>
 * 
 *
 */
public class EnumColorMapTypeNode extends APropertyNode<EnumColorMapType>
{
	/**
	 * Forwards all three arguments unchanged to APropertyNode; the subclass keeps no state of its
	 * own.
	 */
	public EnumColorMapTypeNode(IRONode<?> parentNode, IRONode<?> validatorNode, Class<EnumColorMapType> clazz)
	{
		super(parentNode, validatorNode, clazz);
	}
}
