package fr.pelnenia.impact.util;

import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumRepereConvention;

import org.jdesktop.beansbinding.Converter;

/**
 * Converts a wedge length for a fixed height (Ha) and angle between convention A and conventions B
 * or C; forward goes from A, reverse goes back to A.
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
        // Reverse goes back to A; the height is Ha, so it is first taken to Hb or Hc.
        switch (convention) {
            case A:
                return value;
            case B:
                return WedgeConventionTools.computeAFromBValue(WedgeConventionTools.computeHbFromHaValue(height, angle), value, angle);
            case C:
                return WedgeConventionTools.computeAFromCValue(WedgeConventionTools.computeHcFromHaValue(height, angle, decoupage), value, angle, decoupage);
            default:
                throw new UnsupportedOperationException();
        }
    }

}
