/*
 * Adapts an IUnit to a Double converter. Forward conversion returns the unit's displayed value for
 * a raw value, and reverse conversion returns the raw value for a displayed one. A null unit
 * throws a NullPointerException on the first conversion.
 */
package fr.pelnenia.impact.presenter.converter.unit;

import fr.pelnenia.common.util.units.IUnit;

import org.jdesktop.beansbinding.Converter;

public class UnitConverter extends Converter<Double, Double>
{
    private final IUnit unit;

    public UnitConverter(IUnit unit)
    {
        this.unit = unit;
    }

    @Override
    public Double convertForward(Double valueMm)
    {
        return unit.getDisplayed(valueMm);
    }

    @Override
    public Double convertReverse(Double valueDegree)
    {
        return unit.getRaw(valueDegree);
    }
}
