/*
 * Property node over a GroupReference that holds two double offsets, scanOffset and indexOffset,
 * each exposed as a DoublePropertyNode fetched by property name from the parent class.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.GroupReference;

public class GroupReferenceNode  extends APropertyNode<GroupReference> {

	public GroupReferenceNode(IRONode<?> parent, IRONode<?> owner, Class<GroupReference> clazz)
	{
		super(parent, owner, clazz);
	}

	public DoublePropertyNode getScanOffsetNode()
	{
		return getDoubleNode("scanOffset");
	}

	public DoublePropertyNode getIndexOffsetNode()
	{
		return getDoubleNode("indexOffset");
	}
}
