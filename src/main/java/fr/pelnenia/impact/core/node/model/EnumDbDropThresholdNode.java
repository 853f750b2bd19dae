/*
 * Property node that holds one EnumDbDropThreshold value; it adds no behavior of its own to
 * APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumDbDropThreshold;

/**
 * <p>NODE DEDICATED TO ENUM TYPE</p>
 * 
 *
 */
public class EnumDbDropThresholdNode extends APropertyNode<EnumDbDropThreshold>
{
	/**
	 * Forwards all three arguments unchanged to APropertyNode; the subclass keeps no state of its
	 * own.
	 */
	public EnumDbDropThresholdNode(IRONode<?> parentNode, IRONode<?> validatorNode, Class<EnumDbDropThreshold> clazz)
	{
		super(parentNode, validatorNode, clazz);
	}
}
