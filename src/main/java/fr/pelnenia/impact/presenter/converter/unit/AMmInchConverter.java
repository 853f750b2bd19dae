package fr.pelnenia.impact.presenter.converter.unit;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.presenter.converter.ADoubleConverter;
import fr.pelnenia.impact.uimodel.EnumUnit;

/**
 * A converter for all the formulas that involve a coefficient according to the {@link EnumUnit} chosen by the user
 * for the display of the dimensions. Either we are in imperial system (it's the case if the unit preference is set to inch),
 * otherwise (the unit preference is set to mm) we are not concerned by those conversions.
 *
 */
public abstract class AMmInchConverter extends ADoubleConverter
{
    /**
     * Indicates if the system displaying the dimensions just now is imperial (<B>true</B>) or not (<B>false</B>) ie metric.
     * @return <B>true</B> if the current system is imperial (ie the user unit preference for the display of the dimensions is set to inch), <B>false</B> otherwise.
     */
    public static boolean isInchSystem()
    {
        // Read on every call, so a change of the distance preference takes effect on the next
        // conversion without rebuilding the converter.
        return GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue() == EnumUnit.INCH;
    }

    /**
     * The coefficient to use to convert the given value into a displayable double whose unit is the inch (sourceValue * fCoeff() = inchDouble).
     * @return A {@link Double} instance of the coefficient.
     */
    public abstract Double fCoeff();

    /**
     * The coefficient to use to convert the given value into a not-displayable double whose unit is the metric (sourceValue * rCoeff() = metricDouble).
     * @return A {@link Double} instance of the coefficient.
     */
    public abstract Double rCoeff();

    @Override
    public Double convertForward(Double source)
    {
        // In the metric system values pass through unchanged; only the inch preference applies a
        // coefficient.
        return isInchSystem() ? source * fCoeff() : source;
    }

    @Override
    public Double convertReverse(Double source)
    {
        // Reverse multiplies by rCoeff rather than dividing by fCoeff, so the two coefficients
        // must be reciprocals for a round trip to return the original value.
        return isInchSystem() ? source * rCoeff() : source;
    }
}
