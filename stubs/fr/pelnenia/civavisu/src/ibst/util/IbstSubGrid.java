// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): a box of the grid of a source.
package fr.pelnenia.civavisu.src.ibst.util;

/**
 * A box of the grid of a source: for each dimension (line, salvo, sequence, shot), the first and
 * last numbers.
 */
public class IbstSubGrid {

	private final int[] min;
	private final int[] max;

	public IbstSubGrid(int[] min, int[] max) {
		this.min = min.clone();
		this.max = max.clone();
	}

	public int getMin(int dim) {
		return min[dim];
	}

	public int getMax(int dim) {
		return max[dim];
	}
}
