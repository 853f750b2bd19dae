/*
 * Property node that holds one EnumDacMode value; it adds no behavior of its own to APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumDacMode;

/**
 * <p>NODE DEDICATED TO ENUM TYPE</p>
 * 
 *
 */
public class EnumDacModeNode extends APropertyNode<EnumDacMode>                                  
{
	/**
	 * Forwards all three arguments unchanged to APropertyNode; the subclass keeps no state of its
	 * own.
	 */
	public EnumDacModeNode(IRONode<?> parentNode, IRONode<?> validatorNode, Class<EnumDacMode> clazz)
	{
		super(parentNode, validatorNode, clazz);
	}
}
