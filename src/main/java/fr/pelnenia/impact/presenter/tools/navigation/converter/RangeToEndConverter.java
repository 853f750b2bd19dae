/*
 * Inverse of EndToRangeConverter: it adds a fixed start to a range to get an end value, and
 * subtracts the start going back.
 */
package fr.pelnenia.impact.presenter.tools.navigation.converter;

import org.jdesktop.beansbinding.Converter;

public class RangeToEndConverter extends Converter<Double, Double> {
    private final Double start;

    public RangeToEndConverter(final Double start) {
        this.start = start;
    }

    @Override
    public Double convertForward(final Double aDouble) {
        if (start == null || aDouble == null) {
            return null;
        }

        // Start 10 with range 15 gives end 25; a null start or input has already returned null
        // above.
        return start + aDouble;
    }

    @Override
    public Double convertReverse(final Double aDouble) {
        if (start == null || aDouble == null) {
            return null;
        }

        return aDouble - start;
    }
}
