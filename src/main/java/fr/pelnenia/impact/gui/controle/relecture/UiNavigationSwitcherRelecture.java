/*
 * Navigation switcher for relecture that plugs in the relecture versions of its three views by
 * overriding createAcq1, createAcq2 and createAcq3.
 */
package fr.pelnenia.impact.gui.controle.relecture;

import fr.pelnenia.impact.gui.controle.navigation.UiNavigationSwitcher;
import fr.pelnenia.impact.gui.controle.navigation.UiNavigationSwitcherView1;
import fr.pelnenia.impact.gui.controle.navigation.UiNavigationSwitcherView2;
import fr.pelnenia.impact.gui.controle.navigation.UiNavigationSwitcherView3;

/**
 * Ui navigation switcher for relecture
 *
 */
public class UiNavigationSwitcherRelecture extends UiNavigationSwitcher
{

    /**
     * Constructeur
     * 
     * @param acq
     *        vue acquisition
     */
    public UiNavigationSwitcherRelecture(Void acq)
    {
        // Passes the acquisition argument straight to the parent constructor.
        super(acq);
    }

    /**
     * Constructeur
     */
    public UiNavigationSwitcherRelecture()
    {

    }

    @Override
    public UiNavigationSwitcherView1 createAcq1()
    {
        // Returning the relecture subclass lets the parent build a relecture navigation for view
        // 1.
        return new UiNavigationSwitcherView1Relecture();
    }

    @Override
    public UiNavigationSwitcherView2 createAcq2()
    {
        return new UiNavigationSwitcherView2Relecture();
    }

    @Override
    public UiNavigationSwitcherView3 createAcq3()
    {
        return new UiNavigationSwitcherView3Relecture();
    }

}
