/*
 * Identity time converter, the no-offset counterpart of SynchronizedTimeConverter. get returns one
 * shared instance, and the private constructor prevents any other.
 */
package fr.pelnenia.impact.presenter.tools.navigation.converter;

public class NotSynchronizedTimeConverter extends ASynchronizedTimeConverter {
    private static NotSynchronizedTimeConverter instance = new NotSynchronizedTimeConverter();

    public static NotSynchronizedTimeConverter get() {
        return instance;
    }

    private NotSynchronizedTimeConverter() {}

    @Override
    public Double convertForward(final Double aDouble) {
        // Values, null included, pass through unchanged in both directions.
        return aDouble;
    }

    @Override
    public Double convertReverse(final Double aDouble) {
        return aDouble;
    }
}
