/*
 * Maps the chosen distance unit to the speed unit shown with it. MILIMETER gives millimetres per
 * second, any other unit gives inches per second, and a null source gives millimetres per second.
 * One instance, created on the first call to get, is shared.
 */
package fr.pelnenia.impact.presenter.converter.unit;

import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.uimodel.EnumUnit;

public class SpeedMmPerSecondUnitConverter extends AForwardConverterWithNullSource<EnumUnit, EnumUnit>
{
    private static SpeedMmPerSecondUnitConverter instance;

    public static SpeedMmPerSecondUnitConverter get()
    {
        if (instance == null)
            instance = new SpeedMmPerSecondUnitConverter();
        return instance;
    }

    @Override
    public EnumUnit getValueIfSourceNull()
    {
        return EnumUnit.MILIMETER_PER_SECOND;
    }

    @Override
    public EnumUnit convertForward(EnumUnit source)
    {
        return source == EnumUnit.MILIMETER ? EnumUnit.MILIMETER_PER_SECOND : EnumUnit.INCH_PER_SECOND;
    }

    public double convertForward(EnumUnit source, double displayed)
    {
        // Scales a displayed speed to match the unit chosen above; for example, 50.8 with a unit
        // other than MILIMETER gives 2.0. This depends on the unit passed in, not on the stored
        // preference.
        return source == EnumUnit.MILIMETER ? displayed : displayed / 25.4;
    }
}
