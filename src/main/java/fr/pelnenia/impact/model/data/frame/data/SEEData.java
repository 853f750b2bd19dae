/*
 * Builds a width by height amplitude grid from a buffer of doubles, then derives a scaled copy
 * whose peak is brought to 0.8 of a reference amplitude. Both flat arrays index x * height + y.
 * getColumn reads the scaled grid, while toArray2D and getAmp give the unscaled amplitudes.
 */
package fr.pelnenia.impact.model.data.frame.data;

import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.util.FTPTools;
import fr.m2m.capture.collection.list.FloatList;

import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;

public class SEEData {

    private final int width, height;

    private final float ampRef;

    private final float[] grid, amp;

    private final float max;

    public SEEData(int width, int height, ByteBuffer buf, float ampRef) {

        this.grid = new float[height * width];
        this.amp = new float[height * width];
        this.width = width;
        this.height = height;
        this.ampRef = ampRef;

        // rewind resets the position, but the absolute get calls below ignore position anyway. The
        // buffer must hold at least width * height doubles (8 bytes each), read in the buffer's
        // byte order.
        buf.rewind();
        DoubleBuffer db = buf.asDoubleBuffer();
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                amp[x * height + y] = (float) db.get(x * height + y);
            }
        }

        // max comes from MathUtil.max over the unscaled amplitudes and is kept for getMax.
        this.max = MathUtil.max(amp);
        float ratio = (ampRef / max);

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Example: with ampRef 100 and max 50 the ratio is 2, so an amplitude of 25
                // becomes 25 * 2 * 0.8 = 40, and the maximum 50 becomes 80.
                grid[x * height + y] = amp[x * height + y] * ratio * 0.8f;

            }
        }
    }

    public float[] getGrid() {
        return grid;
    }

    /**
     * Copies the unscaled amp values, not the scaled grid, into res[x][y].
     */
    public float[][] toArray2D() {
        float[][] res = new float[width][height];

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                res[x][y] = amp[x * height + y];
            }
        }

        return res;
    }

    /**
     * Works on the scaled grid, so its values differ from those of toArray2D by the factor ratio *
     * 0.8.
     */
    public FloatList getColumn(int column) {
        return FTPTools.getColumn(getGrid(), getWidth(), getHeight(), column);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float[] getAmp() {
        return amp;
    }

    public float getAmpRef() {
        return ampRef;
    }

    public float getMax() {
        return max;
    }
}
