/*
 * Builds a decibel amplitude unit against a TCG reference amplitude, with all inputs read from
 * nodes. When the enable node is true, a raw amplitude is first made a percentage of the plain
 * reference and then converted to decibels against the TCG reference. When it is false, both
 * conversions return NaN.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.amp.node;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpDecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpPercentUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.node.AImpactUnitNode;
import fr.pelnenia.impact.uimodel.EnumUnit;

import java.util.EnumSet;

public class AmplitudeRefTcgImpactUnitNode extends AImpactUnitNode {

	private final IRONode<Double> ampRefNode;
	private final IRONode<Double> ampRefTcgNode;
	private final IRONode<Boolean> enableNode;

	public AmplitudeRefTcgImpactUnitNode(final IRONode<Boolean> enableNode, final IRONode<Double> ampRefTcgNode, final IRONode<Double> ampRefNode) {
		// The unit node is created here with the value DECIBEL, and DECIBEL is the only allowed
		// unit.
		super(NodeFactory.getInstance().createExternalNode(EnumUnit.DECIBEL, false), EnumSet.of(EnumUnit.DECIBEL));
		this.ampRefNode = ampRefNode;
		this.enableNode = enableNode;
		this.ampRefTcgNode = ampRefTcgNode;
		addDependencies(ampRefNode);
		addDependencies(enableNode, ampRefTcgNode);
	}

	@Override
	public IUnit computePropertyValue() {
		switch (unitNode.getValue()) {
		case DECIBEL:
			if(enableNode.getValue()) {
				// Displayed value is 20·log10(|100·v/ref| / refTcg). For example, ref 1, refTcg
				// 100 and v 1 give 100 percent, which displays as 0 dB.
				return new AmpDecibelUnit(ampRefTcgNode.getValue()) {
					public final AmpPercentUnit ampPercentUnit = new AmpPercentUnit(ampRefNode.getValue());

					@Override
					public double getDisplayed(final double v) {
						return super.getDisplayed(ampPercentUnit.getDisplayed(v));
					}

					@Override
					public double getRaw(final double v) {
						// Reverses the display order: it undoes the decibel step to get a
						// percentage, then converts that percentage to a raw amplitude.
						final double raw = super.getRaw(v);
						return ampPercentUnit.getRaw(raw);
					}
				};
			} else {
				// Disabled: every conversion in either direction gives NaN.
				return  new AmpDecibelUnit(ampRefTcgNode.getValue()) {
					@Override
					public double getRaw(final double v) {
						return Double.NaN;
					}
					@Override
					public double getDisplayed(final double v) {
						return Double.NaN;
					}
				};
			}
		default:
			throw new UnsupportedOperationException();
		}
	}

}
