package fr.pelnenia.impact.util;

/**
 * TOFD calibration: the wedge delay (TD, both probes together) and the probe centre spacing (PCS)
 * from echoes of known depth. An echo at depth d comes after td + 2 sqrt((PCS/2)² + d²) / v (depth
 * 0 for the lateral wave). Distances in mm, times in µs, speed in m/s.
 */
public final class TofdCalibrationTools {

	private TofdCalibrationTools() {
	}

	/** Speed in mm/µs of a speed in m/s. */
	private static double toMmPerUs(double speed) {
		// 1 m/s is 1e-3 mm/µs, so 5900 m/s gives 5.9 mm/µs.
		return speed * 1e-3;
	}

	/**
	 * @return the time of flight in the specimen of an echo at the depth (µs)
	 */
	private static double timeOfFlight(double pcs, double depth, double speed) {
		double halfPcs = pcs / 2.0;
		// Example: PCS 60 mm, depth 0, 5900 m/s gives 2 × 30 / 5.9 ≈ 10.17 µs.
		return 2.0 * Math.sqrt(halfPcs * halfPcs + depth * depth) / toMmPerUs(speed);
	}

	/**
	 * @param pcs the probe centre spacing (mm)
	 * @param depth the depth of the echo (mm, 0 for the lateral wave)
	 * @param speed the speed of the wave in the specimen (m/s)
	 * @param echoTime the time of the echo (µs)
	 * @return the wedge delay (µs)
	 */
	public static double computeTDFromOneEcho(double pcs, double depth, double speed, double echoTime) {
		return echoTime - timeOfFlight(pcs, depth, speed);
	}

	/**
	 * @param td the wedge delay (µs)
	 * @param depth the depth of the echo (mm, 0 for the lateral wave)
	 * @param speed the speed of the wave in the specimen (m/s)
	 * @param echoTime the time of the echo (µs)
	 * @return the probe centre spacing (mm), NaN when the echo comes too early for its depth
	 */
	public static double computePCSFromOneEcho(double td, double depth, double speed, double echoTime) {
		double halfPath = (echoTime - td) * toMmPerUs(speed) / 2.0;
		double halfPcsSquare = halfPath * halfPath - depth * depth;
		// A negative square means the half path is shorter than the depth: no spacing can give
		// that echo time.
		return halfPcsSquare < 0 ? Double.NaN : 2.0 * Math.sqrt(halfPcsSquare);
	}

	/**
	 * Wedge delay from two echoes of different depths, without knowing the probe spacing.
	 *
	 * @param depth1 the depth of the first echo (mm)
	 * @param depth2 the depth of the second echo (mm)
	 * @param speed the speed of the wave in the specimen (m/s)
	 * @param time1 the time of the first echo (µs)
	 * @param time2 the time of the second echo (µs)
	 * @return the wedge delay (µs)
	 */
	public static double computeTDFromTwoEcho(double depth1, double depth2, double speed, double time1, double time2) {
		// (u (t1 - td))² - d1² = (u (t2 - td))² - d2², u = v / 2
		double u = toMmPerUs(speed) / 2.0;
		// The two times must differ: equal times divide by zero below.
		double dt = time1 - time2;
		// Expanding both squares gives u² (t1 − t2)(t1 + t2 − 2 td) = d1² − d2²; this solves that
		// for td.
		return (time1 + time2 - (depth1 * depth1 - depth2 * depth2) / (u * u * dt)) / 2.0;
	}
}
