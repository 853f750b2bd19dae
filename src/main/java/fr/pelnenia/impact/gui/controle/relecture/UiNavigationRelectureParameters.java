package fr.pelnenia.impact.gui.controle.relecture;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;

/**
 * Navigation bar (gain, range...) of the review of the data.
 */
public class UiNavigationRelectureParameters extends UiNavigationParameters {

	/**
	 * No behaviour of its own: the context is passed on to UiNavigationParameters.
	 */
	public UiNavigationRelectureParameters(IGlobalContext context) {
		super(context);
	}
}
