/*
 * Property node that holds one EnumDisplayDac value; it adds no behavior of its own to
 * APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumDisplayDac;

/**
 * <p>NODE DEDICATED TO ENUM TYPE</p>
 * 
 *
 */
public class EnumDisplayDacNode extends APropertyNode<EnumDisplayDac>
{
	/**
	 * Forwards all three arguments unchanged to APropertyNode; no subclass state exists.
	 */
	public EnumDisplayDacNode(IRONode<?> parentNode, IRONode<?> validatorNode, Class<EnumDisplayDac> clazz)
	{
		super(parentNode, validatorNode, clazz);
	}
}
