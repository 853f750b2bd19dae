package fr.pelnenia.impact.util;

import fr.pelnenia.impact.uimodel.BackStrip;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.TeeWeld;
import fr.pelnenia.impact.uimodel.TeeWeldChamfer;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;

/**
 * Geometry of a tee weld: a main plate (thickness e1, extending l1 on the left and l2 on the
 * right of the web, l3 long along the weld) and a web (thickness e2, l4 high) standing on it at
 * the angle of the piece. The weld: the web set e above the surface of the plate (negative when
 * set into it), its two chamfers (height hc along the web, bevel angle a) and back strips (height
 * h, length l) on each side. Offsets of a probe are counted from the middle of the foot of the web,
 * negative on the left.
 */
public final class TeeWeldTools {

	private TeeWeldTools() {
	}

	private static double chamferWidth(TeeWeldChamfer chamfer) {
		// Chamfer width is hc * tan(a): hc 10 at a 30° gives 5.77. A missing chamfer takes no
		// room.
		return chamfer == null ? 0.0 : chamfer.getHc() * Math.tan(Math.toRadians(chamfer.getA()));
	}

	private static double chamferHeight(TeeWeldChamfer chamfer) {
		return chamfer == null ? 0.0 : chamfer.getHc();
	}

	private static double stripLength(BackStrip strip) {
		return strip == null ? 0.0 : strip.getL();
	}

	private static double stripHeight(BackStrip strip) {
		return strip == null ? 0.0 : strip.getH();
	}

	/**
	 * @return the height, across the main plate, of a chamfer of height hc along the web standing
	 *         at the angle (degrees); the bevel angle a shapes the chamfer across the web only
	 */
	public static double computeTrueHc(double angle, double a, double hc) {
		// At 90° the height is hc; hc 10 at 60° gives 8.66.
		return hc * Math.sin(Math.toRadians(angle));
	}

	/**
	 * @return the thickness of the web left between its two chamfers (root face)
	 */
	public static double computeTeeWeldRootFace(PieceTeeWeld piece, TeeWeld weld) {
		// For example, e2 20 with two chamfers 5.77 wide gives a root face of 8.46.
		return piece.getE2() - chamferWidth(weld.getTeeWeldChamfer1()) - chamferWidth(weld.getTeeWeldChamfer2());
	}

	/**
	 * @return the width of the foot of the web on the main plate: its thickness over the sine of
	 *         its angle
	 */
	public static double computeTrueE2(PieceTeeWeld piece, TeeWeld weld) {
		double sin = Math.sin(Math.toRadians(piece.getAngle()));
		// Only an angle of exactly 0 gives a zero sine; e2 is then returned instead of an infinite
		// width. For example, e2 10 at 60° gives 11.55.
		return sin == 0.0 ? piece.getE2() : piece.getE2() / sin;
	}

	/**
	 * @return the largest standoff of the web above the plate: the weld fills it up to its lower
	 *         chamfer
	 */
	public static double getMaxE(TeeWeld weld) {
		// If either chamfer is missing, its height counts as 0, and no standoff is allowed.
		return Math.min(chamferHeight(weld.getTeeWeldChamfer1()), chamferHeight(weld.getTeeWeldChamfer2()));
	}

	/**
	 * @return the deepest setting of the web into the main plate: down to the back strips
	 */
	public static double getMinE(PieceTeeWeld piece, TeeWeld weld) {
		// For example, e1 20 with strips 3 and 5 high gives -15. With no strips, the web may go
		// down to -e1.
		return -(piece.getE1() - Math.max(stripHeight(weld.getBackStrip1()), stripHeight(weld.getBackStrip2())));
	}

	/**
	 * @return true when the left part of the main plate holds the left chamfer and back strip
	 */
	public static boolean verifyLeftSide(PieceTeeWeld piece, TeeWeld weld) {
		// A missing chamfer or strip counts as 0 long.
		return piece.getL1() >= chamferWidth(weld.getTeeWeldChamfer1()) + stripLength(weld.getBackStrip1());
	}

	/**
	 * @return true when the right part of the main plate holds the right chamfer and back strip
	 */
	public static boolean verifyRightSide(PieceTeeWeld piece, TeeWeld weld) {
		return piece.getL2() >= chamferWidth(weld.getTeeWeldChamfer2()) + stripLength(weld.getBackStrip2());
	}

	/**
	 * @return the width of the main plate: its two parts and the foot of the web
	 */
	public static double computeWidthTeeWeld(PieceTeeWeld piece) {
		double sin = Math.sin(Math.toRadians(piece.getAngle()));
		// This is the same foot width as computeTrueE2, so both must change together.
		return piece.getL1() + piece.getL2() + (sin == 0.0 ? piece.getE2() : piece.getE2() / sin);
	}

	private static boolean isWebFace(TransducerPositionning positionning) {
		EnumInspectionFace face = positionning == null ? null : positionning.getInspectionFace();
		// A null positionning or face is treated as a face of the main plate.
		return face == EnumInspectionFace.P_2_A || face == EnumInspectionFace.P_2_B;
	}

	/**
	 * @return the thickness under the inspected face: the web (faces 2) or the main plate
	 */
	public static double computeThicknessTeeWeld(PieceTeeWeld piece, TransducerPositionning positionning) {
		return isWebFace(positionning) ? piece.getE2() : piece.getE1();
	}

	/**
	 * @return the length of the inspected surface along the weld
	 */
	public static double computeLengthLimits(PieceTeeWeld piece, TransducerPositionning positionning) {
		// The face is not used; every face gives l3.
		return piece.getL3();
	}

	/**
	 * @return the half width of the foot of the web (faces 1), 0 on the web (faces 2)
	 */
	private static double halfFoot(PieceTeeWeld piece, TeeWeld weld, TransducerPositionning positionning) {
		return isWebFace(positionning) ? 0.0 : computeTrueE2(piece, weld) / 2.0;
	}

	/**
	 * @return the extent of the inspected surface on the side: the part of the main plate, or the
	 *         height of the web
	 */
	private static double sideLength(PieceTeeWeld piece, TransducerPositionning positionning, boolean left) {
		if (isWebFace(positionning)) {
			return piece.getL4();
		}
		return left ? piece.getL1() : piece.getL2();
	}

	/**
	 * The probe (its whole length) stays on the side: between the foot of the web and the end of
	 * the plate (or of the web).
	 */
	public static double computeMinLeftOffsetTeeWeld(PieceTeeWeld piece, TeeWeld weld, Transducer transducer, TransducerPositionning positionning) {
		// For example, e2 10 at 90° with l1 100 and a probe 20 long gives a range from -85 to -5.
		return -(halfFoot(piece, weld, positionning) + sideLength(piece, positionning, true)) + ImpactTools.computeTransducerLength(transducer);
	}

	public static double computeMaxLeftOffsetTeeWeld(PieceTeeWeld piece, TeeWeld weld, Transducer transducer, TransducerPositionning positionning) {
		return -halfFoot(piece, weld, positionning);
	}

	public static double computeMinRightOffsetTeeWeld(PieceTeeWeld piece, TeeWeld weld, Transducer transducer, TransducerPositionning positionning) {
		return halfFoot(piece, weld, positionning);
	}

	public static double computeMaxRightOffsetTeeWeld(PieceTeeWeld piece, TeeWeld weld, Transducer transducer, TransducerPositionning positionning) {
		// This mirrors the left side: 5 + l2 - 20 for the same piece. A probe longer than the side
		// gives a maximum below the minimum.
		return halfFoot(piece, weld, positionning) + sideLength(piece, positionning, false) - ImpactTools.computeTransducerLength(transducer);
	}
}
