package fr.pelnenia.impact.gui.prepverif.cale;

import fr.pelnenia.impact.gui.prepverif.sonde.UiChoixTraducteurEx;

/**
 * Chooser of the probe whose delay (time calibration) is measured.
 */
public class UiChoixTraducteurTempsEx extends UiChoixTraducteurEx {

	/**
	 * Adds nothing to UiChoixTraducteurEx; only the type differs, so callers can tell the time
	 * chooser apart.
	 */
	public UiChoixTraducteurTempsEx() {
		super();
	}
}
