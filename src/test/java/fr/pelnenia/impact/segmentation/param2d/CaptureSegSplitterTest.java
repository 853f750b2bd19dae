/*
 * Checks that CaptureSegSplitter.split keeps a segment in one piece when none of its amplitude
 * peaks reaches the characterization threshold taken from the consign.
 */
package fr.pelnenia.impact.segmentation.param2d;

import static org.junit.Assert.assertEquals;

import fr.pelnenia.xtools.geom.g3d.Point3d;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CaptureSegSplitterTest {

    @Test
    public void aSegmentWhosePeaksStayBelowTheCharacterizationThresholdIsKeptWhole() {
        // reference 100 %, 0 dB: a characterization threshold of 1.0; the peaks 0.5 and 0.4 stay below it
        CaptureSeg2DConsign consign = new CaptureSeg2DConsign(100, 1, 1, -20, 0);
        double[] amps = { 0.1, 0.5, 0.2, 0.4, 0.1 };
        List<CaptureSeg2DAlgo.PointSeg> points = new ArrayList<>();
        for (int i = 0; i < amps.length; i++) {
            // Only the amplitude is set afterwards, giving peaks of 0.5 and 0.4 around a dip of
            // 0.2.
            CaptureSeg2DAlgo.PointSeg point = new CaptureSeg2DAlgo.PointSeg(i, 0, 0, new Point3d(0, 0, 1), i, 0, null);
            point.amp = amps[i];
            points.add(point);
        }

        List<CaptureSeg2DAlgo.SegmentMultiPoints> split = CaptureSegSplitter.split(new CaptureSeg2DAlgo.SegmentMultiPoints(1, points), consign);

        assertEquals(1, split.size());
        // List equality checks that the same points come back, in their original order.
        assertEquals(points, split.get(0).segs);
    }
}
