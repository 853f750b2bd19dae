// Replacement for the outside library fr.pelnenia.math (3D geometry): a re-ordering of the axes of a frame.
package fr.pelnenia.math.geom3d;

/**
 * Says which axis of a frame becomes the new X axis and which the new Y axis; the new Z axis
 * completes them into a direct frame (Z = X x Y).
 */
public class Permutation3D {

	private final AxeOrientation3D newX;
	private final AxeOrientation3D newY;

	public Permutation3D(AxeOrientation3D newX, AxeOrientation3D newY) {
		if (newX.getIndex() == newY.getIndex()) {
			throw new IllegalArgumentException("same axis twice: " + newX + ", " + newY);
		}
		this.newX = newX;
		this.newY = newY;
	}

	/** The orientation o with its axes re-ordered. */
	public Orientation3D apply(Orientation3D o) {
		Direction3D x = pick(o, newX);
		Direction3D y = pick(o, newY);
		return new Orientation3D(x, y, x.cross(y));
	}

	private static Direction3D pick(Orientation3D o, AxeOrientation3D axe) {
		Direction3D d = axe.getIndex() == 0 ? o.getDx() : axe.getIndex() == 1 ? o.getDy() : o.getDz();
		return axe.getSign() < 0 ? d.inv() : d;
	}
}
