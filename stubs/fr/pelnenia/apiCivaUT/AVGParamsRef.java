// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): the reference parameters of an AVG (DGS) calibration, held by the engine.
package fr.pelnenia.apiCivaUT;

/**
 * Reference parameters of an AVG (DGS) calibration.
 */
public class AVGParamsRef {

	public double AexpTGRef;
	public double KRef;
}
