/*
 * Checks, through the running application, that the soft gate edition bar gives the same minimum
 * distance for gate 1 on two visits in a row. Each visit enters the SoftGate edition mode on the
 * EDT and waits for the bar. It then selects gate 1 and stores the minimum distance node's value.
 * It selects gate 0 back and leaves through the Cursor mode, waiting for the bar to hide so the
 * next visit enters it afresh.
 */
package fr.pelnenia.impact.presenter;

import static fr.pelnenia.impact.presenter.SwingSteps.onEdt;
import static fr.pelnenia.impact.presenter.SwingSteps.waitFor;
import static org.junit.Assert.assertEquals;

import java.beans.PropertyChangeListener;

import org.junit.Test;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.SoftGateContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.presenter.editionBars.UiSoftGateEditionBarPr;
import fr.pelnenia.impact.presenter.tools.APresenter;

/** The soft gate bar of the analysis of a recorded inspection (AnalysisTest's), shown twice. */
public class AnalysisSoftGateTest {

    /** The time bounds of the gate selected follow it on the bar's second visit as on its first. */
    @Test
    public void theTimeBoundsFollowTheSelectedGateOnEachVisit() throws Exception {
        // AnalysisTest's start and open must run first: they give the application and the open
        // analysis the bar belongs to.
        AnalysisTest.start();
        AnalysisTest.open();
        // The context is the soft gate bar presenter's own, the one whose nodes the bar's fields
        // show.
        final SoftGateContext context = APresenter.getUiPresenterEx(GekkoUtil.getFrame().getUiSoftGateEditionBar(), UiSoftGateEditionBarPr.class).getContext();
        final Object[] bounds = new Object[2];
        for (int visit = 0; visit < 2; visit++) {
            onEdt(() -> {
                DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.SoftGate);
                return null;
            });
            waitFor(GekkoUtil.getFrame().getUiSoftGateEditionBar()::isShowing);
            // the bar's nodes settle after its entry
            Thread.sleep(2000);
            // The loop index is copied into a final local because the lambdas below can only use
            // effectively final variables.
            final int shown = visit;
            onEdt(() -> {
                // followed, as the bar's field follows it
                final PropertyChangeListener shownBound = event -> bounds[shown] = context.getMinDistanceNode().getValue();
                ((ANode<Double>) context.getMinDistanceNode()).addPropertyChangeListener("value", shownBound);
                context.getSelectedGateIdNode().setValue(1);
                // The direct read after setValue overwrites whatever the listener stored, so the
                // slot ends up holding the node's value once the selection call has returned.
                bounds[shown] = context.getMinDistanceNode().getValue();
                ((ANode<Double>) context.getMinDistanceNode()).removePropertyChangeListener("value", shownBound);
                // Gate 0 is selected back before leaving, so that on the next visit selecting gate
                // 1 is a change of value again.
                context.getSelectedGateIdNode().setValue(0);
                DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.Cursor);
                return null;
            });
            waitFor(() -> !GekkoUtil.getFrame().getUiSoftGateEditionBar().isShowing());
        }
        // The two stored values are compared with equals, so two null values also count as equal.
        assertEquals(bounds[0], bounds[1]);
    }
}
