/*
 * Builds a read-only list whose element at each index is the source element there, converted
 * forward by the converter at the same index; its size follows the source list's size node.
 */
package fr.pelnenia.impact.core.node;

import org.jdesktop.beansbinding.Converter;

public class ConvertedListRONode<S, T> extends AListRONode<T> implements IListRONode<T> {

    private final IListRONode<S> srcListNode;
    private final IListRONode<Converter<S, T>> converterListNode;

    public ConvertedListRONode(final IListRONode<S> srcListNode, final IRONode<Converter<S, T>> converterNode) {
        // A single converter is repeated for every source index, so the copy list grows and
        // shrinks with the source.
        this(srcListNode, new NCopyListRONode<>(converterNode, srcListNode.getSizeNode()));
        addToInternal(converterListNode);
    }

    public ConvertedListRONode(final IListRONode<S> srcListNode, final IListRONode<Converter<S, T>> converterListNode) {
        super(srcListNode.getSizeNode());
        this.srcListNode = srcListNode;
        this.converterListNode = converterListNode;
        addDependency(srcListNode);
        addDependency(converterListNode);
    }

    @Override
    public T computeValueAt(final int index) {
        final S srcValues = srcListNode.getValueAt(index);
        final Converter<S, T> converter = converterListNode.getValueAt(index);
        // A null converter gives a null element.
        return converter != null ? converter.convertForward(srcValues) : null;
    }

}
