/*
 * Stores, for each cell of a width-by-height raster addressed row-major as x + y*width, a float
 * value and a byte whose two low bits encode an ESpecialData state. A cleared cell holds NaN and
 * flag 0. setDataAt writes a value straight into a NaN cell and otherwise merges it with the
 * stored one through the replaceable dataSelector. setSpecialDataAt merges flags by the priority
 * rule in ESpecialData.select. Values and flags are kept apart, so one cell can carry both, and
 * the reader decides which one wins.
 */
package fr.pelnenia.impact.imagerie.algo.progressive;

import fr.m2m.capture.collection.opertor.binary.FloatBinaryOperator;

import java.util.Arrays;

/**
 * Pixel grid contenant un flag et une donnée réelle par case;
 * Peut servir pour les algorithmes d'affichage progressif  (ex; tof, ascan)
 */
public class PixelGrid {

    // Gestion des données spéciales (non renseignée, non affichée, ...)
    public static enum ESpecialData {
        //Decimal : Binaire : InternalIndex
        NoData(1, 0),           // 1 : 00 0000 01 : 0
        NoDetection(2, 1),      // 2 : 00 0000 10 : 1
        SynchroLoss(3, 2);      // 3 : 00 0000 11 : 2

        /**
         * Masking with 3 keeps only the two low bits, so every value this class passes to fromFlag
         * lies in 0..3.
         */
        private static int mask = 3; // 2+1: 00 0000 11
        private int flag;
        private int colorIndex;

        ESpecialData(int flag, int colorIndex) {
            this.flag = flag;
            this.colorIndex = colorIndex;
        }

        /**
         * ProgressiveScanAlgo.build uses this as the palette index of a flagged pixel, so NoData
         * shares index 0 with pixels that hold no value.
         */
        public int getColorIndex() {
            return colorIndex;
        }

        /**
         * Flag 0 means no special state and returns null; any value above 3 throws
         * UnsupportedOperationException.
         */
        public static ESpecialData fromFlag(int flagValue) {
            switch (flagValue) {
                case 0:
                    return null;
                case 1:
                    return NoData;
                case 2:
                    return NoDetection;
                case 3:
                    return SynchroLoss;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        /**
         * Merges two states by the priority NoData > SynchroLoss > NoDetection, and null loses to
         * any state; for example select(NoDetection, SynchroLoss) gives SynchroLoss, and two nulls
         * give null.
         */
        public static ESpecialData select(ESpecialData d1, ESpecialData d2) {
            if ((d1 == NoData) || (d2 == NoData)) {
                return NoData;
            } else if ((d1 == SynchroLoss) || (d2 == SynchroLoss)) {
                return SynchroLoss;
            } else if ((d1 == NoDetection) || (d2 == NoDetection)) {
                return NoDetection;
            }
            return null;
        }
    }


    private final int width;
    private final int height;
    private final byte[] flagGrid;   //flags par case : les 2 bits de poids faible portent ESpecialData
    /**
     * NaN marks a cell with no value; setDataAt and ProgressiveScanAlgo.build both test for it.
     */
    private final float[] dataGrid;

    /**
     * The default merge keeps the newest value; ProgressiveScanAlgo replaces it with Math::max.
     */
    private FloatBinaryOperator dataSelector = new FloatBinaryOperator() {
        @Override
        public float operate(float d1, float d2) {
            return d2;
        }
    };

    public PixelGrid(int width, int height) {
        this.width = width;
        this.height = height;
        this.flagGrid = new byte[width * height];
        this.dataGrid = new float[width * height];
        Arrays.fill(flagGrid, (byte) 0);
        Arrays.fill(dataGrid, Float.NaN);
    }

    //============================
    //Accessor
    //============================
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    //============================
    //Data selector
    //============================
    public void setDataSelector(FloatBinaryOperator dataSelector) {
        this.dataSelector = dataSelector;
    }

    //============================
    //Effacer les données
    //============================
    public void clearDataAt(int x, int y) {
        // There is no bounds check, so x must stay within 0..width-1; a larger x silently
        // addresses a cell in the next row.
        int index = x + y * width;
        flagGrid[index] = (byte) 0;
        dataGrid[index] = Float.NaN;
    }

    /**
     * Bounds are inclusive on both axes; x0 > x1 or y0 > y1 clears nothing.
     */
    public void clearDataIn(int x0, int y0, int x1, int y1) {
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                clearDataAt(x, y);
            }
        }
    }

    /**
     * Restores every cell to the constructor state without reallocating the arrays.
     */
    public void clearAllData() {
        Arrays.fill(flagGrid, (byte) 0);
        Arrays.fill(dataGrid, Float.NaN);
    }

    //============================
    //    Lecture des données
    //============================
    public boolean isSpecialDataAt(int x, int y) {
        int index = x + y * width;
        return ESpecialData.fromFlag(flagGrid[index] & ESpecialData.mask) != null;
    }

    public ESpecialData getSpecialDataAt(int x, int y) {
        int index = x + y * width;
        return ESpecialData.fromFlag(flagGrid[index] & ESpecialData.mask);
    }

    /**
     * When no flag is stored yet, the new bits are ORed in, so flag must be non-null in that case.
     * Otherwise the two low bits are cleared and replaced by the higher-priority of the new and
     * old states, and a null flag then keeps the old state. Example: a cell holding NoDetection
     * (2) that receives SynchroLoss ends up with 3.
     */
    public void setSpecialDataAt(int x, int y, ESpecialData flag) {
        int index = x + y * width;
        ESpecialData oldFlag = ESpecialData.fromFlag(flagGrid[index] & ESpecialData.mask);
        if (oldFlag == null) {
            flagGrid[index] |= flag.flag;
        } else {
            flagGrid[index] &= ~(ESpecialData.mask);
            flagGrid[index] |= ESpecialData.select(flag, oldFlag).flag;
        }
    }

    public float getDataAt(int x, int y) {
        int index = x + y * width;
        return dataGrid[index];
    }

    /**
     * A value that lands on an empty cell is stored as is, and later values are merged by
     * dataSelector(old, new). With Math::max, writing 0.4, then 0.7, then 0.5 leaves 0.7. Writing
     * NaN into an empty cell leaves it empty.
     */
    public void setDataAt(int x, int y, float data) {
        int index = x + y * width;
        if (Float.isNaN(dataGrid[index])) {
            dataGrid[index] = data;
        } else {
            dataGrid[index] = dataSelector.operate(dataGrid[index], data);
        }
    }

}
