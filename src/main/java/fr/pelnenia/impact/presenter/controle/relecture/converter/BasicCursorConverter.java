/*
 * Identity converter over the index range 0 to count minus 1 that turns an index into the same
 * number as a double.
 */
package fr.pelnenia.impact.presenter.controle.relecture.converter;

public class BasicCursorConverter extends ACursorConverter<Double> {

    private final int count;

    public BasicCursorConverter(int count) {
        this.count = count;
    }

    @Override
    public int getMinIndex() {
        return 0;
    }

    @Override
    public int getMaxIndex() {
        return count - 1;
    }

    @Override
    public Double convertForward(Integer integer) {
        return integer.doubleValue();
    }

    @Override
    public Integer convertReverse(Double aDouble) {
        // intValue truncates toward zero, so 2.9 maps back to index 2 and -0.5 maps back to 0.
        return aDouble.intValue();
    }
}
