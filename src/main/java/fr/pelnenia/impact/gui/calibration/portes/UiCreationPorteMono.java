package fr.pelnenia.impact.gui.calibration.portes;

/**
 * Popup creating a gate for a single-element (conventional) probe.
 */
public class UiCreationPorteMono extends UiCreationPorteBase {

	/**
	 * No state or behaviour of its own; everything comes from UiCreationPorteBase.
	 */
	public UiCreationPorteMono() {
		super();
	}
}
