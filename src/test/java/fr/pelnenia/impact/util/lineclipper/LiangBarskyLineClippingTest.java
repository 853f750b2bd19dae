/*
 * Checks segment clipping against the 10×10 square at the origin. A crossing segment should be cut
 * at the borders and a segment inside should come back unchanged. A segment fully outside should
 * give null, and a segment that only touches a corner should give a zero-length line.
 */
package fr.pelnenia.impact.util.lineclipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.junit.Test;

public class LiangBarskyLineClippingTest {

    private final Rectangle2D rect = new Rectangle2D.Double(0, 0, 10, 10);

    @Test
    public void aCrossingSegmentIsCutAtTheBorders() {
        // The horizontal line y = 5 runs from x = -5 to 15, so the borders x = 0 and x = 10 fall
        // at a quarter and three quarters of its length.
        Line2D line = new LiangBarskyLineClipping().clipLine(rect, new Point2D.Double(-5, 5), new Point2D.Double(15, 5));
        assertEquals(new Point2D.Double(0, 5), line.getP1());
        assertEquals(new Point2D.Double(10, 5), line.getP2());
        // The line x − y = 10 meets the square only at its corner (10, 0), so both ends of the
        // result are expected there, not null.
        Line2D diagonal = new LiangBarskyLineClipping().clipLine(rect, new Point2D.Double(5, -5), new Point2D.Double(15, 5));
        assertEquals(new Point2D.Double(10, 0), diagonal.getP1());
        assertEquals(new Point2D.Double(10, 0), diagonal.getP2());
    }

    @Test
    public void aSegmentOutsideGivesNothingAndOneInsideStays() {
        LiangBarskyLineClipping clipper = new LiangBarskyLineClipping();
        // The whole segment lies at y = -1, under the square, so null is expected.
        assertNull(clipper.clipLine(rect, new Point2D.Double(-5, -1), new Point2D.Double(15, -1)));
        Line2D inside = clipper.clipLine(rect, new Point2D.Double(2, 3), new Point2D.Double(4, 6));
        assertEquals(new Point2D.Double(2, 3), inside.getP1());
        assertEquals(new Point2D.Double(4, 6), inside.getP2());
    }
}
