/*
 * Runs the home screen tools and the configuration steps in the live application, one JUnit method
 * per job, in name order, so that each method starts on the screen and state the previous one
 * left. The class uses its own helpers: onEdt blocks on the event thread, waitFor polls a
 * condition there until transitions end, and publish sends a topic on the event bus the way a
 * button would. From dConfiguration onwards the tests depend on the session it opens from the
 * "Plate PA" wizard, so running one of them alone fails. Tests that change files or preferences
 * either restore them or create names stamped with the current time.
 */
package fr.pelnenia.impact.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.ComboPopup;

import org.bushe.swing.event.EventBus;
import org.jdesktop.beansbinding.Converter;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import fr.m2m.capture.license.LICFeature;
import fr.pelnenia.impact.app.ImpactAppFactory;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.application.LaunchApp;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.TrajectoryAxisInputNode.TrajectoryAxisInput;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.gui.accueil.UiAccueil;
import fr.pelnenia.impact.gui.accueil.ImpactTree.ImpactTree;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactDataFileTreeNode;
import fr.pelnenia.impact.gui.accueil.preferences.UiPrefSystem;
import fr.pelnenia.impact.gui.controle.measurements.UiCaptureMeasurementAcquisitionPopup;
import fr.pelnenia.impact.gui.main.EnumNavigationMenu;
import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.pelnenia.impact.gui.accueil.preferences.parameters.ut.UiPrefPalette;
import fr.pelnenia.impact.gui.prepverif.UiPrepVerif;
import fr.pelnenia.impact.gui.reglages.jobdetails.UiRecording;
import fr.pelnenia.impact.gui.reglages.layouts.UiLayouts;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiDistance;
import fr.pelnenia.impact.gui.tools.popup.browse.ManageScreenshotPopup;
import fr.pelnenia.impact.gui.tools.WarningDisplayMessagePopup;
import fr.pelnenia.impact.presenter.accueil.preferences.UiPrefSystemPr;
import fr.pelnenia.impact.presenter.reglages.jobdetails.UiRecordingPr;
import fr.pelnenia.impact.presenter.reglages.paramacqui.UiAreaFirstAxisPr;
import fr.pelnenia.impact.presenter.reglages.paramacqui.UiTrajectoryTypePr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.APresenterEx;
import fr.pelnenia.impact.uimodel.EnumLayoutConfigurableType;
import fr.pelnenia.impact.uimodel.EnumTypeTrajectory;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.LayoutConfigurable;
import fr.pelnenia.impact.uimodel.Preferences;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.TrajectoryTimeAxis;
import fr.pelnenia.impact.util.ModelImpactFileHelper;
import fr.pelnenia.impact.core.effect.TransitionEffectFactory;
import fr.privenex.impact.analysisassist.weld.CaptureAssistWeldProfileBuilder;

/**
 * The jobs of the home screen's tools and of the configuration, as a user runs them from the
 * start: licence code, preferences, system information, then (features on) the shipped wizard's
 * configuration (motion, display layout, recording options), its analysis assistance weld
 * profile, a palette chosen in the preferences and a screenshot taken, listed and removed.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HomeToolsAndConfigurationTest {

    /**
     * Launches the application only if none runs or its GUI is not ready, so this class works
     * alone or after other test classes in the same JVM.
     */
    @BeforeClass
    public static void start() {
        if (LaunchApp.getApplication() == null || !LaunchApp.isGuiReady()) {
            // The factory class name is handed to the launcher, which builds the application from
            // it.
            LaunchApp.run(ImpactAppFactory.class.getName());
        }
    }

    private static IFrameImpact frame() {
        return GekkoUtil.getFrame();
    }

    private static void onEdt(Runnable runnable) throws Exception {
        // invokeAndWait returns only after the runnable has finished on the event thread and
        // rethrows its failure wrapped; it must not be called from the event thread itself.
        SwingUtilities.invokeAndWait(runnable);
    }

    /**
     * Waits, at most 30 s, for a screen shown, its transition ended (buttons act only then); the
     * condition is read on the event thread, as the screens' lazy getters expect.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        // A one-slot array holds the result because the lambda run on the event thread cannot
        // assign a local variable; 300 polls of 100 ms give the 30 s limit.
        final boolean[] ready = new boolean[1];
        for (int i = 0; i < 300 && !ready[0]; i++) {
            Thread.sleep(100);
            onEdt(() -> ready[0] = condition.getAsBoolean() && !TransitionEffectFactory.isTransitionPerforming());
        }
        // Fails the test if the condition was never met with no transition running.
        assertTrue(ready[0]);
    }

    /** Selects the row of the file named so (a name that the tree shows with its date starts so). */
    private static void selectRow(ImpactTree tree, String name) throws Exception {
        onEdt(() -> {
            // Every row is scanned and none breaks the loop, so when several file names start with
            // the name, the last matching row is the one left selected.
            for (int row = 0; row < tree.getRowCount(); row++) {
                final Object node = tree.getPathForRow(row).getLastPathComponent();
                if (node instanceof AImpactDataFileTreeNode && ((AImpactDataFileTreeNode<?>) node).getName().startsWith(name)) {
                    tree.setSelectionRow(row);
                }
            }
        });
    }

    private static void publish(String topic) throws Exception {
        // The payload is null, as for a plain button topic; topics needing data are published
        // directly with their payload.
        onEdt(() -> EventBus.publish(topic, null));
    }

    @Test
    public void aLicenceCodeTypedInIsRefusedAndTheScreenSaysSo() throws Exception {
        // the licence management screen, as the licence failure popup opens it
        onEdt(() -> frame().putPanel(frame().getUiImpact().getUiInfoSystem().getUiLicenseManagerPopup()));
        // The code typed in is a made-up one that the licence manager must refuse.
        onEdt(() -> GekkoUtil.getApplication().getLicenseManager().getLicenseRequestedCode().setValue("ABCD-1234"));
        publish("License_Activate");
        final UiAccueil home = frame().getUiImpact().getUiAccueil();
        // Activation may first ask for a user contact; if that popup shows, a last name is filled
        // and it is confirmed so activation goes on.
        if (home.getUiUserContactPopupCreate().isShowing()) {
            onEdt(() -> home.getUiUserContactPopupCreate().getLastName().setText("Doe"));
            publish("UserContact_PopupCreateOk");
        }
        // Refusal shows up as the warning popup over the screen, with the activated flag still
        // false.
        assertTrue(WarningDisplayMessagePopup.getSingleton().isShowing());
        assertFalse(GekkoUtil.getApplication().getLicenseManager().getLicenseActivated().getValue());
        // The three popups are removed one by one so later tests start on a bare home screen.
        onEdt(() -> frame().removePanel(WarningDisplayMessagePopup.getSingleton()));
        onEdt(() -> frame().removePanel(frame().getUiImpact().getUiInfoSystem().getUiLicenseManagerPopup()));
        onEdt(() -> frame().removePanel(frame().getUiImpact().getImpactNavigationPanel().getLicenseFailurePopup()));
    }

    @Test
    public void bPreferenceChangeIsKeptInThePreferencesFile() throws Exception {
        onEdt(() -> frame().getUiImpact().showProcess(EnumNavigationMenu.PREFSYSTEM));
        waitFor(() -> frame().getUiImpact().getUiPrefSystem().getBtnValider().isShowing());
        final UiPrefSystemPr presenter = APresenter.getUiPresenterEx(frame().getUiImpact().getUiPrefSystem(), UiPrefSystemPr.class);
        // The new unit is always the one not in use: INCH goes to MILIMETER, anything else to
        // INCH, so the saved file must change.
        final EnumUnit unit = presenter.getContext().getPreferencesNode().getDistanceUnitNode().getValue() == EnumUnit.INCH ? EnumUnit.MILIMETER : EnumUnit.INCH;
        final File file = new File(GekkoUtil.getApplication().getAppProperties().getPreferencesFile());
        // The file's bytes are kept before the change, or null when no file exists yet, so the
        // finally block can put it back as it was.
        final byte[] before = file.exists() ? Files.readAllBytes(file.toPath()) : null;
        try {
            onEdt(() -> presenter.getContext().getPreferencesNode().getDistanceUnitNode().setValue(unit));
            onEdt(() -> frame().getUiImpact().getUiPrefSystem().getBtnValider().doClick());
            waitFor(() -> !frame().getUiImpact().getUiPrefSystem().isShowing());
            // The change must reach both the global context and the preferences file on disk,
            // loaded back as a Preferences object.
            assertEquals(unit, DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode().getValue());
            final Preferences saved = (Preferences) ModelImpactFileHelper.getSingleton().load(Preferences.class, file);
            assertEquals(unit, saved.getDistanceUnit());
        } finally {
            // the next test classes start on the preferences they had (none on a first run)
            if (before == null) {
                // With no file at the start, the one written by the test is deleted.
                file.delete();
            } else {
                Files.write(file.toPath(), before);
            }
        }
    }

    @Test
    public void cSystemInformationIsShownAndClosed() throws Exception {
        onEdt(() -> frame().getUiImpact().showProcess(EnumNavigationMenu.INFOSYSTEM));
        waitFor(() -> frame().getUiImpact().getUiInfoSystem().isShowing());
        // The popup's OK topic must close the system information screen.
        publish("Home_SystemInformationPopupOK");
        waitFor(() -> !frame().getUiImpact().getUiInfoSystem().isShowing());
    }

    @Test
    public void dConfigurationOfTheShippedWizardShowsItsMotionParameters() throws Exception {
        // Every licence feature is switched on so the wizard's configuration screens below are
        // reachable.
        onEdt(() -> GekkoUtil.getApplication().getLicenseManager().getLicenseFeatureNode().setValue(EnumSet.allOf(LICFeature.class)));
        final UiAccueil home = frame().getUiImpact().getUiAccueil();
        publish("Home_WizardsTab");
        onEdt(() -> {
            for (int row = 0; row < home.getWizardTree().getRowCount(); row++) {
                final Object node = home.getWizardTree().getPathForRow(row).getLastPathComponent();
                // The shipped wizard is chosen by the start of its name, since the tree shows
                // names followed by a date.
                if (node instanceof AImpactDataFileTreeNode && ((AImpactDataFileTreeNode<?>) node).getName().startsWith("Plate PA")) {
                    home.getWizardTree().setSelectionRow(row);
                }
            }
        });
        onEdt(() -> home.getBtnReadBegin().doClick());
        // The job file name carries the current time in milliseconds so each run creates a new
        // file.
        onEdt(() -> home.getSaveFileFolderPopup().getFtfName().setValue("Part2Test" + System.currentTimeMillis()));
        onEdt(() -> home.getSaveFileFolderPopup().getBtnValider().doClick());
        // The equipment button turning selected marks the job opened from the wizard.
        waitFor(() -> frame().getUiImpact().getBtnPrepVerif().isSelected());
        final UiPrepVerif equipment = frame().getUiImpact().getUiPrepVerif();
        final JComponent[] screens = new JComponent[3];
        // The screens are fetched on the event thread, as their lazy getters expect, and copied
        // into a final array the loop can read.
        onEdt(() -> System.arraycopy(new JComponent[] {equipment.getUiSonde(), equipment.getUiPiece(), equipment.getUiCodeur()}, 0, screens, 0, 3));
        final String[] steps = {"Probe", "Specimen", "Scanner"};
        for (int i = 0; i < steps.length; i++) {
            // A final local copy lets the wait lambda refer to the screen of this turn.
            final JComponent screen = screens[i];
            publish("Equipment_Edit" + steps[i]);
            waitFor(() -> screen.isShowing());
            publish("Equipment_" + steps[i] + "_Validate");
            waitFor(() -> equipment.getUiResumePrepVerif().isShowing());
        }
        // Selecting the configuration button goes straight to its summary once the equipment steps
        // are validated.
        onEdt(() -> frame().getUiImpact().getBtnReglage().setSelected(true));
        waitFor(() -> frame().getUiReglage().getUiResumeReglage().isShowing());
        publish("Configuration_Motion_Edit");
        waitFor(() -> frame().getUiReglage().getUiDistance().getUiTrajectory().isShowing());
        // The trajectory panel must have children, that is, motion parameters drawn for the
        // wizard.
        assertTrue(frame().getUiReglage().getUiDistance().getUiTrajectory().getComponentCount() > 0);
        publish("Configuration_Motion_Validate");
        waitFor(() -> frame().getUiReglage().getUiResumeReglage().isShowing());
    }

    private static EnumLayoutConfigurableType firstLayoutType() {
        // Reads the type of the first layout in the acquisition layout list of the application
        // node; it fails if that list is empty.
        return ((LayoutConfigurable) DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode()
                .getLayoutAcquisitionNode().getLayoutsNode().getValue().get(0)).getType();
    }

    @Test
    public void daDisplayLayoutChosenIsKeptAndTheSavedOneLoadedBack() throws Exception {
        // The current type is kept to check that loading the saved layout brings it back.
        final EnumLayoutConfigurableType saved = firstLayoutType();
        publish("Configuration_Display_Edit");
        final UiLayouts layouts = frame().getUiReglage().getUiLayouts();
        waitFor(() -> layouts.isShowing());
        // A timestamped name lets selectRow find this layout even when earlier runs left others.
        final String name = "Part2Layout" + System.currentTimeMillis();
        // The layout is saved before any change, so the file holds the type read above.
        onEdt(() -> layouts.getBtnSaveLayout().doClick());
        waitFor(() -> layouts.getLayoutSaveFileFolderPopup().isShowing());
        onEdt(() -> layouts.getLayoutSaveFileFolderPopup().getFtfName().setValue(name));
        onEdt(() -> layouts.getLayoutSaveFileFolderPopup().getBtnValider().doClick());
        waitFor(() -> !layouts.getLayoutSaveFileFolderPopup().isShowing());
        // A three-view layout is chosen, then the third item of its third view's selector, which
        // enables validation.
        onEdt(() -> ((AbstractButton) layouts.getALayoutsFrameLeft().getALayoutsFrameLeftDefaultCard().getLayoutPreviewGroup()
                .getButtonForKey(EnumLayoutConfigurableType.VIEW_3_V)).doClick());
        onEdt(() -> layouts.getALayoutsFrameRight().getALayoutsFrameRightLayoutCard().getScan3CboViewType().setSelectedIndex(2));
        waitFor(() -> layouts.getBtnValider().isEnabled());
        onEdt(() -> layouts.getBtnValider().doClick());
        waitFor(() -> frame().getUiReglage().getUiResumeReglage().isShowing());
        // The chosen type must now be first in the layout list.
        assertEquals(EnumLayoutConfigurableType.VIEW_3_V, firstLayoutType());
        publish("Configuration_Display_Edit");
        waitFor(() -> layouts.isShowing());
        // Loading the file saved above must replace the chosen layout with the saved one once
        // validated.
        onEdt(() -> layouts.getBtnLoadLayout().doClick());
        final ImpactTree tree = layouts.getUiChoixLayoutsPopUp().getImpactTree();
        waitFor(() -> tree.isShowing());
        selectRow(tree, name);
        waitFor(() -> layouts.getUiChoixLayoutsPopUp().getBtnValider().isEnabled());
        onEdt(() -> layouts.getUiChoixLayoutsPopUp().getBtnValider().doClick());
        waitFor(() -> !layouts.getUiChoixLayoutsPopUp().isShowing());
        onEdt(() -> layouts.getBtnValider().doClick());
        waitFor(() -> frame().getUiReglage().getUiResumeReglage().isShowing());
        assertEquals(saved, firstLayoutType());
    }

    @Test
    public void dbJobRecordingOptionsAreKept() throws Exception {
        publish("Configuration_JobDetails_Edit");
        final UiRecording job = frame().getUiReglage().getUiJobDetails();
        waitFor(() -> job.getUiDataFile().isShowing());
        // The compression factor is set through the field and must reach the job recording of the
        // node's original value after validation.
        onEdt(() -> job.getUiDataFile().getFtfCompressionFactor().setValue(4.0));
        onEdt(() -> job.getBtnValider().doClick());
        waitFor(() -> frame().getUiReglage().getUiResumeReglage().isShowing());
        final UiRecordingPr presenter = (UiRecordingPr) job.getPresenter();
        assertEquals(4, presenter.getContext().getOriginalNode().getValue().getJobRecording().getFactorCompression());
    }

    /** Chooses the item as a user does: a tap on its row of the selector's list, which offers it. */
    private static void tap(JComboBox<?> selector, Object item) throws Exception {
        // the press leaves the popup open, the release chooses the row
        assertTrue(SwingSteps.onEdt(() -> {
            // The row is found by identity, not equals; an item not offered gives -1.
            final int row = IntStream.range(0, selector.getItemCount()).filter(i -> selector.getItemAt(i) == item).findFirst().orElse(-1);
            selector.showPopup();
            // The combo UI's first accessible child is its popup, whose list receives the mouse
            // events.
            final JList<?> list = ((ComboPopup) selector.getUI().getAccessibleChild(selector, 0)).getList();
            // Row 0's bounds are used when the item is absent, so the events still have a target
            // and the result is false through row >= 0.
            final Rectangle cell = list.getCellBounds(Math.max(row, 0), Math.max(row, 0));
            // Clicks 5 pixels inside the cell with button 1, as a tap would.
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, cell.x + 5, cell.y + 5, 1, false, MouseEvent.BUTTON1));
            // The popup state is read between press and release, to check that the press alone
            // left it open.
            final boolean open = selector.isPopupVisible();
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, 0, 0, cell.x + 5, cell.y + 5, 1, false, MouseEvent.BUTTON1));
            // True only if the item was offered, the popup stayed open after the press, and the
            // release selected that very item.
            return row >= 0 && open && selector.getSelectedItem() == item;
        }));
    }

    @Test
    public void dbbScanAxisInputSwitchedOnEachVisitIsKept() throws Exception {
        final UiDistance motion = frame().getUiReglage().getUiDistance();
        final JComboBox<?> input = motion.getUiTrajectory().getFirstAxisPanel().getAxisInputSelector();
        final TrajectoryAxisNode axis = DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().getFirstAxisNode();
        SwingSteps.press("Configuration_Motion_Edit", () -> motion.getUiTrajectory().isShowing());
        // The first axis input switched to time must reach the model as a time axis once the
        // motion step is validated.
        tap(input, TrajectoryAxisInput.Time);
        // Going through the references tab before validating is part of the path a user takes.
        SwingSteps.press("Configuration_Motion_ReferencesTab", () -> motion.getUiReferences().isShowing());
        SwingSteps.press("Configuration_Motion_Validate", () -> frame().getUiReglage().getUiResumeReglage().isShowing());
        assertTrue(axis.getValue() instanceof TrajectoryTimeAxis);
        // the next visit goes back to the encoder (a one line scan), shown with its start, end and step
        SwingSteps.press("Configuration_Motion_Edit", () -> motion.getUiTrajectory().isShowing());
        // The trajectory type selector is reached through its presenter; choosing one line scan
        // brings the first axis back to an encoder.
        tap(APresenterEx.getPresenter(UiTrajectoryTypePr.class).getComponent().getTrajectoryTypeSelector(), EnumTypeTrajectory.ONE_LINE_SCAN);
        SwingSteps.press("Configuration_Motion_ReferencesTab", () -> motion.getUiReferences().isShowing());
        final UiAreaFirstAxisPr area = APresenterEx.getPresenter(UiAreaFirstAxisPr.class);
        // Start, end and step are read as the references tab shows them, before validation.
        final List<Object> shown = SwingSteps.onEdt(() -> Arrays.asList(area.getComponent().getEncodedStartField().getValue(),
                area.getComponent().getEncodedEndField().getValue(), area.getComponent().getEncodedStepField().getValue()));
        SwingSteps.press("Configuration_Motion_Validate", () -> frame().getUiReglage().getUiResumeReglage().isShowing());
        // After validation the axis must hold an encoded axis; the cast fails otherwise.
        final TrajectoryEncodedAxis encoded = (TrajectoryEncodedAxis) axis.getValue();
        // shown in the unit of the preferences
        final Converter<Double, Double> unit = area.getContext().getAxisUnitConverterNode(0).getValue();
        // The shown values must equal the stored ones converted forward by the first axis's unit
        // converter, while the stored unit stays millimetres.
        assertEquals(Arrays.asList(unit.convertForward(encoded.getStart()), unit.convertForward(encoded.getEnd()),
                unit.convertForward(encoded.getStep())), shown);
        assertEquals(EnumUnit.MILIMETER, encoded.getUnit());
        // a later visit offers the time input again, on a copy: its change cancelled leaves the axis kept
        SwingSteps.press("Configuration_Motion_Edit", () -> motion.getUiTrajectory().isShowing());
        tap(input, TrajectoryAxisInput.Time);
        // Cancel must drop the time input chosen on the edited copy, so the axis still holds the
        // same encoded object, checked by identity.
        SwingSteps.press("Configuration_Motion_Cancel", () -> frame().getUiReglage().getUiResumeReglage().isShowing());
        assertSame(encoded, axis.getValue());
    }

    @Test
    public void dcIndicatorsSavedFromTheInspectionAreLoadedBack() throws Exception {
        // Leaving the configuration opens the inspection start screen, where the indicator popup
        // lives.
        publish("Configuration_Next");
        waitFor(() -> frame().getUiAcquisition().getUiAcquisitionDepart().isShowing());
        // the licence failure popup that the inspection step opens behind the licence check
        final JComponent licence = frame().getUiImpact().getImpactNavigationPanel().getLicenseFailurePopup();
        // Waits at most 10 s for the licence popup and goes on if it never shows; removing it
        // uncovers the navigation bar.
        for (int i = 0; i < 100 && !licence.isShowing(); i++) {
            Thread.sleep(100);
        }
        onEdt(() -> frame().removePanel(licence));
        // This topic carries the payload 0, unlike the null of publish.
        onEdt(() -> EventBus.publish("_NavigationBar_Indicator_IndicatorSettingsPopupShow", 0));
        final UiCaptureMeasurementAcquisitionPopup popup = frame().getUiAcquisition().getUiAcquisitionDepart().getUiCaptureMeasurementPopup();
        waitFor(() -> popup.isShowing());
        onEdt(() -> popup.getBtnSave().doClick());
        // A timestamped name keeps this indicator file apart from those of earlier runs.
        final String name = "Part2Indicators" + System.currentTimeMillis();
        waitFor(() -> popup.getIndicatorsSaveFileFolderPopup().isShowing());
        onEdt(() -> popup.getIndicatorsSaveFileFolderPopup().getFtfName().setValue(name));
        onEdt(() -> popup.getIndicatorsSaveFileFolderPopup().getBtnValider().doClick());
        // The file, named with the .ind extension in the indicators library, must exist as soon as
        // the save is validated.
        assertTrue(new File(GekkoUtil.getApplication().getAppProperties().getIndicatorsLibraryPath(), name + ".ind").exists());
        waitFor(() -> !popup.getIndicatorsSaveFileFolderPopup().isShowing());
        onEdt(() -> popup.getBtnLoad().doClick());
        final ImpactTree tree = popup.getLoadContextPopup().getImpactTree();
        waitFor(() -> tree.isShowing());
        // The file just saved is loaded back through the context popup and validated, which must
        // close the popup.
        selectRow(tree, name);
        waitFor(() -> popup.getLoadContextPopup().getBtnValider().isEnabled());
        onEdt(() -> popup.getLoadContextPopup().getBtnValider().doClick());
        waitFor(() -> !popup.getLoadContextPopup().isShowing());
        onEdt(() -> popup.getBtnValider().doClick());
        waitFor(() -> !popup.isShowing());
        // Returns to the configuration summary for the tests that follow.
        onEdt(() -> frame().getUiImpact().getBtnReglage().setSelected(true));
        waitFor(() -> frame().getUiReglage().getUiResumeReglage().isShowing());
    }

    @Test
    public void eAnalysisAssistanceWeldProfileTakesTheChamferOfTheModel() {
        // A profile built with 5 must have a G of exactly 0, as the zero delta demands.
        assertEquals(0, CaptureAssistWeldProfileBuilder.buildWeldProfile(5).getG(), 0);
    }

    @Test
    public void eaPaletteChosenInThePreferencesIsShownInItsPreview() throws Exception {
        onEdt(() -> frame().getUiImpact().showProcess(EnumNavigationMenu.PREFSYSTEM));
        waitFor(() -> frame().getUiImpact().getUiPrefSystem().getBtnValider().isShowing());
        // The UT preferences tab must be selected before the amplitude palette topic can open its
        // selector.
        onEdt(() -> frame().getUiImpact().getUiPrefSystem().getTabButton().setSelectedItem(UiPrefSystem.EnumTab.UT_PREFERENCES));
        publish("Home_GeneralSettings_AmplitudePalette_Preference");
        final UiPrefPalette palettes = frame().getUiImpact().getUiPrefSystem().getUTParametersPanel().getPalettePanel();
        waitFor(() -> palettes.getPaletteSelectorAmp().isShowing());
        // The key is always the one not in use: "default" goes to the gray gradation and any other
        // to "default", so the check below sees a change.
        final String key = "default".equals(palettes.getAmpPalette().getColorMap().getKey()) ? "palletGrayGradationNegatif" : "default";
        onEdt(() -> palettes.getPaletteSelectorAmp().getBGPalettes().setSelectedItem(key));
        onEdt(() -> palettes.getPaletteSelectorAmp().getBtnValider().doClick());
        waitFor(() -> !palettes.getPaletteSelectorAmp().isShowing());
        // The preview shows the chosen palette once the selector closes.
        assertEquals(key, palettes.getAmpPalette().getColorMap().getKey());
        // The preferences screen is then cancelled and must close.
        onEdt(() -> frame().getUiImpact().getUiPrefSystem().getBtnAnnuler().doClick());
        waitFor(() -> !frame().getUiImpact().getUiPrefSystem().isShowing());
    }

    @Test
    public void fScreenshotIsWrittenListedAndRemoved() throws Exception {
        final File library = new File(GekkoUtil.getApplication().getAppProperties().getScreenshotLibraryPath());
        // The library's file count before the screenshot is the reference for both the new file
        // and its removal.
        final int before = library.list().length;
        publish("_Screenshot");
        // The fixed pause and a waitFor on an always-true condition let the screenshot popup open
        // and its transition end before it is validated.
        Thread.sleep(500);
        waitFor(() -> true);
        publish("_ScreenshotPopup_Validate");
        waitFor(() -> library.list().length != before);
        final ManageScreenshotPopup manager = frame().getUiImpact().getImpactNavigationPanel().getManageScreenshotPopup();
        publish("Home_ScreenshotManagerPopup");
        waitFor(() -> manager.isShowing());
        // The manager must list exactly one item more than the library held before.
        assertEquals(before + 1, manager.getSlideshowPanel().getSlideshowItemList().size());
        // The payload "0 true" selects the first item, which the trash button then deletes after
        // the popup's confirmation.
        onEdt(() -> EventBus.publish("Home_ManageScreenshotPopup_SelectScreenshot", "0 true"));
        onEdt(() -> manager.getTrashButton().doClick());
        waitFor(() -> manager.getDeletePopup().isShowing());
        onEdt(() -> manager.getDeletePopup().getBtnValider().doClick());
        // The library must be back to its starting count once the deletion is confirmed.
        waitFor(() -> library.list().length == before);
        publish("Home_ManageScreenshotPopup_OK");
    }
}
