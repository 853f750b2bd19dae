package fr.pelnenia.impact.core.node;

/**
 * Noeud numérique dont la valeur est positionnable.
 *
 * @param <T> Le type numérique.
 */
public interface INumberNode<T extends Number> extends INode<T>, IRONumberNode<T> {
}
