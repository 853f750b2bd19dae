package fr.pelnenia.impact.gui.calibration.portes.navigation;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;

/**
 * Navigation bar (gain, range...) of the gates with a single-element probe.
 */
public class UiNavigationPortesConvParameters extends UiNavigationParameters {

	/**
	 * Adds nothing to UiNavigationParameters; the context is handed straight to its constructor.
	 */
	public UiNavigationPortesConvParameters(IGlobalContext context) {
		super(context);
	}
}
