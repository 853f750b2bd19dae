// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): the grid on which times of flight are computed.
package fr.pelnenia.apiCivaUT.tof;

/**
 * The grid on which times of flight are computed: origin, steps and numbers of points.
 */
public class TOFComputationZone {

	private final double[] origin;
	private final double pasX;
	private final int nbptsx;
	private final double pasY;
	private final int nbptsy;

	public TOFComputationZone(double[] origin, double pasX, int nbptsx, double pasY, int nbptsy) {
		this.origin = origin;
		this.pasX = pasX;
		this.nbptsx = nbptsx;
		this.pasY = pasY;
		this.nbptsy = nbptsy;
	}

	/** The frame of the grid {origin, x, y, z}: the points are origin + i pasX x + j pasY y. */
	public double[] getOrigin() {
		return origin;
	}

	public double getPasX() {
		return pasX;
	}

	public double getPasY() {
		return pasY;
	}

	public int getNbptsx() {
		return nbptsx;
	}

	public int getNbptsy() {
		return nbptsy;
	}
}
