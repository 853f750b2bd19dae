/*
 * Declares an acquisition indicator display with no behaviour of its own; its constructor forwards
 * the context and navigation switcher unchanged to UiIndicatorDisplay.
 */
package fr.pelnenia.impact.gui.controle.acquisition;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.navigation.UiIndicatorDisplay;
import fr.pelnenia.impact.gui.controle.navigation.UiNavigationSwitcherViewBase;

public class UiIndicatorAcquisitionDisplay12 extends UiIndicatorDisplay {

	public UiIndicatorAcquisitionDisplay12(IGlobalContext context, UiNavigationSwitcherViewBase navSwitcher) {
		super(context, navSwitcher);

	}

}
