package fr.pelnenia.impact.gui.editionBars;

/**
 * Panel of the second axis in the edition bar of the analysis areas.
 */
public class UiAnalysisAreaSecondAxisEditionBar extends UiAreaSecondAxisEditionBar
{
    /**
     * Adds nothing to the acquisition area panel; the separate type exists for analysis areas.
     */
    public UiAnalysisAreaSecondAxisEditionBar()
    {
        super();
    }
}
