package fr.pelnenia.impact.presenter.converter.unit;

/**
 * Speed in metres per second shown in inches per microsecond in the imperial system: 1 in/us is 25400 m/s.
 */
public class SpeedMeterInchConverter extends AMmInchConverter
{
    private static SpeedMeterInchConverter instance;

    public static SpeedMeterInchConverter get()
    {
        if (instance == null)
            instance = new SpeedMeterInchConverter();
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
        // 0.0254 m over 1e-6 s gives 25400, so 5900 m/s shows as about 0.232 in/us.
        return 25400.0;
    }
}
