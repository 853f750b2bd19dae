/*
 * Property node holding an EnumWaveType value; it adds no behaviour beyond forwarding its
 * constructor arguments to APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumWaveType;

public class EnumWaveTypeNode extends APropertyNode<EnumWaveType>
{	
	public EnumWaveTypeNode(final IRONode<?> parent, final IRONode<?> root, final Class<EnumWaveType> clazz) 
	{
		super(parent, root, clazz);
	}
}
