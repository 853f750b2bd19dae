package fr.pelnenia.impact.util;

/**
 * Geometry on points given as arrays of coordinates.
 */
public final class GeoTools {

	private GeoTools() {
	}

	/**
	 * @return the end of the segment of the vector laid from the point: point + vector, coordinate
	 *         by coordinate
	 */
	public static double[] addSegment(double[] point, double[] vector) {
		double[] result = new double[point.length];
		for (int i = 0; i < point.length; i++) {
			// The result has the size of the point. Missing vector coordinates count as 0 and
			// extra ones are ignored: (1, 2, 3) + (4, 5) gives (5, 7, 3).
			result[i] = point[i] + (i < vector.length ? vector[i] : 0.0);
		}
		return result;
	}
}
