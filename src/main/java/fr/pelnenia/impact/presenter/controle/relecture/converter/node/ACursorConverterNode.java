/*
 * Base for compute nodes whose value is a cursor converter, with two derived nodes that publish
 * that converter's min and max index. Each subclass registers its inputs as dependencies and
 * builds a fresh converter in computePropertyValue. The index nodes take this node as their only
 * input and read the converter it holds, so their bounds follow every rebuild.
 */
package fr.pelnenia.impact.presenter.controle.relecture.converter.node;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.ACursorConverter;

import org.jdesktop.beansbinding.Converter;

public abstract class ACursorConverterNode<N extends Number, C extends ACursorConverter<N>> extends AComputeNode<Converter<Integer, N>> implements ICursorConverterNode<N> {

    /**
     * Built by field initialisers, which run after super(eclass) and before any subclass
     * constructor body.
     */
    public final IRONode<Integer> minIndexNode = new MinIndexNode<>(this);
    public final IRONode<Integer> maxIndexNode = new MaxIndexNode<>(this);

    public ACursorConverterNode(Class<? extends C> eclass) {
        super(eclass);
    }

    @Override
    public IRONode<Integer> getMinIndexNode() {
        return minIndexNode;
    }

    @Override
    public IRONode<Integer> getMaxIndexNode() {
        return maxIndexNode;
    }

    /**
     * Redeclared abstract with the concrete converter type C as its return type, so each subclass
     * returns its own converter class.
     */
    @Override
    public abstract C computePropertyValue();

    private static class MinIndexNode<N extends Number> extends AComputeNode<Integer> {

        private final IRONode<Converter<Integer, N>> converterNode;

        public MinIndexNode(IRONode<Converter<Integer, N>> converterNode) {
            super(Integer.class, converterNode);
            this.converterNode = converterNode;
        }

        @Override
        public Integer computePropertyValue() {
            // Casts to the raw ACursorConverter to reach getMinIndex, because the held value is
            // typed only as a Converter.
            return ((ACursorConverter)converterNode.getValue()).getMinIndex();
        }
    }

    private static class MaxIndexNode<N extends Number> extends AComputeNode<Integer> {

        private final IRONode<Converter<Integer, N>> converterNode;

        public MaxIndexNode(IRONode<Converter<Integer, N>> converterNode) {
            super(Integer.class, converterNode);
            this.converterNode = converterNode;
        }

        @Override
        public Integer computePropertyValue() {
            // Same cast as the min node, reading getMaxIndex instead.
            return ((ACursorConverter)converterNode.getValue()).getMaxIndex();
        }
    }
}
