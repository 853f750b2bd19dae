/*
 * Fixes both type parameters of the converted adjustable number node to Double, so an adjustable
 * Double node is shown through a Double-to-Double converter with adjustments passed back through
 * its reverse conversion.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.IActivity;

import org.jdesktop.beansbinding.Converter;

public class ConvertedAdjustableDoubleNode extends ConvertedAdjustableNumberNode<Double, Double>
{
    public ConvertedAdjustableDoubleNode(IAdjustableNumberNode<Double> refNode, IRONode<? extends Converter<Double, Double>> converterNode)
    {
        super(Double.class, refNode,converterNode);
    }

    public ConvertedAdjustableDoubleNode(IAdjustableNumberNode<Double> refNode, IRONode<? extends Converter<Double, Double>> converterNode, IActivity activity)
    {
        super(Double.class, refNode,converterNode, activity);
    }
}
