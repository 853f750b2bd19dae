/*
 * Validates the beam field of a balancing point with bounds and a step that follow the scan held
 * in balayageNode. The constructor adds that scan node as a dependency. The bounds and the step
 * are worked out again from the scan's current value on every call. getMinValue, getMaxValue and
 * getResolution each test for an electronic scan first, then for a sectorial one; any other case
 * falls back to -90, 90 and 0.05.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp.beamBalancing;

import fr.pelnenia.impact.core.node.BoundedNumberFieldValidatorNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageElectronique;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;

/**
 * Beam chosen for a balancing point. For a linear (electronic) scan the field holds a shot index,
 * from 0 to the shot count - 1; for a sectorial scan it holds an angle between the first and the
 * last angle, on the angular step; any other scan accepts -90 to 90 degrees. An empty field is
 * accepted.
 */
public class BeamAngleValidatorNode extends BoundedNumberFieldValidatorNode<Double> {

	/**
	 * Step used when the scan is neither electronic nor sectorial, or when it is sectorial but its
	 * angular step is null or zero.
	 */
	private static final double DEFAULT_RESOLUTION = 0.05;

	private final BalayageNode<Balayage> balayageNode;

	public BeamAngleValidatorNode(INumberNode<Double> beamAngleNode, BalayageNode<Balayage> balayageNode, IActivity activity) {
		super(beamAngleNode, activity, null);
		this.balayageNode = balayageNode;
		addDependency(balayageNode);
	}

	private boolean isLinear() {
		return balayageNode.getValue() instanceof BalayageElectronique;
	}

	private boolean isSectorial() {
		return balayageNode.getValue() instanceof BalayageSectoriel;
	}

	@Override
	public boolean verify(Double value) {
		// An empty field passes before any bound is read.
		if (value == null) {
			return true;
		}
		// Bounds are inclusive and do not check the step. For a sectorial scan from 40 to -20 the
		// range is -20 to 40, so 40.0 passes and 40.1 fails.
		return value >= getMinValue() && value <= getMaxValue();
	}

	@Override
	public Double getMinValue() {
		if (isLinear()) {
			return 0.;
		}
		if (isSectorial()) {
			final Double start = balayageNode.getBalayageSectorielNode().getAngleDebutNode().getValue();
			final Double end = balayageNode.getBalayageSectorielNode().getAngleFinNode().getValue();
			// If either sectorial angle is null, the code falls through to -90 instead of using
			// the one known angle; getMaxValue does the same with 90.
			if (start != null && end != null) {
				return Math.min(start, end);
			}
		}
		return -90.;
	}

	@Override
	public Double getMaxValue() {
		if (isLinear()) {
			final Integer shotCount = balayageNode.getBalayageElectroniqueNode().getNbTirNode().getValue();
			// Highest shot index, e.g. 16 shots give 15. A null count gives 0, and Math.max keeps
			// a count of 0 from giving -1.
			return shotCount == null ? 0. : Math.max(0, shotCount - 1);
		}
		if (isSectorial()) {
			final Double start = balayageNode.getBalayageSectorielNode().getAngleDebutNode().getValue();
			final Double end = balayageNode.getBalayageSectorielNode().getAngleFinNode().getValue();
			if (start != null && end != null) {
				return Math.max(start, end);
			}
		}
		return 90.;
	}

	@Override
	public Double getResolution() {
		if (isLinear()) {
			return 1.;
		}
		if (isSectorial()) {
			final Double step = balayageNode.getBalayageSectorielNode().getPasAngulaireNode().getValue();
			// A negative step is taken by its magnitude, e.g. -0.5 gives 0.5. A null or zero step
			// falls back to DEFAULT_RESOLUTION.
			if (step != null && step != 0.) {
				return Math.abs(step);
			}
		}
		return DEFAULT_RESOLUTION;
	}

	@Override
	public Double formatValue(Number value) {
		return value == null ? null : value.doubleValue();
	}

	@Override
	public Class<? extends Double> getClassType() {
		return Double.class;
	}
}
