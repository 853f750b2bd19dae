/*
 * Property node that holds one EnumBeamBalancingMode value; it adds nothing to APropertyNode
 * beyond fixing the value type.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumBeamBalancingMode;

/**
 * <p>NODE DEDICATED TO ENUM TYPE</p>
 * 
 *
 */
public class EnumBeamBalancingModeNode extends APropertyNode<EnumBeamBalancingMode>
{
	/**
	 * Forwards all three arguments unchanged to APropertyNode; the subclass keeps no state of its
	 * own.
	 */
	public EnumBeamBalancingModeNode(IRONode<?> parentNode, IRONode<?> validatorNode, Class<EnumBeamBalancingMode> clazz)
	{
		super(parentNode, validatorNode, clazz);
	}
}
