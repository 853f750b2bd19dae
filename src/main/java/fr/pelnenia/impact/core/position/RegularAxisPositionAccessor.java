/*
 * Regular-step axis where each position is start + index × step, with the count fixed at
 * construction.
 */
package fr.pelnenia.impact.core.position;

/**
 * Axe à pas régulier, du début à la fin (incluse quand elle tombe sur un pas).
 */
public class RegularAxisPositionAccessor implements IAxisPositionAccessor {

	private static final double EPSILON = 1e-9;

	private final double start;
	private final double step;
	private final int count;

	public RegularAxisPositionAccessor(double start, double end, double step) {
		this.start = start;
		this.step = step;
		// The epsilon absorbs rounding so that an end falling on a step is counted. For start 0,
		// end 0.3 and step 0.1, the ratio is 2.9999999999999996, which plus epsilon floors to 3,
		// giving a count of 4. With a positive step and an end before the start, the count is 1.
		this.count = (step == 0.0) ? 1 : Math.max(1, (int) Math.floor((end - start) / step + EPSILON) + 1);
	}

	@Override
	public int getPositionCount() {
		return count;
	}

	@Override
	public int getIndex(double position) {
		if (step == 0.0) {
			return 0;
		}
		// Rounds to the nearest index without clamping, so positions off the axis give indices
		// outside the range.
		return (int) Math.round((position - start) / step);
	}

	@Override
	public double getPosition(int index) {
		return start + index * step;
	}

	@Override
	public double getFirstPosition() {
		return start;
	}

	@Override
	public double getLastPosition() {
		return getPosition(count - 1);
	}

	@Override
	public double getPositionStep() {
		return step;
	}
}
