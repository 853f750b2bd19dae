// Replacement for the outside library fr.pelnenia.civavisu (DAC curves): a distance amplitude correction curve.
package fr.pelnenia.civavisu.us.common.dac.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A distance amplitude correction curve: its points (time of flight, gain), in order of time.
 */
public class DacCurve {

	/** A point of the curve. */
	public static class DacPoint {

		private final double tof;
		private final double gain;

		public DacPoint(double tof, double gain) {
			this.tof = tof;
			this.gain = gain;
		}

		public double getTOF() {
			return tof;
		}

		public double getGain() {
			return gain;
		}
	}

	private final List<DacPoint> points;

	public DacCurve(List<DacPoint> points) {
		this.points = new ArrayList<>(points);
	}

	public List<DacPoint> getPoints() {
		return points;
	}
}
