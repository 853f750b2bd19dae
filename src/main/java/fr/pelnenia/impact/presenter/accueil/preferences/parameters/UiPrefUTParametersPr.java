/*
 * Presenter for the UiPrefUTParameters panel that adds no install logic of its own. It only
 * supplies a context, taken from the UiPrefSystemPr presenter of the system preferences panel, and
 * leaves model pre-initialization empty.
 */
package fr.pelnenia.impact.presenter.accueil.preferences.parameters;

import fr.pelnenia.impact.context.PreferencesContext;
import fr.pelnenia.impact.gui.accueil.preferences.parameters.UiPrefUTParameters;
import fr.pelnenia.impact.presenter.accueil.preferences.UiPrefSystemPr;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;

public class UiPrefUTParametersPr extends AContextPresenter<UiPrefUTParameters, PreferencesContext> {

    public UiPrefUTParametersPr(UiPrefUTParameters prefParameters){
        super(prefParameters);
    }

    @Override
    public void preInitModel() {

    }

    @Override
    public PreferencesContext createContext() {
        return getPresenter(getFrameImpact().getUiImpact().getUiPrefSystem(), UiPrefSystemPr.class).getContext();
    }
}
