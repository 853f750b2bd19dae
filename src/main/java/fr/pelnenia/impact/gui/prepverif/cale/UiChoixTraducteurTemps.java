package fr.pelnenia.impact.gui.prepverif.cale;

import fr.pelnenia.impact.gui.prepverif.sonde.UiChoixTraducteur;

/**
 * Chooser of the probe whose delay (time calibration) is measured.
 */
public class UiChoixTraducteurTemps extends UiChoixTraducteur {

	/**
	 * Adds nothing to UiChoixTraducteur; only the type differs, so callers can tell the time
	 * chooser apart.
	 */
	public UiChoixTraducteurTemps() {
		super();
	}
}
