/*
 * Property node that holds one EnumDecimation value; it adds no behavior of its own to
 * APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumDecimation;

/**
 * <p>NODE DEDICATED TO ENUM TYPE</p>
 * 
 *
 */
public class EnumDecimationNode extends APropertyNode<EnumDecimation>
{
	/**
	 * Forwards all three arguments unchanged to APropertyNode; no subclass state exists.
	 */
	public EnumDecimationNode(IRONode<?> parentNode, IRONode<?> validatorNode, Class<EnumDecimation> clazz)
	{
		super(parentNode, validatorNode, clazz);
	}
}
