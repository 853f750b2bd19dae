/*
 * Binds the TCG threshold gain and precision gain preference nodes two-way to the level and
 * precision fields' "value", through the preferences context of the UiPrefSystemPr presenter.
 */
package fr.pelnenia.impact.presenter.accueil.preferences.parameters.ut;

import fr.pelnenia.impact.context.PreferencesContext;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.gui.accueil.preferences.parameters.ut.UiPrefTCG;
import fr.pelnenia.impact.presenter.accueil.preferences.UiPrefSystemPr;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;

public class UiPrefTCGPr extends AContextPresenter<UiPrefTCG, PreferencesContext>{

    public UiPrefTCGPr(final UiPrefTCG component) {
        super(component);
    }

    /**
     * Installe le presenter. 
     */
    @Override
    public void install()
    {
        super.install();
        // Editing a field writes its node, and changes to the node come back into the field.
        addSynchro(this.getPreferencesNode().getSeuilGainNode().createSynchro(this.getComponent().getLevelField(),"value"));
        addSynchro(this.getPreferencesNode().getPrecisionGainNode().createSynchro(this.getComponent().getPrecField(),"value"));
    }

    @Override
    public void preInitModel() {
        
    }
    
    private PreferencesNode getPreferencesNode() {
        return getContext().getPreferencesNode();
    }
    

    @Override
    public PreferencesContext createContext() {
        // Shares the system presenter's context, so these gain values are the same nodes the other
        // preference presenters use.
        return this.getPresenter(getFrameImpact().getUiImpact().getUiPrefSystem(), UiPrefSystemPr.class).getContext();
    }

}
