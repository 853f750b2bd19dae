package fr.pelnenia.impact.util;

import fr.pelnenia.impact.uimodel.AcquisitionTransducerReference;
import fr.pelnenia.impact.uimodel.AnalysisOffset;
import fr.pelnenia.impact.uimodel.AnalysisTransducerReference;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.EnumFTPOrigin;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumOrigin;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.GroupReference;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Motion;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Scan;
import fr.pelnenia.impact.uimodel.SpecimenReference;
import fr.pelnenia.impact.uimodel.TrajectoryAxis;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.TrajectoryIncrementAxis;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.uimodel.TransducerReference;
import fr.pelnenia.impact.uimodel.Weld;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The frames of the inspection. The specimen frame has its origin at the centre of the inspected
 * (top) surface, X along the length of the specimen (its axis for a cylinder), Y along its width
 * and Z down into the thickness. The origin that the user chooses (centre, border or corner, or
 * the opposite one when reversed) moves and turns that frame; the trajectory, the group and the
 * probe frames follow from it by the positions on the axes, the offsets and the orientation of
 * the probe (degrees, about Z). Distances in mm.
 */
public final class ImpactReferenceTools {

	private ImpactReferenceTools() {
	}

	// ------------------------------------------------------------------ axes of the trajectory

	/**
	 * @return the length of the range
	 */
	public static double computeDistance(double start, double end) {
		// The sign is dropped; computeInverted gives the direction.
		return Math.abs(end - start);
	}

	public static double computeDistance(Double start, Double end) {
		// A null bound counts as 0, so a null start and an end of 50 give 50.
		return computeDistance(start == null ? 0.0 : start, end == null ? 0.0 : end);
	}

	public static double computeDistance(TrajectoryEncodedAxis axis) {
		return computeDistance(axis.getStart(), axis.getEnd());
	}

	public static double computeDistance(TrajectoryIncrementAxis axis) {
		return computeDistance(axis.getStart(), axis.getEnd());
	}

	/**
	 * @return true when the range goes backwards (its end before its start)
	 */
	public static boolean computeInverted(double start, double end) {
		// Equal bounds are not inverted.
		return end < start;
	}

	public static boolean computeInverted(Double start, Double end) {
		return computeInverted(start == null ? 0.0 : start, end == null ? 0.0 : end);
	}

	public static boolean computeInverted(TrajectoryEncodedAxis axis) {
		return computeInverted(axis.getStart(), axis.getEnd());
	}

	public static boolean computeInverted(TrajectoryIncrementAxis axis) {
		return computeInverted(axis.getStart(), axis.getEnd());
	}

	/**
	 * @return true when the encoded or increment axis goes backwards, false for the others
	 */
	public static boolean computeInverted(TrajectoryAxis axis) {
		if (axis instanceof TrajectoryEncodedAxis) {
			return computeInverted((TrajectoryEncodedAxis) axis);
		}
		if (axis instanceof TrajectoryIncrementAxis) {
			return computeInverted((TrajectoryIncrementAxis) axis);
		}
		return false;
	}

	private static double getStart(TrajectoryAxis axis) {
		if (axis instanceof TrajectoryEncodedAxis) {
			return ((TrajectoryEncodedAxis) axis).getStart();
		}
		if (axis instanceof TrajectoryIncrementAxis) {
			return ((TrajectoryIncrementAxis) axis).getStart();
		}
		return 0.0;
	}

	/**
	 * @return the start of the scan (first) axis, 0 for a time axis
	 */
	public static double computeScanStart(MotionTrajectory trajectory) {
		return trajectory == null ? 0.0 : getStart(trajectory.getFirstAxis());
	}

	/**
	 * @return the start of the increment (second) axis, 0 without one
	 */
	public static double computeIndexStart(MotionTrajectory trajectory) {
		return trajectory == null ? 0.0 : getStart(trajectory.getSecondAxis());
	}

	// ------------------------------------------------------------------ references of the probes

	/**
	 * @return the reference of the probe in the motion, null when it has none
	 */
	public static TransducerReference findTransducerReference(Motion motion, Transducer transducer) {
		if (motion == null || motion.getReferences() == null || motion.getReferences().getMapTransducerReference() == null || transducer == null) {
			return null;
		}
		for (AcquisitionTransducerReference reference : motion.getReferences().getMapTransducerReference().getTransducerReference()) {
			Transducer referenced = reference.getTransducer();
			// A probe matches by identity, or by an equal ID for another instance. A reference
			// without a probe is skipped.
			if (referenced == transducer || referenced != null && Objects.equals(referenced.getTransducerID(), transducer.getTransducerID())) {
				return reference;
			}
		}
		return null;
	}

	public static TransducerReference findTransducerReference(Impact impact, Transducer transducer) {
		return findTransducerReference(impact == null || impact.getReglage() == null ? null : impact.getReglage().getMotion(), transducer);
	}

	/**
	 * @return the salvoes that emit with the probe
	 */
	public static List<Integer> getSalvoIdByTransducer(Transducer transducer, List<?> rafales) {
		// Indices follow the list order. Every element must be a Rafale.
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < rafales.size(); i++) {
			Transducer emission = ((Rafale) rafales.get(i)).getTransducerEmission();
			if (emission == transducer || emission != null && transducer != null && Objects.equals(emission.getTransducerID(), transducer.getTransducerID())) {
				ids.add(i);
			}
		}
		return ids;
	}

	/**
	 * @return the offset of a probe: the offset of the group and its own
	 */
	public static double computeOffset(List<Transducer> transducers, double groupOffset, double transducerOffset) {
		return groupOffset + transducerOffset;
	}

	public static double computeOffset(Impact impact, double groupOffset, double transducerOffset) {
		return groupOffset + transducerOffset;
	}

	private static Transducer getTransducer(Impact impact, int salvoId) {
		return ImpactTools.getRafaleForImpactFile(impact, salvoId).getTransducerEmission();
	}

	private static GroupReference getAcquisitionGroupReference(Impact impact) {
		Motion motion = impact.getReglage() == null ? null : impact.getReglage().getMotion();
		return motion == null || motion.getReferences() == null ? null : motion.getReferences().getGroupReference();
	}

	/**
	 * @return the scan offset of the probe of the salvo in the acquisition
	 */
	public static double computeAcquisitionScanOffset(Impact impact, int salvoId) {
		GroupReference group = getAcquisitionGroupReference(impact);
		TransducerReference reference = findTransducerReference(impact, getTransducer(impact, salvoId));
		// Each missing level counts as 0: group 10 and probe -3 give 7.
		return (group == null ? 0.0 : group.getScanOffset()) + (reference == null ? 0.0 : reference.getScanOffset());
	}

	/**
	 * @return the index offset of the probe of the salvo in the acquisition
	 */
	public static double computeAcquisitionIndexOffset(Impact impact, int salvoId) {
		GroupReference group = getAcquisitionGroupReference(impact);
		TransducerReference reference = findTransducerReference(impact, getTransducer(impact, salvoId));
		return (group == null ? 0.0 : group.getIndexOffset()) + (reference == null ? 0.0 : reference.getIndexOffset());
	}

	private static AnalysisOffset getAnalysisOffset(Impact impact) {
		// A missing level means no analysis offset, and callers then fall back to the acquisition
		// offsets.
		if (impact.getApplication() == null || impact.getApplication().getFamilleApp() == null || impact.getApplication().getFamilleApp().getLayoutAcquisition() == null) {
			return null;
		}
		return impact.getApplication().getFamilleApp().getLayoutAcquisition().getAnalysisOffset();
	}

	/**
	 * @return the reference of the probe in the analysis: the analysis references are in the
	 *         order of the acquisition ones
	 */
	private static TransducerReference getAnalysisReference(Impact impact, int salvoId) {
		AnalysisOffset offset = getAnalysisOffset(impact);
		TransducerReference acquisition = findTransducerReference(impact, getTransducer(impact, salvoId));
		if (offset == null || offset.getMapTransducerReference() == null || acquisition == null) {
			return acquisition;
		}
		// The analysis reference is the one at the index of the acquisition reference in the
		// acquisition list. Out of range, the acquisition reference is kept. This chain is not
		// null here, since the acquisition reference was found through it.
		int index = impact.getReglage().getMotion().getReferences().getMapTransducerReference().getTransducerReference().indexOf(acquisition);
		List<AnalysisTransducerReference> references = offset.getMapTransducerReference().getTransducerReference();
		return index >= 0 && index < references.size() ? references.get(index) : acquisition;
	}

	/**
	 * @return the scan offset of the probe of the salvo in the analysis (the acquisition one
	 *         when the analysis has none)
	 */
	public static double computeAnalysisScanOffset(Impact impact, int salvoId) {
		AnalysisOffset offset = getAnalysisOffset(impact);
		if (offset == null) {
			return computeAcquisitionScanOffset(impact, salvoId);
		}
		TransducerReference reference = getAnalysisReference(impact, salvoId);
		// Once an analysis offset exists, its group offset replaces the acquisition one. A missing
		// analysis group counts as 0, not as the acquisition group.
		return (offset.getGroupReference() == null ? 0.0 : offset.getGroupReference().getScanOffset()) + (reference == null ? 0.0 : reference.getScanOffset());
	}

	/**
	 * @return the index offset of the probe of the salvo in the analysis (the acquisition one
	 *         when the analysis has none)
	 */
	public static double computeAnalysisIndexOffset(Impact impact, int salvoId) {
		AnalysisOffset offset = getAnalysisOffset(impact);
		if (offset == null) {
			return computeAcquisitionIndexOffset(impact, salvoId);
		}
		TransducerReference reference = getAnalysisReference(impact, salvoId);
		return (offset.getGroupReference() == null ? 0.0 : offset.getGroupReference().getIndexOffset()) + (reference == null ? 0.0 : reference.getIndexOffset());
	}

	/**
	 * @return the orientation (degrees) of the probe of the salvo in the acquisition
	 */
	public static double getTransducerOrientation(Impact impact, int salvoId) {
		TransducerReference reference = findTransducerReference(impact, getTransducer(impact, salvoId));
		return reference == null ? 0.0 : reference.getOrientation();
	}

	/**
	 * @return true when the view of the shots is to be mirrored: the probe turned backwards
	 *         (between 90° and 270°, excluded)
	 */
	public static boolean needXMirrorScanTransform(Scan scan, double rotation) {
		// Brings any angle into 0..360: -90 gives 270 and 450 gives 90. Exactly 90 and 270 are not
		// mirrored.
		double normalized = ((rotation % 360.0) + 360.0) % 360.0;
		return normalized > 90.0 && normalized < 270.0;
	}

	// ------------------------------------------------------------------ frames

	private static final Vecteur3D DOWN = Vecteur3D.VZ;

	/**
	 * @return the frame turned by the angle (degrees) about its Z axis
	 */
	private static Repere3D rotateZ(Repere3D repere, double angle) {
		if (angle == 0.0) {
			return repere;
		}
		Transformation3D rotation = Transformation3D.rotation(repere.getOrigine(), repere.getVz(), Math.toRadians(angle));
		// The origin and Z stay; only X and Y turn.
		return new Repere3D(repere.getOrigine(), rotation.apply(repere.getVx()), rotation.apply(repere.getVy()), repere.getVz());
	}

	private static boolean isOppositeFace(EnumInspectionFace face) {
		return face == EnumInspectionFace.P_1_B || face == EnumInspectionFace.P_2_B;
	}

	/**
	 * @return the origin of the specimen: at the centre of its top surface, at the middle of its
	 *         first border (-X) or at its first corner (-X, -Y), or at the opposite ones turned by
	 *         half a turn when reversed
	 */
	public static Repere3D computeSpecimenOriginReference(PieceParametrique piece, EnumOrigin origin) {
		Geometrie geometrie = piece == null ? null : piece.getGeometrie();
		double halfLength = ImpactTools.getSpecimenLength(geometrie) / 2.0;
		double halfWidth = ImpactTools.getSpecimenWidth(geometrie) / 2.0;
		double x = 0.0;
		double y = 0.0;
		boolean reverse = false;
		// A null origin, the centre and any other value keep the centre, unreversed.
		if (origin != null) {
			switch (origin) {
			case SPECIMEN_BORDER:
				x = -halfLength;
				break;
			case SPECIMEN_BORDER_REVERSE:
				x = halfLength;
				reverse = true;
				break;
			case SPECIMEN_CORNER:
				x = -halfLength;
				y = -halfWidth;
				break;
			case SPECIMEN_CORNER_REVERSE:
				x = halfLength;
				y = halfWidth;
				reverse = true;
				break;
			case SPECIMEN_CENTER_REVERSE:
				reverse = true;
				break;
			default:
				break;
			}
		}
		Repere3D repere = new Repere3D(new Point3D(x, y, 0.0), Vecteur3D.VX, Vecteur3D.VY, Vecteur3D.VZ);
		// Half a turn points X and Y back, so from the opposite border or corner the axes still
		// run into the specimen.
		return reverse ? rotateZ(repere, 180.0) : repere;
	}

	private static Repere3D computeSpecimenOriginReference(PieceParametrique piece, SpecimenReference reference) {
		return computeSpecimenOriginReference(piece, reference == null ? EnumOrigin.SPECIMEN_CENTER : reference.getOrigin());
	}

	/**
	 * @return the direction of the axis of the trajectory in the specimen: along X (ALONG) or Y
	 *         (ACROSS) of the origin frame, turned back on the opposite face
	 */
	public static Vecteur3D computeTrajectoryDirection(PieceParametrique piece, SpecimenReference reference, EnumInspectionFace face, EnumOrientation orientation) {
		Repere3D origin = computeSpecimenOriginReference(piece, reference);
		Vecteur3D direction = orientation == EnumOrientation.ACROSS ? origin.getVy() : origin.getVx();
		// Only the ACROSS direction turns back on the opposite face, as the group frame turns Y
		// back there.
		return isOppositeFace(face) && orientation == EnumOrientation.ACROSS ? direction.inv() : direction;
	}

	/**
	 * @return the frame of the group of probes at the positions on the axes of the trajectory:
	 *         the origin frame of the specimen (on the inspected face, its Z turned up on the
	 *         opposite face), moved by the scan position along the first axis, the index position
	 *         along the second, and the height
	 */
	public static Repere3D computeGroupOriginReference(PieceParametrique piece, SpecimenReference reference, MotionTrajectory trajectory, EnumInspectionFace face,
			double scanPosition, double indexPosition, double height) {
		Repere3D origin = computeSpecimenOriginReference(piece, reference);
		if (isOppositeFace(face)) {
			double thickness = piece == null || piece.getGeometrie() == null ? 0.0 : ImpactTools.getSpecimenThickness(piece.getGeometrie(), face);
			// On the opposite face, the origin moves down by the thickness and Y and Z are turned
			// back, so Z points up into the specimen. X × -Y = -Z keeps the frame right-handed.
			origin = new Repere3D(origin.getOrigine().add(DOWN.mult(thickness)), origin.getVx(), origin.getVy().inv(), origin.getVz().inv());
		}
		EnumOrientation orientation = trajectory == null || trajectory.getOrientation() == null ? EnumOrientation.ALONG : trajectory.getOrientation();
		Vecteur3D scanDirection = orientation == EnumOrientation.ACROSS ? origin.getVy() : origin.getVx();
		Vecteur3D indexDirection = orientation == EnumOrientation.ACROSS ? origin.getVx() : origin.getVy();
		// The height is taken along -Z of the frame, away from the specimen on either face.
		Point3D point = origin.getOrigine().add(scanDirection.mult(scanPosition)).add(indexDirection.mult(indexPosition)).add(origin.getVz().mult(-height));
		return new Repere3D(point, origin.getVx(), origin.getVy(), origin.getVz());
	}

	/**
	 * @return the frame of the probe at the positions on the axes: the group frame moved by the
	 *         offsets of the group and of the probe, turned by the orientation of the probe
	 */
	public static Repere3D computeTransducerOriginReference(PieceParametrique piece, Codeur codeur, SpecimenReference specimenReference,
			GroupReference groupReference, MotionTrajectory trajectory, TransducerReference transducerReference, List<Transducer> transducers,
			EnumInspectionFace face, double scanPosition, double indexPosition, double height) {
		// The offsets are added to the positions before the move, so they follow the scan and
		// index axes. The orientation turns the frame last, about the probe position.
		double scan = scanPosition + (groupReference == null ? 0.0 : groupReference.getScanOffset())
				+ (transducerReference == null ? 0.0 : transducerReference.getScanOffset());
		double index = indexPosition + (groupReference == null ? 0.0 : groupReference.getIndexOffset())
				+ (transducerReference == null ? 0.0 : transducerReference.getIndexOffset());
		Repere3D repere = computeGroupOriginReference(piece, specimenReference, trajectory, face, scan, index, height);
		return rotateZ(repere, transducerReference == null ? 0.0 : transducerReference.getOrientation());
	}

	public static Repere3D computeTransducerOriginReference(PieceParametrique piece, Codeur codeur, SpecimenReference specimenReference,
			GroupReference groupReference, MotionTrajectory trajectory, TransducerReference transducerReference, List<Transducer> transducers,
			EnumInspectionFace face, Double scanPosition, Double indexPosition, Double height) {
		return computeTransducerOriginReference(piece, codeur, specimenReference, groupReference, trajectory, transducerReference, transducers, face,
				scanPosition == null ? 0.0 : scanPosition.doubleValue(), indexPosition == null ? 0.0 : indexPosition.doubleValue(),
				height == null ? 0.0 : height.doubleValue());
	}

	/**
	 * @return the frame of the probe as positioned for the calibration: at its offset from the
	 *         centre of the inspected face along the direction of the salvoes (ALONG: X, ACROSS:
	 *         Y), turned by its orientation
	 */
	public static Repere3D computeTransducerPositionningReference(PieceParametrique piece, Transducer transducer, TransducerPositionning positionning,
			EnumOrientation orientation) {
		// Without a positionning, the probe stands on face P_1_A, at offset 0, unturned.
		EnumInspectionFace face = positionning == null ? EnumInspectionFace.P_1_A : positionning.getInspectionFace();
		Repere3D origin = computeGroupOriginReference(piece, null, null, face, 0.0, 0.0, 0.0);
		double offset = positionning == null ? 0.0 : positionning.getOffset();
		Vecteur3D direction = orientation == EnumOrientation.ACROSS ? origin.getVy() : origin.getVx();
		Repere3D repere = new Repere3D(origin.getOrigine().add(direction.mult(offset)), origin.getVx(), origin.getVy(), origin.getVz());
		// ACROSS adds a quarter turn: orientation 30 gives 120.
		double angle = (orientation == EnumOrientation.ACROSS ? 90.0 : 0.0) + (positionning == null ? 0.0 : positionning.getOrientation());
		return rotateZ(repere, angle);
	}

	/**
	 * @return the move from the reference of the probe (front or back of its wedge, or its
	 *         emergence point) to its emergence point
	 */
	public static Transformation3D computeBeamTransform(Transducer transducer, Geometrie geometrie) {
		double[] offsets = ImpactTools.computeOffsetsRepereEmergenceTransducer(transducer);
		// Z stays 0, so the move stays in the plane of the surface.
		return Transformation3D.translation(new Vecteur3D(offsets[0], offsets[1], 0.0));
	}

	/**
	 * @return the move from the emergence point of the probe back to its reference
	 */
	public static Transformation3D computeBeamTransformInv(Transducer transducer, Geometrie geometrie) {
		return computeBeamTransform(transducer, geometrie).inverse();
	}

	/**
	 * @return the move from the emergence point to the middle of the element of the index (0
	 *         based) on the face of the probe: along the array, tilted by the wedge and raised by
	 *         its height
	 */
	public static Transformation3D computeMidDicingTransform(Transducer transducer, int index) {
		int count = ImpactTools.computeNbElements(transducer);
		double pitch = ImpactTools.computePitches(transducer.getSonde() == null ? null : transducer.getSonde().getDecoupage())[0];
		// Centred on the middle of the array: 4 elements of pitch 1 sit at -1.5, -0.5, 0.5 and
		// 1.5.
		double along = (index - (count - 1) / 2.0) * pitch;
		double angle = Math.toRadians(ImpactTools.getWedgeAngle(transducer));
		double height = ImpactTools.getWedgeHeight(transducer);
		// The element rises along the tilted face. At 30° and 2 mm along, it moves 1.732 in X and
		// 1 above the wedge height.
		return Transformation3D.translation(new Vecteur3D(along * Math.cos(angle), 0.0, -(height + along * Math.sin(angle))))
				.mult(Transformation3D.rotation(Vecteur3D.VY, -angle));
	}

	/**
	 * @return the move from the specimen frame to the corner of the zone of a total focusing:
	 *         the zone across the X offset, from its depth (TOP) or centred on it, turned by the
	 *         skew angle (degrees) about the vertical
	 */
	public static Transformation3D computeAreaOriginTransform(Geometrie geometrie, Weld weld, EnumFTPOrigin origin, double offsetX, double depth,
			double width, double height, double skewAngle) {
		// Away from TOP the zone is centred on the depth: depth 20 and height 10 give a top at 15.
		double top = origin == EnumFTPOrigin.TOP ? depth : depth - height / 2.0;
		return Transformation3D.rotation(Vecteur3D.VZ, Math.toRadians(skewAngle))
				.mult(Transformation3D.translation(new Vecteur3D(offsetX - width / 2.0, 0.0, top)));
	}

	public static Transformation3D computeAreaOriginTransform(Geometrie geometrie, Weld weld, EnumFTPOrigin origin, double offsetX, Double depth,
			Double width, Double height, Double skewAngle) {
		// Null sizes count as 0.
		return computeAreaOriginTransform(geometrie, weld, origin, offsetX, depth == null ? 0.0 : depth, width == null ? 0.0 : width,
				height == null ? 0.0 : height, skewAngle == null ? 0.0 : skewAngle);
	}
}
