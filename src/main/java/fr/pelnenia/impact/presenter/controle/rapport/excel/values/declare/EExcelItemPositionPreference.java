package fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare;

/**
 * Position préférée d'un item dans son conteneur.
 */
public enum EExcelItemPositionPreference {

	/** Pas de préférence : l'item suit l'ordre du conteneur. */
	NONE,
	/** L'item est placé à gauche. */
	LEFT,
	/** L'item est placé à droite. */
	RIGHT,
	/** L'item est placé en haut. */
	TOP,
	/** L'item est placé en bas. */
	BOTTOM;

	/**
	 * False only for NONE; each side constant counts as a preferred position.
	 */
	public boolean isItemPreferredPosition() {
		return this != NONE;
	}
}
