// Replacement for the outside library fr.pelnenia.civavisu (data nodes): a range of values kept inside limits.
package fr.pelnenia.civavisu.core.data.curseur;

import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.geom.g1d.Interval;

/**
 * A range of values kept inside the limits [limitMin, limitMax] and at least minWidth wide: a
 * bound set outside the limits is brought back to them, and a bound set too near the other one
 * pushes the other one away.
 */
public class DoubleRangeIntervalleNode extends ValueNode<Interval> implements IDoubleRangeNode {

	private final double limitMin;
	private final double limitMax;
	private final double minWidth;

	public DoubleRangeIntervalleNode(double min, double max, double limitMin, double limitMax, double minWidth) {
		this.limitMin = Math.min(limitMin, limitMax);
		this.limitMax = Math.max(limitMin, limitMax);
		this.minWidth = Math.min(Math.abs(minWidth), this.limitMax - this.limitMin);
		setValue(new Interval(min, max));
	}

	@Override
	public void setValue(Interval value) {
		if (value == null) {
			super.setValue(null);
			return;
		}
		double a = clamp(Math.min(value.getMin(), value.getMax()));
		double b = clamp(Math.max(value.getMin(), value.getMax()));
		if (b - a < minWidth) {
			b = Math.min(limitMax, a + minWidth);
			a = b - minWidth;
		}
		super.setValue(new Interval(a, b));
	}

	@Override
	public void setMin(double min) {
		Interval i = getValue();
		double max = i == null ? limitMax : i.getMax();
		double a = clamp(min);
		setValue(new Interval(a, Math.max(max, Math.min(limitMax, a + minWidth))));
	}

	@Override
	public void setMax(double max) {
		Interval i = getValue();
		double min = i == null ? limitMin : i.getMin();
		double b = clamp(max);
		setValue(new Interval(Math.min(min, Math.max(limitMin, b - minWidth)), b));
	}

	private double clamp(double v) {
		return Math.max(limitMin, Math.min(limitMax, v));
	}
}
