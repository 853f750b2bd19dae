/*
 * Declares a read-only node whose value converts an Integer to a number, with nodes giving the
 * minimum and maximum index.
 */
package fr.pelnenia.impact.presenter.controle.relecture.converter.node;

import fr.pelnenia.impact.core.node.IRONode;

import org.jdesktop.beansbinding.Converter;

public interface ICursorConverterNode<N extends Number> extends IRONode<Converter<Integer, N>> {
    IRONode<Integer> getMinIndexNode();
    IRONode<Integer> getMaxIndexNode();
}
