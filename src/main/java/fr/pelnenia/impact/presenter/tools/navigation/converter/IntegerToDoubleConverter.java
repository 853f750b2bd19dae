/*
 * Binds an Integer property to a Double one.
 */
package fr.pelnenia.impact.presenter.tools.navigation.converter;

import org.jdesktop.beansbinding.Converter;

public class IntegerToDoubleConverter extends Converter<Integer, Double> {
    @Override
    public Double convertForward(Integer integer) {
        return integer.doubleValue();
    }

    @Override
    public Integer convertReverse(Double aDouble) {
        // Rounds through float, half up: 2.5 gives 3 and -2.5 gives -2. A null input throws a
        // NullPointerException.
        return Math.round(aDouble.floatValue());
    }
}
