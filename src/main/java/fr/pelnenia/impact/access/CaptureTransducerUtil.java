package fr.pelnenia.impact.access;

import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.util.ImpactTools;

/**
 * Transducers of the salvoes of an impact model.
 */
public final class CaptureTransducerUtil {

	private CaptureTransducerUtil() {
	}

	/** @return the count of elements of the transducer that emits the salvo */
	public static int getElementCount(Impact impact, int rafaleId) {
		// Counts the emitting transducer only; the receiving one is read separately elsewhere.
		return ImpactTools.computeNbElements(CaptureTFMUtil.getRafale(impact, rafaleId).getTransducerEmission());
	}
}
