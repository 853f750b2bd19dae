package fr.pelnenia.impact.gui.prepverif.sabot;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;

/**
 * Navigation bar (gain, range...) of the zero calibration of the wedge.
 */
public class UiNavigationZeroCalibrationParameters extends UiNavigationParameters {

	public UiNavigationZeroCalibrationParameters(IGlobalContext context) {
		// The context is handed unchanged to the shared navigation bar; no behaviour is added
		// here.
		super(context);
	}
}
