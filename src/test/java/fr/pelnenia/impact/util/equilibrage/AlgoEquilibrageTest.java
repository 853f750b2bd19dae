/*
 * Checks channel balancing: each channel's amplitude coefficient should bring its measured
 * amplitude to the target, and the sign of the measure should not matter. Silent channels and far
 * outliers should be reported as defective. An excluded channel should keep a unit coefficient.
 */
package fr.pelnenia.impact.util.equilibrage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class AlgoEquilibrageTest {

    @Test
    public void balancingBringsEachChannelToTheTarget() {
        AlgoEquilibrage.Result result = AlgoEquilibrage.compute(new float[] { 40f, -80f, 60f }, 80f, null,
                Collections.emptyList());
        // Target 80: 80/40 gives 2, 80/|-80| gives 1 and 80/60 gives 1.333…, so the negative
        // measure counts by its size.
        assertArrayEquals(new double[] { 2., 1., 80. / 60. }, result.getCoeffAmp(), 1e-9);
        assertEquals(Collections.emptySet(), result.getNumVoiesDefectueuses());
        assertEquals(20., AlgoEquilibrage.computeOffsetGain(new float[] { 5f, -10f }, 100.), 1e-9);
    }

    @Test
    public void defectiveChannelsAreTheSilentOnesAndThoseMoreThan12dBFromTheMean() {
        // mean 67.5: channel 0 is 7 dB under it, channel 4 is silent, channel 5 is 19 dB under.
        AlgoEquilibrage.Result result = AlgoEquilibrage.compute(new float[] { 30f, 80f, 80f, 80f, 0f, 8f }, 80f,
                new double[] { 1., 1., 1., 1., 1., 1. }, Arrays.asList(5));
        // Only the silent channel 4 is expected: channel 5 is 19 dB under the mean but is in the
        // excluded list, and channel 0, at 7 dB, stays within the 12 dB limit.
        assertEquals(new HashSet<>(Arrays.asList(4)), result.getNumVoiesDefectueuses());
        assertEquals(80. / 30., result.getCoeffAmp()[0], 1e-9);
        // an excluded channel keeps a unit coefficient
        assertEquals(1., result.getCoeffAmp()[5], 0.);

        // The first channel is 20 dB below the other three (20·log10(80/8)), so it is expected to
        // be flagged. Its coefficient is expected to stay at 1 rather than the 10 that 80/8 would
        // give.
        AlgoEquilibrage.Result outlier = AlgoEquilibrage.compute(new float[] { 8f, 80f, 80f, 80f }, 80f, null,
                Collections.emptyList());
        assertEquals(new HashSet<>(Arrays.asList(0)), outlier.getNumVoiesDefectueuses());
        assertEquals(1., outlier.getCoeffAmp()[0], 0.);
    }
}
