/*
 * Property node that holds one EnumCursorType value; it adds no behavior of its own to
 * APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumCursorType;

/**
 * <p>NODE DEDICATED TO ENUM TYPE</p>
 * 
 *
 */
public class EnumCursorTypeNode extends APropertyNode<EnumCursorType>
{
	/**
	 * Forwards all three arguments unchanged to APropertyNode; no subclass state exists.
	 */
	public EnumCursorTypeNode(IRONode<?> parentNode, IRONode<?> validatorNode, Class<EnumCursorType> clazz)
	{
		super(parentNode, validatorNode, clazz);
	}
}
