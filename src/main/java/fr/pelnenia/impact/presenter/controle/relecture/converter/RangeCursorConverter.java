/*
 * Splits a numeric range into integer cursor steps where index n stands for n times step, so
 * indices count from zero and not from min.
 */
package fr.pelnenia.impact.presenter.controle.relecture.converter;

public class RangeCursorConverter extends ACursorConverter<Double> {

    private final double min;
    private final double max;
    private final double step;

    public RangeCursorConverter(double min, double max, double step) {
        this.min = min;
        this.max = max;
        this.step = step;
    }

    @Override
    public int getMinIndex() {
        // For min -2, max 2 and step 0.01 the indices run from -200 to 200; a min that is not a
        // step multiple is rounded, so 0.006 gives index 1.
        return (int) Math.round(min / step);
    }

    @Override
    public int getMaxIndex() {
        return (int) Math.round(max / step);
    }

    @Override
    public Double convertForward(Integer value) {
        return value * step;
    }

    @Override
    public Integer convertReverse(Double value) {
        // Rounds to the nearest step: 1.234 with step 0.01 gives round(123.4) = 123.
        return (int) Math.round(value / step);
    }
}
