package fr.pelnenia.impact.gui.calibration.calibbal;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;

/**
 * Navigation bar (gain, range...) of the settings of the focal laws.
 */
public class UiNavigationBalayageParameters extends UiNavigationParameters {

	/**
	 * No behaviour of its own: the context is passed on to UiNavigationParameters.
	 */
	public UiNavigationBalayageParameters(IGlobalContext context) {
		super(context);
	}
}
