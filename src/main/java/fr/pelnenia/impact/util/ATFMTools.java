package fr.pelnenia.impact.util;

import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.SabotPlat;
import fr.pelnenia.impact.uimodel.Transducer;

/**
 * ATFM (adaptive total focusing) helpers.
 */
public final class ATFMTools {

	private ATFMTools() {
	}

	/**
	 * @return the steps along x and along z of a grid of countX by countY points spanning the width
	 *         and the height (the size itself for a single point)
	 */
	public static double[] getStep(double width, double height, int countX, int countY) {
		// Example: a width of 10 over 5 points gives a step of 2.5. For 1 point (or 0) the step is
		// the whole width.
		double stepX = countX > 1 ? width / (countX - 1) : width;
		double stepZ = countY > 1 ? height / (countY - 1) : height;
		return new double[] { stepX, stepZ };
	}

	/**
	 * @return the height of water under the probe: the height of a flat wedge, the height at the
	 *         centre of an inclined one, 0 for any other
	 */
	public static double getWaterHeight(Transducer transducer) {
		// A null probe or a probe without a wedge gives 0.
		GeometrieSabot wedge = transducer == null || transducer.getSabot() == null ? null : transducer.getSabot().getGeometrieSabot();
		if (wedge instanceof SabotPlat) {
			return ((SabotPlat) wedge).getHauteur();
		} else if (wedge instanceof SabotIncline) {
			return ((SabotIncline) wedge).getHc();
		}
		return 0.0;
	}
}
