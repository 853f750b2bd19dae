package fr.pelnenia.impact.gui.reglages;

import fr.pelnenia.impact.gui.tools.navigation.UiPrfConfigBasePopup;
import fr.pelnenia.impact.resources.LocalizedResources;

/**
 * Popup of the settings of the pulse repetition frequency (PRF), opened from the settings.
 */
public class UiPrfPopup extends UiPrfConfigBasePopup {

	public UiPrfPopup() {
		// The localized PRF label and 600 are passed unchanged to the parent popup.
		super(LocalizedResources.Specific.Navigation.LBL_PRF, 600);
	}
}
