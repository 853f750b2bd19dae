package fr.pelnenia.impact.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.EnumSet;
import java.util.function.BooleanSupplier;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.bushe.swing.event.EventBus;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import fr.m2m.capture.license.LICFeature;
import fr.pelnenia.impact.app.ImpactAppFactory;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.application.LaunchApp;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.gui.accueil.UiAccueil;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactDataFileTreeNode;
import fr.pelnenia.impact.gui.accueil.preferences.UiPrefSystem;
import fr.pelnenia.impact.gui.main.EnumNavigationMenu;
import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.pelnenia.impact.gui.prepverif.UiPrepVerif;
import fr.pelnenia.impact.gui.tools.WarningDisplayMessagePopup;
import fr.pelnenia.impact.presenter.accueil.preferences.UiPrefSystemPr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Preferences;
import fr.pelnenia.impact.util.ModelImpactFileHelper;
import fr.pelnenia.impact.core.effect.TransitionEffectFactory;
import fr.privenex.impact.analysisassist.weld.CaptureAssistWeldProfileBuilder;

/**
 * The jobs of the home screen's tools and of the configuration, as a user runs them from the
 * start: licence code, preferences, system information, then (features on) the shipped wizard's
 * configuration, its analysis assistance weld profile and a screenshot.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorkStepsPart2Test {

    @BeforeClass
    public static void start() {
        if (LaunchApp.getApplication() == null || !LaunchApp.isGuiReady()) {
            LaunchApp.run(ImpactAppFactory.class.getName());
        }
    }

    private static IFrameImpact frame() {
        return GekkoUtil.getFrame();
    }

    private static void onEdt(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    /**
     * Waits, at most 30 s, for a screen shown, its transition ended (buttons act only then); the
     * condition is read on the event thread, as the screens' lazy getters expect.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        final boolean[] ready = new boolean[1];
        for (int i = 0; i < 300 && !ready[0]; i++) {
            Thread.sleep(100);
            onEdt(() -> ready[0] = condition.getAsBoolean() && !TransitionEffectFactory.isTransitionPerforming());
        }
        assertTrue(ready[0]);
    }

    private static void publish(String topic) throws Exception {
        onEdt(() -> EventBus.publish(topic, null));
    }

    @Test
    public void aLicenceCodeTypedInIsRefusedAndTheScreenSaysSo() throws Exception {
        // the licence management screen, as the licence failure popup opens it
        onEdt(() -> frame().putPanel(frame().getUiImpact().getUiInfoSystem().getUiLicenseManagerPopup()));
        onEdt(() -> GekkoUtil.getApplication().getLicenseManager().getLicenseRequestedCode().setValue("ABCD-1234"));
        publish("License_Activate");
        final UiAccueil home = frame().getUiImpact().getUiAccueil();
        if (home.getUiUserContactPopupCreate().isShowing()) {
            onEdt(() -> home.getUiUserContactPopupCreate().getLastName().setText("Doe"));
            publish("UserContact_PopupCreateOk");
        }
        assertTrue(WarningDisplayMessagePopup.getSingleton().isShowing());
        assertFalse(GekkoUtil.getApplication().getLicenseManager().getLicenseActivated().getValue());
        onEdt(() -> frame().removePanel(WarningDisplayMessagePopup.getSingleton()));
        onEdt(() -> frame().removePanel(frame().getUiImpact().getUiInfoSystem().getUiLicenseManagerPopup()));
        onEdt(() -> frame().removePanel(frame().getUiImpact().getImpactNavigationPanel().getLicenseFailurePopup()));
    }

    @Test
    public void bPreferenceChangeIsKeptInThePreferencesFile() throws Exception {
        onEdt(() -> frame().getUiImpact().showProcess(EnumNavigationMenu.PREFSYSTEM));
        waitFor(() -> frame().getUiImpact().getUiPrefSystem().getBtnValider().isShowing());
        final UiPrefSystemPr presenter = APresenter.getUiPresenterEx(frame().getUiImpact().getUiPrefSystem(), UiPrefSystemPr.class);
        final EnumUnit unit = presenter.getContext().getPreferencesNode().getDistanceUnitNode().getValue() == EnumUnit.INCH ? EnumUnit.MILIMETER : EnumUnit.INCH;
        onEdt(() -> presenter.getContext().getPreferencesNode().getDistanceUnitNode().setValue(unit));
        onEdt(() -> frame().getUiImpact().getUiPrefSystem().getBtnValider().doClick());
        waitFor(() -> !frame().getUiImpact().getUiPrefSystem().isShowing());
        assertEquals(unit, DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode().getValue());
        final Preferences saved = (Preferences) ModelImpactFileHelper.getSingleton().load(Preferences.class,
                new File(GekkoUtil.getApplication().getAppProperties().getPreferencesFile()));
        assertEquals(unit, saved.getDistanceUnit());
    }

    @Test
    public void bbPaletteChoiceOfThePreferencesIsShown() throws Exception {
        onEdt(() -> frame().getUiImpact().showProcess(EnumNavigationMenu.PREFSYSTEM));
        waitFor(() -> frame().getUiImpact().getUiPrefSystem().getBtnValider().isShowing());
        onEdt(() -> frame().getUiImpact().getUiPrefSystem().getTabButton().setSelectedItem(UiPrefSystem.EnumTab.UT_PREFERENCES));
        publish("Home_GeneralSettings_AmplitudePalette_Preference");
        waitFor(() -> frame().getUiImpact().getUiPrefSystem().getUTParametersPanel().getPalettePanel().getPaletteSelectorAmp().isShowing());
        onEdt(() -> frame().removePanel(frame().getUiImpact().getUiPrefSystem().getUTParametersPanel().getPalettePanel().getPaletteSelectorAmp()));
        onEdt(() -> frame().getUiImpact().getUiPrefSystem().getBtnAnnuler().doClick());
        waitFor(() -> !frame().getUiImpact().getUiPrefSystem().isShowing());
    }

    @Test
    public void cSystemInformationIsShownAndClosed() throws Exception {
        onEdt(() -> frame().getUiImpact().showProcess(EnumNavigationMenu.INFOSYSTEM));
        waitFor(() -> frame().getUiImpact().getUiInfoSystem().isShowing());
        publish("Home_SystemInformationPopupOK");
        waitFor(() -> !frame().getUiImpact().getUiInfoSystem().isShowing());
    }

    @Test
    public void dConfigurationOfTheShippedWizardShowsItsMotionParameters() throws Exception {
        onEdt(() -> GekkoUtil.getApplication().getLicenseManager().getLicenseFeatureNode().setValue(EnumSet.allOf(LICFeature.class)));
        final UiAccueil home = frame().getUiImpact().getUiAccueil();
        publish("Home_WizardsTab");
        onEdt(() -> {
            for (int row = 0; row < home.getWizardTree().getRowCount(); row++) {
                final Object node = home.getWizardTree().getPathForRow(row).getLastPathComponent();
                if (node instanceof AImpactDataFileTreeNode && ((AImpactDataFileTreeNode<?>) node).getName().startsWith("Plate PA")) {
                    home.getWizardTree().setSelectionRow(row);
                }
            }
        });
        onEdt(() -> home.getBtnReadBegin().doClick());
        onEdt(() -> home.getSaveFileFolderPopup().getFtfName().setValue("Part2Test" + System.currentTimeMillis()));
        onEdt(() -> home.getSaveFileFolderPopup().getBtnValider().doClick());
        waitFor(() -> frame().getUiImpact().getBtnPrepVerif().isSelected());
        final UiPrepVerif equipment = frame().getUiImpact().getUiPrepVerif();
        final JComponent[] screens = {equipment.getUiSonde(), equipment.getUiPiece(), equipment.getUiCodeur()};
        final String[] steps = {"Probe", "Specimen", "Scanner"};
        for (int i = 0; i < steps.length; i++) {
            final JComponent screen = screens[i];
            publish("Equipment_Edit" + steps[i]);
            waitFor(() -> screen.isShowing());
            publish("Equipment_" + steps[i] + "_Validate");
            waitFor(() -> equipment.getUiResumePrepVerif().isShowing());
        }
        onEdt(() -> frame().getUiImpact().getBtnReglage().setSelected(true));
        waitFor(() -> frame().getUiReglage().getUiResumeReglage().isShowing());
        publish("Configuration_Motion_Edit");
        waitFor(() -> frame().getUiReglage().getUiDistance().getUiTrajectory().isShowing());
        assertTrue(frame().getUiReglage().getUiDistance().getUiTrajectory().getComponentCount() > 0);
        publish("Configuration_Motion_Validate");
        waitFor(() -> frame().getUiReglage().getUiResumeReglage().isShowing());
    }

    @Test
    public void eAnalysisAssistanceWeldProfileTakesTheChamferOfTheModel() {
        assertEquals(0, CaptureAssistWeldProfileBuilder.buildWeldProfile(5).getG(), 0);
    }

    @Test
    public void fScreenshotIsWrittenToTheScreenshotLibrary() throws Exception {
        final File library = new File(GekkoUtil.getApplication().getAppProperties().getScreenshotLibraryPath());
        final int before = library.list().length;
        publish("_Screenshot");
        Thread.sleep(500);
        waitFor(() -> true);
        publish("_ScreenshotPopup_Validate");
        waitFor(() -> library.list().length != before);
    }
}
