/*
 * Adapts a multi-reflexive unit to a Double converter, with a second converter applied on the
 * display side. Forward conversion asks the unit for the displayed value and then runs the
 * converter. Reverse conversion runs the converter backwards first and then asks the unit for the
 * raw value. convertReverseMultiReflexive instead asks for the list of raw values.
 */
package fr.pelnenia.impact.presenter.converter.unit;

import fr.pelnenia.impact.imagerie.ibst.unit.IMultiReflexiveUnit;
import fr.pelnenia.impact.presenter.controle.relecture.converter.AMultiReflexiveConverter;
import fr.pelnenia.impact.presenter.converter.NoneDoubleConverter;

import java.util.List;

import org.jdesktop.beansbinding.Converter;

public class MultiReflexiveUnitConverter extends AMultiReflexiveConverter<Double, Double>
{

    private final IMultiReflexiveUnit unit;
    private final Converter<Double, Double> converter;

    public MultiReflexiveUnitConverter(IMultiReflexiveUnit unit)
    {
        // Without an explicit converter, a pass-through NoneDoubleConverter is used, so only the
        // unit's own mapping applies.
        this(unit, NoneDoubleConverter.get());
    }

    public MultiReflexiveUnitConverter(IMultiReflexiveUnit unit, Converter<Double, Double> converter)
    {
        this.unit = unit;
        this.converter = converter;
    }

    @Override
    public Double convertForward(Double valueMm)
    {
        return converter.convertForward(unit.getDisplayed(valueMm));
    }

    @Override
    public Double convertReverse(Double valueDegree)
    {
        return unit.getRaw(converter.convertReverse(valueDegree));
    }

    @Override
    public List<Double> convertReverseMultiReflexive(Double valueDegree)
    {
        // Follows the same order as convertReverse, but returns every raw value the unit gives for
        // one displayed value.
        return unit.getRawMultiReflexive(converter.convertReverse(valueDegree));
    }
}
