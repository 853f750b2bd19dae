/*
 * Picks a scale factor for the unit held by the unit node and wraps it in an
 * ImperialUnitConverter. Forward conversion divides by the factor and reverse conversion
 * multiplies by it. The unit node is the only node given to the base constructor. A unit missing
 * from the switch raises UnsupportedOperationException, and a null unit fails at the switch with a
 * NullPointerException.
 */
package fr.pelnenia.impact.presenter.converter.node;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.converter.ADoubleConverter;
import fr.pelnenia.impact.uimodel.EnumUnit;

import org.jdesktop.beansbinding.Converter;

public class ImperialUnitConverterNode extends AComputeNode<Converter<Double, Double>>
{
    private final IRONode<EnumUnit> unitNode;

    public ImperialUnitConverterNode(IRONode<EnumUnit> unitNode)
    {
        super(null, unitNode);
        this.unitNode = unitNode;
    }

    @Override
    public ImperialUnitConverter computePropertyValue()
    {
        switch (unitNode.getValue())
        {
            case INCH:
            case INCH_PER_POINT:
                // With factor 25.4, forward turns 50.8 into 2.0, and reverse turns 2.0 back into
                // 50.8.
                return new ImperialUnitConverter(25.4);
            case METER_PER_SECOND:
            case MICROSECONDS:
                return new ImperialUnitConverter(1.0);
            case INCH_PER_MICROSECOND:
                // 25400 is 25.4 multiplied by 1000.
                return new ImperialUnitConverter(25400);
            case POINT_PER_INCH:
                return new ImperialUnitConverter(1.0 / 25.4);
            case POINT_PER_MILIMETER:
                return new ImperialUnitConverter(1.0);
            case MILIMETER:
            case MILIMETER_PER_POINT:
                return new ImperialUnitConverter(1.0);
            default:
                // Every unit not listed above, INCH_PER_SECOND included, ends here.
                throw new UnsupportedOperationException();
        }
    }

    public static class ImperialUnitConverter extends ADoubleConverter
    {
        private final double factor;

        public ImperialUnitConverter(double factor)
        {
            this.factor = factor;
        }

        @Override
        public Double convertForward(Double d)
        {
            // The switch only ever gives non-zero factors, so this division always has a non-zero
            // divisor.
            return d / factor;
        }

        @Override
        public Double convertReverse(Double d)
        {
            return d * factor;
        }
    }
}
