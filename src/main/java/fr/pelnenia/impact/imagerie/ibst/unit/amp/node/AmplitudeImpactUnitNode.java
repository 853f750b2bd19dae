/*
 * Builds an amplitude unit in decibels or in percent from two node values: the selected unit and a
 * reference amplitude. Both built units take their reference from the same reference node value.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.amp.node;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpDecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpPercentUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.node.AImpactUnitNode;
import fr.pelnenia.impact.uimodel.EnumUnit;

import java.util.EnumSet;

public class AmplitudeImpactUnitNode extends AImpactUnitNode {

	private final IRONode<Double> ampRefNode;

	public AmplitudeImpactUnitNode(final IRONode<EnumUnit> node, final IRONode<Double> ampRefNode) {
		// Only DECIBEL and PERCENT are passed as allowed units, and these are the two cases
		// computePropertyValue handles.
		super(node, EnumSet.of(EnumUnit.DECIBEL, EnumUnit.PERCENT));
		this.ampRefNode = ampRefNode;
		addDependencies(ampRefNode);
	}

	@Override
	public void close() {
		super.close();
	}

	@Override
	public IUnit computePropertyValue() {
		// Each call builds a new unit with the reference value read at that moment. Any other unit
		// value throws UnsupportedOperationException.
		switch (unitNode.getValue()) {
		case DECIBEL:
			return new AmpDecibelUnit(ampRefNode.getValue());
		case PERCENT:
			return new AmpPercentUnit(ampRefNode.getValue());
		default:
			throw new UnsupportedOperationException();
		}
	}

}
