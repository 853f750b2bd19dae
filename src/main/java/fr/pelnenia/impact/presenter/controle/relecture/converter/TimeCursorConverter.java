/*
 * Maps cursor indices from 0 onto the times start + index times period, and the reverse rounds a
 * time to the nearest sample index.
 */
package fr.pelnenia.impact.presenter.controle.relecture.converter;

public class TimeCursorConverter  extends ACursorConverter<Double> {

    private final double start;
    private final double end;
    private final double period;

    public TimeCursorConverter(double start, double end, double period) {
        this.start = start;
        this.end = end;
        this.period = period;
    }

    @Override
    public int getMinIndex() {
        return 0;
    }

    @Override
    public int getMaxIndex() {
        // For start 10, end 20 and period 0.5 this gives (20 - 10) / 0.5 = 20, so indices 0 to 20
        // cover both ends.
        return (int) Math.round((end - start) / period);
    }

    @Override
    public Double convertForward(Integer integer) {
        return start + integer * period;
    }

    @Override
    public Integer convertReverse(Double aDouble) {
        // With the same values, 11.3 gives round(1.3 / 0.5) = round(2.6) = 3.
        return (int) Math.round((aDouble - start) / period);
    }
}
