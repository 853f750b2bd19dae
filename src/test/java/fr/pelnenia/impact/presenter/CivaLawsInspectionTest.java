package fr.pelnenia.impact.presenter;

import static fr.pelnenia.impact.presenter.SwingSteps.onEdt;
import static fr.pelnenia.impact.presenter.SwingSteps.press;
import static fr.pelnenia.impact.presenter.SwingSteps.waitFor;
import static org.junit.Assert.assertTrue;

import fr.pelnenia.impact.application.LaunchApp;
import fr.pelnenia.impact.gui.calibration.UiCalibration;
import fr.pelnenia.impact.gui.main.FrameImpact;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.presenter.controle.acquisition.UiAcquisitionDepartPr;
import fr.pelnenia.impact.presenter.controle.acquisition.fsm.EnumAcquisitionState;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;

import org.junit.Test;

/**
 * An inspection recorded with the laws of a law file imported on the focal laws screen, after the
 * gates screen was shown, then analysed.
 */
public class CivaLawsInspectionTest {

    /** The acquisition's views and cursors are its own, not those the gates screen showed last: it records, and the inspection opens in the analysis. */
    @Test
    public void anInspectionRecordedWithCivaLawsAfterTheGatesScreenOpensInTheAnalysis() throws Exception {
        // The acquisition step is reached through AcquisitionTest, and its presenter gives the
        // states waited on below.
        UiAcquisitionDepartPr acquisition = AcquisitionTest.openAcquisition();
        FrameImpact frame = (FrameImpact) LaunchApp.getApplication().getFrame();
        UiCalibration settings = frame.getUiCalibration();
        onEdt(() -> {
            // The Settings navigation button is clicked on the event thread, as a user does.
            frame.getUiImpact().getBtnCalibration().doClick();
            return null;
        });
        waitFor(settings.getUiResumeCalibration()::isShowing);
        press("Settings_SweepCalibrationEdit", settings.getUiCalibrationBalayage()::isShowing);
        // Uses the same three-shot law import as CivaLawsImportTest.
        CivaLawsImportTest.importThreeShotLaws(settings);
        press("Settings_SweepCalibration_Validate", settings.getUiResumeCalibration()::isShowing);
        // The gates screen is shown and validated after the laws, which is the order this test
        // covers.
        press("Settings_GatesEdit", settings.getUiPortes()::isShowing);
        press("Settings_Gates_Validate", settings.getUiResumeCalibration()::isShowing);
        press("Settings_Next", frame.getUiReglage().getUiResumeReglage()::isShowing);
        // Start acts only once live play runs and the frame is no longer processing.
        press("Configuration_Next", () -> acquisition.getState() == EnumAcquisitionState.ETimerPlayState && !frame.isProcessing());
        press("Inspection_Start", () -> acquisition.getState() == EnumAcquisitionState.ERecordState);
        press("Inspection_Stop", () -> acquisition.getState() == EnumAcquisitionState.EPreStopRecordState);
        press("Inspection_EndPopup_Analysis", frame.getUiImpact().getSaveFileFolderPopup()::isShowing);
        onEdt(() -> {
            // The current time in the name gives each run its own recording file.
            frame.getUiImpact().getSaveFileFolderPopup().getFtfName().setValue("civa" + System.currentTimeMillis());
            frame.getUiImpact().getSaveFileFolderPopup().getBtnValider().doClick();
            return null;
        });
        // The analysis must be shown and loaded before its signals are read.
        waitFor(() -> frame.getUiAcquisition().getUiRelecture().isShowing() && !frame.isProcessing());
        AnalysisTest.assertRecordedSignalsInTheAScans();
        // the S-scan slot of the layouts holds the shots' B-scan that the salvo offers, not an empty panel
        assertTrue(onEdt(() -> RelectureViewProvider.getSingleton().getUtilities().getViews().stream()
                .anyMatch(view -> view.getViewEssentials().getViewType() == ViewType.BScan_BalElec_Temps)));
    }
}
