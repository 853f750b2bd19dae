package fr.pelnenia.impact.presenter.controle.rapport.excel.values;

/**
 * Position d'un item dans la feuille : colonne x et ligne y (cases).
 */
public class ExcelItemPosition implements Cloneable {

	private final int x;
	private final int y;

	/**
	 * Immutable: add() and clone() both return new positions and never change this one.
	 */
	public ExcelItemPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/**
	 * @return une nouvelle position décalée de dx colonnes et dy lignes
	 */
	public ExcelItemPosition add(int dx, int dy) {
		return new ExcelItemPosition(x + dx, y + dy);
	}

	/**
	 * Copies through the constructor rather than Object.clone(), so no CloneNotSupportedException.
	 */
	@Override
	public ExcelItemPosition clone() {
		return new ExcelItemPosition(x, y);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
