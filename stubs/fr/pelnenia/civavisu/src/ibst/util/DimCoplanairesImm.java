// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): the dimensions along which ray paths share a plane.
package fr.pelnenia.civavisu.src.ibst.util;

/**
 * The dimensions of the grid (0 line, 1 salvo, 2 sequence, 3 shot) along which the ray paths stay
 * in one plane.
 */
public class DimCoplanairesImm {

	private final int[] dims;

	public DimCoplanairesImm(int[] dims) {
		this.dims = dims.clone();
	}

	public int[] getDims() {
		return dims.clone();
	}
}
