package fr.pelnenia.impact.presenter;

import static fr.pelnenia.impact.presenter.SwingSteps.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.Socket;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JComponent;
import javax.swing.JTree;

import org.bushe.swing.event.EventBus;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import fr.m2m.capture.license.LICFeature;
import fr.pelnenia.impact.app.ImpactAppFactory;
import fr.pelnenia.impact.application.LaunchApp;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.IAppProperties;
import fr.pelnenia.impact.core.node.TrajectoryAxisInputNode.TrajectoryAxisInput;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.io.WizardImpactDataFile;
import fr.pelnenia.impact.gui.accueil.UiAccueil;
import fr.pelnenia.impact.gui.editionBars.UiAreaEditionBar;
import fr.pelnenia.impact.gui.main.EnumNavigationMenu;
import fr.pelnenia.impact.gui.main.FrameImpact;
import fr.pelnenia.impact.gui.prepverif.UiPrepVerif;
import fr.pelnenia.impact.gui.reglages.UiReglage;
import fr.pelnenia.impact.presenter.accueil.UiAccueilPr;
import fr.pelnenia.impact.presenter.controle.acquisition.UiAcquisitionDepartPr;
import fr.pelnenia.impact.presenter.controle.acquisition.fsm.EnumAcquisitionState;
import fr.pelnenia.impact.presenter.controle.acquisition.remote.RemoteServerTaskTest;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.TrajectoryTimeAxis;
import fr.pelnenia.impact.util.ModelImpactFileHelper;
import unnamed.Application2;

/**
 * The acquisition as a user reaches and runs it from the shipped wizard: equipment, settings and
 * configuration validated, the acquisition step's button, its live S-scan and C-scan painted, then
 * start, pause, resume and stop; the stop saves an inspection into the inspection library.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AcquisitionTest {

    /**
     * Static, because the tests run in name order and the later two use the frame and inspection
     * name left by the first.
     */
    private static FrameImpact frame;
    private static String name;

    /** Waits as the steps do, and for the end of a processing. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Both helpers also wait until the frame ends its processing, so the next step never acts
        // on a busy screen.
        SwingSteps.waitFor(() -> condition.call() && !frame.isProcessing());
    }

    private static void press(String topic, Callable<Boolean> then) throws Exception {
        SwingSteps.press(topic, () -> then.call() && !frame.isProcessing());
    }

    /**
     * Starts the program (unless started) and takes a new application of the shipped wizard to its
     * acquisition, as a user does; gives the acquisition's presenter once the device plays.
     */
    static UiAcquisitionDepartPr openAcquisition() throws Exception {
        // The program starts once per JVM; later calls, including those from other test classes,
        // reuse it.
        if (LaunchApp.getApplication() == null) {
            LaunchApp.run(ImpactAppFactory.class.getName());
        }
        final Application2 app = LaunchApp.getApplication();
        frame = (FrameImpact) app.getFrame();
        onEdt(() -> {
            // Every license feature is turned on; the remote server used by the first test follows
            // them.
            app.getLicenseManager().getLicenseFeatureNode().setValue(EnumSet.allOf(LICFeature.class));
            // nanoTime keeps each new application folder apart from those of earlier runs.
            final File folder = new File(app.getAppProperties().getApplicationLibraryPath(), "acq" + System.nanoTime() + ".capture_app");
            // The shipped wizard "Plate PA.capture_wiz" must be in the wizard library.
            app.createApplicationFromWizard(new WizardImpactDataFile(new File(app.getAppProperties().getWizardLibraryPath(), "Plate PA.capture_wiz")), folder);
            APresenter.getUiPresenter(frame.getUiImpact().getUiAccueil(), UiAccueilPr.class).launchAppFromWizard(
                    new ApplicationImpactDataFile(folder), EnumNavigationMenu.PREPVERIF, "acq");
            return null;
        });
        final UiPrepVerif equipment = frame.getUiImpact().getUiPrepVerif();
        waitFor(() -> equipment.getUiResumePrepVerif().isShowing());
        // Each equipment screen is opened, then validated back to the summary, in this order.
        final String[] steps = {"Probe", "Specimen", "Scanner"};
        final JComponent[] screens = onEdt(() -> new JComponent[] {equipment.getUiSonde(), equipment.getUiPiece(), equipment.getUiCodeur()});
        for (int i = 0; i < steps.length; i++) {
            press("Equipment_Edit" + steps[i], screens[i]::isShowing);
            press("Equipment_" + steps[i] + "_Validate", equipment.getUiResumePrepVerif()::isShowing);
        }
        // settings: the sweep's laws computed and validated, the gates validated
        press("Equipment_Next", () -> frame.getUiCalibration().getUiResumeCalibration().isShowing());
        press("Settings_SweepCalibrationEdit", () -> frame.getUiCalibration().getUiCalibrationBalayage().isShowing());
        // Waits for the sweep's laws to be valid before the sweep is validated.
        press("Settings_FocalLaws_ComputeLaws", () -> DefaultContext.getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode()
                .getCalibrationBalayageNode().getBalayageNode().getLawsValidityNode().getValue());
        press("Settings_SweepCalibration_Validate", () -> frame.getUiCalibration().getUiResumeCalibration().isShowing());
        press("Settings_GatesEdit", () -> frame.getUiCalibration().getUiPortes().isShowing());
        press("Settings_Gates_Validate", () -> frame.getUiCalibration().getUiResumeCalibration().isShowing());
        // configuration: motion, layouts and job details, each validated on its screen
        final UiReglage configuration = frame.getUiReglage();
        press("Settings_Next", () -> configuration.getUiResumeReglage().isShowing());
        press("Configuration_Motion_Edit", () -> configuration.getUiDistance().isShowing());
        press("Configuration_Motion_Validate", () -> configuration.getUiResumeReglage().isShowing());
        press("Configuration_Display_Edit", () -> configuration.getUiLayouts().isShowing());
        press("Configuration_Display_Validate", () -> configuration.getUiResumeReglage().isShowing());
        press("Configuration_JobDetails_Edit", () -> configuration.getUiJobDetails().isShowing());
        press("Configuration_JobDetails_Validate", () -> configuration.getUiResumeReglage().isShowing());
        // the acquisition step's button, now enabled, opens the acquisition
        assertTrue(onEdt(() -> frame.getUiImpact().getBtnAcquisition().isEnabled()));
        onEdt(() -> {
            frame.getUiImpact().getBtnAcquisition().doClick();
            return null;
        });
        final UiAcquisitionDepartPr acquisition = onEdt(() -> APresenter.getUiPresenter(frame.getUiAcquisition().getUiAcquisitionDepart(), UiAcquisitionDepartPr.class));
        // ETimerPlayState is the state in which the device's frames play before Record.
        waitFor(() -> acquisition.getState() == EnumAcquisitionState.ETimerPlayState);
        return acquisition;
    }

    @Test
    public void anAcquisitionStartedPausedResumedAndStoppedIsSavedAsAnInspection() throws Exception {
        final UiAcquisitionDepartPr acquisition = openAcquisition();
        final Application2 app = LaunchApp.getApplication();
        final File library = new File(app.getAppProperties().getInspectionLibraryPath());
        // before Record the play state shows the device's frames: the live S-scan's image holds its sector and the C-scan's (second tab) its column (the zero signal's palette index), not only their background (index 0)
        onEdt(() -> {
            // The second tab holds the C-scan; selecting it lets both views be checked below.
            EventBus.publish("Inspection_TabSelection", 1);
            return null;
        });
        // Waits until the painted views cover both the S-scan and the C-scan types.
        waitFor(() -> acquisition.getPaneViewsMap().values().stream().filter(AnalysisTest::isPainted).map(view -> view.getViewEssentials().getViewType().getScanType()).collect(Collectors.toSet()).containsAll(EnumSet.of(EnumScanType.S_SCAN, EnumScanType.C_SCAN)));
        press("Inspection_Start", () -> acquisition.getState() == EnumAcquisitionState.ERecordState);
        // a remote client, the remote server on as the debug settings follow the features, receives the recorded frames
        final IAppProperties properties = app.getAppProperties();
        // Opens the connection, ask and stream sockets on the configured ports, all closed by
        // try-with-resources.
        try (Socket connection = RemoteServerTaskTest.connect(properties.getPortConnexion());
                Socket ask = RemoteServerTaskTest.connect(properties.getPortAsk());
                Socket stream = RemoteServerTaskTest.connect(properties.getPortStream())) {
            // The same 42 is passed to receive below; 43 is sent before the sockets close.
            RemoteServerTaskTest.send(connection, 42);
            final long frameSize = onEdt(() -> DefaultContext.getGlobalContext().getAcquisitionInformationNode().getValue().getFrameSize());
            for (int frame = 0; frame < 3; frame++) {
                // Three frames in a row, each of the acquisition's full frame size.
                assertEquals(frameSize, RemoteServerTaskTest.receive(stream, 42).remaining());
            }
            RemoteServerTaskTest.send(connection, 43);
        }
        // The same topic pauses the recording, then resumes it.
        press("Inspection_Pause", () -> acquisition.getState() == EnumAcquisitionState.EPauseRecordState);
        press("Inspection_Pause", () -> acquisition.getState() == EnumAcquisitionState.ERecordState);
        // Millisecond time makes the name unique; the third test opens this inspection.
        name = "acquisition" + System.currentTimeMillis();
        SwingSteps.stopAndSave(frame, acquisition, name);
        // the inspection, with the frames the device recorded, in the library that the home screen's tab lists
        assertTrue(new File(library, name + ".capture_acq/data/frames").exists());
        onEdt(() -> {
            EventBus.publish("Home_InspectionFilesTab", null);
            return null;
        });
        final JTree tree = frame.getUiImpact().getUiAccueil().getInspectionTree();
        // Waits for the tree to list a row whose label is the name.
        waitFor(() -> IntStream.range(0, tree.getRowCount()).anyMatch(row -> tree.getPathForRow(row).getLastPathComponent().toString().equals(name)));
        // the motion's input switched to Time on a later visit, then back to the encoder: each recording saved with its scan axis in seconds, then in mm
        for (TrajectoryAxisInput input : new TrajectoryAxisInput[] {TrajectoryAxisInput.Time, TrajectoryAxisInput.Coder_1}) {
            onEdt(() -> {
                frame.getUiImpact().getBtnReglage().doClick();
                return null;
            });
            waitFor(frame.getUiReglage().getUiResumeReglage()::isShowing);
            press("Configuration_Motion_Edit", frame.getUiReglage().getUiDistance()::isShowing);
            onEdt(() -> {
                frame.getUiReglage().getUiDistance().getUiTrajectory().getFirstAxisPanel().getAxisInputSelector().setSelectedItem(input);
                return null;
            });
            press("Configuration_Motion_Validate", frame.getUiReglage().getUiResumeReglage()::isShowing);
            // Next from the configuration returns to the acquisition playing, ready for a new
            // record.
            press("Configuration_Next", () -> frame.getUiAcquisition().getUiAcquisitionDepart().isShowing() && acquisition.getState() == EnumAcquisitionState.ETimerPlayState);
            press("Inspection_Start", () -> acquisition.getState() == EnumAcquisitionState.ERecordState);
            // Each input gets its own inspection, named with the input appended.
            SwingSteps.stopAndSave(frame, acquisition, name + input);
            final Impact saved = (Impact) ModelImpactFileHelper.getSingleton().load(Impact.class, new File(library, name + input + ".capture_acq/root.xml"));
            // The motion's trajectory and the layout's analysis offset trajectory must both follow
            // the input.
            for (MotionTrajectory trajectory : Arrays.asList(saved.getReglage().getMotion().getTrajectory(), saved.getApplication().getFamilleApp().getLayoutAcquisition().getAnalysisOffset().getTrajectory())) {
                // On the encoder pass, an axis that is not a TrajectoryEncodedAxis fails the cast
                // rather than the assertion.
                assertTrue(input == TrajectoryAxisInput.Time ? trajectory.getFirstAxis() instanceof TrajectoryTimeAxis
                        : ((TrajectoryEncodedAxis) trajectory.getFirstAxis()).getUnit() == EnumUnit.MILIMETER);
            }
        }
    }

    /** Mode menu, Area: the scan end changed on the area bar and validated is applied, and the Swing thread answers again, the acquisition going on. */
    @Test
    public void anAreaValidatedOnTheAreaBarIsApplied() throws Exception {
        // The frame is set by the first test, which name order runs before this one.
        final UiAreaEditionBar bar = (UiAreaEditionBar) frame.getEditionBar(EditionMode.AcquisitionArea);
        press("ModeArea", bar::isShowing);
        onEdt(() -> {
            bar.getFirstAxisPanel().getEncodedEndField().setValue(120.0);
            return null;
        });
        SwingSteps.pressAndWaitForIdle("Area_Edition_Settings_Validate", 5);
        // Exact equality: the 120 typed in must be stored unchanged in the motion's end node.
        assertEquals(120.0, onEdt(() -> DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode()
                .getFirstAxisNode().getEncodedAxisNode().getEndNode().getValue()), 0);
        final UiAcquisitionDepartPr acquisition = onEdt(() -> APresenter.getUiPresenter(frame.getUiAcquisition().getUiAcquisitionDepart(), UiAcquisitionDepartPr.class));
        // The bar closes and the acquisition is back playing, showing the Swing thread answers
        // again.
        waitFor(() -> !bar.isShowing() && acquisition.getState() == EnumAcquisitionState.ETimerPlayState);
    }

    /** Back on the home screen, the recorded inspection opens in the analysis from the inspection tab. */
    @Test
    public void theRecordedInspectionOpensInTheAnalysisFromTheInspectionTab() throws Exception {
        final UiAccueil home = frame.getUiImpact().getUiAccueil();
        // home, refusing to save the application first
        press("Home", frame.getUiImpact().getResumeAccueilPopup()::isShowing);
        onEdt(() -> {
            frame.getUiImpact().getResumeAccueilPopup().getBtnNo().doClick();
            return null;
        });
        waitFor(home::isShowing);
        // The row is selected inside the condition, which is retried until exactly one row with
        // the recording's name is selected.
        press("Home_InspectionFilesTab", () -> {
            final JTree tree = home.getInspectionTree();
            IntStream.range(0, tree.getRowCount()).filter(row -> tree.getPathForRow(row).getLastPathComponent().toString().equals(name))
                    .forEach(tree::setSelectionRow);
            return tree.getSelectionCount() == 1;
        });
        onEdt(() -> {
            // Opens the selected inspection in the analysis.
            home.getBtnReadBegin().doClick();
            return null;
        });
        waitFor(frame.getUiAcquisition().getUiRelecture()::isShowing);
        // read as the device recorded them (the salvo's compression factor that the inspection holds)
        AnalysisTest.assertRecordedSignalsInTheAScans();
    }
}
