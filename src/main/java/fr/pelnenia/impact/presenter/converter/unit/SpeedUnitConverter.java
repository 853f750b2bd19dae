/*
 * Maps the chosen distance unit to the speed unit shown with it. MILIMETER gives metres per
 * second, any other unit gives inches per microsecond, and a null source gives metres per second.
 * ImperialUnitConverterNode holds the factors 1.0 and 25400 for these two units.
 */
package fr.pelnenia.impact.presenter.converter.unit;

import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.uimodel.EnumUnit;

public class SpeedUnitConverter extends AForwardConverterWithNullSource<EnumUnit, EnumUnit>
{
    private static SpeedUnitConverter instance;

    public static SpeedUnitConverter get()
    {
        if (instance == null)
            instance = new SpeedUnitConverter();
        return instance;
    }

    @Override
    public EnumUnit getValueIfSourceNull()
    {
        return EnumUnit.METER_PER_SECOND;
    }

    @Override
    public EnumUnit convertForward(EnumUnit source)
    {
        return source == EnumUnit.MILIMETER ? EnumUnit.METER_PER_SECOND : EnumUnit.INCH_PER_MICROSECOND;
    }
}
