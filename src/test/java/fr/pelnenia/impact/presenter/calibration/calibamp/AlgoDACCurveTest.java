package fr.pelnenia.impact.presenter.calibration.calibamp;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import fr.m2m.capture.collection.list.array.FloatArrayList;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.uimodel.Curve;

public class AlgoDACCurveTest {

    /** A TFM search window that starts before the A-Scan is clipped to it. */
    @Test
    public void findPeaksTfmWindowStartingBeforeAScan() {
        FloatArrayList aScan = new FloatArrayList(new float[] { 0f, 0f, 0f, 0.8f, 0f, 0f, 0f, 0f, 0f, 0f });

        // Ten samples whose only raised value, 0.8, is the fourth. Exactly one peak is expected,
        // at a time of flight of 1.3.
        List<IPeak> peaks = AlgoDACCurve.get().findPeaksTfm(aScan, 0.5, 0.2, 0.1, 1.0, 0.5, 1.9, 5);

        assertEquals(1, peaks.size());
        assertEquals(1.3, peaks.get(0).getTof(), 1e-9);
    }

    /** A manual point merged into a curve with no points becomes the curve's only point. */
    @Test
    public void mergeCurveMonoIntoEmptyCurve() {
        Curve empty = new Curve();
        Curve manual = new Curve();
        manual.getTofs().add(10.0);
        manual.getGains().add(0.0);
        // The point count is set to match the one tof and gain just added.
        manual.setNbPoints(1);

        // The result must hold just the manual point, with its tof 10.0.
        Curve merged = AlgoDACCurve.get().mergeCurveMono(empty, manual, 0.1, 0.5, 0.0, 16);

        assertEquals(1, merged.getNbPoints());
        assertEquals(10.0, merged.getTofs().get(0), 1e-9);
    }
}
