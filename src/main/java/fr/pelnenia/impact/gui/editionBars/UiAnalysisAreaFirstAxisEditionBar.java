package fr.pelnenia.impact.gui.editionBars;

/**
 * Panel of the first axis in the edition bar of the analysis areas.
 */
public class UiAnalysisAreaFirstAxisEditionBar extends UiAreaFirstAxisEditionBar
{
    /**
     * Adds nothing to the acquisition area panel; the separate type exists for analysis areas.
     */
    public UiAnalysisAreaFirstAxisEditionBar()
    {
        super();
    }
}
