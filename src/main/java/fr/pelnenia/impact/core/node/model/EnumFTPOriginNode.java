/*
 * Property node that holds one EnumFTPOrigin value; it adds no behavior of its own to
 * APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumFTPOrigin;

/**
 * <p>NODE DEDICATED TO ENUM TYPE</p>
 * 
 *
 */
public class EnumFTPOriginNode extends APropertyNode<EnumFTPOrigin>
{
	/**
	 * Forwards all three arguments unchanged to APropertyNode; no subclass state exists.
	 */
	public EnumFTPOriginNode(IRONode<?> parentNode, IRONode<?> validatorNode, Class<EnumFTPOrigin> clazz)
	{
		super(parentNode, validatorNode, clazz);
	}
}
