package fr.pelnenia.impact.gui.prepverif.sabot;

import fr.pelnenia.impact.gui.prepverif.sonde.UiChoixTraducteur;

/**
 * Chooser of the probe whose wedge velocity is measured.
 */
public class UiChoixTraducteurSpeed extends UiChoixTraducteur {

	/**
	 * Adds nothing to the parent chooser; only the subclass type sets it apart.
	 */
	public UiChoixTraducteurSpeed() {
		super();
	}
}
