package fr.pelnenia.impact.presenter;

import static fr.pelnenia.impact.presenter.SwingSteps.onEdt;
import static fr.pelnenia.impact.presenter.SwingSteps.press;
import static fr.pelnenia.impact.presenter.SwingSteps.waitFor;

import org.junit.BeforeClass;
import org.junit.Test;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.imagerie.vue.common.IView;

/** The analysis of a recorded inspection (AnalysisTest's): the views' rotation. */
public class AnalysisReportTest {

    @BeforeClass
    public static void start() throws Exception {
        AnalysisTest.start();
        AnalysisTest.open();
    }

    /** The selected view turned a quarter by the view tools, then resized by the full screen, stays turned in its new size. */
    @Test
    public void aRotatedViewTakesTheFullScreen() throws Exception {
        final IView view = onEdt(() -> {
            DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.ViewTools);
            return DefaultContext.getGlobalContext().getSelectedViewNode().getValue();
        });
        press("Analysis_ViewToolsEdition_Rotation", () -> ((CoordContext) view.getCoordContextNode().getValue()).getLocalTransform().getScaleX() == 0);
        final int width = onEdt(() -> view.getPanelContainer().getWidth());
        press("Analysis_ViewToolsEdition_FullScreen", () -> view.getPanelContainer().getWidth() > width
                && ((CoordContext) view.getCoordContextNode().getValue()).getPixwidth() == view.getPanelContainer().getWidth()
                && ((CoordContext) view.getCoordContextNode().getValue()).getLocalTransform().getScaleX() == 0);
    }
}
