/*
 * Property node holding an EnumTypeTrajectory value; it adds no behaviour and only forwards
 * parent, root and value class to APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumTypeTrajectory;

public class EnumTypeTrajectoryNode extends APropertyNode<EnumTypeTrajectory>
{
	public EnumTypeTrajectoryNode(final IRONode<?> parent, final IRONode<?> root, final Class<EnumTypeTrajectory> clazz) 
	{
		super(parent, root, clazz);
	}
}
