package fr.pelnenia.impact.gui.prepverif.sonde;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;

/**
 * Navigation bar (gain, range...) of the amplitude balancing of the probe elements.
 */
public class UiNavigationEquilibrageParameters extends UiNavigationParameters {

	public UiNavigationEquilibrageParameters(IGlobalContext context) {
		// The context is handed unchanged to the shared navigation bar; no behaviour is added
		// here.
		super(context);
	}
}
