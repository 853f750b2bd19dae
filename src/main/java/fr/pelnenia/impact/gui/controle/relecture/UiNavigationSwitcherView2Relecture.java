/*
 * Supplies the relecture variant of each of the eight indicator displays by overriding the parent
 * switcher's factory methods. Each method builds a fresh UiIndicatorDisplayContext on the shared
 * global context with a fixed index, one less than the display number, and hands the new display
 * this switcher as its second argument.
 */
package fr.pelnenia.impact.gui.controle.relecture;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.gui.controle.navigation.UiIndicatorDisplay;
import fr.pelnenia.impact.gui.controle.navigation.UiNavigationSwitcherView2;
import fr.pelnenia.impact.presenter.controle.navigation.UiIndicatorDisplayContext;

public class UiNavigationSwitcherView2Relecture extends UiNavigationSwitcherView2 {

	@Override
	public UiIndicatorDisplay createIndicatorDisplay1() {
		// Index 0 pairs with display 1, and the methods below keep the same pattern, so display 8
		// gets index 7.
		return new UiIndicatorRelectureDisplay1(new UiIndicatorDisplayContext(DefaultContext.getGlobalContext(), 0), this);
	}

	@Override
	public UiIndicatorDisplay createIndicatorDisplay2() {
		return new UiIndicatorRelectureDisplay2(new UiIndicatorDisplayContext(DefaultContext.getGlobalContext(), 1), this);
	}

	@Override
	public UiIndicatorDisplay createIndicatorDisplay3() {
		return new UiIndicatorRelectureDisplay3(new UiIndicatorDisplayContext(DefaultContext.getGlobalContext(), 2), this);
	}

	@Override
	public UiIndicatorDisplay createIndicatorDisplay4() {
		return new UiIndicatorRelectureDisplay4(new UiIndicatorDisplayContext(DefaultContext.getGlobalContext(), 3), this);
	}

	@Override
	public UiIndicatorDisplay createIndicatorDisplay5() {
		return new UiIndicatorRelectureDisplay5(new UiIndicatorDisplayContext(DefaultContext.getGlobalContext(), 4), this);
	}

	@Override
	public UiIndicatorDisplay createIndicatorDisplay6() {
		return new UiIndicatorRelectureDisplay6(new UiIndicatorDisplayContext(DefaultContext.getGlobalContext(), 5), this);
	}

	@Override
	public UiIndicatorDisplay createIndicatorDisplay7() {
		return new UiIndicatorRelectureDisplay7(new UiIndicatorDisplayContext(DefaultContext.getGlobalContext(), 6), this);
	}

	@Override
	public UiIndicatorDisplay createIndicatorDisplay8() {
		// This is the last of the eight, with index 7; each call creates a new context and display
		// rather than reusing one.
		return new UiIndicatorRelectureDisplay8(new UiIndicatorDisplayContext(DefaultContext.getGlobalContext(), 7), this);
	}	
}
