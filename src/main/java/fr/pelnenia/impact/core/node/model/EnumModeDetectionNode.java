/*
 * Property node that holds one EnumModeDetection value; it adds no behavior of its own to
 * APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumModeDetection;

/**
 * <p>NODE DEDICATED TO ENUM TYPE</p>
 * 
 *
 */
public class EnumModeDetectionNode extends APropertyNode<EnumModeDetection>
{
	/**
	 * Forwards all three arguments unchanged to APropertyNode; the subclass keeps no state of its
	 * own.
	 */
	public EnumModeDetectionNode(IRONode<?> parentNode, IRONode<?> validatorNode, Class<EnumModeDetection> clazz)
	{
		super(parentNode, validatorNode, clazz);
	}
}
