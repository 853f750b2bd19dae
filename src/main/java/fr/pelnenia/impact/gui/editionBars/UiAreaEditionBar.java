package fr.pelnenia.impact.gui.editionBars;

import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.swing.UiFactory;

/**
 * Edition bar for acquisition areas; it plugs the area panels of both axes into the shared area
 * edition bar.
 */
public class UiAreaEditionBar extends AAreaEditionBar
{
    /**
     * AcquisitionArea marks this bar as the one for acquisition areas, not analysis areas.
     */
    @Override
    public EditionMode getEditionMode()
    {
        return EditionMode.AcquisitionArea;
    }
    @Override
    public UiAreaFirstAxisEditionBar getFirstAxisPanel()
    {
        // Built once on first request; later calls return the same panel.
        if (firstAxisPanel == null)
        {
            firstAxisPanel = UiFactory.createUiEx(UiAreaFirstAxisEditionBar.class);
            // Made non-opaque so the edition bar background shows through.
            firstAxisPanel.setOpaque(false);
        }
        return firstAxisPanel;
    }
    @Override
    public UiAreaSecondAxisEditionBar getSecondAxisPanel()
    {
        // Same lazy, non-opaque build as the first axis panel, so both axes look alike over the
        // bar background.
        if (secondAxisPanel == null)
        {
            secondAxisPanel = UiFactory.createUiEx(UiAreaSecondAxisEditionBar.class);
            secondAxisPanel.setOpaque(false);
        }
        return secondAxisPanel;
    }

}
