package fr.pelnenia.impact.presenter.converter.unit;

/**
 * Density in grams per cubic centimetre shown in pounds per cubic inch in the imperial system: 1 lb/in3 is 453.59237 g / 16.387064 cm3, about 27.68 g/cm3.
 */
public class DensityCentimeterInchConverter extends AMmInchConverter
{
    private static DensityCentimeterInchConverter instance;

    public static DensityCentimeterInchConverter get()
    {
        if (instance == null)
            instance = new DensityCentimeterInchConverter();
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
        // Grams per pound over cubic centimetres per cubic inch, about 27.68; fCoeff is then about
        // 0.0361.
        return 453.59237 / 16.387064;
    }
}
