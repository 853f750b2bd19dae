/*
 * Gives the acquisition screen its own navigation bar type, which only hands the global context to
 * UiNavigationParameters.
 */
package fr.pelnenia.impact.gui.controle.acquisition;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;

/**
 * Navigation bar (gain, range...) of the acquisition.
 */
public class UiNavigationAcquisitionParameters extends UiNavigationParameters {

	public UiNavigationAcquisitionParameters(IGlobalContext context) {
		super(context);
	}
}
