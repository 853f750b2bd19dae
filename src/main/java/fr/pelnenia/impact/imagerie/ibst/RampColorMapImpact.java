/*
 * Maps scalar values to colours through a palette built from a colour map and a ramp interval,
 * using one of three ramp shapes. A value is first turned into a relative position: on the ramp
 * for LINEAR, on the ramp or its mirror through zero for SYMETRIC, and split into halves of the
 * range for ANTISYMETRIC. getPixel turns that position into an ARGB colour and getColorIndex turns
 * it into a byte index into the IndexColorModel built from the same palette. The selection methods
 * of IRampColorMap throw UnsupportedOperationException.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.core.graph.ctbl.ColorSetMgr;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMap;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.util.palette.PaletteUtil;
import fr.pelnenia.xtools.geom.g1d.Interval;

import java.awt.Color;
import java.awt.image.IndexColorModel;

/**
 * IRampColorMap implementation for ImpactProcess.
 */
public class RampColorMapImpact
        implements IRampColorMap
{
    // ATTRIBUTS
    private final IndexColorModel indexColorModel;
    private final Interval ramp;
    private final Interval domain;
    private final Color[] colors;
    private final RampShape rampShape;

    /**
     * @param colorMap
     *            the colorMap
     * @param rampShape
     *            the ramp shape
     * @param ramp
     *            the ramp bounds
     * @param domain
     *            the whole domain bounds
     */
    public RampColorMapImpact(final ColorMap colorMap, final RampShape rampShape, final Interval ramp, final Interval domain)
    {
        this.rampShape = rampShape;
        this.ramp = ramp;
        this.domain = domain;

        // The palette must have at least seven entries, because entry 6 is copied into the slots
        // below it.
        this.colors = PaletteUtil.getPaletteFromColorMap(colorMap);

        // the first six entries take the color of entry 6
        for (int i = 0; i < 6; ++i)
        {
            // After this loop, entries 0 to 5 share the colour of entry 6, so indices below 6
            // cannot be told apart.
            colors[i] = new Color(colors[6].getRGB(), true);
        }

        // The index colour model is built after the loop, so it holds the overwritten low entries
        // too.
        this.indexColorModel = PaletteUtil.getIndexColorModelFromPalette(this.colors);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPixel(final double value, final int alpha)
    {
        if (Double.isNaN(value))
        {
            return ColorSetMgr.TRANSPARENT.getPixel(alpha);
        }

        final double dblIndex = getDblIndex(value);

        // With 256 colours size is 254: a position of 0.5 gives 127, 1.0 gives 254, and anything
        // above 1.0 gives 255, the last entry.
        final int size = colors.length - 2;
        // The cast truncates toward zero, so small negative positions such as -0.001 become 0
        // before the clamp.
        int index = (int) (dblIndex * size);
        if (index < 0)
        {
            index = 0;
        }
        if (index > size)
        {
            index = colors.length - 1;
        }
        return colors[index].getRGB();
    }

    private double getDblIndex(final double z)
    {
        // Any shape not handled below trips the assertion, or with assertions off gives the mid
        // position 0.5.
        switch (getRampShape())
        {
            case LINEAR:
                return getDblIndexLinear(z);
            case SYMETRIC:
                return getDblIndexSymetric(z);
            case ANTISYMETRIC:
                return getDblIndexAntisymetric(z);
            default:
                assert false;
                return 0.5;
        }
    }

    private double getDblIndexLinear(final double z)
    {
        return this.ramp.getRelativePosition(z);
    }

    private double getDblIndexSymetric(final double z)
    {
        final double max = this.ramp.getMax();
        final double min = this.ramp.getMin();

        double retour;
        // z is read against the ramp only when it has the same sign as max + min; zero, and values
        // of the opposite sign, use the mirrored interval.
        if (Double.compare(z * (max + min), 0.) > 0)
        {
            retour = this.ramp.getRelativePosition(z);
        }
        else
        {
            // The mirrored interval is (-min, -max), so its bounds are swapped compared with the
            // antisymmetric case.
            retour = new Interval(-min, -max).getRelativePosition(z);
        }

        return retour;
    }

    private double getDblIndexAntisymetric(final double z)
    {
        final double max = this.ramp.getMax();
        final double min = this.ramp.getMin();
        double retour;
        if (Double.compare(z * (max + min), 0.) > 0)
        {
            // This half yields 0.5 to 1 for positions up to 1; a position of 0.4 gives 0.7, and
            // negative positions are raised to 0 first.
            double temp = this.ramp.getRelativePosition(z);
            if (Double.compare(temp, 0.) < 0)
            {
                temp = 0.;
            }
            retour = temp * 0.5 + 0.5;
        }
        else
        {
            // This half yields up to 0.5; a position of 0.4 gives 0.2, and positions above 1 are
            // capped at 1 first.
            double temp = new Interval(-max, -min).getRelativePosition(z);
            if (Double.compare(temp, 1.) > 0)
            {
                temp = 1.;
            }
            retour = temp * 0.5;
        }

        return retour;
    }

    /**
     * {@inheritDoc}
     */
    public IndexColorModel getIndexColorModel()
    {
        return this.indexColorModel;
    }

    /**
     * {@inheritDoc}
     */
    public byte getColorIndex(final double z)
    {
        final Double dblIndex = getDblIndex(z);
        // Index 0 is kept for a position that is not a number, so real values start at index 1.
        if (Double.isNaN(dblIndex))
        {
            return 0;
        }

        // With 256 colours size is 253: positions are clamped to 0 through 254, and the byte
        // returned runs from 1 to 255.
        final int size = colors.length - 3;
        double index = dblIndex * size;
        if (index < 0)
        {
            index = 0;
        }
        if (index > size)
        {
            index = size + 1;
        }

        // The narrowing cast truncates, and values above 127 wrap to negative bytes;
        // IndexColorModel reads pixel bytes as unsigned.
        return (byte) (index + 1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RampShape getRampShape()
    {
        return this.rampShape;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Interval getRamp()
    {
        return this.ramp;
    }

    /**
     * @return the whole domain interval
     */
    public Interval getDomain()
    {
        return this.domain;
    }

    /**
     * {@inheritDoc} Not needed
     */
    public String[] getAuthColorSetKeys()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc} Not needed
     */
    public RampShape[] getAuthRampShapes()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc} Not needed
     */
    public String getColorSetKey()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc} Not needed
     */
    public int getColorSetIndex()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc} Not needed
     */
    public int getRampShapeIndex()
    {
        throw new UnsupportedOperationException();
    }
}
