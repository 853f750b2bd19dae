package fr.pelnenia.impact.core.node;

public class AdjustableDoubleListNode extends AListRONode<Double> implements IAdjustableListNode<Double> {

    private final IListNode<Double> refListNode;

    /**
     * A single offset shared by every index, and null when no adjustment is pending.
     */
    private Double relativeAdjusting = null;

    public AdjustableDoubleListNode(IListNode<Double> ref) {
        super(ref.getSizeNode());
        this.refListNode = ref;
        addDependency(ref);
    }

    /**
     * Adjust by the offset between the given value and the value at position i. The offset is kept until it is
     * committed or cancelled.
     *
     * @param i the index of the element being adjusted
     * @param value adjusting value;
     */
    @Override
    public void adjustAt(int i, Double value) {
        Double st = this.refListNode.getValueAt(i);
        if (value != null && st != null) {
            // The offset is the target value minus the current value, for example 7.5 set against
            // 5.0 stores 2.5, and that offset then shifts every element.
            this.relativeAdjusting = value - st;
            // A null value leaves any pending offset unchanged.
            invalidate();
        }
    }

    @Override
    public void commitAdjustmentAt(int i) {
        Double st = this.refListNode.getValueAt(i);
        // Nothing is written if the element is null, and in that case the offset is kept.
        if (st != null && this.relativeAdjusting != null) {
            this.refListNode.setValueAt(i, st + this.relativeAdjusting);
            this.relativeAdjusting = null;
        }
    }

    @Override
    public void cancelAdjustmentAt(int i) {
        // Cancelling clears the offset and invalidates, so cached values are recomputed.
        this.relativeAdjusting = null;
        invalidate();
    }

    @Override
    public Double computeValueAt(int i) {
        Double st = this.refListNode.getValueAt(i);
        // A null element stays null and is not shifted by the offset.
        if (st != null && this.relativeAdjusting != null) {
            return st + this.relativeAdjusting;
        }
        return st;
    }
}
