package fr.pelnenia.impact.gui.calibration.bart;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;

/**
 * Navigation bar (gain, range...) of the tests of the acquisition unit.
 */
public class UiNavigationCalibrationBartParameters extends UiNavigationParameters {

	/**
	 * Only the context is passed on; every setting comes from UiNavigationParameters.
	 */
	public UiNavigationCalibrationBartParameters(IGlobalContext context) {
		super(context);
	}
}
