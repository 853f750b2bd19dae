/*
 * Checks which values a TOFD scale runs through, from the start to the end of its drawing, for
 * views whose local transform mirrors or swaps axes. The helper paints a scale into an offscreen
 * image so that the scale builds its draw context, then reads that context's two ends.
 */
package fr.pelnenia.impact.imagerie.vue.common.scaleFactory.tofd;

import static org.junit.Assert.assertEquals;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.node.ATofdDepthImpactUnitNode;
import fr.pelnenia.impact.imagerie.vue.common.scaleFactory.linear.LinearDrawContext;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.pelnenia.xtools.math.IntDimension;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class TofdImpactScaleGrObjTest {

    /**
     * Unit node in microseconds with no depth scale, and with fixed values on its other nodes, so
     * the scale is built on this node's time values.
     */
    private static ATofdDepthImpactUnitNode timeUnitNode() {
        return new ATofdDepthImpactUnitNode(NodeFactory.getInstance().createExternalNode(EnumUnit.MICROSECONDS)) {
            public boolean hasDepthScale() { return false; }
            public IRONode<Double> getPCSNode() { return NodeFactory.getInstance().createExternalNode(50d); }
            public IRONode<Double> getTDNode() { return NodeFactory.getInstance().createExternalNode(0d); }
            public IRONode<Double> getSpeedNode() { return NodeFactory.getInstance().createExternalNode(5900d); }
            public void releaseResources() { }
        };
    }

    /** The values the scale runs through, from its drawing start to its end. */
    private static double[] ends(boolean bottom, AffineTransform local) {
        TofdImpactScaleGrObj scale = new TofdImpactScaleGrObj("t", 0, timeUnitNode(), bottom);
        // A 400 by 300 pixel view of the area (0, 0, 10, 20) with margins, and the local transform
        // under test.
        CoordContext cc = new CoordContext(new RectangularArea(0, 0, 10, 20), new IntDimension(400, 300),
                new CoordContext.MarginDimension(40, 0, 0, 30), local);
        // Painting is what fills drawCtx, so it must come before the context is read; the cast
        // that follows relies on this scale drawing with a linear context.
        scale.fillGraphic2D(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).createGraphics(), cc);
        LinearDrawContext ctx = (LinearDrawContext) scale.drawCtx;
        return new double[] { ctx.xmin, ctx.xmax };
    }

    /** The side scale of a view mirrored in y and the bottom scale of a turned view run as the linear scale does. */
    @Test
    public void scaleEndsFollowTheView() {
        // This transform maps y to 1 - y; the side scale then runs upward from 0 to 20.
        double[] side = ends(false, new AffineTransform(1, 0, 0, -1, 0, 1));
        assertEquals(0, side[0], 0);
        assertEquals(20, side[1], 0);
        // This transform swaps x and y; the bottom scale then runs from 10 down to 0.
        double[] turned = ends(true, new AffineTransform(0, 1, 1, 0, 0, 0));
        assertEquals(10, turned[0], 0);
        assertEquals(0, turned[1], 0);
    }
}
