/*
 * Immutable closed numeric interval used as the capture range; the two-value constructor orders
 * its bounds, while the CaptureInterval1D constructor copies them as given.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

import fr.privenex.impact.roi.math.CaptureInterval1D;

public class CaptureInterval implements ICaptureInterval {

	private final double min;
	private final double max;

	public CaptureInterval(CaptureInterval1D intervall) {
		this.min = intervall.getMin();
		this.max = intervall.getMax();
	}

	/**
	 * Swaps reversed bounds, so (8, 3) stores min 3 and max 8.
	 */
	public CaptureInterval(final double minValue, final double maxValue) {
		this.min = Math.min(minValue,  maxValue);
		this.max = Math.max(minValue,  maxValue);
	}

	@Override
	public double getMax() {
		return max;
	}

	@Override
	public double getMin() {
		return min;
	}

	@Override
	public double deltaAbs() {
		return Math.abs(max-min);
	}

	@Override
	public boolean isIn(double value) {
		// Both bounds are inclusive; a value equal to min or max is inside.
		if (value >= min && value <= max )
			return true;
		else
			return false;
	}


}
