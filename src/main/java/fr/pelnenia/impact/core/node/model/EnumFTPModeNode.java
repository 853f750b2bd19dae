/*
 * Property node that holds one EnumFTPMode value; it adds no behavior of its own to APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumFTPMode;

/**
 * <p>NODE DEDICATED TO ENUM TYPE</p>
 * 
 *
 */
public class EnumFTPModeNode extends APropertyNode<EnumFTPMode>
{
	/**
	 * Forwards all three arguments unchanged to APropertyNode; no subclass state exists.
	 */
	public EnumFTPModeNode(IRONode<?> parentNode, IRONode<?> validatorNode, Class<EnumFTPMode> clazz)
	{
		super(parentNode, validatorNode, clazz);
	}
}
