/*
 * Property node holding an EnumWorkflow value; it adds no behaviour and only forwards its
 * constructor arguments to APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumWorkflow;

public class EnumWorkflowNode extends APropertyNode<EnumWorkflow>
{
	public EnumWorkflowNode(final IRONode<?> parent, final IRONode<?> root, final Class<EnumWorkflow> clazz) 
	{
		super(parent, root, clazz);
	}
}
