/*
 * Property node that holds one EnumMode value; it adds no behavior of its own to APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumMode;

/**
 * <p>NODE DEDICATED TO ENUM TYPE</p>
 * 
 *
 */
public class EnumModeNode extends APropertyNode<EnumMode>
{
	/**
	 * Forwards the parent, validator and class token unchanged to APropertyNode.
	 */
	public EnumModeNode(IRONode<?> parentNode, IRONode<?> validatorNode, Class<EnumMode> clazz)
	{
		super(parentNode, validatorNode, clazz);
	}
}
