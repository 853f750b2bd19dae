/*
 * Computed node that picks the distance unit from the user preferences. The base class registers
 * the preferences' distance-unit node as its dependency, and each computation maps that node's
 * value to the shared millimetre or inch unit.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.distance.node;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.imagerie.ibst.unit.MilimeterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.node.AImpactUnitNode;
import fr.pelnenia.impact.uimodel.EnumUnit;

public class DistanceImpactUnitNode extends AImpactUnitNode {
	public DistanceImpactUnitNode(final PreferencesNode node) {
		super(node.getDistanceUnitNode());
	}

	@Override
	public IUnit computePropertyValue() {
		// Any other EnumUnit value throws UnsupportedOperationException, and a null value makes
		// the switch throw NullPointerException.
		switch ((EnumUnit) getUnitTypeNode().getValue()) {
		case MILIMETER:
			return MilimeterUnit.get();
		case INCH:
			return DistanceInchUnit.get();
		default:
			throw new UnsupportedOperationException();
		}
	}
}
