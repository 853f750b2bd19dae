// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the TOFD model of a view context (wave velocity, probe spacing).
package fr.pelnenia.visudck.us.tofd.data;

/**
 * The TOFD model of a view context: the velocity of the lateral wave (m/s) and the half spacing
 * of the two probes (mm).
 */
public class TofdModelInstance {

	private final double velocity;
	private final double semiPitch;

	public TofdModelInstance(double velocity, double semiPitch) {
		this.velocity = velocity;
		this.semiPitch = semiPitch;
	}

	public double getVelocity() {
		return velocity;
	}

	public double getSemiPitch() {
		return semiPitch;
	}
}
