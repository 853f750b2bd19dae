package fr.pelnenia.impact.gui.calibration.calibamp;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;

/**
 * Navigation bar (gain, range...) of the amplitude calibration with a phased-array probe.
 */
public class UiNavigationCalibAmpParameters extends UiNavigationParameters {

	/**
	 * Adds nothing to UiNavigationParameters; the context is handed straight to its constructor.
	 */
	public UiNavigationCalibAmpParameters(IGlobalContext context) {
		super(context);
	}
}
