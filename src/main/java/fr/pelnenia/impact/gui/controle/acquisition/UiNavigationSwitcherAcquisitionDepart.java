/*
 * Supplies the acquisition-specific versions of the three navigation views by overriding the
 * factory methods of UiNavigationSwitcher, so the base switcher builds the acquisition classes
 * instead of its defaults. Both constructors only forward to the matching superclass constructor,
 * one with the Void argument and one with none.
 */
package fr.pelnenia.impact.gui.controle.acquisition;

import fr.pelnenia.impact.gui.controle.navigation.UiNavigationSwitcher;
import fr.pelnenia.impact.gui.controle.navigation.UiNavigationSwitcherView1;
import fr.pelnenia.impact.gui.controle.navigation.UiNavigationSwitcherView2;
import fr.pelnenia.impact.gui.controle.navigation.UiNavigationSwitcherView3;

public class UiNavigationSwitcherAcquisitionDepart extends UiNavigationSwitcher {
    public UiNavigationSwitcherAcquisitionDepart(Void ph) {
        super(ph);
    }

    public UiNavigationSwitcherAcquisitionDepart() {
        super();
    }

    @Override
    public UiNavigationSwitcherView1 createAcq1() {
        return new UiNavigationSwitcherView1AcquisitionDepart();
    }

    @Override
    public UiNavigationSwitcherView2 createAcq2() {
        return new UiNavigationSwitcherView2AcquisitionDepart();
    }

    @Override
    public UiNavigationSwitcherView3 createAcq3() {
        return new UiNavigationSwitcherView3AcquisitionDepart();
    }

}
