package fr.pelnenia.impact.access;

import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.SoftGate;

/**
 * Soft gates of an impact model: the gates computed in review from the recorded signals, kept in
 * the acquisition layout.
 */
public final class CaptureSoftGateUtil {

	private CaptureSoftGateUtil() {
	}

	/** @return the soft gate of the salvo and the gate, or null when there is none */
	public static SoftGate findSoftGate(Impact impact, int rafaleId, int gateId) {
		// Linear search; the first match wins when several soft gates share a salvo and gate id.
		for (SoftGate softGate : impact.getApplication().getFamilleApp().getLayoutAcquisition().getSoftGateMap().getSoftGate()) {
			if (softGate.getSalvoId() == rafaleId && softGate.getGateId() == gateId) {
				return softGate;
			}
		}
		return null;
	}

}
