/*
 * Computed node whose value wraps the converter of a reference node with its directions swapped.
 * It recomputes when the reference changes and gives null when the reference holds none.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;

import org.jdesktop.beansbinding.Converter;

public class ReverseDoubleConverterNode extends AComputeNode<Converter<Double,Double>> {
    private final IRONode<? extends Converter<Double,Double>> refConverterNode;
    
    public ReverseDoubleConverterNode(IRONode<? extends Converter<Double,Double>> refConverterNode){
        // The declared value type is the private swapping class.
        super(ReverseConverter.class);
        this.refConverterNode=refConverterNode;
        // The dependency makes a new reference converter produce a new reversed wrapper.
        this.addDependency(refConverterNode);
    }

    @Override
    public Converter<Double, Double> computePropertyValue(){
        ReverseConverter result = null;
        Converter<Double,Double> refConv=refConverterNode.getValue();
        // A null reference converter yields a null value rather than a wrapper.
        if (refConv!=null) result=new ReverseConverter(refConv);
        return result;
    }

    /**
     * Delegates each direction to the opposite direction of the wrapped converter, so reversing
     * twice gives the original mappings.
     */
    private static class ReverseConverter extends Converter<Double,Double>{
        private final Converter<Double,Double>  refConverter;
        public ReverseConverter(Converter<Double,Double>  refConverter){this.refConverter=refConverter;}

        @Override
        public Double convertForward(Double value){return refConverter.convertReverse(value);}

        @Override
        public Double convertReverse(Double value){return refConverter.convertForward(value);}
    }
}
