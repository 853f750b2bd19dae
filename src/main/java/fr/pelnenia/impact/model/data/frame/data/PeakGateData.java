/*
 * Records, for each shot, a peak's sample index, amplitude and validity in three parallel arrays
 * sized at construction. setPeak writes the three values together and the getters read them back
 * by shot index.
 */
package fr.pelnenia.impact.model.data.frame.data;

public class PeakGateData {

    private final int shotCount;
    private final float[] amplitudes;
    private final int[] sampleIndices;
    /**
     * Defaults to false, so a shot never passed to setPeak reads as invalid, with amplitude 0 and
     * sample index 0.
     */
    private final boolean[] validities;

    public PeakGateData(int shotCount) {
        this.shotCount = shotCount;
        amplitudes = new float[shotCount];
        sampleIndices = new int[shotCount];
        validities = new boolean[shotCount];
    }

    public int getShotCount() {
        return shotCount;
    }

    /**
     * shotIndex must lie in [0, shotCount), otherwise the array write throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setPeak(int shotIndex, int sampleIndex, float amplitude, boolean valid) {
        this.sampleIndices[shotIndex] = sampleIndex;
        this.amplitudes[shotIndex] = amplitude;
        this.validities[shotIndex] = valid;
    }

    public float getPeakAmplitude(int shotIndex) {
        return amplitudes[shotIndex];
    }

    public int getPeakSampleIndex(int shotIndex) {
        return sampleIndices[shotIndex];
    }

    public boolean isPeakValid(int shotIndex) {
        return validities[shotIndex];
    }
}
