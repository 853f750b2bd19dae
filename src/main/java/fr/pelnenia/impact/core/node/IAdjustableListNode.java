package fr.pelnenia.impact.core.node;

/**
 * Noeud de liste dont chaque valeur peut être ajustée provisoirement, puis validée ou annulée.
 *
 * @param <T> Le type des valeurs de la liste.
 */
public interface IAdjustableListNode<T> extends IListRONode<T> {

	/**
	 * The value at i stays provisional until it is committed or cancelled at the same index.
	 */
	void adjustAt(int i, T value);

	void commitAdjustmentAt(int i);

	void cancelAdjustmentAt(int i);
}
