/*
 * Mutable record that tags a value with a salvo, gate, shot and skew. The no-argument form sets
 * salvo, gate and shot to -1, and skew and value to 0.
 */
package fr.pelnenia.impact.imagerie.algo.pic;

public class PeakIndicator {
	private int salvo;
	private int gate;
	private int shot;
	private int skew;
	private double value;

	public PeakIndicator() {
		this(-1, -1, -1, 0, 0.);
	}

	/**
	 * This constructor takes skew third and shot fourth, then passes each to its own field through
	 * the five-argument constructor, with value 0.
	 */
	public PeakIndicator(int salvo, int gate, int skew, int shot) {
		this(salvo, gate, shot, skew, 0.);
	}

	public PeakIndicator(int salvo, int gate, int shot, int skew, double value) {
		this.salvo = salvo;
		this.gate = gate;
		this.shot = shot;
		this.skew = skew;
		this.value = value;
	}

	public int getSalvo() {
		return this.salvo;
	}

	public void setSalvo(int salvo) {
		this.salvo = salvo;
	}

	public int getGate() {
		return this.gate;
	}

	public void setGate(int gate) {
		this.gate = gate;
	}

	public int getShot() {
		return this.shot;
	}

	public void setShot(int shot) {
		this.shot = shot;
	}

	public double getValue() {
		return this.value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	/**
	 * @return the skew
	 */
	public int getSkew() {
		return this.skew;
	}

	/**
	 * @param skew
	 *            the skew to set
	 */
	public void setSkew(int skew) {
		this.skew = skew;
	}
}
