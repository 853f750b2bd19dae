// Replacement for the outside library fr.pelnenia.math (3D geometry): the three axis directions of a frame.
package fr.pelnenia.math.geom3d;

/**
 * The three unit axes of a frame.
 */
public class Orientation3D {

	private final Direction3D dx;
	private final Direction3D dy;
	private final Direction3D dz;

	public Orientation3D(Direction3D dx, Direction3D dy, Direction3D dz) {
		this.dx = dx;
		this.dy = dy;
		this.dz = dz;
	}

	public Direction3D getDx() {
		return dx;
	}

	public Direction3D getDy() {
		return dy;
	}

	public Direction3D getDz() {
		return dz;
	}
}
