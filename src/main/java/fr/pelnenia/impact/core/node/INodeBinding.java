package fr.pelnenia.impact.core.node;

import java.beans.PropertyChangeListener;

/**
 * Base d'un objet offrant une valeur typée et un système d'invalidation par propriétés
 * ({@link NodeBinding#PN_PREINVALIDATION}, {@link NodeBinding#PN_INVALIDATION},
 * {@link NodeBinding#PN_VALUE}).
 *
 * @param <T> le type de la valeur.
 */
public interface INodeBinding<T> {

	/**
	 * @return le type de la valeur stockée.
	 */
	Class<? extends T> getType();

	/**
	 * @return la valeur, recalculée si besoin.
	 */
	T getValue();

	/**
	 * Notifie les dépendants que la valeur a changé.
	 */
	void invalidate();

	/**
	 * Ajout d'un listener sur un type de notification.
	 */
	void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

	/**
	 * Suppression d'un listener sur un type de notification.
	 */
	void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

	/**
	 * @return {@code true} une fois le noeud fermé.
	 */
	boolean isClosed();

	/**
	 * Ferme le noeud: ses dépendances et ses listeners sont retirés.
	 */
	void close();
}
