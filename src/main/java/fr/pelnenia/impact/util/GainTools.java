package fr.pelnenia.impact.util;

import fr.pelnenia.impact.uimodel.Gain;

public final class GainTools {

	private GainTools() {
	}

	/**
	 * @return the total of the gain: its elementary analog gain, its digital sum gain and its
	 *         adjustment gain (dB), 0 without gain
	 */
	public static double getTotalValue(Gain gain) {
		if (gain == null) {
			return 0.0;
		}
		// The three parts are added because each is in dB: 10 + 6 + 2 gives 18.
		return gain.getGainAnaElementaire() + gain.getGainNumSomme() + gain.getGainNumAjustement();
	}
}
