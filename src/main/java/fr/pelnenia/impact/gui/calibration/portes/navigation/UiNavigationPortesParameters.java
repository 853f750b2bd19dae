package fr.pelnenia.impact.gui.calibration.portes.navigation;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;

/**
 * Navigation bar (gain, range...) of the gates with a phased-array probe.
 */
public class UiNavigationPortesParameters extends UiNavigationParameters {

	/**
	 * Adds nothing to UiNavigationParameters; the context is handed straight to its constructor.
	 */
	public UiNavigationPortesParameters(IGlobalContext context) {
		super(context);
	}
}
