package fr.pelnenia.impact.core.node;

/**
 * Noeud numérique ajustable.
 *
 * @param <N> Le type numérique.
 */
public interface IAdjustableNumberNode<N extends Number> extends IAdjustableNode<N>, INumberNode<N> {
}
