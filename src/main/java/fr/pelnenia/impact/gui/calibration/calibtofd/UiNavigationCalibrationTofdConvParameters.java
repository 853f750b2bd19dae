package fr.pelnenia.impact.gui.calibration.calibtofd;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;

/**
 * Navigation bar (gain, range...) of the TOFD calibration with a single-element probe.
 */
public class UiNavigationCalibrationTofdConvParameters extends UiNavigationParameters {

	/**
	 * No behaviour of its own: the context is passed on to UiNavigationParameters.
	 */
	public UiNavigationCalibrationTofdConvParameters(IGlobalContext context) {
		super(context);
	}
}
