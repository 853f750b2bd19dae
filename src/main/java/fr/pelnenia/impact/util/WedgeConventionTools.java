package fr.pelnenia.impact.util;

import fr.pelnenia.impact.uimodel.Decoupage;

/**
 * Conversions between the three conventions of the references of an inclined wedge. The
 * probe face is inclined by the wedge angle, its first element at the front (low) end.
 * <ul>
 * <li>A: the point under the first element, vertically; Ha its height, A its distance from the
 * front of the wedge.</li>
 * <li>B: the same point projected along the normal of the probe face; Hb the distance along
 * that normal (Ha / cos angle), B the distance of its foot from the front (A + Ha tan angle).</li>
 * <li>C: the point under the middle of the elements, vertically; Hc = Ha + L/2 sin angle and
 * C = A + L/2 cos angle, L the active length of the probe.</li>
 * </ul>
 * Angles in degrees.
 */
public final class WedgeConventionTools {

	private WedgeConventionTools() {
	}

	private static double halfLength(Decoupage decoupage) {
		return ImpactTools.computeDecoupageLength(decoupage) / 2.0;
	}

	private static double rad(Double angle) {
		// A null angle counts as a flat wedge, where Hb equals Ha and B equals A.
		return Math.toRadians(angle == null ? 0.0 : angle);
	}

	// ------------------------------------------------------------------ heights

	public static Double computeHbFromHaValue(Double ha, Double angle) {
		// Example: Ha 20 at 30° gives Hb ≈ 23.09. ha must not be null, since it is unboxed.
		return ha / Math.cos(rad(angle));
	}

	public static Double computeHaFromHbValue(Double hb, Double angle) {
		return hb * Math.cos(rad(angle));
	}

	public static Double computeHcFromHaValue(Double ha, Double angle, Decoupage decoupage) {
		// Example: a length of 32 (half 16) at 30° puts Hc 8 above Ha.
		return ha + halfLength(decoupage) * Math.sin(rad(angle));
	}

	public static Double computeHaFromHcValue(Double hc, Double angle, Decoupage decoupage) {
		return hc - halfLength(decoupage) * Math.sin(rad(angle));
	}

	public static Double computeHcFromHbValue(Double hb, Double angle, Decoupage decoupage) {
		return computeHcFromHaValue(computeHaFromHbValue(hb, angle), angle, decoupage);
	}

	public static Double computeHbFromHcValue(Double hc, Double angle, Decoupage decoupage) {
		return computeHbFromHaValue(computeHaFromHcValue(hc, angle, decoupage), angle);
	}

	// ------------------------------------------------------------------ distances (with the height of the same convention)

	public static Double computeBFromAValue(Double ha, Double a, Double angle) {
		// Example: Ha 20, A 10, 30° gives B ≈ 21.55.
		return a + ha * Math.tan(rad(angle));
	}

	public static Double computeAFromBValue(Double hb, Double b, Double angle) {
		// The offset uses Ha, so Hb is first brought back to Ha.
		return b - computeHaFromHbValue(hb, angle) * Math.tan(rad(angle));
	}

	public static Double computeCFromAValue(Double ha, Double a, Double angle, Decoupage decoupage) {
		// Example: a half length of 16 at 30° puts C ≈ 13.86 in front of A.
		return a + halfLength(decoupage) * Math.cos(rad(angle));
	}

	public static Double computeAFromCValue(Double hc, Double c, Double angle, Decoupage decoupage) {
		return c - halfLength(decoupage) * Math.cos(rad(angle));
	}

	public static Double computeCFromBValue(Double hb, Double b, Double angle, Decoupage decoupage) {
		// This goes through convention A, so both Hb and B are needed.
		return computeCFromAValue(computeHaFromHbValue(hb, angle), computeAFromBValue(hb, b, angle), angle, decoupage);
	}

	public static Double computeBFromCValue(Double hc, Double c, Double angle, Decoupage decoupage) {
		return computeBFromAValue(computeHaFromHcValue(hc, angle, decoupage), computeAFromCValue(hc, c, angle, decoupage), angle);
	}
}
