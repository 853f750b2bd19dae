/*
 * Presenter for the default card in the left frame of the Relecture layouts view. It reuses the
 * context of the UiRelectureLayoutsPr presenter rather than building its own, and registers only
 * the delete-layout button.
 */
package fr.pelnenia.impact.presenter.reglages.layouts;

import fr.pelnenia.impact.gui.reglages.layouts.UiRelectureLayoutsFrameLeftDefaultCard;

public class UiRelectureLayoutsFrameLeftDefaultCardPr extends ALayoutsFrameLeftDefaultCardPr<UiRelectureLayoutsFrameLeftDefaultCard> {

    public UiRelectureLayoutsFrameLeftDefaultCardPr(UiRelectureLayoutsFrameLeftDefaultCard component) {
        super(component);
    }

    /**
     * Create the Context for the UI.
     *
     * @return Context
     */
    @Override
    public LayoutsContext createContext()

    {
        // Returning the parent view's context makes this card read and change the same layout data
        // as the rest of the view.
        return getPresenter(getFrameImpact().getUiAcquisition().getUiRelectureLayouts(), UiRelectureLayoutsPr.class).getContext();
    }

    /**
     * Add actions to the UI.
     */
    @Override
    public void addLayoutActions()

    {
        addAction("Configuration_Relecture_Display_Delete", getComponent().getBtnDeleteLayout());
    }
}
