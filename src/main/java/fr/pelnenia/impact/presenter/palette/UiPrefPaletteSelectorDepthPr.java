/*
 * Presents the depth palette in the preferences, with the threshold controls hidden. Its context
 * wraps the depth colour map of the preference system presenter's context, and the reported
 * preferences map is the global one. No converter or unit labels are set up here.
 */
package fr.pelnenia.impact.presenter.palette;

import fr.pelnenia.impact.context.ColorMapContext;
import fr.pelnenia.impact.context.PreferencesContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.gui.palette.UiPrefPaletteSelectorDepth;
import fr.pelnenia.impact.presenter.accueil.preferences.UiPrefSystemPr;

public class UiPrefPaletteSelectorDepthPr extends UiPrefPaletteSelectorPr<UiPrefPaletteSelectorDepth> {

    public UiPrefPaletteSelectorDepthPr(UiPrefPaletteSelectorDepth component) {
        super(component);
        // Hide the threshold part in the UI
        getComponent().setVisibleThreshold(false);
    }

    @Override
    public ColorMapContext createContext() {
        // UiPrefPaletteSelectorPr.getColorMapNode casts this context to ColorMapContext, so it
        // must stay one.
        return new ColorMapContext(((PreferencesContext)getPresenter(UiPrefSystemPr.class).getContext()).getPreferencesNode().getDepthColorMapNode());
    }

    @Override
    public ColorMapNode getPreferencesColorMapNode() {
        return DefaultContext.getGlobalContext().getPreferencesNode().getDepthColorMapNode();
    }
}
