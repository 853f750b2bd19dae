/*
 * Converts a wedge height between convention A and conventions B or C for a beans binding, using
 * the angle and Decoupage fixed at construction. convertForward takes an Ha value to the selected
 * convention, and convertReverse brings a value back to Ha. A null convention passes values
 * through unchanged in both directions.
 */
package fr.pelnenia.impact.util;

import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumRepereConvention;

import org.jdesktop.beansbinding.Converter;

public class WedgeHeightConventionConverter extends Converter<Double, Double> {
    
    /**
     * Null is allowed and makes both directions the identity.
     */
    private final EnumRepereConvention convention;
    private final Double angle;
    private final Decoupage decoupage;

    public WedgeHeightConventionConverter(EnumRepereConvention convention, Double angle, Decoupage decoupage) {
        this.convention = convention;
        this.angle = angle;
        this.decoupage = decoupage;
    }

    @Override
    public Double convertForward(Double value) {
        if (convention == null) {
            return value;
        }
        // The default branch throws for any enum constant other than A, B and C.
        switch (convention) {
            case A:
                return value;
            case B:
                return WedgeConventionTools.computeHbFromHaValue(value, angle);
            case C:
                return WedgeConventionTools.computeHcFromHaValue(value, angle, decoupage);
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Each case calls the helper named as the inverse of the matching forward case, so that
     * binding target-to-source yields an Ha value again.
     */
    @Override
    public Double convertReverse(Double value) {
        if (convention == null) {
            return value;
        }
        switch (convention) {
            case A:
                return value;
            case B:
                return WedgeConventionTools.computeHaFromHbValue(value, angle);
            case C:
                return WedgeConventionTools.computeHaFromHcValue(value, angle, decoupage);
            default:
                throw new UnsupportedOperationException();
        }
    }

    
}
