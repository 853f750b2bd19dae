/*
 * Configures the system-parameters panel of the preferences screen, using the preferences context
 * taken from the UiPrefSystemPr presenter. During install it hides the screen and data-file-saving
 * panels on desktop platforms. It then sets the separator's visibility from platform property
 * nodes.
 */
package fr.pelnenia.impact.presenter.accueil.preferences.parameters;

import fr.pelnenia.impact.context.PreferencesContext;
import fr.pelnenia.impact.gui.accueil.preferences.parameters.UiPrefSystemParameters;
import fr.pelnenia.impact.presenter.accueil.preferences.UiPrefSystemPr;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;

public class UiPrefSystemParametersPr extends AContextPresenter<UiPrefSystemParameters, PreferencesContext> {

    public UiPrefSystemParametersPr(UiPrefSystemParameters prefParameters){
        super(prefParameters);
    }

    @Override
    public void preInitModel() {

    }

    @Override
    public PreferencesContext createContext() {
       // The context is not built here but taken from the presenter of the system preferences
       // panel, so this panel reads the nodes that presenter exposes.
       return getPresenter(getFrameImpact().getUiImpact().getUiPrefSystem(), UiPrefSystemPr.class).getContext();
    }

    @Override
    public void install() {
        super.install();

        if (getApplication().getHAL().getPlatform().isDesktop()) {
            getComponent().getSeparator().setVisible(false);
            getComponent().getScreenPanel().setVisible(false);
            getComponent().getDataFileSavingPanel().setVisible(false);
        }

        // Hiding first means the separator's final state depends only on the checks below. For
        // example, a PC target with neither brightness control nor touchscreen ends with the
        // separator hidden.
        getComponent().getSeparator().setVisible(false);

        if (getContext().getPlatformPropertyNodesProvider().getCanSetScreenBritnessNode().getValue() ||
                getContext().getPlatformPropertyNodesProvider().getHasTouchscreenNode().getValue()){
            getComponent().getSeparator().setVisible(true);
        }

        if (!getContext().getPlatformPropertyNodesProvider().getIsPCTargetNode().getValue()){
            getComponent().getSeparator().setVisible(true);
        }
    }
}
