/*
 * Property node that holds one EnumFace value; it adds no behavior of its own to APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumFace;

/**
 * <p>NODE DEDICATED TO ENUM TYPE</p>
 * 
 *
 */
public class EnumFaceNode extends APropertyNode<EnumFace> 
{
	/**
	 * Forwards the parent, validator and class token unchanged to APropertyNode.
	 */
	public EnumFaceNode(IRONode<?> parentNode, IRONode<?> validatorNode, Class<EnumFace> clazz)
	{
		super(parentNode, validatorNode, clazz);
	}
}
