package fr.pelnenia.impact.util;

import fr.pelnenia.math.geom3d.Direction3D;

/**
 * Helpers on the ray paths given as flat arrays of points, each point x, y, z (z growing with the
 * depth) and the cumulated time t.
 */
public final class NativeRaypathTools {

	/** Values of a point: x, y, z, t. */
	private static final int POINT_SIZE = 4;

	private NativeRaypathTools() {
	}

	/**
	 * @return the number of segments of the ray path (points - 1, 0 for less than two points)
	 */
	public static int getNbSegments(double[] trajet) {
		return Math.max(0, trajet.length / POINT_SIZE - 1);
	}

	/**
	 * @return the coordinates x, y, z of the points of the ray path
	 */
	public static double[] extractTrajet(double[] trajet) {
		int count = trajet.length / POINT_SIZE;
		double[] positions = new double[count * 3];
		for (int i = 0; i < count; i++) {
			positions[3 * i] = trajet[POINT_SIZE * i];
			positions[3 * i + 1] = trajet[POINT_SIZE * i + 1];
			positions[3 * i + 2] = trajet[POINT_SIZE * i + 2];
		}
		return positions;
	}

	/**
	 * @return the times of the points of the ray path
	 */
	public static double[] extractTime(double[] trajet) {
		int count = trajet.length / POINT_SIZE;
		double[] times = new double[count];
		for (int i = 0; i < count; i++) {
			times[i] = trajet[POINT_SIZE * i + 3];
		}
		return times;
	}

	/**
	 * @return the coordinates x, y, z of the start of the segment
	 */
	public static double[] getStartPoints(double[] trajet, int segment) {
		int i = segment * POINT_SIZE;
		return new double[] { trajet[i], trajet[i + 1], trajet[i + 2] };
	}

	/**
	 * @return the direction of the segment, from its start to its end
	 */
	public static Direction3D getSegmentDirection(double[] trajet, int segment) {
		int i0 = segment * POINT_SIZE;
		int i1 = i0 + POINT_SIZE;
		return new Direction3D(trajet[i1] - trajet[i0], trajet[i1 + 1] - trajet[i0 + 1], trajet[i1 + 2] - trajet[i0 + 2]);
	}

	/**
	 * @return the time at which the ray path first reaches the depth (linear along the segment
	 *         that crosses it); past the last point, the time on the line of the last segment
	 */
	public static double computeCartesianTime(double[] trajet, double depth) {
		int count = trajet.length / POINT_SIZE;
		if (count == 0) {
			return Double.NaN;
		}
		if (count == 1) {
			return trajet[3];
		}
		for (int k = 0; k < count - 1; k++) {
			int i0 = k * POINT_SIZE;
			int i1 = i0 + POINT_SIZE;
			double z0 = trajet[i0 + 2];
			double z1 = trajet[i1 + 2];
			if ((depth - z0) * (depth - z1) <= 0 && z0 != z1) {
				double r = (depth - z0) / (z1 - z0);
				return trajet[i0 + 3] + r * (trajet[i1 + 3] - trajet[i0 + 3]);
			}
		}
		int i0 = (count - 2) * POINT_SIZE;
		int i1 = i0 + POINT_SIZE;
		double dz = trajet[i1 + 2] - trajet[i0 + 2];
		if (dz == 0) {
			return trajet[i1 + 3];
		}
		double r = (depth - trajet[i0 + 2]) / dz;
		return trajet[i0 + 3] + r * (trajet[i1 + 3] - trajet[i0 + 3]);
	}

	/**
	 * @return the depth of the ray path at the time (linear along the segment of that time); past
	 *         the ends, the depth on the line of the first or last segment
	 */
	public static double computeCartesianDepth(double[] trajet, double time) {
		int count = trajet.length / POINT_SIZE;
		if (count == 0) {
			return Double.NaN;
		}
		if (count == 1) {
			return trajet[2];
		}
		int k = 0;
		while (k < count - 2 && trajet[(k + 1) * POINT_SIZE + 3] < time) {
			k++;
		}
		int i0 = k * POINT_SIZE;
		int i1 = i0 + POINT_SIZE;
		double dt = trajet[i1 + 3] - trajet[i0 + 3];
		if (dt == 0) {
			return trajet[i1 + 2];
		}
		double r = (time - trajet[i0 + 3]) / dt;
		return trajet[i0 + 2] + r * (trajet[i1 + 2] - trajet[i0 + 2]);
	}
}
