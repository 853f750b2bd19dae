package fr.pelnenia.impact.gui.calibration.calibamp.mono;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;

/**
 * Navigation bar (gain, range...) of the amplitude calibration with a single-element probe.
 */
public class UiNavigationCalibAmpConvParameters extends UiNavigationParameters {

	/**
	 * Adds nothing to UiNavigationParameters; the context goes straight to its constructor
	 * unchanged.
	 */
	public UiNavigationCalibAmpConvParameters(IGlobalContext context) {
		super(context);
	}
}
