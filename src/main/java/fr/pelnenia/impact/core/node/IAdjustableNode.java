package fr.pelnenia.impact.core.node;

/**
 * Noeud dont la valeur peut être ajustée provisoirement (par exemple pendant un glisser à la
 * souris), puis validée ou annulée.
 *
 * @param <T> Le type de la valeur.
 */
public interface IAdjustableNode<T> extends INode<T> {

	/**
	 * Ajustement provisoire de la valeur.
	 */
	void adjust(T value);

	/**
	 * Validation de l'ajustement en cours.
	 */
	void commitAdjustment();

	/**
	 * Annulation de l'ajustement en cours.
	 */
	void cancelAdjustment();

	/**
	 * @return {@code true} pendant un ajustement.
	 */
	boolean isAdjusting();
}
