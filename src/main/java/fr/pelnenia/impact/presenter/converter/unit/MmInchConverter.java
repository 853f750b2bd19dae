/*
 * Shared singleton that converts millimetres to inches while the distance preference is INCH.
 * Forward multiplies by 1/25.4, so 50.8 mm is shown as 2.0; reverse multiplies by 25.4.
 */
package fr.pelnenia.impact.presenter.converter.unit;

public class MmInchConverter extends AMmInchConverter
{
    private static MmInchConverter instance;

    public static MmInchConverter get()
    {
        if (instance == null)
            instance = new MmInchConverter();
        return instance;
    }

    @Override
    public Double fCoeff()
    {
        // Deriving this from rCoeff keeps the two coefficients exact reciprocals of each other.
        return 1.0 / rCoeff();
    }

    @Override
    public Double rCoeff()
    {
        return 25.4;
    }
}
