/*
 * Holds an immutable inset for each edge of a container, counted in cells; each value is set once
 * and can be read as a public final field or through a getter.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.values;

/**
 * Retrait d'un conteneur, en cases, sur chacun de ses bords.
 */
public class ExcelItemInset {

	public final int top;
	public final int left;
	public final int bottom;
	public final int right;

	/**
	 * Sans retrait.
	 */
	public ExcelItemInset() {
		this(0, 0, 0, 0);
	}

	/**
	 * Arguments go top, left, bottom, right, which is not clockwise order.
	 */
	public ExcelItemInset(int top, int left, int bottom, int right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	public int getTop() {
		return top;
	}

	public int getLeft() {
		return left;
	}

	public int getBottom() {
		return bottom;
	}

	public int getRight() {
		return right;
	}
}
