package fr.pelnenia.impact.util;

import fr.pelnenia.impact.uimodel.Gain;

public final class GainTools {

	private GainTools() {
	}

	/**
	 * @return the total of the gain: its elementary analog gain, its digital sum gain and its
	 *         adjustment gain (dB), the missing ones counting 0
	 */
	public static double getTotalValue(Gain gain) {
		if (gain == null) {
			return 0.0;
		}
		double total = 0.0;
		if (gain.getGainAnaElementaire() != null) {
			total += gain.getGainAnaElementaire();
		}
		if (gain.getGainNumSomme() != null) {
			total += gain.getGainNumSomme();
		}
		total += gain.getGainNumAjustement();
		return total;
	}
}
