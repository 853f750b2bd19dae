/*
 * Property node that holds one EnumMecaLinkType value; it adds no behavior of its own to
 * APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumMecaLinkType;

/**
 * <p>NODE DEDICATED TO ENUM TYPE</p>
 * 
 *
 */
public class EnumMecaLinkTypeNode extends APropertyNode<EnumMecaLinkType>
{
	/**
	 * Forwards all three arguments unchanged to APropertyNode; the subclass keeps no state of its
	 * own.
	 */
	public EnumMecaLinkTypeNode(IRONode<?> parentNode, IRONode<?> validatorNode, Class<EnumMecaLinkType> clazz)
	{
		super(parentNode, validatorNode, clazz);
	}
}
