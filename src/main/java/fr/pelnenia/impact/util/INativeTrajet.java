package fr.pelnenia.impact.util;

import fr.pelnenia.apiCivaUT.IRaypathMode;

import java.io.IOException;
import java.util.Map;

/**
 * Ultrasonic ray paths computed by position, sequence and shot, for one or several wave types.
 * A ray path is a flat array of points, each point x, y, z and the cumulated time t.
 */
public interface INativeTrajet {

	/** Values of a point in a ray path: x, y, z, t. */
	int POINT_SIZE = 4;

	int getNbSeq();

	int getNbTir();

	/**
	 * @return the wave type of the ray paths (a wave type flag)
	 */
	int getTypeOnde();

	/**
	 * @return the ray paths of each wave type, the first one being the direct one
	 */
	Map<Integer, IRaypathMode> getTrajetsModes();

	/**
	 * @return the ray path of the shot, in buffer when it is given
	 */
	double[] getTrajet3D(int pos, int seq, int tir, double[] buffer);

	/**
	 * Writes the ray paths beside the path.
	 */
	void save(String path) throws IOException;

	/**
	 * @return the wave type of the ray paths
	 */
	default int getWaveType() {
		return getTypeOnde();
	}

	/**
	 * @return the ray path of the shot for the direct wave (the first wave type computed)
	 */
	default double[] getTrajet3DDirect(int pos, int seq, int tir, double[] buffer) {
		Map<Integer, IRaypathMode> modes = getTrajetsModes();
		if (modes == null || modes.isEmpty()) {
			// Without wave types, this object's own ray paths are taken as the direct ones.
			return getTrajet3D(pos, seq, tir, buffer);
		}
		// The direct wave is taken as the first value the map iterates, so it relies on the map's
		// order.
		return modes.values().iterator().next().getTrajet3D(pos, seq, tir, buffer);
	}

	/**
	 * @return the ray path of the central shot (middle sequence, middle shot)
	 */
	default double[] getTrajetCentral(int pos, double[] buffer) {
		// Halves are integer: 5 shots give shot 2, and so do 4 shots.
		return getTrajet3D(pos, getNbSeq() / 2, getNbTir() / 2, buffer);
	}

	/**
	 * @return the index of the point where the central ray path enters the specimen: the first
	 *         point where its direction changes (refraction at the wedge), 0 when it never does
	 */
	default int getSpecimenInputIndex() {
		// Only position 0 is read.
		double[] path = getTrajetCentral(0, null);
		if (path == null) {
			return 0;
		}
		int count = path.length / POINT_SIZE;
		// Segment k - 1 is compared with segment k, so k stops one before the last point.
		for (int k = 1; k < count - 1; k++) {
			double[] d0 = direction(path, k - 1);
			double[] d1 = direction(path, k);
			if (d0 != null && d1 != null) {
				double dot = d0[0] * d1[0] + d0[1] * d1[1] + d0[2] * d1[2];
				// The 1e-9 margin on the cosine keeps rounding on straight segments from counting
				// as a bend. A repeated point gives no direction and is passed over.
				if (dot < 1.0 - 1e-9) {
					return k;
				}
			}
		}
		return 0;
	}

	/**
	 * @return the greatest time, over the shots, at which the ray path of the wave type enters the
	 *         specimen (the time spent in the wedge); 0 when there is no ray path of that type
	 */
	default double getMaxTimeOffset(int typeOnde) {
		Map<Integer, IRaypathMode> modes = getTrajetsModes();
		IRaypathMode mode = modes == null ? null : modes.get(typeOnde);
		if (mode == null) {
			return 0.0;
		}
		// The entry index comes from the central path of this object and is used for every shot of
		// the wave type.
		int input = getSpecimenInputIndex();
		double max = 0.0;
		double[] buffer = null;
		for (int seq = 0; seq < getNbSeq(); seq++) {
			for (int tir = 0; tir < getNbTir(); tir++) {
				// The buffer is handed back each time so the mode may reuse it between shots.
				buffer = mode.getTrajet3D(0, seq, tir, buffer);
				// Paths too short to reach the entry point are skipped; the time is at offset 3 of
				// a point.
				if (buffer != null && (input + 1) * POINT_SIZE <= buffer.length) {
					max = Math.max(max, buffer[input * POINT_SIZE + 3]);
				}
			}
		}
		return max;
	}

	/**
	 * @return the box holding the parts of all the ray paths between the times tof and
	 *         tof + depth: x min, y min, z min, x max, y max, z max (all 0 when no path reaches
	 *         those times)
	 */
	default double[] computeBoundingBox(double tof, double depth) {
		double start = tof;
		double end = tof + depth;
		double[] box = { Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY,
				Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY };
		boolean found = false;
		double[] path = null;
		for (int seq = 0; seq < getNbSeq(); seq++) {
			for (int tir = 0; tir < getNbTir(); tir++) {
				path = getTrajet3D(0, seq, tir, path);
				if (path == null) {
					continue;
				}
				int count = path.length / POINT_SIZE;
				for (int k = 0; k < count - 1; k++) {
					int i0 = k * POINT_SIZE;
					int i1 = i0 + POINT_SIZE;
					double t0 = path[i0 + 3];
					double t1 = path[i1 + 3];
					// Segments wholly outside [start, end] are skipped. So are segments whose time
					// does not increase, which also avoids a division by zero below.
					if (t1 < start || t0 > end || t1 <= t0) {
						continue;
					}
					// the part of the segment within [start, end]
					double r0 = Math.max(0.0, (start - t0) / (t1 - t0));
					double r1 = Math.min(1.0, (end - t0) / (t1 - t0));
					for (double r : new double[] { r0, r1 }) {
						for (int c = 0; c < 3; c++) {
							double v = path[i0 + c] + r * (path[i1 + c] - path[i0 + c]);
							box[c] = Math.min(box[c], v);
							box[c + 3] = Math.max(box[c + 3], v);
						}
					}
					found = true;
				}
			}
		}
		// When nothing was found, zeros are returned instead of the infinities.
		return found ? box : new double[6];
	}

	/**
	 * @return the unit direction of the segment from the point k to the next, null when they are
	 *         the same point
	 */
	static double[] direction(double[] path, int k) {
		// Point k + 1 must exist in the path.
		int i0 = k * POINT_SIZE;
		int i1 = i0 + POINT_SIZE;
		double dx = path[i1] - path[i0];
		double dy = path[i1 + 1] - path[i0 + 1];
		double dz = path[i1 + 2] - path[i0 + 2];
		double norm = Math.sqrt(dx * dx + dy * dy + dz * dz);
		return norm == 0.0 ? null : new double[] { dx / norm, dy / norm, dz / norm };
	}
}
