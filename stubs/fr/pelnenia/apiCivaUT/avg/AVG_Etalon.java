// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): the reference reflector of an AVG (DGS) calibration.
package fr.pelnenia.apiCivaUT.avg;

/**
 * Reference reflector of an AVG (DGS) calibration.
 */
public class AVG_Etalon {

	private final double a;
	private final double b;

	private AVG_Etalon(double a, double b) {
		this.a = a;
		this.b = b;
	}

	/** Reference given by a gain and an amplitude. */
	public static AVG_Etalon buildEtalon_TG(double a, double b) {
		return new AVG_Etalon(a, b);
	}
}
