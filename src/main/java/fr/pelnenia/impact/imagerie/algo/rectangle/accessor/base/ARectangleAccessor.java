/*
 * Holds the display settings shared by rectangle accessors (amplitude reference, colour model,
 * colour thresholds, magnification filter). It forwards rectangle, width and height to the
 * IAreaAccessor given at construction. getImage is not defined here.
 */
package fr.pelnenia.impact.imagerie.algo.rectangle.accessor.base;

import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.rectangle.Rectangle;
import fr.pelnenia.impact.imagerie.algo.rectangle.accessor.acq.area.IAreaAccessor;

import java.awt.image.IndexColorModel;

public abstract class ARectangleAccessor implements IRectangleAccessor
{
    /**
     * Public and final, so callers can reach the area accessor directly, but it cannot be swapped
     * after construction.
     */
    public final IAreaAccessor areaAccessor;
    private final double ampRef;
    private final IndexColorModel colorModel;
    private final float minColorThreshold;
    private final float maxColorThreshold;
    private final MagFilter magFilter;

    public ARectangleAccessor(final IAreaAccessor areaAccessor, final double ampRef, final IndexColorModel colorModel, final float minColorThreshold, final float maxColorThreshold, final MagFilter magFilter)
    {
        this.areaAccessor = areaAccessor;
        this.ampRef = ampRef;
        this.colorModel = colorModel;
        this.minColorThreshold = minColorThreshold;
        this.maxColorThreshold = maxColorThreshold;
        this.magFilter = magFilter;
    }

    public double getWidth()
    {
        return areaAccessor.getWidth();
    }

    public double getHeight()
    {
        return areaAccessor.getHeight();
    }

    /**
     * No caching here; whether the rectangle is rebuilt depends on the area accessor, e.g.
     * AtfmProfileAreaAccessor, AtfmSpecimenAreaAccessor and TfmAreaAccessor build it once.
     */
    @Override
    public Rectangle getRectangle()
    {
        return this.areaAccessor.getRectangle();
    }

    @Override
    public double getAmpRef()
    {
        return this.ampRef;
    }

    @Override
    public IndexColorModel getIndexColorModel()
    {
        return this.colorModel;
    }

    @Override
    public float getMinColorThreshold()
    {
        return this.minColorThreshold;
    }

    @Override
    public float getMaxColorThreshold()
    {
        return this.maxColorThreshold;
    }

    @Override
    public MagFilter getMagFilter()
    {
        return this.magFilter;
    }
}
