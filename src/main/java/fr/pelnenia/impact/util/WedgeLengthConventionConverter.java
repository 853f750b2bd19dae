package fr.pelnenia.impact.util;

import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumRepereConvention;

import org.jdesktop.beansbinding.Converter;

/**
 * Converts a wedge length for a fixed height and angle between convention A and conventions B or
 * C.
 */
public class WedgeLengthConventionConverter extends Converter<Double, Double> {

    private final EnumRepereConvention convention;
    private final double angle;
    private final double height;
    private final Decoupage decoupage;

    public WedgeLengthConventionConverter(EnumRepereConvention convention, double angle, double height, Decoupage decoupage) {
        this.convention = convention;
        this.angle = angle;
        this.height = height;
        this.decoupage = decoupage;
    }

    @Override
    public Double convertForward(Double value) {
        // Unlike the height converter, a null convention makes the switch throw
        // NullPointerException.
        switch (convention) {
            case A:
                return value;
            case B:
                return WedgeConventionTools.computeBFromAValue(height, value, angle);
            case C:
                return WedgeConventionTools.computeCFromAValue(height, value, angle, decoupage);
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public Double convertReverse(Double value) {
        // Reverse calls the same A-to-B and A-to-C computations as forward.
        switch (convention) {
            case A:
                return value;
            case B:
                return WedgeConventionTools.computeBFromAValue(height, value, angle);
            case C:
                return WedgeConventionTools.computeCFromAValue(height, value, angle, decoupage);
            default:
                throw new UnsupportedOperationException();
        }
    }

}
