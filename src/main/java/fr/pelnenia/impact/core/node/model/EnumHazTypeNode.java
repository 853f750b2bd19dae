/*
 * Property node that holds one EnumHazType value; it adds no behavior of its own to APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumHazType;

/**
 * <p>NODE DEDICATED TO ENUM TYPE</p>
 * 
 *
 */
public class EnumHazTypeNode extends APropertyNode<EnumHazType>
{
	/**
	 * Forwards all three arguments unchanged to APropertyNode; no subclass state exists.
	 */
	public EnumHazTypeNode(IRONode<?> parentNode, IRONode<?> validatorNode, Class<EnumHazType> clazz)
	{
		super(parentNode, validatorNode, clazz);
	}
}
