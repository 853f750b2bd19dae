/*
 * Creates the eight indicator displays of the second navigation view, one override per slot. Each
 * display gets a new UiIndicatorDisplayContext built from the shared global context and a
 * zero-based index, together with this view as its owner. The index is always the display number
 * minus one: display 1 gets 0 and display 8 gets 7. When adding or reordering slots, the class
 * number and the index have to be changed together, because the context index is the only value
 * that tells two displays apart here.
 */
package fr.pelnenia.impact.gui.controle.acquisition;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.gui.controle.navigation.UiIndicatorDisplay;
import fr.pelnenia.impact.gui.controle.navigation.UiNavigationSwitcherView2;
import fr.pelnenia.impact.presenter.controle.navigation.UiIndicatorDisplayContext;

public class UiNavigationSwitcherView2AcquisitionDepart extends UiNavigationSwitcherView2 {
    public UiNavigationSwitcherView2AcquisitionDepart() {
        super();
    }

    @Override
    public UiIndicatorDisplay createIndicatorDisplay1() {
        // Index 0 pairs with display 1; the following overrides step the index by one per display.
        return new UiIndicatorAcquisitionDisplay1(new UiIndicatorDisplayContext(DefaultContext.getGlobalContext(), 0), this);
    }

    @Override
    public UiIndicatorDisplay createIndicatorDisplay2() {
        return new UiIndicatorAcquisitionDisplay2(new UiIndicatorDisplayContext(DefaultContext.getGlobalContext(), 1), this);
    }

    @Override
    public UiIndicatorDisplay createIndicatorDisplay3() {
        return new UiIndicatorAcquisitionDisplay3(new UiIndicatorDisplayContext(DefaultContext.getGlobalContext(), 2), this);
    }

    @Override
    public UiIndicatorDisplay createIndicatorDisplay4() {
        return new UiIndicatorAcquisitionDisplay4(new UiIndicatorDisplayContext(DefaultContext.getGlobalContext(), 3), this);
    }

    @Override
    public UiIndicatorDisplay createIndicatorDisplay5() {
        return new UiIndicatorAcquisitionDisplay5(new UiIndicatorDisplayContext(DefaultContext.getGlobalContext(), 4), this);
    }

    @Override
    public UiIndicatorDisplay createIndicatorDisplay6() {
        return new UiIndicatorAcquisitionDisplay6(new UiIndicatorDisplayContext(DefaultContext.getGlobalContext(), 5), this);
    }

    @Override
    public UiIndicatorDisplay createIndicatorDisplay7() {
        return new UiIndicatorAcquisitionDisplay7(new UiIndicatorDisplayContext(DefaultContext.getGlobalContext(), 6), this);
    }

    @Override
    public UiIndicatorDisplay createIndicatorDisplay8() {
        return new UiIndicatorAcquisitionDisplay8(new UiIndicatorDisplayContext(DefaultContext.getGlobalContext(), 7), this);
    }
}
