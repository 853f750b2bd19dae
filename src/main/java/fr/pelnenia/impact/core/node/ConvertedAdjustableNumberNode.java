/*
 * Shows an adjustable number node through a converter while keeping adjustment on the source node:
 * adjust converts the value back with the current converter and hands it on, and the other
 * adjustment calls are forwarded unchanged.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.IActivity;

import org.jdesktop.beansbinding.Converter;

public class ConvertedAdjustableNumberNode<S extends Number, T extends Number> extends ConvertedNumberNode<S, T> implements IAdjustableNumberNode<T>
{
    public ConvertedAdjustableNumberNode(Class<T> type, IAdjustableNumberNode<S> refNode, IRONode<? extends Converter<S, T>> converterNode)
    {
        super(type, refNode,converterNode);
    }

    public ConvertedAdjustableNumberNode(Class<T> type, IAdjustableNumberNode<S> refNode, IRONode<? extends Converter<S, T>> converterNode,IActivity activity)
    {
        super(type, refNode,converterNode,activity);
    }
    
    private IAdjustableNumberNode<S> getRefNode()
    {
        // Both constructors accept only an IAdjustableNumberNode as refNode, which this cast
        // relies on.
        return (IAdjustableNumberNode<S>)refNode;
    }
    
    @Override
    public void adjust(T adjusting)
    {
        getRefNode().adjust(getConverterNode().getValue().convertReverse(adjusting));
    }

    @Override
    public boolean isAdjusting()
    {
        return getRefNode().isAdjusting();
    }

    @Override
    public void cancelAdjustment()
    {
        getRefNode().cancelAdjustment();
    }

    @Override
    public void commitAdjustment()
    {
        getRefNode().commitAdjustment();
    }
}
