package fr.pelnenia.impact.gui.prepverif.sabot;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;

/**
 * Navigation bar (gain, range...) of the check of the wedge angle and height.
 */
public class UiNavigationAngleHeightParameters extends UiNavigationParameters {

	public UiNavigationAngleHeightParameters(IGlobalContext context) {
		// The context is handed unchanged to the shared navigation bar, which this class does not
		// extend.
		super(context);
	}
}
