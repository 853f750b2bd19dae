/*
 * Drives the TOFD path through the running program's screens with the shared SwingSteps helpers.
 * It starts from the shipped "Plate PA" wizard and makes the probe a TOFD pair by setting the
 * dicing and then the configuration combo. It then validates the three equipment screens, fills
 * the TOFD settings screen and validates it. Each press publishes a topic and waits until a named
 * screen shows and the screens' transition has ended, so each step starts on the screen the
 * previous one reached. Model values are read through onEdt from the global context, so the
 * assertions see the state the Swing thread left.
 */
package fr.pelnenia.impact.presenter;

import static fr.pelnenia.impact.presenter.SwingSteps.onEdt;
import static fr.pelnenia.impact.presenter.SwingSteps.press;
import static fr.pelnenia.impact.presenter.SwingSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.CalibrationTofdConvNode;
import fr.pelnenia.impact.core.node.model.EnumConfigSonde;
import fr.pelnenia.impact.gui.calibration.calibtofd.UiCalibrationTofdConv;
import fr.pelnenia.impact.gui.main.FrameImpact;
import fr.pelnenia.impact.gui.prepverif.UiPrepVerif;
import fr.pelnenia.impact.gui.prepverif.sonde.UiDecoupage.EnumDecoupage;
import fr.pelnenia.impact.gui.prepverif.sonde.UiSonde;
import fr.pelnenia.impact.uimodel.CalibrationTofdConv;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.EnumWaveType;
import fr.pelnenia.impact.util.ImpactTools;


import org.junit.Test;


/**
 * The TOFD calibration as a user reaches it: the shipped wizard's probe made a single element
 * TOFD pair in the probe screen, then the TOFD step of the settings takes its values.
 */
public class TofdStepTest {

    /**
     * Set by the one test from launchFromWizard; static so the frame outlives the test instance.
     */
    private static FrameImpact frame;

    @Test
    public void aProbeMadeTofdGetsTheTofdCalibrationWhichTakesItsValues() throws Exception {
        // Opens a new application whose folder name is "tofd" plus a nanoTime suffix, on the
        // equipment step; the launch gives the frame before that step shows, hence the wait that
        // follows.
        frame = SwingSteps.launchFromWizard("Plate PA", "tofd");
        UiPrepVerif equipment = frame.getUiImpact().getUiPrepVerif();
        waitFor(() -> equipment.getUiResumePrepVerif().isShowing());
        // the probe becomes a single element TOFD pair: its dicing, then its configuration
        UiSonde probe = equipment.getUiSonde();
        press("Equipment_EditProbe", probe::isShowing);
        // Waits for the dicing panel itself, not only the probe screen, so the combo below is set
        // on a panel already shown.
        press("Equipment_Probe_DicingTab", () -> probe.getUiDecoupage().isShowing());
        onEdt(() -> {
            // Setting the selected item fires the combo's own listeners, as a user's choice does.
            probe.getUiDecoupage().getCbbTypeDecoupage().setSelectedItem(EnumDecoupage.DecMonoCirculaire);
            return null;
        });
        // The configuration tab is opened after the dicing is set, so the TOFD configuration is
        // chosen for a probe that is already single element.
        press("Equipment_Probe_ConfigurationTab", () -> probe.getUiConfigurationSonde().isShowing());
        onEdt(() -> {
            probe.getUiConfigurationSonde().getCbbTypeConfigSonde().setSelectedItem(EnumConfigSonde.ConfigSondeTOFD);
            return null;
        });
        // Checked before validating, so a failure here points at the probe screen and not at the
        // settings step.
        assertTrue(onEdt(() -> ImpactTools.isTOFD(DefaultContext.getGlobalContext().getCurrentTransducerNode().getValue())));
        press("Equipment_Probe_Validate", equipment.getUiResumePrepVerif()::isShowing);
        press("Equipment_EditSpecimen", equipment.getUiPiece()::isShowing);
        press("Equipment_Specimen_Validate", equipment.getUiResumePrepVerif()::isShowing);
        press("Equipment_EditScanner", equipment.getUiCodeur()::isShowing);
        press("Equipment_Scanner_Validate", equipment.getUiResumePrepVerif()::isShowing);
        // Asserted only once all three equipment screens are validated: the current salvo's shot
        // calibration is then a CalibrationTofdConv, the calibration the TOFD settings screen
        // below edits.
        assertTrue(onEdt(() -> DefaultContext.getGlobalContext().getCurrentRafaleNode().getValue().getCalibTirs() instanceof CalibrationTofdConv));
        // the TOFD step of the settings takes both waves, the probes' spacing and a thickness
        press("Equipment_Next", frame.getUiCalibration().getUiResumeCalibration()::isShowing);
        // The screen is fetched on the Swing thread before its edit topic is pressed, so the wait
        // below can test that very component.
        UiCalibrationTofdConv screen = onEdt(() -> frame.getUiCalibration().getUiCalibrationTofdConv());
        press("Settings_TOFDSettingsEdit", screen::isShowing);
        // Read once on the test thread; its values are only queried later through onEdt.
        CalibrationTofdConvNode tofd = DefaultContext.getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationTofdConvNode();
        onEdt(() -> {
            // Each doClick toggles its checkbox once, so the outcome depends on the boxes'
            // starting state; the assertion on BOTH below checks what the two clicks lead to.
            screen.getCheckboxOndeLat().doClick();
            screen.getCheckboxEchoFond().doClick();
            screen.getFtfPCS().setValue(60.0);
            screen.getFtfThickness().setValue(40.0);
            return null;
        });
        assertEquals(EnumWaveType.BOTH, onEdt(() -> tofd.getEnumWaveTypeNode().getValue()));
        // Validation is only pressed once the button is enabled, that is once the four values are
        // taken.
        assertTrue(onEdt(() -> screen.getBtnValider().isEnabled()));
        // the new thickness is asked for, then given to the specimen
        press("Settings_TOFDSettings_Validate", screen.getModifyThicknessPopup()::isShowing);
        // Answering yes returns to the settings summary; the checks below then find the 60 on the
        // emitter's positioning and the 40 on the specimen.
        press("Settings_TOFDSettings_Modify_Thickness_Yes", frame.getUiCalibration().getUiResumeCalibration()::isShowing);
        assertEquals(EnumEtatEtape.VALIDE, onEdt(() -> tofd.getEtatNode().getValue()));
        // The spacing is looked up in the positioning map keyed by the current salvo's emission
        // transducer node, compared with a 1e-9 tolerance.
        assertEquals(60.0, onEdt(() -> DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode()
                .getElementNode(DefaultContext.getGlobalContext().getCurrentRafaleNode().getTransducerEmissionNode()).getPcsNode().getValue()), 1e-9);
        // The thickness is derived by ImpactTools from the parametric piece value; it must equal
        // the 40.0 typed in the TOFD screen, not the wizard's own thickness.
        assertEquals(40.0, onEdt(() -> ImpactTools.getSpecimenThickness(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getValue())), 1e-9);
    }
}
