package fr.pelnenia.impact.presenter.converter.unit;

/**
 * Resolution in points per millimetre shown in points per inch in the imperial system: 1 point/inch is 1/25.4 point/mm.
 */
public class PointPerInchConverter extends AMmInchConverter
{
    private static PointPerInchConverter instance;

    public static PointPerInchConverter get()
    {
        if (instance == null)
            instance = new PointPerInchConverter();
        return instance;
    }

    @Override
    public Double fCoeff()
    {
        // Derived from rCoeff so the pair stay reciprocal.
        return 1.0 / rCoeff();
    }

    @Override
    public Double rCoeff()
    {
        // About 0.03937; fCoeff comes back as about 25.4, the factor that turns 10 points/mm into
        // 254 points/inch.
        return 1.0 / 25.4;
    }
}
