package fr.pelnenia.impact.gui.calibration.calibamp.beamBalancing;

import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParametersEx;

/**
 * Navigation bar (gain, range...) of the balancing of the beams.
 */
public class UiBeamBalancingNavigationParameters extends UiNavigationParametersEx {

	/**
	 * UiNavigationParametersEx is built without a global context, unlike the other navigation
	 * bars.
	 */
	public UiBeamBalancingNavigationParameters() {
		super();
	}
}
