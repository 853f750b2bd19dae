package fr.pelnenia.impact.util;

import fr.pelnenia.impact.core.NativeTrajet;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.CalibrationPE;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.math.geom3d.Direction3D;

import java.util.Arrays;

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
		// Values past the last whole group of four are ignored: 12 values give 3 points and 2
		// segments, 4 or 0 values give 0.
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
		// The segment must be below getNbSegments, else its end point is out of the array.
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
			// The product is at most 0 when the depth lies between z0 and z1, ends included; flat
			// segments are skipped, they would divide by 0. E.g. z 0 to 10 over t 0 to 5: depth 4
			// gives r 0.4 and t 2.
			if ((depth - z0) * (depth - z1) <= 0 && z0 != z1) {
				double r = (depth - z0) / (z1 - z0);
				return trajet[i0 + 3] + r * (trajet[i1 + 3] - trajet[i0 + 3]);
			}
		}
		// No segment reaches the depth: the line of the last segment is used, even for a depth
		// above the start.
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
		// Times are taken as increasing; k stops at the last segment, so times past the end
		// extrapolate it and times before the start extrapolate the first.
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

	// ------------------------------------------------------------------ segments and skips

	/**
	 * @return the number of segments of a ray path with the skips: the one in the wedge, the one
	 *         down into the specimen and one more by skip
	 */
	public static int computeNbSegments(int nbSkips) {
		return nbSkips + 2;
	}

	/**
	 * @return the ray path of the engine with at least the number of segments: whole, with its
	 *         skips (the weld's 3D dimensions read them from the cached paths), lengthened straight
	 *         on when it has fewer
	 */
	public static double[] computeRaypath(double[] trajet, int nbSegments) {
		// The same array, not a copy, when it has enough segments or none; a longer path is never
		// cut here.
		return trajet == null || getNbSegments(trajet) == 0 || getNbSegments(trajet) >= nbSegments ? trajet
				: extendRaypath(trajet, nbSegments, false);
	}

	/**
	 * @return the ray path cut after the number of segments (unchanged when it has fewer)
	 */
	private static double[] cut(double[] trajet, int nbSegments) {
		int size = (nbSegments + 1) * POINT_SIZE;
		return trajet == null || trajet.length <= size ? trajet : Arrays.copyOf(trajet, size);
	}

	/**
	 * @return the ray path with exactly the number of segments: cut after them, or lengthened by
	 *         repeating its last segment, reflected on the wall that it reaches (its depth turned
	 *         back) or unfolded straight on
	 */
	public static double[] extendRaypath(double[] trajet, int nbSegments, boolean reflected) {
		if (trajet == null || getNbSegments(trajet) == 0 || getNbSegments(trajet) >= nbSegments) {
			return cut(trajet, nbSegments);
		}
		double[] result = Arrays.copyOf(trajet, (nbSegments + 1) * POINT_SIZE);
		int count = trajet.length / POINT_SIZE;
		int last = (count - 1) * POINT_SIZE;
		double dx = trajet[last] - trajet[last - POINT_SIZE];
		double dy = trajet[last + 1] - trajet[last + 1 - POINT_SIZE];
		double dz = trajet[last + 2] - trajet[last + 2 - POINT_SIZE];
		double dt = trajet[last + 3] - trajet[last + 3 - POINT_SIZE];
		// Each added point repeats the last step in x, y and t. Reflected, dz flips before each
		// point: a last dz of 5 adds -5, then 5, then -5.
		for (int k = count; k <= nbSegments; k++) {
			if (reflected) {
				dz = -dz;
			}
			int i = k * POINT_SIZE;
			result[i] = result[i - POINT_SIZE] + dx;
			result[i + 1] = result[i + 1 - POINT_SIZE] + dy;
			result[i + 2] = result[i + 2 - POINT_SIZE] + dz;
			result[i + 3] = result[i + 3 - POINT_SIZE] + dt;
		}
		return result;
	}

	public static double[] extendRaypath(double[] trajet, Integer nbSegments, boolean reflected) {
		return extendRaypath(trajet, nbSegments == null ? computeNbSegments(0) : nbSegments.intValue(), reflected);
	}

	/**
	 * @return the ray path with the skips, reflected on the walls or unfolded straight on
	 */
	public static double[] convertRaypath(double[] trajet, int nbSkips, boolean reflected) {
		return extendRaypath(trajet, computeNbSegments(nbSkips), reflected);
	}

	public static double[] convertRaypath(double[] trajet, Integer nbSkips, boolean reflected) {
		return convertRaypath(trajet, nbSkips == null ? 0 : nbSkips.intValue(), reflected);
	}

	/**
	 * @return the direct ray path: the wedge and the first leg in the specimen
	 */
	public static double[] convertRaypathDirect(double[] trajet) {
		return cut(trajet, computeNbSegments(0));
	}

	/**
	 * @return the ray path from its point of the index on (the entry in the specimen for 1), its
	 *         times counted from that point (synchronised on the interface echo)
	 */
	public static double[] getSynchronizedRaypath(double[] trajet, int inputIndex) {
		// Index 0, or a point past the end, gives the input array itself, its times not shifted.
		if (trajet == null || inputIndex <= 0 || trajet.length < (inputIndex + 1) * POINT_SIZE) {
			return trajet;
		}
		double[] result = Arrays.copyOfRange(trajet, inputIndex * POINT_SIZE, trajet.length);
		// E.g. times 0, 3 and 8 from index 1 give 0 and 5.
		double t0 = result[3];
		for (int i = 3; i < result.length; i += POINT_SIZE) {
			result[i] -= t0;
		}
		return result;
	}

	/**
	 * @return the time of the ray path at the point projected on its segment of the index (the
	 *         last segment past the end)
	 */
	public static double getTimeFromPoint(double[] trajet, double[] point, int segment) {
		int nbSegments = getNbSegments(trajet);
		if (nbSegments == 0) {
			return Double.NaN;
		}
		// The segment is clamped to the first and last ones; the projection is not, so a point
		// past an end extrapolates the time.
		int i0 = Math.max(0, Math.min(segment, nbSegments - 1)) * POINT_SIZE;
		int i1 = i0 + POINT_SIZE;
		double sx = trajet[i1] - trajet[i0];
		double sy = trajet[i1 + 1] - trajet[i0 + 1];
		double sz = trajet[i1 + 2] - trajet[i0 + 2];
		double length2 = sx * sx + sy * sy + sz * sz;
		if (length2 == 0.0) {
			return trajet[i0 + 3];
		}
		double r = ((point[0] - trajet[i0]) * sx + (point[1] - trajet[i0 + 1]) * sy + (point[2] - trajet[i0 + 2]) * sz) / length2;
		return trajet[i0 + 3] + r * (trajet[i1 + 3] - trajet[i0 + 3]);
	}

	/**
	 * @return the angle (degrees) in the wedge of the plane wave that reaches the point pts2 from
	 *         the point pts1 of the probe: the angle of the line between them from the vertical,
	 *         brought back into the wedge by the Snell law
	 */
	public static double computePWIAngle(double[] pts1, double[] pts2, double wedgeSpeed, double specimenSpeed) {
		// Angle from the depth axis, positive towards +x; y is ignored.
		double angle = Math.atan2(pts2[0] - pts1[0], pts2[2] - pts1[2]);
		// A speed of 0 cannot divide: the angle is kept as is.
		if (specimenSpeed == 0.0) {
			return Math.toDegrees(angle);
		}
		// sin(wedge angle) = wedgeSpeed / specimenSpeed × sin(angle), clamped to [-1, 1] so asin
		// never gives NaN. E.g. speeds 1 and 2 at 30° give asin(0.25) = 14.48°.
		return Math.toDegrees(Math.asin(Math.max(-1.0, Math.min(1.0, wedgeSpeed / specimenSpeed * Math.sin(angle)))));
	}

	// ------------------------------------------------------------------ ray paths of a salvo

	/**
	 * @return true when the central ray path has a segment and only finite values
	 */
	public static boolean checkRaypathValidity(NativeTrajet trajet) {
		// Only the path returned for (0, null) is checked.
		double[] path = trajet == null ? null : trajet.getTrajetCentral(0, null);
		if (path == null || getNbSegments(path) == 0) {
			return false;
		}
		for (double value : path) {
			if (!Double.isFinite(value)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return the direct ray path of the shot of the salvo (its shots numbered sequence after
	 *         sequence) at the position, null when the salvo has no ray paths
	 */
	public static double[] getRaypath(PieceParametrique piece, Rafale rafale, int shot, int pos) {
		Object trajets = null;
		if (rafale.getCalibTirs() instanceof CalibrationPE) {
			trajets = ((CalibrationPE) rafale.getCalibTirs()).getTrajetsNominal();
		} else if (rafale.getCalibTirs() instanceof CalibrationBalayage) {
			Balayage balayage = ((CalibrationBalayage) rafale.getCalibTirs()).getBalayage();
			// getTrajets is used when set; the nominal ray paths only when it is null.
			trajets = balayage.getTrajets() != null ? balayage.getTrajets() : balayage.getTrajetsNominal();
		}
		if (!(trajets instanceof INativeTrajet)) {
			return null;
		}
		INativeTrajet nativeTrajet = (INativeTrajet) trajets;
		// At least 1 so the division never fails. E.g. 4 shots by sequence: shot 9 is shot 1 of
		// sequence 2.
		int nbTir = Math.max(1, nativeTrajet.getNbTir());
		return convertRaypathDirect(nativeTrajet.getTrajet3DDirect(pos, shot / nbTir, shot % nbTir, null));
	}
}
