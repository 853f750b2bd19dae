/*
 * Checks that an ACrossRO marker stops recomputing once its resources are released. The anonymous
 * marker's computeRoi counts its calls in an array shared with the test. All node writes happen
 * inside a single invokeAndWait on the Swing thread.
 */
package fr.pelnenia.impact.presenter.tools.roi;

import static org.junit.Assert.assertEquals;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;

import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class ACrossROTest {

    @Test
    public void aReleasedMarkerNoLongerFollowsItsNodes() throws Exception {
        // Slot 0 counts computeRoi calls, and slot 1 keeps the count taken just before the
        // release.
        final int[] computed = new int[2];
        // node values are written on the Swing thread
        SwingUtilities.invokeAndWait(() -> {
            final INode<Double> xNode = NodeFactory.getInstance().createExternalNode(1.0);
            final ACrossRO marker = new ACrossRO(xNode) {
                @Override
                public Point2D.Double computeRoi() {
                    computed[0]++;
                    return new Point2D.Double(xNode.getValue(), 0);
                }
                @Override public String getXLabel(double d) { return ""; }
                @Override public String getYLabel(double d) { return ""; }
            };
            xNode.setValue(2.0);
            // This snapshot is taken before releaseResources, so the two assertions can tell calls
            // before the release from calls after it.
            computed[1] = computed[0];

            marker.releaseResources();
            xNode.setValue(3.0);
            xNode.setValue(4.0);
        });
        // followed while shown (built, then 2.0), not once released
        assertEquals(2, computed[1]);
        // The count is still 2 after the writes of 3.0 and 4.0, so neither write reached
        // computeRoi.
        assertEquals(2, computed[0]);
    }
}
