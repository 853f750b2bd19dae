package fr.pelnenia.impact.util;

import fr.pelnenia.impact.geom.Camera3D;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.uimodel.Weld;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Vecteur3D;

/**
 * The cameras of the 3D views, in the specimen frame (X along the specimen, Y across it, Z down
 * into the thickness, the origin at the centre of the top surface). A camera looks at its
 * position along its sight; its scale is the size of the scene to show (mm), its azimuth and
 * elevation (degrees) turn it about the scene.
 */
public final class ImpactCameraTools {

	/** The smallest scene shown (mm), for a specimen or probe without size. */
	private static final double MIN_SCALE = 10.0;

	private ImpactCameraTools() {
	}

	/**
	 * Reads the thickness without a face. A missing geometry, or one that throws
	 * UnsupportedOperationException, counts as 0 thick, so the camera aims at the top surface
	 * instead of failing.
	 */
	private static double thickness(Geometrie geometrie) {
		try {
			return geometrie == null ? 0.0 : ImpactTools.getSpecimenThickness(geometrie, null);
		} catch (UnsupportedOperationException e) {
			return 0.0;
		}
	}

	/**
	 * Returns the largest absolute size, never below MIN_SCALE. For example, sizes 200, -50 and 20
	 * give 200, sizes 0 and 0 give 10, and no sizes give 10.
	 */
	private static double scale(double... sizes) {
		double scale = MIN_SCALE;
		for (double size : sizes) {
			scale = Math.max(scale, Math.abs(size));
		}
		return scale;
	}

	/**
	 * @return a camera on the centre of the specimen, looking down into it
	 */
	private static Camera3D createSpecimenCamera(Geometrie geometrie, boolean fromBelow, double azimuth, double elevation, double zoom, boolean section) {
		double thickness = thickness(geometrie);
		double size = scale(ImpactTools.getSpecimenLength(geometrie), ImpactTools.getSpecimenWidth(geometrie), thickness);
		Vecteur3D sight = fromBelow ? Vecteur3D.VZ.inv() : Vecteur3D.VZ;
		// The target is half the thickness down (Z points into the specimen), so the turns pivot
		// about the middle of the volume. Seen from below, the sight is reversed.
		return new Camera3D(new Point3D(0.0, 0.0, thickness / 2.0), sight, Vecteur3D.VY, size, 1.0, azimuth, elevation, zoom, section);
	}

	/**
	 * @return the camera on the whole specimen, turned by the azimuth and elevation
	 */
	public static Camera3D createSpecimenGlobalCamera(Geometrie geometrie, Weld weld, int azimuth, int elevation, double zoom) {
		return createSpecimenCamera(geometrie, false, azimuth, elevation, zoom, false);
	}

	/**
	 * @return the camera on the section of the specimen (and its weld) in the XZ plane, looking
	 *         across it
	 */
	public static Camera3D createSpecimenProfileCamera(Geometrie geometrie, Weld weld, double zoom) {
		double thickness = thickness(geometrie);
		double size = scale(ImpactTools.getSpecimenLength(geometrie), thickness);
		// The width lies along the sight, so only length and thickness size the view. The up
		// vector is -Z, which puts the top surface at the top of the view.
		return new Camera3D(new Point3D(0.0, 0.0, thickness / 2.0), Vecteur3D.VY, Vecteur3D.VZ.inv(), size, 1.0, 0.0, 0.0, zoom, true);
	}

	/**
	 * @return the camera on the whole specimen seen from the inspected face, turned by the
	 *         azimuth and elevation
	 */
	public static Camera3D createMotionGlobalCamera(Geometrie geometrie, Weld weld, EnumInspectionFace face, int azimuth, int elevation, double zoom) {
		// The B faces are the opposite face, so the view looks up from underneath.
		boolean fromBelow = face == EnumInspectionFace.P_1_B || face == EnumInspectionFace.P_2_B;
		return createSpecimenCamera(geometrie, fromBelow, azimuth, elevation, zoom, false);
	}

	/**
	 * @return the camera on the part of the specimen that the probe inspects: around its offset,
	 *         over the length and width given
	 */
	public static Camera3D createInspectionGlobalCamera(Geometrie geometrie, Weld weld, TransducerPositionning positionning, double length, double width,
			double zoom) {
		double offset = positionning == null ? 0.0 : positionning.getOffset();
		double thickness = thickness(geometrie);
		boolean fromBelow = positionning != null
				&& (positionning.getInspectionFace() == EnumInspectionFace.P_1_B || positionning.getInspectionFace() == EnumInspectionFace.P_2_B);
		// The target moves by the offset along X only. Without a positionning, it looks down at
		// the centre.
		return new Camera3D(new Point3D(offset, 0.0, thickness / 2.0), fromBelow ? Vecteur3D.VZ.inv() : Vecteur3D.VZ, Vecteur3D.VY,
				scale(length, width, thickness), 1.0, 0.0, 0.0, zoom, false);
	}

	/**
	 * @return the camera on the whole probe (wedge included), turned by the azimuth and elevation
	 */
	public static Camera3D createTransducerGlobalCamera(Transducer transducer, TransducerPositionning positionning, double azimuth, double elevation,
			double zoom) {
		double height = ImpactTools.computeTransducerHeight(transducer);
		double length = ImpactTools.computeTransducerLength(transducer);
		// Uses the wedge width when the wedge has a geometry, otherwise the width of the dicing.
		// In that case the probe must have a sonde.
		double width = transducer.getSabot() != null && transducer.getSabot().getGeometrieSabot() != null
				? transducer.getSabot().getGeometrieSabot().getLargeur() : ImpactTools.computeDecoupageWidth(transducer.getSonde().getDecoupage());
		// Z points down, so the probe stands above the surface at negative Z, and the target is
		// its mid-height.
		return new Camera3D(new Point3D(0.0, 0.0, -height / 2.0), Vecteur3D.VZ, Vecteur3D.VY, scale(length, width, height), 1.0, azimuth, elevation, zoom,
				false);
	}

	public static Camera3D createTransducerGlobalCamera(Transducer transducer, TransducerPositionning positionning, int azimuth, int elevation, double zoom) {
		return createTransducerGlobalCamera(transducer, positionning, (double) azimuth, (double) elevation, zoom);
	}

	/**
	 * @return the camera on the elements of the probe
	 */
	public static Camera3D createTransducerProbeFocusedCamera(Transducer transducer, TransducerPositionning positionning, int azimuth, int elevation,
			double zoom) {
		double height = ImpactTools.computeTransducerHeight(transducer);
		double length = ImpactTools.computeDecoupageLength(transducer.getSonde().getDecoupage());
		double width = ImpactTools.computeDecoupageWidth(transducer.getSonde().getDecoupage());
		// The target is a full probe height above the surface. Only the dicing sizes the view.
		return new Camera3D(new Point3D(0.0, 0.0, -height), Vecteur3D.VZ, Vecteur3D.VY, scale(length, width), 1.0, azimuth, elevation, zoom, false);
	}

	/**
	 * @return the camera on the section of the beam of the salvo: centred on the path of its
	 *         central shot (its middle moved by the ratios of its extent), or on the specimen
	 *         under the probe when the path is unknown
	 */
	public static Camera3D createScanFocusedCamera(PieceParametrique piece, Rafale rafale, EnumOrientation orientation, TransducerPositionning positionning,
			double azimuth, double elevation, double zoom, RaysStateInfo raysStateInfo, double ratioX, double ratioY) {
		double thickness = piece == null ? 0.0 : thickness(piece.getGeometrie());
		double offset = positionning == null ? 0.0 : positionning.getOffset();
		double[] path = raysStateInfo == null ? null : raysStateInfo.getTrajet3DDirect(0, null);
		// The box starts at the probe offset and covers the full thickness, so without a path the
		// view still spans the specimen under the probe.
		double minX = offset;
		double maxX = offset;
		double minZ = 0.0;
		double maxZ = thickness;
		if (path != null) {
			// Reads only X (i) and Z (i + 2) of each point, and stops before a trailing incomplete
			// point.
			for (int i = 0; i + 2 < path.length; i += INativeTrajet.POINT_SIZE) {
				minX = Math.min(minX, path[i]);
				maxX = Math.max(maxX, path[i]);
				minZ = Math.min(minZ, path[i + 2]);
				maxZ = Math.max(maxZ, path[i + 2]);
			}
		}
		// A ratio of 0 or less centres the view at 0.5. A positive ratio is clamped to 1 and
		// mapped into 0.25..0.75, so with minX 0 and maxX 100, ratio 1 gives 75 and ratio 0.2
		// gives 35.
		double centreX = minX + (maxX - minX) * (ratioX <= 0.0 ? 0.5 : Math.min(1.0, ratioX) / 2.0 + 0.25);
		double centreZ = minZ + (maxZ - minZ) * (ratioY <= 0.0 ? 0.5 : Math.min(1.0, ratioY) / 2.0 + 0.25);
		// ACROSS looks along X, and the centre taken from the extent is placed on Y.
		Vecteur3D sight = orientation == EnumOrientation.ACROSS ? Vecteur3D.VX : Vecteur3D.VY;
		return new Camera3D(new Point3D(orientation == EnumOrientation.ACROSS ? 0.0 : centreX, orientation == EnumOrientation.ACROSS ? centreX : 0.0, centreZ),
				sight, Vecteur3D.VZ.inv(), scale(maxX - minX, maxZ - minZ), 1.0, azimuth, elevation, zoom, true);
	}

	public static Camera3D createScanFocusedCamera(PieceParametrique piece, Rafale rafale, EnumOrientation orientation, TransducerPositionning positionning,
			int azimuth, int elevation, double zoom, RaysStateInfo raysStateInfo, double ratioX, double ratioY) {
		return createScanFocusedCamera(piece, rafale, orientation, positionning, (double) azimuth, (double) elevation, zoom, raysStateInfo, ratioX, ratioY);
	}

	/**
	 * @return the camera on the section of a TOFD pair: centred between its two probes (the
	 *         PCS), down to the thickness, over the PCS and the beam length
	 */
	public static Camera3D createTofdFocusedCamera(PieceParametrique piece, Rafale rafale, TransducerPositionning positionning, double thickness,
			Double beamLength, double azimuth, double elevation, double zoom) {
		double pcs = positionning == null ? 0.0 : positionning.getPcs();
		double offset = positionning == null ? 0.0 : positionning.getOffset();
		double length = beamLength == null ? 0.0 : beamLength;
		// The scene spans the PCS plus a beam length on each side: PCS 60 and beam 20 give 100. A
		// null beam length leaves the PCS alone.
		return new Camera3D(new Point3D(offset, 0.0, thickness / 2.0), Vecteur3D.VY, Vecteur3D.VZ.inv(), scale(pcs + 2.0 * length, thickness), 1.0, azimuth,
				elevation, zoom, true);
	}
}
