/*
 * Presents the TOF palette in the preferences, with the threshold controls hidden. Its context
 * wraps the TOF colour map of the preference system presenter's context. The unit labels instead
 * follow the amplitude unit held by the units panel presenter's context, which is reached through
 * the frame's preference panels. No converter is overridden here.
 */
package fr.pelnenia.impact.presenter.palette;

import fr.pelnenia.impact.context.ColorMapContext;
import fr.pelnenia.impact.context.PreferencesContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.gui.palette.UiPrefPaletteSelectorTof;
import fr.pelnenia.impact.presenter.accueil.preferences.UiPrefSystemPr;
import fr.pelnenia.impact.presenter.accueil.preferences.parameters.ut.UiPrefUnitsPr;

public class UiPrefPaletteSelectorTofPr extends UiPrefPaletteSelectorPr<UiPrefPaletteSelectorTof> {

    public UiPrefPaletteSelectorTofPr(UiPrefPaletteSelectorTof component) {
        super(component);
        // Hidden right after construction, as the depth presenter does.
        getComponent().setVisibleThreshold(false);
    }

    @Override
    public void install() {
        super.install();

        // The UiPrefUnitsPr presenter is looked up separately for each label. Both lookups go
        // through the same chain of panels and end at the same amplitude unit node, so both labels
        // show that unit.
        addSynchro(((PreferencesContext)getPresenter(getFrameImpact().getUiImpact().getUiPrefSystem().getUTParametersPanel().getUnitsPanel(), UiPrefUnitsPr.class).getContext()).getPreferencesNode().getAmpUnitNode().createSynchro(getComponent().getLblMaxUnit(),"value"));
        addSynchro(((PreferencesContext)getPresenter(getFrameImpact().getUiImpact().getUiPrefSystem().getUTParametersPanel().getUnitsPanel(), UiPrefUnitsPr.class).getContext()).getPreferencesNode().getAmpUnitNode().createSynchro(getComponent().getLblMinUnit(),"value"));
    }

    @Override
    public ColorMapContext createContext() {
        // Must remain a ColorMapContext for the base class's getColorMapNode cast.
        return new ColorMapContext(((PreferencesContext)getPresenter(UiPrefSystemPr.class).getContext()).getPreferencesNode().getTofColorMapNode());
    }

    @Override
    public ColorMapNode getPreferencesColorMapNode() {
        return DefaultContext.getGlobalContext().getPreferencesNode().getTofColorMapNode();
    }
}
