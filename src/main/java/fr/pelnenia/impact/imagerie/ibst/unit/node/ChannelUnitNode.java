/*
 * Node that always computes the shared ChannelUnit; its unit type is a constant external node
 * holding NONE, and every EnumUnit is allowed.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.node;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.uimodel.EnumUnit;

public class ChannelUnitNode extends AImpactUnitNode {

	public ChannelUnitNode() {
		super(NodeFactory.getInstance().createExternalNode(EnumUnit.NONE));
	}

	@Override
	public IUnit computePropertyValue() {
		return ChannelUnit.get();
	}
}
