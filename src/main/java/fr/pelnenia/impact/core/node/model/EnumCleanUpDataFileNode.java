/*
 * Property node that holds one EnumCleanUpDataFile value; it adds no behavior of its own to
 * APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumCleanUpDataFile;

/**
 * <p>NODE DEDICATED TO ENUM TYPE</p>
 * 
 *
 */
public class EnumCleanUpDataFileNode extends APropertyNode<EnumCleanUpDataFile>
{
	/**
	 * Forwards all three arguments unchanged to APropertyNode; the subclass keeps no state of its
	 * own.
	 */
	public EnumCleanUpDataFileNode(IRONode<?> parentNode, IRONode<?> validatorNode, Class<EnumCleanUpDataFile> clazz)
	{
		super(parentNode, validatorNode, clazz);
	}
}
