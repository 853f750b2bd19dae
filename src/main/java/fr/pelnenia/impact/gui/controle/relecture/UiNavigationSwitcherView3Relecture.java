/*
 * Overrides the factory methods for indicator displays 9 to 12 of the parent switcher so each
 * returns its relecture variant, built on the global context and linked back to this switcher.
 */
package fr.pelnenia.impact.gui.controle.relecture;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.gui.controle.navigation.UiIndicatorDisplay;
import fr.pelnenia.impact.gui.controle.navigation.UiNavigationSwitcherView3;
import fr.pelnenia.impact.presenter.controle.navigation.UiIndicatorDisplayContext;

public class UiNavigationSwitcherView3Relecture extends UiNavigationSwitcherView3 {

		@Override
		public UiIndicatorDisplay createIndicatorDisplay9() {
			// Here the index is not the display number minus one: display 9 gets 4, and displays
			// 10, 11 and 12 get 5, 6 and 7.
			return new UiIndicatorRelectureDisplay9(new UiIndicatorDisplayContext(DefaultContext.getGlobalContext(), 4), this);
		}

		@Override
		public UiIndicatorDisplay createIndicatorDisplay10() {
			return new UiIndicatorRelectureDisplay10(new UiIndicatorDisplayContext(DefaultContext.getGlobalContext(), 5), this);
		}

		@Override
		public UiIndicatorDisplay createIndicatorDisplay11() {
			return new UiIndicatorRelectureDisplay11(new UiIndicatorDisplayContext(DefaultContext.getGlobalContext(), 6), this);
		}

		@Override
		public UiIndicatorDisplay createIndicatorDisplay12() {
			return new UiIndicatorRelectureDisplay12(new UiIndicatorDisplayContext(DefaultContext.getGlobalContext(), 7), this);
		}
		
}
