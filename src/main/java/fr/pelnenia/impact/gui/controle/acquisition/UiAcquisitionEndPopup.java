/*
 * Shows the end-of-acquisition banner popup with eight choice buttons, added in ButtonType order,
 * each tied to a localization key and an icon. Navigation mode must be entered through the
 * four-argument goToNavigationMode. That method sets the title and subtitle from the inspection
 * state and coverage figures, and enables or disables the analysis and save buttons. It also shows
 * the resume button only when recording data exist, then calls the base navigation switch. The
 * inherited no-argument variant throws, so each caller has to supply these values.
 */
package fr.pelnenia.impact.gui.controle.acquisition;

import fr.pelnenia.impact.gui.tools.AChoiceBannerPopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.IBannerButton;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;
import fr.m2m.resources.LocalizedStringEmpty;
import fr.m2m.resources.LocalizedStringFormattedConstantArg;

import java.text.DecimalFormat;

public class UiAcquisitionEndPopup extends AChoiceBannerPopup<UiAcquisitionEndPopup.ButtonType> {
    /**
     * Liste des boutons contrôlés par ce panneau.
     * ButtonType
     */
    public enum ButtonType implements IResourceBundleKey {
        // Ordre des boutons d'action
        Home(LocalizedResources.Specific.Inspection.End.LBL_HOME),
        Equipment(LocalizedResources.Specific.Navigation.LBL_MATERIAL),
        Settings(LocalizedResources.Specific.Navigation.LBL_SETTINGS),
        Configuration(LocalizedResources.Specific.Navigation.LBL_CONFIGURATION),
        Resume(LocalizedResources.Specific.Inspection.End.LBL_RESUME),
        GoAgain(LocalizedResources.Specific.Inspection.End.LBL_RESTART),
        SaveInspection(LocalizedResources.Specific.Inspection.End.LBL_SAVE_ANALYSIS),
        Analysis(LocalizedResources.Specific.Inspection.End.LBL_ANALYSIS);

        /**
         * Clé du bouton.
         */
        private final IResourceBundleKey key;

        /**
         * Constructeur.
         * @param key clé de localisation
         */
        private ButtonType(IResourceBundleKey key) {
            // Each constant wraps a localization key, and getKey forwards to it, so the enum
            // itself can be passed wherever a resource key is expected.
            this.key = key;
        }

        @Override
        public String getKey() {
            return key.getKey();
        }
    }

    /**
     * Format de la couverture d'inspection.
     */
    private static final DecimalFormat FORMATTER = new DecimalFormat("0.#");

    /**
     * Constructeur.
     */
    public UiAcquisitionEndPopup() {
        super();

        initComponents();
    }

    /**
     * Add specific components.
     */
    @Override
    public void initComponents() {
        // Base setup runs before the eight buttons are added.
        super.initComponents();

        // Buttons are added in the same order as the enum constants. Each getter below looks its
        // button up by constant, so every constant needs its addButton call here.
        addButton(ButtonType.Home, "bannerHome.png");
        addButton(ButtonType.Equipment, "bannerEquipment.png");
        addButton(ButtonType.Settings, "bannerSettings.png");
        addButton(ButtonType.Configuration, "bannerConfiguration.png");
        addButton(ButtonType.Resume, "bannerResume.png");
        addButton(ButtonType.GoAgain, "bannerRestart.png");
        addButton(ButtonType.SaveInspection, "bannerSave.png");
        addButton(ButtonType.Analysis,"bannerAnalysis.png");

        // Text shown while processing, loaded from the default bundle.
        setProcessingTitle(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Inspection.End.LBL_PROCESSING));
    }

    /**
     * Get the home button.
     * @return the button
     */
    public IBannerButton getHomeButton() {
        return getButton(ButtonType.Home);
    }

    /**
     * Get the equiment button.
     * @return the button
     */
    public IBannerButton getEquipmentButton() {
        return getButton(ButtonType.Equipment);
    }

    /**
     * Get the settings button.
     * @return the button
     */
    public IBannerButton getSettingsButton() {
        return getButton(ButtonType.Settings);
    }

    /**
     * Get the configuration button.
     * @return the button
     */
    public IBannerButton getConfigurationButton() {
        return getButton(ButtonType.Configuration);
    }

    /**
     * Get the resume button.
     * @return the button
     */
    public IBannerButton getResumeButton() {
        return getButton(ButtonType.Resume);
    }

    /**
     * Get the restart button.
     * @return the button
     */
    public IBannerButton getGoAgainButton() {
        return getButton(ButtonType.GoAgain);
    }

    /**
     * Get the save inspection button.
     * @return the button
     */
    public IBannerButton getSaveInspectionButton() {
        return getButton(ButtonType.SaveInspection);
    }

    /**
     * Get the analysis button.
     * @return the button
     */
    public IBannerButton getAnalysisButton() {
        return getButton(ButtonType.Analysis);
    }

    /**
     * Configure la vue pour revenir en mode navigation.
     * @param inactive indique si l'inspection n'est pas active
     * @param coverageRate taux de couverture
     * @param recordingLossRate taux de perte
     * @param hasRecordingData indique que des données d'acquisition sont disponibles
     */
    public void goToNavigationMode(final boolean inactive, final double coverageRate, final double recordingLossRate, final boolean hasRecordingData) {
        // Title and subtitle come from three cases: an inactive inspection, data recorded with
        // positive coverage, or no data recorded.
        ILocalizedString infoTitle;
        ILocalizedString coverageInfo;
        if (inactive) {
            // When inactive, both texts are empty and the analysis and save buttons keep whatever
            // enabled state they had.
            infoTitle = LocalizedStringEmpty.INSTANCE;
            coverageInfo = LocalizedStringEmpty.INSTANCE;
        } else {
            // Only a strictly positive rate counts as recorded data; zero, negative or NaN values
            // go to the no-data branch.
            if (coverageRate > 0) {
                infoTitle = new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Inspection.End.DATA_RECORDED);

                if (hasRecordingData) {
                    // Fractions are shown as percentages with at most one decimal. Coverage 0.875
                    // and loss 0.0123 become 87.5 and 1.2, giving the coverage text, then " (",
                    // the loss text and ")".
                    coverageInfo = new LocalizedStringConcat(new LocalizedStringFormattedConstantArg(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Inspection.End.COVERAGE_RATE,
                                                                                                     FORMATTER.format(100 * coverageRate)),
                                                             new LocalizedStringConstant(" ("),
                                                             new LocalizedStringFormattedConstantArg(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Inspection.End.DATA_LOSS_RATE,
                                                                                                     FORMATTER.format(100 * recordingLossRate)),
                                                             new LocalizedStringConstant(")"));
                } else {
                    // Without recording data only the coverage is shown; for example 0.5 becomes
                    // 50, with no trailing decimal.
                    coverageInfo = new LocalizedStringFormattedConstantArg(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Inspection.End.COVERAGE_RATE,
                                                                           FORMATTER.format(100 * coverageRate));
                }
                // Positive coverage allows analysis and saving.
                getAnalysisButton().setEnabled(true);
                getSaveInspectionButton().setEnabled(true);
            } else {
                // With no data there is nothing to analyse or save, so both buttons are turned
                // off.
                getAnalysisButton().setEnabled(false);
                getSaveInspectionButton().setEnabled(false);

                infoTitle = new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Inspection.End.NO_DATA_RECORDED);
                coverageInfo = LocalizedStringEmpty.INSTANCE;
            }
        }

        setTitle(infoTitle);
        setSubTitle(coverageInfo);

        // Resume visibility depends only on hasRecordingData, in every branch including the
        // inactive one.
        getResumeButton().setVisible(hasRecordingData);

        // The base switch runs last, after the texts and buttons are set.
        super.goToNavigationMode();
    }

    @Override
    /** Forbid default implementation. */
    public void goToNavigationMode() {
        // Blocks the base signature so navigation mode always receives coverage data; the
        // four-argument method reaches the base version through super.
        throw new UnsupportedOperationException("Use void goToNavigationMode(final boolean hasRecordingData) instead");
    }
}
