/*
 * Holds per-shot durations and high-tension status flags in two arrays of the same length, which
 * callers fill in place.
 */
package fr.pelnenia.impact.model.data.frame.data;

public class ShotStatisticData {
    private final float[] shotDuration;
    private final boolean[] shotHTStatus;

    public ShotStatisticData(int shotCount) {
        this.shotDuration = new float[shotCount];
        this.shotHTStatus = new boolean[shotCount];
    }

    public float[] getShotDuration() {
        return shotDuration;
    }

    public boolean[] getShotHTStatus() {
        return shotHTStatus;
    }
}
