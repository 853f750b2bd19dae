/*
 * Property node that holds one EnumDisplayRebond value; it adds no behavior of its own to
 * APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumDisplayRebond;

/**
 * <p>NODE DEDICATED TO ENUM TYPE</p>
 * 
 *
 */
public class EnumDisplayRebondNode extends APropertyNode<EnumDisplayRebond>
{
	/**
	 * Forwards all three arguments unchanged to APropertyNode; the subclass keeps no state of its
	 * own.
	 */
	public EnumDisplayRebondNode(IRONode<?> parentNode, IRONode<?> validatorNode, Class<EnumDisplayRebond> clazz)
	{
		super(parentNode, validatorNode, clazz);
	}
}
