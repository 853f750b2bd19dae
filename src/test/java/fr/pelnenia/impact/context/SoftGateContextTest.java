package fr.pelnenia.impact.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.Test;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.presenter.AnalysisTest;
import fr.pelnenia.impact.presenter.editionBars.UiSoftGateEditionBarPr;
import fr.pelnenia.impact.presenter.tools.APresenter;

/**
 * The soft gate bar of the analysis of a recorded inspection (that of AnalysisTest), shown twice.
 */
public class SoftGateContextTest {

    private static void onEdt(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        final boolean[] ready = new boolean[1];
        for (int i = 0; i < 300 && !ready[0]; i++) {
            Thread.sleep(100);
            onEdt(() -> ready[0] = condition.getAsBoolean());
        }
        assertTrue(ready[0]);
    }

    /** The time bounds of the gate selected follow it on the bar's second visit as on its first. */
    @Test
    public void theTimeBoundsFollowTheSelectedGateOnEachVisit() throws Exception {
        AnalysisTest.start();
        // the analysis opened as AnalysisTest opens it
        final Method open = AnalysisTest.class.getDeclaredMethod("open");
        open.setAccessible(true);
        open.invoke(null);

        final SoftGateContext context = APresenter.getUiPresenterEx(GekkoUtil.getFrame().getUiSoftGateEditionBar(), UiSoftGateEditionBarPr.class).getContext();
        final Object[] bounds = new Object[2];
        for (int visit = 0; visit < 2; visit++) {
            onEdt(() -> DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.SoftGate));
            waitFor(GekkoUtil.getFrame().getUiSoftGateEditionBar()::isShowing);
            final int shown = visit;
            onEdt(() -> {
                context.getSelectedGateIdNode().setValue(1);
                bounds[shown] = context.getMinDistanceNode().getValue();
                context.getSelectedGateIdNode().setValue(0);
                DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.Cursor);
            });
            waitFor(() -> !GekkoUtil.getFrame().getUiSoftGateEditionBar().isShowing());
        }
        assertEquals(bounds[0], bounds[1]);
    }
}
