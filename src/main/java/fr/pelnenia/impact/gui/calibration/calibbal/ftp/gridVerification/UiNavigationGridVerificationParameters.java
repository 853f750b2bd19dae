package fr.pelnenia.impact.gui.calibration.calibbal.ftp.gridVerification;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;

/**
 * Navigation bar (gain, range...) of the verification of the focusing grid.
 */
public class UiNavigationGridVerificationParameters extends UiNavigationParameters {

	/**
	 * Adds nothing to UiNavigationParameters; the context is handed straight to its constructor.
	 */
	public UiNavigationGridVerificationParameters(IGlobalContext context) {
		super(context);
	}
}
