/*
 * Adds an inch step to the angle-to-distance LinearConverter. Forward conversion computes the
 * distance and then passes it through MmInchConverter. Reverse conversion undoes the inch step
 * first and then converts back to degrees. The inch step has an effect only while the distance
 * preference is INCH.
 */
package fr.pelnenia.impact.presenter.converter.unit;

public class InchLinearConverter extends LinearConverter
{
    public InchLinearConverter(double r)
    {
        super(r);
    }

    @Override
    public Double convertForward(Double valueMm)
    {
        final Double valueToMm = super.convertForward(valueMm);
        return MmInchConverter.get().convertForward(valueToMm);
    }

    @Override
    public Double convertReverse(Double valueInch)
    {
        final Double valueFromInch = MmInchConverter.get().convertReverse(valueInch);
        return super.convertReverse(valueFromInch);
    }
}
