/*
 * Drives the running application through its Swing screens to check the analysis of recorded
 * inspections. The class setup starts AnalysisTest's application, records two inspections, goes
 * home and opens the analysis, and every test starts from that state. Tests press named buttons
 * with SwingSteps.press, which waits for a condition. They read either the report presenter's
 * generated HTML node or the selected view's coordinate context and the layered pane that holds
 * it. The tests share one application, so theReportOfAnOpenedInspectionNamesItself, which changes
 * the open inspection, goes home and reopens first.
 */
package fr.pelnenia.impact.presenter;

import static fr.pelnenia.impact.presenter.SwingSteps.onEdt;
import static fr.pelnenia.impact.presenter.SwingSteps.press;
import static fr.pelnenia.impact.presenter.SwingSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.gui.controle.rapport.RapportItemCellRenderer;
import fr.pelnenia.impact.gui.controle.rapport.RapportItemModel;
import fr.pelnenia.impact.gui.main.FrameImpact;
import fr.pelnenia.impact.gui.main.UiImpact;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.presenter.controle.acquisition.UiAcquisitionDepartPr;
import fr.pelnenia.impact.presenter.controle.acquisition.fsm.EnumAcquisitionState;
import fr.pelnenia.impact.presenter.controle.rapport.ImpactRapportTextResourceProvider;
import fr.pelnenia.impact.presenter.controle.rapport.UiGenerationRapportPr;
import fr.pelnenia.impact.scanServices.FullScreenScanService;
import fr.pelnenia.impact.scanServices.ScanService;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane;

/** The analysis of a recorded inspection (AnalysisTest's): the report's choice of items, the views' rotation; the report of an inspection recorded before another. */
public class AnalysisReportTest {

    /** Two inspections recorded from the shipped wizard, A then B. */
    private static final String[] RECORDED = { "First" + AnalysisTest.NAME, "Second" + AnalysisTest.NAME };

    @BeforeClass
    public static void start() throws Exception {
        // AnalysisTest.start runs first because the acquisition and GekkoUtil's frame used next
        // come from the application it brings up.
        AnalysisTest.start();
        final UiAcquisitionDepartPr acquisition = AcquisitionTest.openAcquisition();
        final FrameImpact frame = (FrameImpact) GekkoUtil.getFrame();
        for (String name : RECORDED) {
            // The press waits until the acquisition is in its record state before stopAndSave, so
            // each pass saves one inspection; the array's order makes A recorded before B.
            press("Inspection_Start", () -> acquisition.getState() == EnumAcquisitionState.ERecordState);
            SwingSteps.stopAndSave(frame, acquisition, name);
        }
        // Recording leaves the acquisition screen, so home followed by AnalysisTest.open puts the
        // analysis back before any test runs.
        home();
        AnalysisTest.open();
    }

    /** Home, as its button, the changes not saved if it asks. */
    private static void home() throws Exception {
        final UiImpact ui = GekkoUtil.getFrame().getUiImpact();
        // The wait ends on either screen, because after Home the resume popup may show first or
        // the home screen may show directly.
        press("Home", () -> ui.getResumeAccueilPopup().isShowing() || ui.getUiAccueil().isShowing());
        onEdt(() -> {
            if (ui.getResumeAccueilPopup().isShowing()) {
                // Answering No lets the move home go on; the popup is checked on the EDT so the
                // click happens only when it is really showing.
                ui.getResumeAccueilPopup().getBtnNo().doClick();
            }
            return null;
        });
        // A second wait is needed because when the popup was answered, home shows only afterwards.
        waitFor(ui.getUiAccueil()::isShowing);
    }

    /** An item unticked on the report screen is left out of the report's HTML (which the PDF and Excel are made of). */
    @Test
    public void anUntickedItemIsLeftOutOfTheReport() throws Exception {
        final UiGenerationRapportPr report = (UiGenerationRapportPr) GekkoUtil.getFrame().getUiAcquisition().getUiGenerationRapport().getPresenter();
        // A non-empty HTML value means the report has been generated, so the item list read next
        // is filled.
        press("Analysis_Report", () -> !((String) report.getHtmlGeneratedNode().getValue()).isEmpty());
        final JList<RapportItemModel> list = report.getComponent().getRapportItemList();
        final RapportItemModel item = onEdt(() -> list.getModel().getElementAt(0));
        // The heading is built as the report writes it: the first item's category name framed by
        // ten equals signs on each side.
        final String title = "========== " + ImpactRapportTextResourceProvider.getCategoryName(item.getRapportItemNode().getInstance().getCategory(), true) + " ==========";
        // The heading must be present before the untick, so that its absence afterwards can only
        // come from the click.
        assertTrue(((String) report.getHtmlGeneratedNode().getValue()).contains(title));
        onEdt(() -> {
            // a click on the item's check box, where the list paints it
            final Rectangle cell = list.getCellBounds(0, 0);
            final RapportItemCellRenderer renderer = (RapportItemCellRenderer) list.getCellRenderer().getListCellRendererComponent(list, item, 0, false, false);
            // A list paints its cells with a renderer instead of holding them as children, so the
            // renderer is laid out at cell 0's bounds to learn where the check box sits within the
            // cell.
            renderer.setBounds(cell);
            renderer.validate();
            // The check box is reached as the first child of the first child of the renderer's
            // primary panel.
            final Component box = ((Container) renderer.getPrimaryPanel().getComponent(0)).getComponent(0);
            // The box's centre is converted into renderer coordinates, which then only need the
            // cell's origin added to become list coordinates.
            final Point point = SwingUtilities.convertPoint(box, box.getWidth() / 2, box.getHeight() / 2, renderer);
            // A press then a release at the same point are dispatched to the list itself, as a
            // real click would reach it.
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
                list.dispatchEvent(new MouseEvent(list, id, System.currentTimeMillis(), 0, cell.x + point.x, cell.y + point.y, 1, false, MouseEvent.BUTTON1));
            }
            return null;
        });
        // The non-empty check keeps an empty HTML value from passing as a report that lacks the
        // heading.
        waitFor(() -> !((String) report.getHtmlGeneratedNode().getValue()).isEmpty() && !((String) report.getHtmlGeneratedNode().getValue()).contains(title));
    }

    /** The selected view turned a quarter by the view tools, then resized by the full screen, stays turned in its new size. */
    @Test
    public void aRotatedViewTakesTheFullScreen() throws Exception {
        final IView view = onEdt(() -> {
            // The view tools mode is set and the selected view read in one EDT task, so the view
            // is the one those tools act on.
            DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.ViewTools);
            return DefaultContext.getGlobalContext().getSelectedViewNode().getValue();
        });
        // A quarter turn leaves the local transform's X scale at cos 90° = 0, so a zero scaleX is
        // how the press knows the rotation took.
        press("Analysis_ViewToolsEdition_Rotation", () -> ((CoordContext) view.getCoordContextNode().getValue()).getLocalTransform().getScaleX() == 0);
        // The width is taken before the full screen so that its growth can be checked.
        final int width = onEdt(() -> view.getPanelContainer().getWidth());
        // All three must hold together: a wider container, a coordinate context whose pixel width
        // followed it, and an X scale still at 0, so the rotation survived the resize.
        press("Analysis_ViewToolsEdition_FullScreen", () -> view.getPanelContainer().getWidth() > width
                && ((CoordContext) view.getCoordContextNode().getValue()).getPixwidth() == view.getPanelContainer().getWidth()
                && ((CoordContext) view.getCoordContextNode().getValue()).getLocalTransform().getScaleX() == 0);
    }

    /** The selected view sent to the full screen and back keeps its id and its selection frame in each pane. */
    @Test
    public void theFullScreenKeepsTheViewsIdAndFrame() throws Exception {
        final IView view = onEdt(() -> {
            DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.ViewTools);
            return DefaultContext.getGlobalContext().getSelectedViewNode().getValue();
        });
        // Two passes: the first sends the view to the full screen and the second brings it back,
        // each from the pane that holds it at the time.
        for (int i = 0; i < 2; i++) {
            // The pane is the parent of the view's panel container, so it changes each time the
            // view moves.
            final ScanLayeredPane from = onEdt(() -> (ScanLayeredPane) view.getPanelContainer().getParent());
            final String id = from.getIdView();
            final INode<Boolean> frame = from.getHighlightNode();
            assertNotNull(id);
            assertNotNull(frame);
            // the pane's own full-screen button, which works in either direction
            onEdt(() -> {
                // The action is fired on the FullScreenScanService found among the pane's
                // services, with a null event.
                for (ScanService service : from.getScanServices()) {
                    if (service instanceof FullScreenScanService) {
                        ((FullScreenScanService) service).getServiceAction().actionPerformed(null);
                    }
                }
                return null;
            });
            // The wait ends when the container sits in another ScanLayeredPane than the one it
            // left.
            waitFor(() -> view.getPanelContainer().getParent() instanceof ScanLayeredPane && view.getPanelContainer().getParent() != from);
            final ScanLayeredPane to = onEdt(() -> (ScanLayeredPane) view.getPanelContainer().getParent());
            assertEquals(id, to.getIdView());
            // assertSame requires the very same highlight node to move with the view, not an equal
            // copy.
            assertSame(frame, to.getHighlightNode());
        }
    }

    /** A recorded, then B, then A opened in the analysis: its report names A, as its job details do, not B. */
    @Test
    public void theReportOfAnOpenedInspectionNamesItself() throws Exception {
        home();
        // Opening A by name after B was recorded last makes a report that showed B's name fail.
        AnalysisTest.open(RECORDED[0]);
        final UiGenerationRapportPr report = (UiGenerationRapportPr) GekkoUtil.getFrame().getUiAcquisition().getUiGenerationRapport().getPresenter();
        press("Analysis_Report", () -> !((String) report.getHtmlGeneratedNode().getValue()).isEmpty());
        assertTrue(((String) report.getHtmlGeneratedNode().getValue()).contains(RECORDED[0]));
        // Both checks are needed, since a report naming both inspections would pass the first
        // alone.
        assertFalse(((String) report.getHtmlGeneratedNode().getValue()).contains(RECORDED[1]));
    }
}
