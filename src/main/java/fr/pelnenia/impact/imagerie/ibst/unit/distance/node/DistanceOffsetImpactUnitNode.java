/*
 * Computed node that builds an offset distance unit from two inputs: the preferences'
 * distance-unit node and a separate offset node. Both are registered as dependencies. Each
 * computation creates a new unit object that holds the offset value read at that moment.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.distance.node;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceOffsetInchUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceOffsetUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.node.AImpactUnitNode;
import fr.pelnenia.impact.uimodel.EnumUnit;

public class DistanceOffsetImpactUnitNode extends AImpactUnitNode {
	private final IRONode<Double> offsetNode;

	public DistanceOffsetImpactUnitNode(final IRONode<Double> offsetNode, PreferencesNode node) {
		super(node.getDistanceUnitNode());
		this.offsetNode = offsetNode;
		// The base constructor registers only the unit node, so the offset node is added here to
		// tie the computed unit to both inputs.
		addDependencies(new INodeBinding[] { offsetNode });
	}

	@Override
	public IUnit computePropertyValue() {
		switch ((EnumUnit) getUnitTypeNode().getValue()) {
		case MILIMETER:
			// getValue() returns a Double that is unboxed to double here, so a null offset throws
			// NullPointerException.
			return new DistanceOffsetUnit(offsetNode.getValue());
		case INCH:
			return new DistanceOffsetInchUnit(offsetNode.getValue());
		default:
			throw new UnsupportedOperationException();
		}
	}
}
