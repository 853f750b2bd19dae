/*
 * Holds float samples for each shot, as either a rectangular or a ragged array.
 */
package fr.pelnenia.impact.model.data.frame.data;

import fr.pelnenia.impact.core.utils.maths.MathUtil;

public class SignalGateData {

    private final float[][] samples;

    public SignalGateData(int shotCount, int sampleCount) {
        samples = new float[shotCount][sampleCount];
    }

    /**
     * Each s produced by MathUtil.count gets its own array of sampleCounts[s] floats, so
     * sampleCounts needs an entry for every such shot index.
     */
    public SignalGateData(int shotCount, int[] sampleCounts) {
        samples = new float[shotCount][];
        for (int s : MathUtil.count(shotCount)) {
            samples[s] = new float[sampleCounts[s]];
        }
    }

    public int getShotCount() {
        return samples.length;
    }

    public int getSampleCount(int shotIndex) {
        return samples[shotIndex].length;
    }

    public float[] getSamples(int shotIndex) {
        return samples[shotIndex];
    }
}
