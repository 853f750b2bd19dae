package fr.pelnenia.impact.util;

import fr.pelnenia.impact.uimodel.AsymmetricChamfer;
import fr.pelnenia.impact.uimodel.Chamfer;
import fr.pelnenia.impact.uimodel.ChamferJ;
import fr.pelnenia.impact.uimodel.ChamferK;
import fr.pelnenia.impact.uimodel.ChamferStraight;
import fr.pelnenia.impact.uimodel.ChamferU;
import fr.pelnenia.impact.uimodel.ChamferV;
import fr.pelnenia.impact.uimodel.ChamferY;

/**
 * Width of a weld at the top surface of the specimen (heel width), from its chamfer: the gap at
 * the root opened by the bevels of the upper part. Handles the chamfers opened from the top
 * only (straight, V, U, Y, J and the K family); gives null for the others.
 */
public final class TempGapCalculator {

	private TempGapCalculator() {
	}

	/**
	 * @param chamfer
	 *            the chamfer of the weld
	 * @param spacing
	 *            the gap at the root of the weld
	 * @param thickness
	 *            the thickness of the specimen
	 * @return the heel width, null for a chamfer that is not handled
	 */
	public static Double calculateHeelWidth(Chamfer chamfer, double spacing, double thickness) {
		if (chamfer == null) {
			return null;
		}
		// A straight chamfer has no bevel, so the heel width is the root gap alone.
		if (chamfer instanceof ChamferStraight) {
			return spacing;
		}
		// a symmetric chamfer opens on both sides of the weld, an asymmetric one on one side
		int sides = chamfer instanceof AsymmetricChamfer ? 1 : 2;
		double bevelHeight;
		double angle;
		if (chamfer instanceof ChamferK) {
			// the upper bevel ends at the middle of the root face, H above the bottom
			bevelHeight = thickness - chamfer.getH() - chamfer.getS() / 2.0;
			angle = chamfer.getAngle1();
		} else if (chamfer instanceof ChamferV || chamfer instanceof ChamferU || chamfer instanceof ChamferY || chamfer instanceof ChamferJ) {
			// the bevel rises from the root face (height s) to the top
			bevelHeight = thickness - chamfer.getS();
			angle = chamfer.getAngle();
		} else {
			return null;
		}
		// A negative bevel height counts as no bevel. Example: V, spacing 2, thickness 12, s 2,
		// 30°: 2 + 2 × 10 × tan 30° ≈ 13.55.
		return spacing + sides * Math.max(0.0, bevelHeight) * Math.tan(Math.toRadians(angle));
	}
}
