/*
 * Creates indicator displays 9 to 12 of the third navigation view, each from the global context, a
 * slot index and this view as owner. Here the index is the display number minus five, so display 9
 * gets 4 and display 12 gets 7. These are the same indices that the second view passes to its
 * displays 5 to 8.
 */
package fr.pelnenia.impact.gui.controle.acquisition;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.gui.controle.navigation.UiIndicatorDisplay;
import fr.pelnenia.impact.gui.controle.navigation.UiNavigationSwitcherView3;
import fr.pelnenia.impact.presenter.controle.navigation.UiIndicatorDisplayContext;

public class UiNavigationSwitcherView3AcquisitionDepart extends UiNavigationSwitcherView3 {
    public UiNavigationSwitcherView3AcquisitionDepart() {
        super();
    }

    @Override
    public UiIndicatorDisplay createIndicatorDisplay9() {
        // Display 9 maps to index 4; each following override adds one to both numbers.
        return new UiIndicatorAcquisitionDisplay9(new UiIndicatorDisplayContext(DefaultContext.getGlobalContext(), 4), this);
    }

    @Override
    public UiIndicatorDisplay createIndicatorDisplay10() {
        return new UiIndicatorAcquisitionDisplay10(new UiIndicatorDisplayContext(DefaultContext.getGlobalContext(), 5), this);
    }

    @Override
    public UiIndicatorDisplay createIndicatorDisplay11() {
        return new UiIndicatorAcquisitionDisplay11(new UiIndicatorDisplayContext(DefaultContext.getGlobalContext(), 6), this);
    }

    @Override
    public UiIndicatorDisplay createIndicatorDisplay12() {
        return new UiIndicatorAcquisitionDisplay12(new UiIndicatorDisplayContext(DefaultContext.getGlobalContext(), 7), this);
    }
}
