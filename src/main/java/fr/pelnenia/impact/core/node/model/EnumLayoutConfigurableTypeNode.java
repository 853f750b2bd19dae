/*
 * Property node that holds one EnumLayoutConfigurableType value; it adds nothing to APropertyNode
 * beyond fixing the value type.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumLayoutConfigurableType;

/**
 * <p>NODE DEDICATED TO ENUM TYPE</p>
 * 
 *
 */
public class EnumLayoutConfigurableTypeNode extends APropertyNode<EnumLayoutConfigurableType>
{
	/**
	 * Forwards all three arguments unchanged to APropertyNode; the subclass keeps no state of its
	 * own.
	 */
	public EnumLayoutConfigurableTypeNode(IRONode<?> parentNode, IRONode<?> validatorNode, Class<EnumLayoutConfigurableType> clazz)
	{
		super(parentNode, validatorNode, clazz);
	}
}
