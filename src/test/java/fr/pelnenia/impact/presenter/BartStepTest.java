/*
 * Runs the shipped BART wizard, passes the equipment step by opening and validating each of three
 * screens in turn, then opens the settings step's BART test screen and exports a CSV through its
 * save popup. Each press is paired with a condition that shows the expected screen or file has
 * appeared.
 */
package fr.pelnenia.impact.presenter;

import static fr.pelnenia.impact.presenter.SwingSteps.onEdt;
import static fr.pelnenia.impact.presenter.SwingSteps.press;
import static fr.pelnenia.impact.presenter.SwingSteps.waitFor;
import static org.junit.Assert.assertTrue;

import fr.pelnenia.impact.gui.main.FrameImpact;
import fr.pelnenia.impact.gui.prepverif.UiPrepVerif;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.presenter.tools.popup.browse.SaveFileFolderPopupPr;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JComponent;

import org.junit.Test;


/**
 * The settings step of a hardware test application (the shipped BART wizard): its BART test
 * screen exports its CSV.
 */
public class BartStepTest {

    private static FrameImpact frame;

    @Test
    public void theBartTestScreenExportsItsCsv() throws Exception {
        frame = SwingSteps.launchFromWizard("BART PA", "bart");
        UiPrepVerif equipment = frame.getUiImpact().getUiPrepVerif();
        waitFor(equipment.getUiResumePrepVerif()::isShowing);
        // The screens and names match by index, and each name builds two events, e.g.
        // "Equipment_EditProbe" then "Equipment_Probe_Validate".
        JComponent[] screens = {equipment.getUiSonde(), equipment.getUiPiece(), equipment.getUiCodeur()};
        String[] steps = {"Probe", "Specimen", "Scanner"};
        for (int i = 0; i < steps.length; i++) {
            press("Equipment_Edit" + steps[i], screens[i]::isShowing);
            press("Equipment_" + steps[i] + "_Validate", equipment.getUiResumePrepVerif()::isShowing);
        }
        // the settings step of a hardware test holds its BART test alone
        press("Equipment_Next", () -> frame.getUiCalibration().getUiResumeCalibration().isShowing());
        press("Settings_BartEdit", () -> frame.getUiCalibration().getUiCalibrationBart().isShowing());
        SaveFileFolderPopup popup = frame.getUiCalibration().getUiCalibrationBart().getSaveFileFolderPopup();
        press("Settings_Bart_NewCsv", popup::isShowing);
        // The export target sits in the folder the popup currently shows, read on the Swing
        // thread.
        File csv = onEdt(() -> new File(((SaveFileFolderPopupPr) popup.getPresenter()).getCurrentDirectoryNode().getValue(), "bart export.csv"));
        // Deleting it first means the exists check below passes only once the export has written
        // the file.
        csv.delete();
        press("_SaveFilePopup_Validate", csv::exists);
        // a header, then a row a channel
        assertTrue(new String(Files.readAllBytes(csv.toPath())).split("\\R").length > 1);
    }
}
