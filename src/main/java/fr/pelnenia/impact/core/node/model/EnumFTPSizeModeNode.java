/*
 * Property node that holds one EnumFTPSizeMode value; it adds no behavior of its own to
 * APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumFTPSizeMode;

/**
 * <p>NODE DEDICATED TO ENUM TYPE</p>
 * 
 *
 */
public class EnumFTPSizeModeNode extends APropertyNode<EnumFTPSizeMode>
{
	/**
	 * Forwards all three arguments unchanged to APropertyNode; the subclass keeps no state of its
	 * own.
	 */
	public EnumFTPSizeModeNode(IRONode<?> parentNode, IRONode<?> validatorNode, Class<EnumFTPSizeMode> clazz)
	{
		super(parentNode, validatorNode, clazz);
	}
}
