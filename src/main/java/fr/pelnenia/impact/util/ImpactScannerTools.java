package fr.pelnenia.impact.util;

import fr.pelnenia.impact.uimodel.BrasSinus;
import fr.pelnenia.impact.uimodel.Impact;

/**
 * Questions on the scanner (encoder) of the inspection.
 */
public final class ImpactScannerTools {

	private ImpactScannerTools() {
	}

	/**
	 * @return true when the scanner is a sine arm
	 */
	public static boolean isBrasSinus(Impact impact) {
		// A null inspection or preparation gives false instead of throwing. Only an encoder that
		// is a BrasSinus counts.
		return impact != null && impact.getPrepVerif() != null && impact.getPrepVerif().getCodeur() instanceof BrasSinus;
	}
}
