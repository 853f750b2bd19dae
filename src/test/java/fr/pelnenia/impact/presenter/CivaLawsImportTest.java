/*
 * Drives the running application through its screens to import a three-shot law file on the focal
 * laws screen, checks the law table it produces, then returns to the sectorial sweep and
 * recomputes. The test walks the equipment steps, computes the sectorial laws, calls
 * importThreeShotLaws, validates the sweep step and reads the table from the global context's
 * current Rafale node. importThreeShotLaws is shared with the inspection test and expects the
 * sweep calibration screen to be showing already. Each action is a named press paired with the
 * condition that marks the screen expected next.
 */
package fr.pelnenia.impact.presenter;

import static fr.pelnenia.impact.presenter.SwingSteps.onEdt;
import static fr.pelnenia.impact.presenter.SwingSteps.press;
import static fr.pelnenia.impact.presenter.SwingSteps.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.pelnenia.apiCivaUT.Reglages;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ServicesCivaModel.ResultStatus;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.gui.calibration.UiCalibration;
import fr.pelnenia.impact.gui.calibration.calibbal.UiCalibrationBalayage.EnumTypeBalayage;
import fr.pelnenia.impact.gui.calibration.calibbal.UiCivaLaws;
import fr.pelnenia.impact.gui.main.FrameImpact;
import fr.pelnenia.impact.gui.prepverif.UiPrepVerif;
import fr.pelnenia.impact.presenter.calibration.calibbal.UiCalibrationBalayagePr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.popup.browse.ImportCivaLawBrowsePopupPr;

import java.io.File;

import javax.swing.JComponent;

import org.junit.Test;


/**
 * A law file of the simulation software imported on the focal laws screen ("Civa laws"), its
 * laws validated into the settings step.
 */
public class CivaLawsImportTest {

    @Test
    public void theImportedLawFileGivesTheLawTableItsShotsAndChannels() throws Exception {
        FrameImpact frame = SwingSteps.launchFromWizard("Plate PA", "laws");
        UiPrepVerif equipment = frame.getUiImpact().getUiPrepVerif();
        waitFor(() -> equipment.getUiResumePrepVerif().isShowing());
        // screens and steps are parallel arrays: for i = 1 the loop presses
        // "Equipment_EditSpecimen" and waits for the part screen, then presses
        // "Equipment_Specimen_Validate" and waits for the summary.
        JComponent[] screens = {equipment.getUiSonde(), equipment.getUiPiece(), equipment.getUiCodeur()};
        String[] steps = {"Probe", "Specimen", "Scanner"};
        for (int i = 0; i < steps.length; i++) {
            press("Equipment_Edit" + steps[i], screens[i]::isShowing);
            press("Equipment_" + steps[i] + "_Validate", equipment.getUiResumePrepVerif()::isShowing);
        }
        UiCalibration settings = frame.getUiCalibration();
        press("Equipment_Next", settings.getUiResumeCalibration()::isShowing);
        press("Settings_SweepCalibrationEdit", settings.getUiCalibrationBalayage()::isShowing);
        // the sectorial laws computed first, as a user does before trying other laws
        UiCalibrationBalayagePr focalLaws = APresenter.getUiPresenter(settings.getUiCalibrationBalayage(), UiCalibrationBalayagePr.class);
        // The condition needs both a Pass status and a frame no longer processing, so the import
        // below starts on a finished computation.
        press("Settings_FocalLaws_ComputeLaws", () -> focalLaws.getModelImpact().getServicesCiva().getLawsComputationStatusNode().getValue() == ResultStatus.Pass && !frame.isProcessing());
        importThreeShotLaws(settings);
        press("Settings_SweepCalibration_Validate", settings.getUiResumeCalibration()::isShowing);
        // the law table: one sequence of the file's three shots, each with its four channels
        BalayageNode<?> sweep = DefaultContext.getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
        // The node is read on the event thread, and onEdt hands its value back for the assertions.
        Reglages laws = onEdt(() -> sweep.getBalayageImportCivaLawsNode().getReglagesNode().getValue());
        // Sequence index 0 holds one sequence, and that sequence (0, 0) holds the file's three
        // shots.
        assertEquals(1, laws.getNbSequences(0));
        assertEquals(3, laws.getNbTirsE(0, 0));
        for (int shot = 0; shot < 3; shot++) {
            // Each shot's channels start one past its index: shot 0 gives {1, 2, 3, 4} and shot 2
            // gives {3, 4, 5, 6}, the same list for emission and reception.
            int[] channels = {shot + 1, shot + 2, shot + 3, shot + 4};
            assertArrayEquals(channels, laws.getListVoiesEmissions(0, shot));
            assertArrayEquals(channels, laws.getListVoiesReceptions(0, shot));
        }
        // back to the sectorial sweep, its laws compute again
        press("Settings_SweepCalibrationEdit", settings.getUiCalibrationBalayage()::isShowing);
        onEdt(() -> {
            // Choosing SECTORIEL again leaves the imported laws, so the next compute works on the
            // sectorial sweep.
            settings.getUiCalibrationBalayage().getUiScanConfiguration().getCbxScanType().setSelectedItem(EnumTypeBalayage.SECTORIEL);
            return null;
        });
        press("Settings_FocalLaws_ComputeLaws", () -> focalLaws.getModelImpact().getServicesCiva().getLawsComputationStatusNode().getValue() == ResultStatus.Pass && !frame.isProcessing());
        // The sweep's own table is checked here, not the import node's: it must be valid and hold
        // more than one shot in sequence 0.
        assertTrue(onEdt(() -> sweep.getLawsValidityNode().getValue() && sweep.getReglagesNode().getValue().getNbTirsE(0, 0) > 1));
    }

    /** On the focal laws screen: "Civa laws" chosen, the law file of three shots picked in the browse popup, as a user browses to it, and imported. */
    static void importThreeShotLaws(UiCalibration settings) throws Exception {
        // Precondition: the sweep calibration screen must be showing; both callers press the sweep
        // edit button first.
        UiCivaLaws civaLaws = settings.getUiCalibrationBalayage().getUiScanConfiguration().getUiCivaLaws();
        onEdt(() -> {
            // Selecting the law-file scan type is what makes the law panel show, so the wait below
            // depends on it.
            settings.getUiCalibrationBalayage().getUiScanConfiguration().getCbxScanType().setSelectedItem(EnumTypeBalayage.CIVA_LAWS);
            return null;
        });
        waitFor(civaLaws::isShowing);
        press("Settings_FocalLaws_CIVALaws_ImportCIVAFile", civaLaws.getImportCivaLawBrowsePopup()::isShowing);
        // The resource is resolved from the test classpath next to this class; converting through
        // toURI turns the encoded space in "three shots.law" back into a file path.
        File law = new File(CivaLawsImportTest.class.getResource("laws/three shots.law").toURI());
        onEdt(() -> {
            // The directory is set before the selection so that the list contains the file to
            // select; false asks the list not to scroll to it.
            APresenter.getUiPresenter(civaLaws.getImportCivaLawBrowsePopup(), ImportCivaLawBrowsePopupPr.class).setDirectoryDisplayed(law.getParentFile());
            civaLaws.getImportCivaLawBrowsePopup().getSliderList().setSelectedValue(law, false);
            return null;
        });
        // The sweep's validate button turning enabled is the sign that the import was accepted.
        press("Settings_FocalLaws_CIVALaws_ImportCIVAFilePopup_Validate", settings.getUiCalibrationBalayage().getBtnValider()::isEnabled);
    }
}
