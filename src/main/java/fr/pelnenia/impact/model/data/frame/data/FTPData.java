/*
 * Holds one flat float grid of width times height values together with per-column and per-row echo
 * arrays, and delegates column extraction to FTPTools.
 */
package fr.pelnenia.impact.model.data.frame.data;

import fr.pelnenia.impact.util.FTPTools;
import fr.m2m.capture.collection.list.FloatList;

public class FTPData {
    /**
     * Allocated with height * width floats and exposed by reference, so callers fill it in place.
     */
    private final float[] grid;
    /**
     * Has one entry per column (length width), paired index for index with echoDynHRowIndices.
     */
    private final float[] echoDynHAmplitudes;
    private final int[] echoDynHRowIndices;
    /**
     * Has one entry per row (length height), paired index for index with echoDynVColumnIndices.
     */
    private final float[] echoDynVAmplitudes;
    private final int[] echoDynVColumnIndices;
    private final int width, height;

    public FTPData(int width, int height) {
        this.grid = new float[height * width];
        this.echoDynHAmplitudes = new float[width];
        this.echoDynHRowIndices = new int[width];
        this.echoDynVAmplitudes = new float[height];
        this.echoDynVColumnIndices = new int[height];
        this.width = width;
        this.height = height;
    }

    public float[] getGrid() {
        return grid;
    }

    /**
     * Passes this object's own width and height so FTPTools can read the flat grid as columns.
     */
    public FloatList getColumn(int column) {
        return FTPTools.getColumn(getGrid(), getWidth(), getHeight(), column);
    }

    public float[] getEchoDynHAmplitudes() {
        return echoDynHAmplitudes;
    }

    public int[] getEchoDynHRowIndices() {
        return echoDynHRowIndices;
    }

    public float[] getEchoDynVAmplitudes() {
        return echoDynVAmplitudes;
    }

    public int[] getEchoDynVColumnIndices() {
        return echoDynVColumnIndices;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
