/*
 * Connects the default left card of the layouts settings screen to the context of the UiLayoutsPr
 * presenter and binds its delete-layout button to a topic.
 */
package fr.pelnenia.impact.presenter.reglages.layouts;

import fr.pelnenia.impact.gui.reglages.layouts.UiLayoutsFrameLeftDefaultCard;

public class UiLayoutsFrameLeftDefaultCardPr extends ALayoutsFrameLeftDefaultCardPr<UiLayoutsFrameLeftDefaultCard> {

    public UiLayoutsFrameLeftDefaultCardPr(UiLayoutsFrameLeftDefaultCard component) {
        super(component);
    }


    @Override
    public LayoutsContext createContext() {
        // Returns the existing context of the UiLayoutsPr presenter, so both presenters work on
        // that same context object.
        return getPresenter(getFrameImpact().getUiReglage().getUiLayouts(), UiLayoutsPr.class).getContext();
    }

    @Override
    public void addLayoutActions() {
        // This topic string must match the subscriber that handles layout deletion.
        addAction("Configuration_Display_Delete", getComponent().getBtnDeleteLayout());
    }
}
