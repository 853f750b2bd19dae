/*
 * Checks the ROI geometry helpers. 2D intervals should intersect as infinite lines and give null
 * when parallel. A point should project to a signed fraction of an interval. A 1D interval should
 * sort its bounds and include both of them.
 */
package fr.privenex.impact.roi.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CaptureInterval2DTest {

    @Test
    public void twoLinesMeetWhereBothEquationsHoldAndParallelLinesNever() {
        CaptureInterval2D rising = CaptureInterval2D.buildInterval(0, 0, 2, 2);
        // y = x and y = 2 − x meet where x = 2 − x, at (1, 1).
        assertEquals(new CapturePoint2D(1, 1), rising.intersect(CaptureInterval2D.buildInterval(0, 2, 2, 0)));
        // The vertical line x = 3 meets y = x + 2 at (3, 5), beyond the end of the second segment,
        // so the lines are intersected as infinite lines.
        assertEquals(new CapturePoint2D(3, 5), CaptureInterval2D.buildInterval(3, -1, 3, 7)
                .intersect(CaptureInterval2D.buildInterval(0, 2, 1, 3)));
        // (3, 3) lies outside both segments, yet it is still returned.
        assertEquals(new CapturePoint2D(3, 3), rising.intersect(CaptureInterval2D.buildInterval(3, 10, 3, 12)));
        // y = x and y = x + 1 have the same slope, so null is expected.
        assertNull(rising.intersect(CaptureInterval2D.buildInterval(0, 1, 1, 2)));
    }

    @Test
    public void twoVerticalLinesDrawnInOppositeDirectionsNeverMeet() {
        // Both lines are vertical; the second one runs downward from y = 5 to 0, and they must
        // still give null.
        assertNull(CaptureInterval2D.buildInterval(1, 0, 1, 5).intersect(CaptureInterval2D.buildInterval(3, 5, 3, 0)));
    }

    @Test
    public void aPointProjectsOnTheIntervalFromZeroToOne() {
        CaptureInterval2D interval = CaptureInterval2D.buildInterval(1, 1, 5, 1);
        // The interval runs from x = 1 to 5, so (3, 7) projects to (3 − 1)/4 = 0.5. The y offset
        // does not count.
        assertEquals(0.5, CaptureGeometryUtil.getProduitScalar(interval, new CapturePoint2D(3, 7)), 1e-12);
        // (0 − 1)/4 = −0.25: a point before the start gives a negative fraction, which is not
        // clamped to zero.
        assertEquals(-0.25, CaptureGeometryUtil.getProduitScalar(interval, new CapturePoint2D(0, -2)), 1e-12);
    }

    @Test
    public void anIntervalIsSortedAndHoldsItsBounds() {
        // The bounds are given as 8 then 2, but the minimum is 2 and the middle is (2 + 8)/2 = 5.
        CaptureInterval1D interval = new CaptureInterval1D(8, 2);
        assertEquals(2, interval.getMin(), 0);
        assertEquals(5, interval.getMiddle(), 0);
        assertTrue(interval.isIn(2) && interval.isIn(8));
        // Both bounds are inclusive, 8.001 falls outside, and NaN is never inside.
        assertFalse(interval.isIn(8.001) || interval.isIn(Double.NaN));
        assertTrue(CaptureInterval1D.buildInvalid().isInvalid());
        assertFalse(interval.isInvalid());
    }
}
