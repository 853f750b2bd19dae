/*
 * Property node that holds one EnumCodeur value; it adds no behavior of its own to APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumCodeur;

/**
 * <p>NODE DEDICATED TO ENUM TYPE</p>
 * 
 *
 */
public class EnumCodeurNode extends APropertyNode<EnumCodeur>
{
	/**
	 * Forwards the parent, validator and class token unchanged to APropertyNode.
	 */
	public EnumCodeurNode(IRONode<?> parentNode, IRONode<?> validatorNode, Class<EnumCodeur> clazz)
	{
		super(parentNode, validatorNode, clazz);
	}
}
