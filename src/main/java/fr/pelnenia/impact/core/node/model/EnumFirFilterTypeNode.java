/*
 * Property node that holds one EnumFirFilterType value; it adds no behavior of its own to
 * APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumFirFilterType;

/**
 * <p>NODE DEDICATED TO ENUM TYPE</p>
 * 
 *
 */
public class EnumFirFilterTypeNode extends APropertyNode<EnumFirFilterType>
{
	/**
	 * Forwards all three arguments unchanged to APropertyNode; the subclass keeps no state of its
	 * own.
	 */
	public EnumFirFilterTypeNode(IRONode<?> parentNode, IRONode<?> validatorNode, Class<EnumFirFilterType> clazz)
	{
		super(parentNode, validatorNode, clazz);
	}
}
