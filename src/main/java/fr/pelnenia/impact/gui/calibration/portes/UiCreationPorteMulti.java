package fr.pelnenia.impact.gui.calibration.portes;

/**
 * Popup creating a gate for a multi-element (phased array) probe.
 */
public class UiCreationPorteMulti extends UiCreationPorteBase {

	/**
	 * No state or behaviour of its own; everything comes from UiCreationPorteBase.
	 */
	public UiCreationPorteMulti() {
		super();
	}
}
