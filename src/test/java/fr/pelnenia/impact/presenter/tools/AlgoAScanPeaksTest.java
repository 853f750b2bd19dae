package fr.pelnenia.impact.presenter.tools;

import static org.junit.Assert.assertEquals;

import java.util.List;

import fr.pelnenia.impact.imagerie.algo.pic.IPeak;

import org.junit.Test;

public class AlgoAScanPeaksTest {

    /** One echo asked for and one echo in the gate: the scan stops there and adds no other. */
    @Test
    public void theLastPeakStopsAtMaxEchos() {
        float[] samples = { 0f, 0f, 1f, 5f, 1f, 0f, 0f, 0f };

        List<IPeak> peaks = AlgoAScanPeaks.findLastPeak(samples, 0.5, 0.0, 0.0, 1.0, 0.0, 8.0, 1);

        assertEquals(1, peaks.size());
        // The sample 5 sits at index 3, so its time is 3 and its amplitude 5.
        assertEquals(3.0, peaks.get(0).getTof(), 1e-9);
        assertEquals(5.0, peaks.get(0).getAmp(), 1e-9);
    }
}
