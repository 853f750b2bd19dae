/*
 * Checks that VerticalDepthNode.adjust turns an x position into the time at which the ray path
 * crosses it and writes that time into the wrapped depth node.
 */
package fr.pelnenia.impact.presenter.tools.graphic.node;

import static org.junit.Assert.assertEquals;

import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.impact.core.node.AdjustableNode;
import fr.pelnenia.impact.core.node.NodeFactory;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class VerticalDepthNodeTest {

    @Test
    public void anXOnASegmentRunningTowardsSmallerXGivesItsCrossingTime() throws Exception {
        // one segment from x=10 at time 0 to x=0 at time 10
        RayPath raypath = new RayPath(new double[] { 10., 0., 0., 10. }, new double[] { 0., 10. });
        AdjustableNode<Double> depthNode = new AdjustableNode<>(NodeFactory.getInstance().createExternalNode(0.));
        VerticalDepthNode node = new VerticalDepthNode(NodeFactory.getInstance().createExternalNode(raypath), depthNode);

        // On the segment x = 10 − t, x = 4 is reached at t = 6, the value expected in the depth
        // node; adjust runs on the Swing event thread.
        SwingUtilities.invokeAndWait(() -> node.adjust(4.));

        assertEquals(6., depthNode.getValue(), 1e-9);
    }
}
