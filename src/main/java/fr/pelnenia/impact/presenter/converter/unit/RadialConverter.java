package fr.pelnenia.impact.presenter.converter.unit;

import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.presenter.converter.NumberConverter;

/**
 * A converter "distance -> degree" for positions along a circle of the given radius.
 */
public class RadialConverter extends NumberConverter<Double>
{
    /**
     * Must be non-zero because it is the circle radius used to relate distance and angle.
     */
    private final double radius; // a value != 0 in mm

    public RadialConverter(double r)
    {
        super();
        this.radius = r;
    }

    @Override
    public Double convertForward(Double valueMm)
    {
        // Inverse of LinearConverter: forward gives degrees, reverse gives distance.
        return MathUtil.toDegrees(valueMm, radius);
    }

    @Override
    public Double convertReverse(Double valueDegree)
    {
        return MathUtil.toDistance(valueDegree, radius);
    }
}
