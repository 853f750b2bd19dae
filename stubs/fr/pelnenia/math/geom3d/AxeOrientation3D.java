// Replacement for the outside library fr.pelnenia.math (3D geometry): the axes of a frame, straight or reversed.
package fr.pelnenia.math.geom3d;

/**
 * An axis of a frame: X, Y, Z, or the reversed ones Xi, Yi, Zi.
 */
public enum AxeOrientation3D {
	X(0, 1), Y(1, 1), Z(2, 1), Xi(0, -1), Yi(1, -1), Zi(2, -1);

	private final int index;
	private final int sign;

	AxeOrientation3D(int index, int sign) {
		this.index = index;
		this.sign = sign;
	}

	/** 0 for X, 1 for Y, 2 for Z. */
	public int getIndex() {
		return index;
	}

	/** 1 for a straight axis, -1 for a reversed one. */
	public int getSign() {
		return sign;
	}
}
