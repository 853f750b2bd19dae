// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the predefined camera orientations.
package fr.pelnenia.v3d.basevtk.panel;

/**
 * The predefined camera orientations: the direction the camera looks along and its up vector.
 */
public enum V3DEnumOrientationVue {
	/** Looking along +Y, Z up. */
	VUE_AVANT(new double[] {0, 1, 0}, new double[] {0, 0, 1}),
	/** Looking along -X, Z up. */
	VUE_DROITE(new double[] {-1, 0, 0}, new double[] {0, 0, 1}),
	/** Looking down along -Z, Y up. */
	VUE_DESSUS(new double[] {0, 0, -1}, new double[] {0, 1, 0});

	private final double[] direction;
	private final double[] viewUp;

	V3DEnumOrientationVue(double[] direction, double[] viewUp) {
		this.direction = direction;
		this.viewUp = viewUp;
	}

	public double[] getDirection() {
		return direction.clone();
	}

	public double[] getViewUp() {
		return viewUp.clone();
	}
}
