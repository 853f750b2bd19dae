package fr.pelnenia.impact.imagerie.algo.atfmscan;

/**
 * Curve computed by an algorithm: a value at each abscissa, both arrays of the same size.
 */
public class Curve3DAlgoResult {

	private final double[] abscisses;
	private final double[] values;

	public Curve3DAlgoResult(int size) {
		// Both arrays get size entries at once, zero filled; they are returned uncopied, so
		// callers fill them in place.
		this.abscisses = new double[size];
		this.values = new double[size];
	}

	public int getSize() {
		return values.length;
	}

	public double[] getAbscisses() {
		return abscisses;
	}

	public double[] getValues() {
		return values;
	}

}
