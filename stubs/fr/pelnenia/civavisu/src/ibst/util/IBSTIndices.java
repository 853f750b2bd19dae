// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): the numbers of one datum of a source.
package fr.pelnenia.civavisu.src.ibst.util;

/**
 * Numbers of one datum of a source: line (i), salvo (b), sequence (s), shot (t) and channel (v).
 */
public class IBSTIndices {

	private final int i;
	private final int b;
	private final int s;
	private final int t;
	private final int v;

	public IBSTIndices(int i, int b, int s, int t, int v) {
		this.i = i;
		this.b = b;
		this.s = s;
		this.t = t;
		this.v = v;
	}

	public int getI() {
		return i;
	}

	public int getB() {
		return b;
	}

	public int getS() {
		return s;
	}

	public int getT() {
		return t;
	}

	public int getV() {
		return v;
	}
}
