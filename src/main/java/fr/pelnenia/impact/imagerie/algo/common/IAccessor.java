/*
 * Image algorithms need a palette and min/max colour thresholds; the index offset defaults to 0.
 */
package fr.pelnenia.impact.imagerie.algo.common;

import java.awt.image.IndexColorModel;

public interface IAccessor {

    default int getOffsetIndex(int idx) {
        return 0;
    }

    public abstract IndexColorModel getIndexColorModel();
    public abstract float getMinColorThreshold();
    public abstract float getMaxColorThreshold();

}
