package fr.pelnenia.impact.core.utils;

/**
 * Real solutions of a x² + b x + c = 0. With a = 0 the equation is of the first degree (one
 * solution when b is not 0).
 */
public class SecondDegreResolver {

	private final int countOfRealSolution;
	private final double x1;
	private final double x2;

	public SecondDegreResolver(double a, double b, double c) {
		if (a == 0.0) {
			if (b == 0.0) {
				countOfRealSolution = 0;
				x1 = Double.NaN;
			} else {
				countOfRealSolution = 1;
				x1 = -c / b;
			}
			// With a and b both 0, c alone is left, so zero solutions are counted whatever c is.
			x2 = x1;
			return;
		}
		double delta = b * b - 4 * a * c;
		if (delta < 0) {
			countOfRealSolution = 0;
			x1 = Double.NaN;
			x2 = Double.NaN;
		} else if (delta == 0) {
			countOfRealSolution = 1;
			x1 = -b / (2 * a);
			x2 = x1;
		} else {
			countOfRealSolution = 2;
			double sqrt = Math.sqrt(delta);
			// the root that adds magnitudes first, the other from the product of the roots, to
			// keep the precision when b² is much larger than 4ac
			double q = -0.5 * (b + Math.copySign(sqrt, b));
			double r1 = q / a;
			// q is nonzero here because sqrt is positive and takes the sign of b. Example: a=1,
			// b=-3, c=2 gives delta=1, q=2, r1=2 and r2=2/2=1.
			double r2 = q != 0.0 ? c / q : -r1;
			// Sorting keeps getX1 the smaller root even when a is negative.
			x1 = Math.min(r1, r2);
			x2 = Math.max(r1, r2);
		}
	}

	/**
	 * @return 0, 1 (double root or first degree) or 2
	 */
	public int getCountOfRealSolution() {
		return countOfRealSolution;
	}

	/**
	 * @return the smaller solution (the only one when there is one), NaN when there is none
	 */
	public double getX1() {
		return x1;
	}

	/**
	 * @return the greater solution, NaN when there is none
	 */
	public double getX2() {
		return x2;
	}
}
