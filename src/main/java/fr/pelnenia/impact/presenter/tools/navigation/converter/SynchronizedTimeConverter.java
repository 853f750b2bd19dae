/*
 * Time converter that shifts values by a fixed synchronization time: forward adds it and reverse
 * subtracts it.
 */
package fr.pelnenia.impact.presenter.tools.navigation.converter;

public class SynchronizedTimeConverter extends ASynchronizedTimeConverter {
    private final Double synchroTime;

    public SynchronizedTimeConverter(final Double synchroTime) {
        this.synchroTime = synchroTime;
    }

    @Override
    public Double convertForward(final Double aDouble) {
        // With synchroTime 5, forward maps 12 to 17 and reverse maps 17 back to 12. A null
        // synchroTime makes both directions return null.
        if(null != this.synchroTime) {
            return this.synchroTime + aDouble;
        }

        return null;
    }

    @Override
    public Double convertReverse(final Double aDouble) {
        if(null != this.synchroTime) {
            return aDouble - this.synchroTime;
        }

        return null;
    }
}
