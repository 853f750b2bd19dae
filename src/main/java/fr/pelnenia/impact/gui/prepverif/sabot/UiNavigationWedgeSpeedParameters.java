package fr.pelnenia.impact.gui.prepverif.sabot;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;

/**
 * Navigation bar (gain, range...) of the measure of the wedge velocity.
 */
public class UiNavigationWedgeSpeedParameters extends UiNavigationParameters {

	public UiNavigationWedgeSpeedParameters(IGlobalContext context) {
		// The context is handed unchanged to the shared navigation bar; no behaviour is added
		// here.
		super(context);
	}
}
