package fr.pelnenia.impact.presenter.converter.node;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;

import org.jdesktop.beansbinding.Converter;

public class CombinedConverterNode<S, I, T> extends AComputeNode<Converter<S, T>>
{
    private final IRONode<? extends Converter<S, I>> firstConverterNode;
    private final IRONode<? extends Converter<I, T>> secondConverterNode;

    public CombinedConverterNode(IRONode<? extends Converter<S, I>> firstConverterNode, IRONode<? extends Converter<I, T>> secondConverterNode)
    {
        // The two input nodes are given to the base constructor after a null first argument. The
        // typed fields below are kept so their values can be read as converters.
        super(null, firstConverterNode, secondConverterNode);
        this.firstConverterNode = firstConverterNode;
        this.secondConverterNode = secondConverterNode;
    }

    @Override
    public Converter<S, T> computePropertyValue()
    {
        Converter<S, I> firstConverter = firstConverterNode.getValue();
        Converter<I, T> secondConverter = secondConverterNode.getValue();

        // Each recompute builds a new wrapper around whatever the two nodes hold at that moment.
        // That includes null, which would only fail later, when a conversion is run.
        return new CombinedConverter<S, I, T>(firstConverter, secondConverter);
    }

    /**
     * Return the result of the two converters passed in parameter
     */
    public static class CombinedConverter<S, I, T> extends Converter<S, T>
    {
        private final Converter<S, I> firstConverter;
        private final Converter<I, T> secondConverter;

        public CombinedConverter(Converter<S, I> firstConverter, Converter<I, T> secondConverter)
        {
            this.firstConverter = firstConverter;
            this.secondConverter = secondConverter;
        }

        @Override
        public T convertForward(S value)
        {
            I intermediate = firstConverter.convertForward(value);
            return secondConverter.convertForward(intermediate);
        }

        @Override
        public S convertReverse(T value)
        {
            I intermediate = secondConverter.convertReverse(value);
            return firstConverter.convertReverse(intermediate);
        }

    }
}
