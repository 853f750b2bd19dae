/*
 * Presents the PC-product variant of the localization tab, which offers only language and time
 * mode. The language combo is filled from the language manager, and its selection is bound to the
 * language-id preference through an id-to-locale converter. The time-mode selector is bound to the
 * time-mode preference. The context comes from the UiPrefSystemPr presenter.
 */
package fr.pelnenia.impact.presenter.accueil.preferences.parameters.system;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.PreferencesContext;
import fr.pelnenia.impact.core.node.StringPropertyNode;
import fr.pelnenia.impact.core.node.model.EnumTimeModeNode;
import fr.pelnenia.impact.gui.accueil.preferences.parameters.system.UiPrefLocalizationProductPC;
import fr.pelnenia.impact.presenter.accueil.preferences.UiPrefSystemPr;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.m2m.resources.ILocale;

import javax.swing.DefaultComboBoxModel;

import org.jdesktop.beansbinding.Converter;

public class UiPrefLocalizationProductPCPr extends AContextPresenter<UiPrefLocalizationProductPC, PreferencesContext> {

    public UiPrefLocalizationProductPCPr(UiPrefLocalizationProductPC locP) {
        super(locP);
    }

    @Override
    public void install() {
        super.install();

        initCBoxLocale();
        // Forward resolves a stored id to the language manager's locale; reverse stores the
        // selected locale's id back into the preference.
        addSynchro(getLanguageIdNode().createSynchro(getComponent().getLanguageComboBox(), "selectedItem", new Converter<String, ILocale>() {
            @Override
            public ILocale convertForward(String languageId) {
                return GekkoUtil.getApplication().getLangManager().getLocale(languageId);
            }

            @Override
            public String convertReverse(ILocale locale) {
                return locale.getLanguageId();
            }

        }));
        addSynchro(getTimeModeNode().createSynchro(getComponent().getTimeModeSelector(), "selectedItem"));
    }

    /**
     * Init language item
     */
    private void initCBoxLocale() {
        // Lists every available locale, then preselects the one for the stored language id. This
        // happens before install adds the language binding.
        DefaultComboBoxModel<ILocale> model = new DefaultComboBoxModel<ILocale>();

        ILocale[] availableLocale = GekkoUtil.getApplication().getLangManager().getAvailableLocale();

        for (ILocale locale : availableLocale) {
            model.addElement(locale);
        }
        getComponent().getLanguageComboBox().setModel(model);

        getComponent().getLanguageComboBox().setSelectedItem(GekkoUtil.getApplication().getLangManager().getLocale(getContext().getPreferencesNode().getLanguageIdNode().getValue()));

    }

    @Override
    public void preInitModel() {
    }

    private StringPropertyNode getLanguageIdNode() {
        return getContext().getPreferencesNode().getLanguageIdNode();
    }

    private EnumTimeModeNode getTimeModeNode() {
        return getContext().getPreferencesNode().getEnumTimeModeNode();
    }

    @Override
    public PreferencesContext createContext() {
        return getPresenter(getFrameImpact().getUiImpact().getUiPrefSystem(), UiPrefSystemPr.class).getContext();
    }
}
