/*
 * Exposes a ramp, an interval inside a domain interval, through three double nodes for its low
 * end, high end and width. The caller's min and max nodes hold positions relative to the domain,
 * clamped to 0..1 when written through the min and max sub-nodes. Each sub-node turns an absolute
 * value into a relative position against the current domain on write, and maps the stored position
 * back into domain units on read, so a domain change carries the ramp with it. The outer node
 * pairs the two absolute ends into an Interval aligned on the domain, and each sub-node drops
 * writes while its lock node reads true.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.core.data.curseur.IDoubleRangeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.xtools.dn.AInstanceValueNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValuedInstance;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.ValuedInstance;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;
import fr.pelnenia.xtools.geom.g1d.Interval;

import javafx.beans.InvalidationListener;

/**
 * Node computing a ramp interval aligned on a domain (range of possible values).
 */
public class RampImpactNode extends AInstanceValueNode<Interval> implements IDoubleRangeNode {

    private final IROValueNode<Interval> domainNode;

    /**
     * The three sub-nodes share the caller's min and max nodes, so a write through one changes
     * what the others read. The delta node writes both ends and is gated by the max lock alone.
     */
    private final MinRampNode minRampNode;
    private final MaxRampNode maxRampNode;
    private final DeltaRampNode deltaRampNode;

    public RampImpactNode(INode<Double> minNode, INode<Double> maxNode, IROValueNode<Interval> domainNode
            , IRONode<Boolean> minLockedNode, IRONode<Boolean> maxLockedNode) {
        this.domainNode = domainNode;

        this.minRampNode = new MinRampNode(minNode, minLockedNode, domainNode);
        this.maxRampNode = new MaxRampNode(maxNode, maxLockedNode, domainNode);
        this.deltaRampNode = new DeltaRampNode(minNode, maxNode, maxLockedNode, domainNode);

        // The delta sub-node is not listened to. Its writes land in the shared min and max nodes,
        // which the min and max sub-nodes already watch, so this node still sees them.
        listenTo(this.minRampNode);
        listenTo(this.maxRampNode);
        listenTo(this.domainNode);
    }

    @Override
    public void setMin(double min) {
        this.minRampNode.setValue(min);
    }

    @Override
    public void setMax(double max) {
        this.maxRampNode.setValue(max);
    }

    /**
     * Resizes the ramp symmetrically around its current centre.
     */
    public void setDelta(double delta) {
        this.deltaRampNode.setValue(delta);
    }

    /**
     * @return the node of the ramp's min value.
     */
    public IDoubleNode getMinNode() {
        return minRampNode;
    }

    /**
     * @return the node of the ramp's max value.
     */
    public IDoubleNode getMaxNode() {
        return maxRampNode;
    }

    /**
     * @return the node of the ramp's delta value.
     */
    public IDoubleNode getDeltaNode() {
        return deltaRampNode;
    }

	/**
	 * Always reports settable, even when both locks are on. Writes made then are dropped inside
	 * each sub-node rather than refused here.
	 */
	public boolean isSettable() {
		return true;
	}

	@Override
	public void setValue(Interval interval) {
		// Min is written before max and each end obeys its own lock, so with one lock set only the
		// other end moves.
		minRampNode.setValue(interval.getMin());
		maxRampNode.setValue(interval.getMax());
	}

	@Override
	public IValuedInstance<Interval> newInstance() throws UnavailableInstanceException {
		try {
			Interval domain = domainNode.getValue();
			// Reading a sub-node instance may throw InterruptedException, which is rethrown below
			// as UnavailableInstanceException.
			double minValue = ((IValuedInstance<Double>) minRampNode.getInstance()).getValue();
			double maxValue = ((IValuedInstance<Double>) maxRampNode.getInstance()).getValue();
	        @SuppressWarnings({ "unchecked", "rawtypes" })
			IValuedInstance<Interval> instance = 
					(IValuedInstance) new ValuedInstance(new Interval(minValue, maxValue).getAligned(domain));
			return instance;
		} catch (InterruptedException e) {
			// An interrupted read of a sub-node is reported as an unavailable instance rather than
			// propagated.
			throw new UnavailableInstanceException(e);
		}
	}

    @Override
    public void close() {
        super.close();
        this.minRampNode.close();
        this.maxRampNode.close();
        this.domainNode.close();
    }

    private static class MinRampNode extends AInstanceValueNode<Double> implements IDoubleNode {
        private final INode<Double> minNode;
        private final IRONode<Boolean> lockedNode;
        private final IROValueNode<Interval> domainNode;

        /**
         * Any invalidation of the shared min node cancels the cached instance, so the next read
         * recomputes the absolute value from the new relative position.
         */
        private final InvalidationListener listener = observable -> cancelInstance();

        public MinRampNode(INode<Double> minNode, IRONode<Boolean> lockedNode, IROValueNode<Interval> domainNode) {
            this.minNode = minNode;
            this.lockedNode = lockedNode;
            this.domainNode = domainNode;

            this.minNode.addListener(this.listener);
            listenTo(this.domainNode);
        }

        public boolean isSettable() {
            // Settable only while the lock node reads false; setValue applies the same test.
            return !this.lockedNode.getValue();
        }

        @Override
        public void setValue(Double newValue) {
            if (!this.lockedNode.getValue()) {
                // The stored value is the relative position of the new value within the domain.
                Interval domain = domainNode.getValue();
                // Example: with domain [0, 200], 50 gives 0.25, which is stored. Likewise -20
                // gives -0.1 and is clamped to 0, and 260 gives 1.3 and is clamped to 1.
                double minValue = domain.getRelativePosition(newValue);
                // A NaN or infinite position falls back to 0, the low end, before clamping.
                if (Double.isNaN(minValue) || Double.isInfinite(minValue))
	                minValue = 0;
	            minNode.setValue(MathUtil.clamp(minValue, 0, 1));
            }
        }

        @Override
        public IValuedInstance<Double> newInstance() throws UnavailableInstanceException {
            Interval domain = domainNode.getValue();
            Double minValue = minNode.getValue();
            // A null stored position yields 0 itself, not mapped through the domain. Otherwise
            // getValueAt turns the stored fraction back into domain units, so 0.25 in [0, 200]
            // reads as 50.
            return (minValue == null) ? new ValuedInstance<>(0D) :
                    new ValuedInstance<>(domain.getValueAt(minValue));
        }

        @Override
        public void close() {
            super.close();
            // The listener is removed from the min node passed in by the caller, so that node
            // stops cancelling this closed one.
            this.minNode.removeListener(this.listener);
            stopListening(domainNode);
        }
    }

    private static class MaxRampNode extends AInstanceValueNode<Double> implements IDoubleNode {
        private final INode<Double> maxNode;
        private final IRONode<Boolean> lockedNode;
        private final IROValueNode<Interval> domainNode;

        private final InvalidationListener listener = observable -> cancelInstance();

        public MaxRampNode(INode<Double> maxNode, IRONode<Boolean> lockedNode, IROValueNode<Interval> domainNode) {
            this.maxNode = maxNode;
            this.lockedNode = lockedNode;
            this.domainNode = domainNode;

            this.maxNode.addListener(this.listener);
            listenTo(this.domainNode);
        }

        public boolean isSettable() {
            return !this.lockedNode.getValue();
        }

        @Override
        public void setValue(Double newValue) {
            if (!this.lockedNode.getValue()) {
                // The stored value is the relative position of the new value within the domain.
                Interval domain = domainNode.getValue();
                double maxValue = domain.getRelativePosition(newValue);
                if (Double.isNaN(maxValue) || Double.isInfinite(maxValue))
	                maxValue = 1;
	            maxNode.setValue(MathUtil.clamp(maxValue, 0, 1));
            }
        }

        @Override
        public IValuedInstance<Double> newInstance() throws UnavailableInstanceException {
            Interval domain = domainNode.getValue();
            Double maxValue = maxNode.getValue();
            // As for the min sub-node, a null stored position reads as 0, not as the domain's high
            // end.
            return (maxValue == null) ? new ValuedInstance<>(0D) :
                    new ValuedInstance<>(domain.getValueAt(maxValue));
        }

        @Override
        public void close() {
            super.close();
            this.maxNode.removeListener(this.listener);
            stopListening(domainNode);
        }
    }

    private static class DeltaRampNode extends AInstanceValueNode<Double> implements IDoubleNode {
        private final INode<Double> minNode;
        private final INode<Double> maxNode;
        private final IRONode<Boolean> lockedNode;
        private final IROValueNode<Interval> domainNode;

        private final InvalidationListener listener = observable -> cancelInstance();

        public DeltaRampNode(INode<Double> minNode, INode<Double> maxNode, IRONode<Boolean> lockedNode
                , IROValueNode<Interval> domainNode) {
            this.minNode = minNode;
            this.maxNode = maxNode;
            this.lockedNode = lockedNode;
            this.domainNode = domainNode;

            this.minNode.addListener(this.listener);
            this.maxNode.addListener(this.listener);
            listenTo(this.domainNode);
        }

        public boolean isSettable() {
            // Uses the lock it was given, which RampImpactNode passes as the max lock.
            return !this.lockedNode.getValue();
        }

        @Override
        public void setValue(Double newValue) {
            if (!this.lockedNode.getValue()) {
                Interval domain = domainNode.getValue();
                // Converts the absolute width into a fraction of the domain width: a width of 40
                // over a domain delta of 200 gives 0.2.
                double newRange = newValue / domain.getDelta();

                // Example: stored ends 0.25 and 0.75 give a median of 0.5, so a new range of 0.2
                // stores 0.4 and 0.6 and keeps the centre.
                double median = (minNode.getValue() + maxNode.getValue()) / 2D;
                double halfNewRange = newRange / 2D;
                // The new ends are not clamped to 0..1, so a range wider than the room around the
                // median stores positions outside the domain.
                minNode.setValue(median - halfNewRange);
                maxNode.setValue(median + halfNewRange);
            }
        }

        @Override
        public IValuedInstance<Double> newInstance() throws UnavailableInstanceException {
            Interval domain = domainNode.getValue();
            Double minValue = minNode.getValue();
            Double maxValue = maxNode.getValue();
            // Returns 0 when either end is unset. Otherwise it returns the relative width times
            // the domain delta, e.g. (0.6 - 0.4) * 200 = 40.
            return (minValue == null || maxValue == null) ? new ValuedInstance<>(0D)
                    : new ValuedInstance<>((maxValue - minValue) * domain.getDelta());
        }

        @Override
        public void close() {
            super.close();
            this.minNode.removeListener(this.listener);
            this.maxNode.removeListener(this.listener);
            stopListening(domainNode);
        }
    }
}
