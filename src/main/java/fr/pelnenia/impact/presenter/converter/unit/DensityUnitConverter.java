/*
 * Maps the chosen distance unit to the density unit shown with it. MILIMETER gives grams per cubic
 * centimetre, any other unit gives pounds per cubic inch, and a null source gives grams per cubic
 * centimetre. One instance, created on the first call to get, is shared.
 */
package fr.pelnenia.impact.presenter.converter.unit;

import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.uimodel.EnumUnit;

public class DensityUnitConverter extends AForwardConverterWithNullSource<EnumUnit, EnumUnit>
{
    private static DensityUnitConverter instance;

    public static DensityUnitConverter get()
    {
        if (instance == null)
            instance = new DensityUnitConverter();
        return instance;
    }

    @Override
    public EnumUnit getValueIfSourceNull()
    {
        return EnumUnit.GRAMME_PER_CUBIC_CENTIMETER;
    }

    @Override
    public EnumUnit convertForward(EnumUnit source)
    {
        // Any unit other than MILIMETER, INCH included, yields POUND_PER_CUBIC_INCH.
        return source == EnumUnit.MILIMETER ? EnumUnit.GRAMME_PER_CUBIC_CENTIMETER : EnumUnit.POUND_PER_CUBIC_INCH;
    }
}
