/*
 * Beans-binding converter that turns an end value into a range measured from a fixed start, and
 * turns the range back into an end.
 */
package fr.pelnenia.impact.presenter.tools.navigation.converter;

import org.jdesktop.beansbinding.Converter;

public class EndToRangeConverter extends Converter<Double, Double> {
    private final Double start;

    public EndToRangeConverter(final Double start) {
        this.start = start;
    }

    /**
     * Returns end minus start: start 10 and end 25 give 15. A null start or a null input yields
     * null.
     */
    @Override
    public Double convertForward(final Double aDouble) {
        if (start == null || aDouble == null) {
            return null;
        } else {
            return aDouble - start;
        }
    }

    @Override
    public Double convertReverse(final Double aDouble) {
        if (start == null || aDouble == null) {
            return null;
        } else {
            return start + aDouble;
        }
    }
}
