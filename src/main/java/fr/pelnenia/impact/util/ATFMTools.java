package fr.pelnenia.impact.util;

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
		double stepX = countX > 1 ? width / (countX - 1) : width;
		double stepZ = countY > 1 ? height / (countY - 1) : height;
		return new double[] { stepX, stepZ };
	}
}
