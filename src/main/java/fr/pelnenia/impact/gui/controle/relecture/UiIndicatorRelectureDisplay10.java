/*
 * Adds nothing to UiIndicatorDisplay: the constructor only forwards the global context and
 * navigation view, so all display behaviour lives in the superclass.
 */
package fr.pelnenia.impact.gui.controle.relecture;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.navigation.UiIndicatorDisplay;
import fr.pelnenia.impact.gui.controle.navigation.UiNavigationSwitcherViewBase;

public class UiIndicatorRelectureDisplay10 extends UiIndicatorDisplay {

	public UiIndicatorRelectureDisplay10(IGlobalContext context, UiNavigationSwitcherViewBase navigationView) {
		super(context, navigationView);
	}

}
