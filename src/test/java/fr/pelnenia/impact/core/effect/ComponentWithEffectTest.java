/*
 * Checks that the glass pane ends in the state of the final block count even when two updates are
 * posted in the reverse order of their counts.
 */
package fr.pelnenia.impact.core.effect;

import static org.junit.Assert.assertFalse;

import java.awt.Toolkit;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class ComponentWithEffectTest {

    @Test
    public void anUnblockPostedBeforeAnEarlierBlockLeavesTheGlassPaneHidden() throws Exception {
        ComponentWithEffect.blockMouseEvent(true);
        ComponentWithEffect.blockMouseEvent(false);
        // Flushes the event queue so the test starts with a count of zero and a hidden pane.
        SwingUtilities.invokeAndWait(() -> { });
        Thread blocker = new Thread(() -> ComponentWithEffect.blockMouseEvent(true));
        // blockMouseEvent reaches Toolkit.getDefaultToolkit() (synchronized) only after counting:
        // the blocker counts, then waits here while this thread unblocks and posts first
        synchronized (Toolkit.class) {
            blocker.start();
            // BLOCKED means the blocker has counted 0 to 1 and now waits on the Toolkit lock.
            while (blocker.getState() != Thread.State.BLOCKED) {
                Thread.sleep(1);
            }
            // Counts 1 back to 0 and posts first; each update reads the count when it runs, so
            // both see zero.
            ComponentWithEffect.blockMouseEvent(false);
        }
        blocker.join();
        SwingUtilities.invokeAndWait(() -> { });

        assertFalse(ComponentWithEffect.isMouseEventBlocked());
        assertFalse(ComponentWithEffect.getComponentWithEffect().isVisible());
    }
}
