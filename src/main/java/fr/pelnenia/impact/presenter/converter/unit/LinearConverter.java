package fr.pelnenia.impact.presenter.converter.unit;

import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.presenter.converter.NumberConverter;

/**
 * A converter "angular -> linear": turns an angle into a distance along a circle of the given radius.
 */
public class LinearConverter extends NumberConverter<Double>
{
    /**
     * Must be non-zero because it is the circle radius used to relate angle and distance.
     */
    public final double radius; // a value != 0 in mm

    public LinearConverter(double r)
    {
        super();
        this.radius = r;
    }

    @Override
    public Double convertForward(Double valueMm)
    {
        // Forward turns an angle into an arc length despite the parameter name.
        return MathUtil.toDistance(valueMm, radius);
    }

    @Override
    public Double convertReverse(Double valueDegree)
    {
        return MathUtil.toDegrees(valueDegree, radius);
    }
}
