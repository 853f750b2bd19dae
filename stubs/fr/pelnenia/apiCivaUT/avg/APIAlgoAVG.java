// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): the native AVG (DGS) algorithm. The engine is not part of this project: this stand-in computes nothing.
package fr.pelnenia.apiCivaUT.avg;

import fr.pelnenia.apiCivaUT.AVGParamsRef;

/**
 * The native AVG (DGS) algorithm. Stand-in: no engine, no reference is computed.
 */
public final class APIAlgoAVG {

	private APIAlgoAVG() {
	}

	public static AVGParamsRef AVG_computeReference(long modCtrlUS, long modSettings, int loiId, int tpId, int mode,
			AVG_Etalon etalon, double a, double b) {
		return null;
	}
}
