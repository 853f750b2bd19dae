package fr.pelnenia.impact.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts the ray path of the central shot into the segments drawn in 3D: those in the near field
 * of the beam, from the probe to the near field distance, and those in the far field beyond. The
 * path in the wedge counts for its length brought to the speed of the specimen. Segments are
 * given as flat lists x0, y0, z0, x1, y1, z1; focal points as x, y, z.
 */
public class ImpactRaySegmentsBuilder {

	private static final int POINT_SIZE = INativeTrajet.POINT_SIZE;

	private final IRaysStateInfo raysStateInfo;
	private final boolean tofd;
	private final double specimenSpeed;
	private final double wedgeSpeed;

	private final List<Double> nearFieldSegmentList = new ArrayList<Double>();
	private final List<Double> farFieldSegmentList = new ArrayList<Double>();
	private final List<Double> nearFieldFpList = new ArrayList<Double>();
	private final List<Double> farFieldFpList = new ArrayList<Double>();

	public ImpactRaySegmentsBuilder(IRaysStateInfo raysStateInfo, boolean tofd, double specimenSpeed, double wedgeSpeed) {
		this.raysStateInfo = raysStateInfo;
		this.tofd = tofd;
		this.specimenSpeed = specimenSpeed;
		this.wedgeSpeed = wedgeSpeed;
	}

	/**
	 * @return the ray path drawn: the direct one with the skips (reflected, or unfolded in the
	 *         mirror mode); a TOFD pair draws its direct path only
	 */
	private double[] getPath() {
		double[] path = raysStateInfo.getTrajet3DDirect(0, null);
		// A TOFD pair keeps the raw direct path. Otherwise the skips are applied, unfolded unless
		// in mirror mode.
		if (path == null || tofd) {
			return path;
		}
		return NativeRaypathTools.convertRaypath(path, raysStateInfo.getNbSkips(), !raysStateInfo.isSpecimenMirrorMode());
	}

	/**
	 * @return the near field distance of the beam, infinite when it is unknown
	 */
	private double getNearFieldDistance() {
		// A non-positive distance counts as unknown. An infinite near field puts every segment in
		// the near field.
		if (raysStateInfo.getBeamCharacteristics() == null || raysStateInfo.getBeamCharacteristics().getDistance() <= 0.0) {
			return Double.POSITIVE_INFINITY;
		}
		return raysStateInfo.getBeamCharacteristics().getDistance();
	}

	/**
	 * @return the focal distance of the shot drawn (along the path, from its entry in the
	 *         specimen at the point given), NaN when the focus is at infinity or unknown; the
	 *         focal points are x, y, z of each shot, sequence after sequence
	 */
	private double getFocalDistance(double[] path, int entry) {
		if (!raysStateInfo.isFocusFinite() || !(raysStateInfo instanceof RaysStateInfo)) {
			return Double.NaN;
		}
		List<Double> focalPoints = ((RaysStateInfo) raysStateInfo).getFocalPoints();
		INativeTrajet trajet = ((RaysStateInfo) raysStateInfo).getNativeTrajet();
		if (focalPoints == null || trajet == null || focalPoints.size() != 3 * trajet.getNbSeq() * trajet.getNbTir()) {
			return Double.NaN;
		}
		// Takes the middle shot of the middle sequence, 3 coordinates per shot. For example, 3
		// sequences of 16 shots give 3 * (16 + 8) = 72.
		int i = 3 * (trajet.getNbSeq() / 2 * trajet.getNbTir() + trajet.getNbTir() / 2);
		return Math.sqrt(Math.pow(focalPoints.get(i) - path[entry], 2) + Math.pow(focalPoints.get(i + 1) - path[entry + 1], 2)
				+ Math.pow(focalPoints.get(i + 2) - path[entry + 2], 2));
	}

	/**
	 * @return the number of segments of the path in the wedge: up to its entry in the specimen
	 *         (one when the ray paths are not known)
	 */
	private int getWedgeSegmentCount() {
		if (raysStateInfo instanceof RaysStateInfo && ((RaysStateInfo) raysStateInfo).getNativeTrajet() != null) {
			return ((RaysStateInfo) raysStateInfo).getNativeTrajet().getSpecimenInputIndex();
		}
		return 1;
	}

	private static void addPoint(List<Double> list, double[] point) {
		list.add(point[0]);
		list.add(point[1]);
		list.add(point[2]);
	}

	private static double[] interpolate(double[] path, int i0, double r) {
		int i1 = i0 + POINT_SIZE;
		return new double[] { path[i0] + r * (path[i1] - path[i0]), path[i0 + 1] + r * (path[i1 + 1] - path[i0 + 1]),
				path[i0 + 2] + r * (path[i1 + 2] - path[i0 + 2]) };
	}

	/**
	 * Cuts the path into the near and far field segments and places the focal point.
	 */
	public void build() {
		// Clearing lets build run again. The getters return these live lists, so a later build
		// changes what callers hold.
		nearFieldSegmentList.clear();
		farFieldSegmentList.clear();
		nearFieldFpList.clear();
		farFieldFpList.clear();
		double[] path = raysStateInfo == null ? null : getPath();
		// A path without a segment leaves all four lists empty.
		if (path == null || NativeRaypathTools.getNbSegments(path) == 0) {
			return;
		}
		double nearField = getNearFieldDistance();
		int wedgeSegments = getWedgeSegmentCount();
		// The entry is the first point after the wedge segments. It is capped at the last point so
		// that entry + 2 stays inside the path.
		double focalDistance = getFocalDistance(path, Math.min(wedgeSegments, NativeRaypathTools.getNbSegments(path)) * POINT_SIZE);
		double covered = 0.0;
		double inSpecimen = 0.0;
		for (int k = 0; k < NativeRaypathTools.getNbSegments(path); k++) {
			int i0 = k * POINT_SIZE;
			double[] start = { path[i0], path[i0 + 1], path[i0 + 2] };
			double[] end = { path[i0 + POINT_SIZE], path[i0 + POINT_SIZE + 1], path[i0 + POINT_SIZE + 2] };
			double length = Math.sqrt(Math.pow(end[0] - start[0], 2) + Math.pow(end[1] - start[1], 2) + Math.pow(end[2] - start[2], 2));
			boolean wedge = k < wedgeSegments;
			// Wedge lengths are brought to the specimen speed: 10 mm in a wedge at 2330 m/s with a
			// specimen at 5920 m/s counts as about 25.4 mm. A wedge speed of 0 or less keeps the
			// raw length.
			double equivalent = wedge && wedgeSpeed > 0.0 ? length * specimenSpeed / wedgeSpeed : length;
			// The focus is sought only in specimen segments, by the real length travelled in the
			// specimen. Its list is chosen by the equivalent distance reached at that point.
			if (!wedge && !Double.isNaN(focalDistance) && inSpecimen <= focalDistance && focalDistance <= inSpecimen + length && length > 0.0) {
				double[] focus = interpolate(path, i0, (focalDistance - inSpecimen) / length);
				addPoint(covered + equivalent * (focalDistance - inSpecimen) / length <= nearField ? nearFieldFpList : farFieldFpList, focus);
			}
			if (covered + equivalent <= nearField) {
				addPoint(nearFieldSegmentList, start);
				addPoint(nearFieldSegmentList, end);
			} else if (covered >= nearField || equivalent == 0.0) {
				addPoint(farFieldSegmentList, start);
				addPoint(farFieldSegmentList, end);
			} else {
				// The ratio is the same on the equivalent and on the real length, since the speed
				// is uniform over a segment. Covered 20, near field 30 and equivalent 25 split at
				// 0.4.
				double[] split = interpolate(path, i0, (nearField - covered) / equivalent);
				addPoint(nearFieldSegmentList, start);
				addPoint(nearFieldSegmentList, split);
				addPoint(farFieldSegmentList, split);
				addPoint(farFieldSegmentList, end);
			}
			covered += equivalent;
			// covered includes the wedge equivalent, while inSpecimen counts only real specimen
			// length, which is what the focal distance is measured in.
			if (!wedge) {
				inSpecimen += length;
			}
		}
	}

	public List<Double> getNearFieldSegmentList() {
		return nearFieldSegmentList;
	}

	public List<Double> getFarFieldSegmentList() {
		return farFieldSegmentList;
	}

	public List<Double> getNearFieldFpList() {
		return nearFieldFpList;
	}

	public List<Double> getFarFieldFpList() {
		return farFieldFpList;
	}
}
