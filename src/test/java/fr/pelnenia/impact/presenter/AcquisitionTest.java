package fr.pelnenia.impact.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.EnumSet;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.bushe.swing.event.EventBus;
import org.junit.Test;

import fr.m2m.capture.license.LICFeature;
import fr.pelnenia.impact.app.ImpactAppFactory;
import fr.pelnenia.impact.application.LaunchApp;
import fr.pelnenia.impact.core.effect.TransitionEffectFactory;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.io.WizardImpactDataFile;
import fr.pelnenia.impact.gui.main.EnumNavigationMenu;
import fr.pelnenia.impact.gui.main.FrameImpact;
import fr.pelnenia.impact.gui.prepverif.UiPrepVerif;
import fr.pelnenia.impact.presenter.accueil.UiAccueilPr;
import fr.pelnenia.impact.presenter.controle.acquisition.UiAcquisitionDepartPr;
import fr.pelnenia.impact.presenter.controle.acquisition.fsm.EnumAcquisitionState;
import fr.pelnenia.impact.presenter.tools.APresenter;
import unnamed.Application2;

/**
 * The acquisition as a user runs it from the shipped wizard: equipment, settings, then start,
 * pause, resume and stop; the stop saves an inspection into the inspection library.
 */
public class AcquisitionTest {

    private static void onEdt(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    /**
     * Waits, at most 60 s, for a condition, the screens' transition ended; the condition is read on
     * the event thread, as the screens' lazy getters expect.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        final boolean[] ready = new boolean[1];
        for (int i = 0; i < 600 && !ready[0]; i++) {
            Thread.sleep(100);
            onEdt(() -> ready[0] = condition.getAsBoolean() && !TransitionEffectFactory.isTransitionPerforming());
        }
        assertTrue(ready[0]);
    }

    private static void press(String topic) throws Exception {
        onEdt(() -> EventBus.publish(topic, null));
        Thread.sleep(1500);
        waitFor(() -> true);
    }

    @Test
    public void anAcquisitionStartedPausedResumedAndStoppedIsSavedAsAnInspection() throws Exception {
        LaunchApp.run(ImpactAppFactory.class.getName());
        final Application2 app = LaunchApp.getApplication();
        final FrameImpact frame = (FrameImpact) app.getFrame();
        onEdt(() -> {
            app.getLicenseManager().getLicenseFeatureNode().setValue(EnumSet.allOf(LICFeature.class));
            final File folder = new File(app.getAppProperties().getApplicationLibraryPath(), "acq" + System.nanoTime() + ".capture_app");
            app.createApplicationFromWizard(new WizardImpactDataFile(new File(app.getAppProperties().getWizardLibraryPath(), "Plate PA.capture_wiz")), folder);
            APresenter.getUiPresenter(frame.getUiImpact().getUiAccueil(), UiAccueilPr.class).launchAppFromWizard(
                    new ApplicationImpactDataFile(folder), EnumNavigationMenu.PREPVERIF, "acq");
        });
        waitFor(() -> frame.getUiImpact().getBtnPrepVerif().isSelected());
        final UiPrepVerif equipment = frame.getUiImpact().getUiPrepVerif();
        final JComponent[] screens = new JComponent[3];
        onEdt(() -> {
            screens[0] = equipment.getUiSonde();
            screens[1] = equipment.getUiPiece();
            screens[2] = equipment.getUiCodeur();
        });
        final String[] steps = {"Probe", "Specimen", "Scanner"};
        for (int i = 0; i < steps.length; i++) {
            final JComponent screen = screens[i];
            final String step = steps[i];
            onEdt(() -> EventBus.publish("Equipment_Edit" + step, null));
            waitFor(() -> screen.isShowing());
            press("Equipment_" + step + "_Validate");
            waitFor(() -> equipment.getUiResumePrepVerif().isShowing());
        }
        press("Equipment_Next");
        press("Settings_SweepCalibrationEdit");
        press("Settings_FocalLaws_ComputeLaws");
        waitFor(() -> !frame.isProcessing());
        press("Settings_FocalLaws_Validate");
        // the acquisition step, opened by its button as the settings summary leads there
        onEdt(() -> frame.getUiImpact().getBtnAcquisition().setSelected(true));
        final UiAcquisitionDepartPr acquisition = APresenter.getUiPresenter(frame.getUiAcquisition().getUiAcquisitionDepart(), UiAcquisitionDepartPr.class);
        waitFor(() -> acquisition.getState() == EnumAcquisitionState.ETimerPlayState);

        final File library = new File(app.getAppProperties().getInspectionLibraryPath());
        press("Inspection_Start");
        assertEquals(EnumAcquisitionState.ERecordState, acquisition.getState());
        press("Inspection_Pause");
        assertEquals(EnumAcquisitionState.EPauseRecordState, acquisition.getState());
        press("Inspection_Pause");
        assertEquals(EnumAcquisitionState.ERecordState, acquisition.getState());
        press("Inspection_Stop");
        assertEquals(EnumAcquisitionState.EPreStopRecordState, acquisition.getState());
        press("Inspection_EndPopup_SaveInspection");
        final String name = "acquisition" + System.currentTimeMillis();
        onEdt(() -> frame.getUiImpact().getSaveFileFolderPopup().getFtfName().setValue(name));
        onEdt(() -> frame.getUiImpact().getSaveFileFolderPopup().getBtnValider().doClick());
        waitFor(() -> acquisition.getState() == EnumAcquisitionState.ETimerPlayState);
        // the inspection, with the frames the device recorded, in the library that the home screen's tab lists
        assertTrue(new File(library, name + ".capture_acq/data/frames").exists());
        onEdt(() -> EventBus.publish("Home_InspectionFilesTab", null));
        final JTree tree = frame.getUiImpact().getUiAccueil().getInspectionTree();
        waitFor(() -> IntStream.range(0, tree.getRowCount()).anyMatch(row -> tree.getPathForRow(row).getLastPathComponent().toString().equals(name)));
    }
}
