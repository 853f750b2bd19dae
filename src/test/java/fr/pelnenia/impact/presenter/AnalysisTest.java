package fr.pelnenia.impact.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.EnumSet;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.bushe.swing.event.EventBus;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import fr.m2m.capture.license.LICFeature;
import fr.pelnenia.apiCivaUT.APIRaypathUT;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.app.ImpactAppFactory;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.NativeTrajet;
import fr.pelnenia.impact.core.effect.TransitionEffectFactory;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.uimodel.EnumRapportSelectExport;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.application.LaunchApp;
import fr.pelnenia.impact.gui.accueil.UiAccueil;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.UiHome.EnumHomeTab;
import fr.pelnenia.impact.presenter.controle.rapport.UiGenerationRapportPr;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureIndicationSelectableAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.ICapturePeakMeasureResult;
import fr.pelnenia.impact.core.node.ILazyNode;
import fr.pelnenia.impact.imagerie.algo.ascan.AlgoAScan;
import fr.pelnenia.impact.imagerie.algo.common.ImageResult;
import fr.pelnenia.impact.imagerie.vue.common.AViewAlgo;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.CapturePeakMeasureOperatorUtil;
import fr.pelnenia.impact.presenter.tools.popup.browse.SaveFileFolderPopupPr;
import fr.pelnenia.impact.presenter.tools.popup.browse.SaveIndicationCSVFolderPopupPr;
import fr.pelnenia.impact.gui.controle.relecture.UiListeIndications;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveIndicationCSVFolderPopup;
import fr.pelnenia.impact.gui.editionBars.UiCursorEditionBar;
import fr.pelnenia.impact.gui.editionBars.UiIndicationEditionBar;

/**
 * The analysis of a recorded inspection (features on): opened from the home screen's inspection
 * tab, the views of its gate are built on its recorded frames.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AnalysisTest {

    /**
     * The millisecond suffix keeps each run's files apart; AnalysisReportTest builds its names
     * from it too.
     */
    static final String NAME = "Analysis" + System.currentTimeMillis();
    /** An inspection of two salvoes recorded from the shipped wizard, with its signals. */
    static final String TWO = "Two" + NAME;

    /** An inspection of the library whose data file holds three frames of the device stand-in, at the coder steps 0, 10, 20 (the third with a peak of 0.8 on its shot). */
    @BeforeClass
    public static void start() throws Exception {
        LaunchApp.run(ImpactAppFactory.class.getName());
        final File inspection = new File(EnumHomeTab.CONTROL.getLibraryPath(), NAME + ".capture_acq");
        // Placed beside the first under TWO's name, in the same library folder.
        FileUtils.copyDirectory(new File(AnalysisTest.class.getResource("analysis/two.capture_acq").toURI()), new File(inspection.getParentFile(), TWO + ".capture_acq"));
        FileUtils.copyDirectory(new File(AnalysisTest.class.getResource("accueil/merge.capture_acq").toURI()), inspection);
        // Copied after the directory, so these frames replace any the copied inspection holds.
        FileUtils.copyFile(new File(AnalysisTest.class.getResource("analysis/frames").toURI()), new File(inspection, "data/frames"));
        // the ray paths of its nine shots, as the delay laws step computes and saves them
        new NativeTrajet(APIRaypathUT.buildDTRayPathManager(null, false, true, true, true), Repere3D.toArray(Repere3D.ABSOLU),
                ImpactTools.getTypeOndeMask(EnumTypeOnde.ONDE_L), 1, 9, 0).save(new File(inspection, "binaryFile_0_traj").getPath());
        final File root = new File(inspection, "root.xml");
        // Inserts the ray paths' file as a child of the electronic scan element; every such
        // element in the file gets it.
        FileUtils.writeStringToFile(root, FileUtils.readFileToString(root, "UTF-8").replace("<balayage xsi:type=\"BalayageElectronique\">",
                "<balayage xsi:type=\"BalayageElectronique\"><trajets>binaryFile_0_traj</trajets>"), "UTF-8");
    }

    private static void onEdt(Runnable runnable) throws Exception {
        // Blocks until the Swing thread ran it; what it throws comes back wrapped in an
        // InvocationTargetException, assertion failures included.
        SwingUtilities.invokeAndWait(runnable);
    }

    /**
     * Polls the condition on the Swing thread every 100 ms, 300 times at most: about 30 seconds,
     * then fails.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        final boolean[] ready = new boolean[1];
        for (int i = 0; i < 300 && !ready[0]; i++) {
            // Sleeps before each check, so even a condition already true waits 100 ms.
            Thread.sleep(100);
            onEdt(() -> ready[0] = condition.getAsBoolean());
        }
        assertTrue(ready[0]);
    }

    @Test
    public void anInspectionOfTheInspectionTabOpensOnItsRecordedFrames() throws Exception {
        open();
        // the frames of the data file placed in the grid of the views at their encoder positions, the last of the scan's start at the origin
        final int[] frameIds = RelectureViewProvider.getSingleton().getUtilities().getControl(0).getApplication(0).getFrameIdMap();
        // Cell 0 holds frame id 2, the third frame: the last of those recorded at the scan's
        // start.
        assertEquals(2, frameIds[0]);
    }

    /** The report of the analysis, saved as PDF then as Excel, lands in the inspection's folder. */
    @Test
    public void theReportIsWrittenAsPdfAndExcel() throws Exception {
        open();
        final UiGenerationRapportPr report = (UiGenerationRapportPr) GekkoUtil.getFrame().getUiAcquisition().getUiGenerationRapport().getPresenter();
        onEdt(() -> EventBus.publish("Analysis_Report", null));
        // Non-null and non-empty: the report's HTML is generated.
        waitFor(() -> report.getHtmlGeneratedNode().getValue() != null && !((String) report.getHtmlGeneratedNode().getValue()).isEmpty());
        final File folder = new File(EnumHomeTab.CONTROL.getLibraryPath(), NAME + ".capture_acq");
        for (EnumRapportSelectExport type : new EnumRapportSelectExport[] { EnumRapportSelectExport.PDF, EnumRapportSelectExport.EXCEL }) {
            onEdt(() -> {
                // The export type is set before Save, so the popup writes that format.
                report.getRapportType().getRapportSelectExportNode().setValue(type);
                EventBus.publish("Analysis_Report_Save", null);
                report.getComponent().getSaveReportPopup().getFtfName().setText(NAME);
                EventBus.publish("Analysis_Report_SavePopup_Validate", null);
            });
            // Built after the type is set, so the extension matches the format just saved.
            final File file = new File(folder, NAME + report.getRapportType().getRapportExt());
            waitFor(() -> file.length() > 0);
        }
    }

    /** An indication created from the cursors: the reference and measure cursors shown, the cursor bar's ROI button lists one, sized. */
    @Test
    public void anIndicationIsCreatedFromTheCursors() throws Exception {
        open();
        // The cursor mode is what shows the cursor bar.
        onEdt(() -> DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.Cursor));
        final UiCursorEditionBar bar = GekkoUtil.getFrame().getUiCursorEditionBar();
        waitFor(bar::isShowing);
        onEdt(() -> {
            EventBus.publish("Analysis_CursorEdition_ReferenceReposition", null);
            // Both cursors repositioned, which enables the bar's ROI button.
            EventBus.publish("Analysis_CursorEdition_MeasureReposition", null);
        });
        waitFor(() -> bar.getBtnCreatROI().isEnabled());
        onEdt(() -> bar.getBtnCreatROI().doClick());
        // Exactly one: with the methods in name order this test runs first on the freshly opened
        // inspection.
        waitFor(() -> RelectureViewProvider.getSingleton().getUtilities().getManagerIndications().getIndicationModel()
                .getIndicationAccessor().getCountIndications() == 1);
        // sized: the peak measure of the shots of the acquisition in its ROI computed (here on the cursors' one shot, not recorded)
        waitFor(() -> CapturePeakMeasureOperatorUtil.getPeakMeasureContext(RelectureViewProvider.getSingleton().getUtilities()
                .getManagerIndications().getIndicationModel().getIndicationAccessor().getCaptureIndications(0).getCaptureIndication()).getMeasureLazyNode().getValue() != null);
    }

    /** Sized from the recorded shots: the reference and measure cursors over the scan's start (where the frames stand), the C-scan's indication takes the recorded peak. */
    @Test
    public void anIndicationOverTheRecordedShotsIsSizedFromTheirPeak() throws Exception {
        open();
        onEdt(() -> DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.Cursor));
        final UiCursorEditionBar bar = GekkoUtil.getFrame().getUiCursorEditionBar();
        waitFor(bar::isShowing);
        final ICaptureIndicationSelectableAccessor[] indications = new ICaptureIndicationSelectableAccessor[1];
        final int[] count = new int[1];
        onEdt(() -> {
            indications[0] = RelectureViewProvider.getSingleton().getUtilities().getManagerIndications().getIndicationModel().getIndicationAccessor();
            EventBus.publish("Analysis_CursorEdition_ReferenceReposition", null);
            EventBus.publish("Analysis_CursorEdition_MeasureReposition", null);
            // scan 0 to 2 mm, increment 0, shot 0, the whole depth
            final CursorGrObjNodeManager cursors = DefaultContext.getGlobalContext().getCursorNodeManager();
            final EnumDimension[] dimensions = { EnumDimension.Scan, EnumDimension.Increment, EnumDimension.Shot, EnumDimension.Depth };
            final int[] ends = { 2, 0, 0, 4999 };
            for (int i = 0; i < dimensions.length; i++) {
                cursors.getFirstRawCursorNode(0, 0, 0, dimensions[i]).getIndexNode().setValue(0);
                cursors.getSecondRawCursorNode(0, 0, 0, dimensions[i]).getIndexNode().setValue(0);
                cursors.getThirdRawCursorNode(0, 0, 0, dimensions[i]).getIndexNode().setValue(ends[i]);
            }
            for (IView view : RelectureViewProvider.getSingleton().getUtilities().getViews()) {
                // The ROI is made on the selected view; with several C-scans of this type the last
                // one is kept.
                if (view.getViewEssentials().getViewType() == ViewType.CScanIncMecBalMec) {
                    DefaultContext.getGlobalContext().getSelectedViewNode().setValue(view);
                }
            }
            // Counted in the same Swing run as the click, so the new indication's index is this
            // count.
            count[0] = indications[0].getCountIndications();
            bar.getBtnCreatROI().doClick();
        });
        assertListedWithTheRecordedPeak(indications[0], count[0]);
    }

    /** An ROI drawn with the mouse on the C-scan after the indication bar's ROI maker (manual creation): listed, its peak that of the recorded shot it covers. */
    @Test
    public void theMouseDrawsAnRoiOnTheCScanListedWithTheRecordedPeak() throws Exception {
        open();
        onEdt(() -> DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.Indication));
        final UiIndicationEditionBar bar = (UiIndicationEditionBar) GekkoUtil.getFrame().getEditionBar(EditionMode.Indication);
        waitFor(bar::isShowing);
        final ICaptureIndicationSelectableAccessor[] indications = new ICaptureIndicationSelectableAccessor[1];
        final int[] count = new int[1];
        onEdt(() -> {
            indications[0] = RelectureViewProvider.getSingleton().getUtilities().getManagerIndications().getIndicationModel().getIndicationAccessor();
            count[0] = indications[0].getCountIndications();
            // the C-scan of the recorded shot (0)
            DefaultContext.getGlobalContext().getCursorNodeManager().getFirstRawCursorNode(0, 0, 0, EnumDimension.Shot).getIndexNode().setValue(0);
            // Manual before the create button, so the indication is made by drawing with the
            // mouse.
            bar.getCbbIndicationCreationType().setSelectedItem(UiIndicationEditionBar.EnumIndicationCreationType.Manual);
            bar.getBtnCreateIndication().doClick();
            for (IView view : RelectureViewProvider.getSingleton().getUtilities().getViews()) {
                if (view.getViewEssentials().getViewType() == ViewType.CScanIncMecBalMec) {
                    // from aside its cursors (at its middle) to beyond its top left corner (scan and increment 0, where the frames stand)
                    final Component panel = view.getPanelContainer();
                    // For a 400 by 200 panel: pressed at (300, 150), dragged to (150, 75), then to
                    // (-20, -20), outside the top left corner.
                    final int x = panel.getWidth() * 3 / 4, y = panel.getHeight() * 3 / 4;
                    drag(panel, x, y, x / 2, y / 2, -20, -20);
                }
            }
        });
        assertListedWithTheRecordedPeak(indications[0], count[0]);
    }

    /** The indication of the index is listed; its peak is that of the third frame (shot 0), at the scan's start. */
    private static void assertListedWithTheRecordedPeak(ICaptureIndicationSelectableAccessor indications, int index) throws Exception {
        // One more indication than before, at the given index.
        waitFor(() -> indications.getCountIndications() == index + 1);
        final List<ILazyNode<ICapturePeakMeasureResult>> peak = new ArrayList<>();
        onEdt(() -> peak.add(CapturePeakMeasureOperatorUtil.getPeakMeasureContext(indications.getCaptureIndications(index).getCaptureIndication())
                .getMeasureLazyNode()));
        // Both the measure and its maximum amplitude have to be computed before they are read.
        waitFor(() -> peak.get(0).getValue() != null && peak.get(0).getValue().getMeasureAmpMax() != null);
        onEdt(() -> {
            assertEquals(0.8, peak.get(0).getValue().getMeasureAmpMax().getAmpMaxValue(), 1e-6);
            // The peak is found at scan position 0, where the recorded frames stand.
            assertEquals(0, peak.get(0).getValue().getMeasureAmpMax().getBalayage(), 1e-6);
        });
    }

    /** A mouse drag on a component: pressed at the first point, dragged through the others, released at the last. */
    private static void drag(Component component, int... points) {
        // Events 100 ms apart per point, the release 300 ms after the last: for three points at 0,
        // 100, 200 ms, release at 600 ms.
        final long time = System.currentTimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            // The press carries the button and a click count of 1; the drags only the button-down
            // mask.
            component.dispatchEvent(new MouseEvent(component, i == 0 ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_DRAGGED, time + 50 * i,
                    InputEvent.BUTTON1_DOWN_MASK, points[i], points[i + 1], i == 0 ? 1 : 0, false, i == 0 ? MouseEvent.BUTTON1 : 0));
        }
        component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_RELEASED, time + 50 * points.length + 300, 0,
                points[points.length - 2], points[points.length - 1], 1, false, MouseEvent.BUTTON1));
    }

    /** The indications' list exported to a CSV file of the folder opened in its save popup (which starts on the drives). */
    @Test
    public void theIndicationsAreExportedToCsv() throws Exception {
        open();
        final UiListeIndications[] list = new UiListeIndications[1];
        onEdt(() -> {
            list[0] = ((UiIndicationEditionBar) GekkoUtil.getFrame().getEditionBar(EditionMode.Indication)).getUiListIndications();
            EventBus.publish("Analysis_IndicationsPopup_Export", null);
        });
        final SaveIndicationCSVFolderPopup popup = list[0].getSaveIndicationCSVFolderPopup();
        waitFor(popup::isShowing);
        final File folder = new File(EnumHomeTab.CONTROL.getLibraryPath());
        onEdt(() -> {
            ((SaveIndicationCSVFolderPopupPr) popup.getPresenter()).setDirectoryDisplayed(folder);
            popup.getFtfName().setValue(NAME);
            EventBus.publish("_SaveIndicationCSVPopup_Validate", null);
        });
        final File file = new File(folder, NAME + ".csv");
        // Deleted afterwards, so another run does not find it already written.
        waitFor(() -> file.length() > 0 && !popup.isShowing());
        file.delete();
    }

    /** With screenshots, the export of the indications ticked writes a folder of the name typed, holding their CSV and their images. */
    @Test
    public void theIndicationsAreExportedWithTheirScreenshots() throws Exception {
        open();
        final int[] count = new int[1];
        onEdt(() -> count[0] = RelectureViewProvider.getSingleton().getUtilities().getManagerIndications().getIndicationModel().getIndicationAccessor().getCountIndications());
        // Needs at least one indication, which may be missing if this test runs alone.
        if (count[0] == 0) {
            anIndicationIsCreatedFromTheCursors();
        }
        final File image = new File(GekkoUtil.getApplication().getAppProperties().getScreenshotLibraryPath(), NAME + ".png");
        // Only its presence in the export folder is checked, so its content need not be an image.
        FileUtils.writeStringToFile(image, "image", "UTF-8");
        final SaveIndicationCSVFolderPopup[] popup = new SaveIndicationCSVFolderPopup[1];
        onEdt(() -> {
            popup[0] = ((UiIndicationEditionBar) GekkoUtil.getFrame().getEditionBar(EditionMode.Indication)).getUiListIndications().getSaveIndicationCSVFolderPopup();
            // The image's name is attached to the first indication, which the export should copy
            // into its folder.
            RelectureViewProvider.getSingleton().getUtilities().getManagerIndications().getIndicationModel().getIndicationAccessor().getCaptureIndications(0)
                    .getCaptureIndication().setImages(Arrays.asList(image.getName()));
            // The export of screenshots covers the ticked indications, hence all ticked first.
            EventBus.publish("Table_Item_Select_All", "select=true");
        });
        waitFor(() -> !RelectureViewProvider.getSingleton().getUtilities().getManagerIndications().getIndicationModel().getIndicationSelectedNode().getValue()
                .getAllSelectedIndications().isEmpty());
        onEdt(() -> EventBus.publish("Analysis_IndicationsPopup_Export", null));
        waitFor(popup[0]::isShowing);
        final File folder = new File(EnumHomeTab.CONTROL.getLibraryPath());
        onEdt(() -> {
            ((SaveIndicationCSVFolderPopupPr) popup[0].getPresenter()).setDirectoryDisplayed(folder);
            popup[0].getFtfName().setValue(NAME);
            // A click toggles the box: this relies on it being unticked when the popup opens.
            popup[0].getChbExpScreen().doClick();
            EventBus.publish("_SaveIndicationCSVPopup_Validate", null);
        });
        final File export = new File(folder, NAME);
        waitFor(() -> new File(export, NAME + ".csv").length() > 0 && new File(export, image.getName()).exists());
        FileUtils.deleteDirectory(export);
        image.delete();
    }

    /** The selected view's data, exported by the analysis screen's button to the folder chosen in its save popup: a row per increment line, a column per scanning step. */
    @Test
    public void theViewsDataIsExportedToCsv() throws Exception {
        open();
        final SaveFileFolderPopup popup = GekkoUtil.getFrame().getUiImpact().getSaveFileFolderPopup();
        onEdt(() -> GekkoUtil.getFrame().getUiAcquisition().getUiRelecture().getBtnExportTxt().doClick());
        waitFor(popup::isShowing);
        final File folder = new File(EnumHomeTab.CONTROL.getLibraryPath());
        onEdt(() -> {
            ((SaveFileFolderPopupPr) popup.getPresenter()).setDirectoryDisplayed(folder);
            popup.getFtfName().setValue(NAME);
            popup.getBtnValider().doClick();
        });
        final File file = new File(folder, NAME + ".txt");
        waitFor(() -> file.length() > 0 && !popup.isShowing());
        // split drops trailing empty strings, so a final newline adds no row.
        final String[] rows = FileUtils.readFileToString(file, "UTF-8").split("\n");
        final IIBSTSrc[] source = new IIBSTSrc[1];
        onEdt(() -> source[0] = (IIBSTSrc) ((IIbstViewContext) DefaultContext.getGlobalContext().getSelectedViewNode().getValue().getViewEssentials()
                .getViewContext()).getSourceNode().getInstance());
        // One row more than the increment lines, one column more than the scanning steps: 3 lines
        // of 5 steps give 4 rows of 6 columns.
        assertEquals(source[0].getNbLigne() + 1, rows.length);
        assertEquals(source[0].getNbRafale(0) + 1, rows[0].split("\t").length);
        file.delete();
    }

    /** After the analysis of an inspection of one salvo, home, one of two salvoes opens: its A-scan, S-scan and C-scan built and painted. */
    @Test
    public void viewsOfAnInspectionOfTwoSalvoesOpenedAfterAnotherAreBuiltAndPainted() throws Exception {
        open();
        onEdt(() -> EventBus.publish("Home", null));
        // Waits for the transition's end too, so the next screen change is not lost in it.
        waitFor(() -> GekkoUtil.getFrame().getUiImpact().getUiAccueil().isShowing() && !TransitionEffectFactory.isTransitionPerforming());
        // Reached from home: open returns early while an analysis shows.
        open(TWO);
        final List<Object> types = buildAndPaintViews();
        assertTrue(types.toString(), types.containsAll(Arrays.asList(ViewType.AScan, ViewType.BScanVrai_Tir_Temps, ViewType.CScanBalMecNumTir)));
        assertRecordedSignalsInTheAScans();
        // built again at the scan's start, where the frames stand: each S-scan's image holds its sector (the zero signal's palette index), not only its background (index 0)
        buildAndPaintViews();
        final List<Boolean> painted = new ArrayList<>();
        onEdt(() -> {
            for (IView view : RelectureViewProvider.getSingleton().getUtilities().getViews()) {
                if (view.getViewEssentials().getViewType() == ViewType.BScanVrai_Tir_Temps) {
                    painted.add(isPainted(view));
                }
            }
        });
        assertTrue(painted.toString(), !painted.isEmpty() && !painted.contains(false));
    }

    /** Whether the view's image holds more than its background (palette index 0): on the Swing thread. */
    static boolean isPainted(IView view) {
        // Anything but an algorithm view with an image result counts as not painted.
        final Object result = view instanceof AViewAlgo ? ((AViewAlgo<?, ?>) view).getAlgo().getResult() : null;
        final Raster image = result instanceof ImageResult && ((ImageResult) result).getImage() != null ? ((ImageResult) result).getImage().getRaster() : null;
        return image != null && Arrays.stream(image.getSamples(0, 0, image.getWidth(), image.getHeight(), 0, (int[]) null)).anyMatch(index -> index != 0);
    }

    /** Builds and paints each view of the analysis; gives their types. */
    static List<Object> buildAndPaintViews() throws Exception {
        final List<Object> types = new ArrayList<>();
        onEdt(() -> {
            for (IView view : RelectureViewProvider.getSingleton().getUtilities().getViews()) {
                view.build();
                // Painted into a 100 by 100 offscreen image, so a failure to paint shows without a
                // visible window.
                view.getPanelContainer().paint(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB).getGraphics());
                types.add(view.getViewEssentials().getViewType());
            }
        });
        return types;
    }

    /** The scan cursor moved to the start, where the device stand-in's frames were recorded: each A-scan holds the samples of the recorded signal. */
    static void assertRecordedSignalsInTheAScans() throws Exception {
        final List<Integer> samples = new ArrayList<>();
        onEdt(() -> {
            // The scan cursor at 0, where the recorded frames stand, before the samples are read.
            DefaultContext.getGlobalContext().getCursorNodeManager().getFirstRawCursorNode(0, 0, 0, EnumDimension.Scan).getIndexNode().setValue(0);
            for (IView view : RelectureViewProvider.getSingleton().getUtilities().getViews()) {
                if (view.getViewEssentials().getViewType() == ViewType.AScan) {
                    // An A-scan with no samples counts as 0, which fails the check below.
                    samples.add(((AlgoAScan) ((AViewAlgo<?, ?>) view).getAlgo()).getAccessorFactory().create().getSamples().size());
                }
            }
        });
        assertTrue(samples.toString(), !samples.isEmpty() && !samples.contains(0));
    }

    /** A changed analysis ended by Restart, not saved (No): back on the acquisition of the inspection's application. */
    @Test
    public void whenTheAnalysisEndsRestartWithoutSavingGoesBackToTheAcquisition() throws Exception {
        open(TWO);
        onEdt(() -> {
            // A changed job detail makes the analysis changed, so ending it asks whether to save;
            // the value itself is arbitrary.
            DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getJobDetailsNode().getJobLogoPathNode().setValue(NAME);
            EventBus.publish("Analysis_End", null);
            EventBus.publish("Analysis_EndPopup_NewScan", null);
        });
        onEdt(() -> EventBus.publish("Analysis_EndPopup_SaveOption_No", null));
        waitFor(() -> GekkoUtil.getFrame().getUiAcquisition().getUiAcquisitionDepart().isShowing() && !TransitionEffectFactory.isTransitionPerforming());
    }

    static void open() throws Exception {
        open(NAME);
    }

    /**
     * Returns at once if an analysis already shows: tests share the opened inspection and its
     * indications, and the name order of the methods decides what ran before.
     */
    static void open(String name) throws Exception {
        if (GekkoUtil.getFrame().getUiAcquisition().getUiRelecture().isShowing()) {
            return;
        }
        final UiAccueil home = GekkoUtil.getFrame().getUiImpact().getUiAccueil();
        onEdt(() -> {
            // Features set again on each open, so every analysis screen and button shows.
            GekkoUtil.getApplication().getLicenseManager().getLicenseFeatureNode().setValue(EnumSet.allOf(LICFeature.class));
            EventBus.publish("Home_InspectionFilesTab", null);
            // Refreshed so the inspections copied after launch are listed.
            home.getInspectionTree().getImpactTreeModel().refreshModel();
            for (int row = 0; row < home.getInspectionTree().getRowCount(); row++) {
                // Every row whose file name starts with the given name is selected in turn; the
                // last such row stays selected.
                if (((AImpactTreeNode) home.getInspectionTree().getPathForRow(row).getLastPathComponent()).getFile().getName().startsWith(name)) {
                    home.getInspectionTree().setSelectionRow(row);
                }
            }
        });
        onEdt(() -> home.getBtnReadBegin().doClick());
        waitFor(() -> GekkoUtil.getFrame().getUiAcquisition().getUiRelecture().isShowing() && !TransitionEffectFactory.isTransitionPerforming());
    }
}
