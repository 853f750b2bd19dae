/*
 * Holds a fixed-size int array of encoder values together with a float time, and both are read and
 * written in place by callers.
 */
package fr.pelnenia.impact.model.data.frame.data;

public class EncodersAccessor {
    private final int[] encoders;
    private float time;

    public EncodersAccessor(int encoderCount) {
        this.encoders = new int[encoderCount];
    }

    public void setTime(float time) {
        this.time = time;
    }

    public float getTime() {
        return time;
    }

    /**
     * Returns the array itself, so callers write encoder values into it directly. Its length stays
     * at the count given to the constructor.
     */
    public int[] getEncoders() {
        return encoders;
    }
}
