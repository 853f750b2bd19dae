/*
 * An area edition bar for the analysis area mode. It reports EditionMode.AnalysisArea and supplies
 * analysis-specific first-axis and second-axis panels. Each panel is created lazily through
 * UiFactory.createUiEx and made non-opaque.
 */
package fr.pelnenia.impact.gui.editionBars;

import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.swing.UiFactory;

public class UiAnalysisAreaEditionBar extends AAreaEditionBar
{
    @Override
    public EditionMode getEditionMode()
    {
        return EditionMode.AnalysisArea;
    }
    @Override
    public UiAreaFirstAxisEditionBar getFirstAxisPanel()
    {
        if (firstAxisPanel == null)
        {
            firstAxisPanel = UiFactory.createUiEx(UiAnalysisAreaFirstAxisEditionBar.class);
            firstAxisPanel.setOpaque(false);
        }
        return firstAxisPanel;
    }
    @Override
    public UiAreaSecondAxisEditionBar getSecondAxisPanel()
    {
        if (secondAxisPanel == null)
        {
            secondAxisPanel = UiFactory.createUiEx(UiAnalysisAreaSecondAxisEditionBar.class);
            secondAxisPanel.setOpaque(false);
        }
        return secondAxisPanel;
    }

    @Override
    public void initComponents()
    {
        super.initComponents();
        // The cancel button is hidden only after the base class has built its components, because
        // the button must already exist to be hidden.
        getCancelButton().setVisible(false);
    }

}
