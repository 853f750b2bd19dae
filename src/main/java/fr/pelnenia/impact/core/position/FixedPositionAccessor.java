/*
 * Axis with one position: the count is 1, every position maps to index 0, and the first and last
 * positions are equal.
 */
package fr.pelnenia.impact.core.position;

/**
 * Axe réduit à une seule position: toute position a l'index 0.
 */
public class FixedPositionAccessor implements IAxisPositionAccessor {

	private final double position;

	public FixedPositionAccessor(double position) {
		this.position = position;
	}

	@Override
	public int getPositionCount() {
		return 1;
	}

	@Override
	public int getIndex(double position) {
		return 0;
	}

	@Override
	public double getPosition(int index) {
		// The index is ignored, so even an out-of-range index returns the fixed position.
		return position;
	}

	@Override
	public double getFirstPosition() {
		return position;
	}

	@Override
	public double getLastPosition() {
		return position;
	}

	@Override
	public double getPositionStep() {
		return 0.0;
	}
}
