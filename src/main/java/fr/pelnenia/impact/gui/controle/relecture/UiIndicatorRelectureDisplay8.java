/*
 * Adds nothing to UiIndicatorDisplay: the constructor only forwards the global context and
 * navigation view, so all display behaviour lives in the superclass.
 */
package fr.pelnenia.impact.gui.controle.relecture;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.navigation.UiIndicatorDisplay;
import fr.pelnenia.impact.gui.controle.navigation.UiNavigationSwitcherViewBase;

public class UiIndicatorRelectureDisplay8 extends UiIndicatorDisplay {

	public UiIndicatorRelectureDisplay8(IGlobalContext context, UiNavigationSwitcherViewBase navigationView) {
		super(context, navigationView);
	}

}
