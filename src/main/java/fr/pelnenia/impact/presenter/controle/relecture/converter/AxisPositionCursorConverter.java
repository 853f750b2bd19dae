/*
 * Maps cursor indices to axis positions and back by handing every lookup to an
 * IAxisPositionAccessor, so index i stands for the accessor's i-th position.
 */
package fr.pelnenia.impact.presenter.controle.relecture.converter;

import fr.pelnenia.impact.core.position.IAxisPositionAccessor;

public class AxisPositionCursorConverter extends ACursorConverter<Double> {

    private final IAxisPositionAccessor positionAccessor;

    public AxisPositionCursorConverter(IAxisPositionAccessor positionAccessor) {
        this.positionAccessor = positionAccessor;
    }

    @Override
    public int getMinIndex() {
        return 0;
    }

    @Override
    public int getMaxIndex() {
        // The index range is 0 to count minus 1, so an accessor with no positions gives a max
        // index of -1, below the min.
        return positionAccessor.getPositionCount() - 1;
    }

    @Override
    public Double convertForward(Integer integer) {
        return positionAccessor.getPosition(integer);
    }

    @Override
    public Integer convertReverse(Double aDouble) {
        return positionAccessor.getIndex(aDouble);
    }
}
