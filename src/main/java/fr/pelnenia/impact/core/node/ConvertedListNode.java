/*
 * Presents a source list through per-index converters: reading converts forward, writing converts
 * back into the source, and transactions go to the source's matching index. Its size follows the
 * source list's size node.
 */
package fr.pelnenia.impact.core.node;

import org.jdesktop.beansbinding.Converter;

public class ConvertedListNode<S, T> extends AListNode<T>
{
    private final IListNode<S> srcListNode;
    private final IListRONode<Converter<S,T>> converterListNode; 

    
	public ConvertedListNode(IListNode<S> srcListNode, IRONode<Converter<S, T>> converterNode)
	{
	    // A single converter is repeated for every index by a list that tracks the source size.
	    this(srcListNode, new NCopyListRONode<Converter<S,T>>(converterNode, srcListNode.getSizeNode()));
        // Only this constructor registers the converter list with addToInternal, since only here
        // is that list created by this node.
        addToInternal(converterListNode);
    }	

	public ConvertedListNode(IListNode<S> srcListNode, IListRONode<Converter<S, T>> converterListNode)
    {
        super(srcListNode.getSizeNode());
        this.srcListNode = srcListNode;
        this.converterListNode = converterListNode;
        addDependency(srcListNode);
        addDependency(converterListNode);
    }
	
	@Override
	public T computeValueAt(int index)
	{
		S srcValue = srcListNode.getValueAt(index);
	    Converter<S,T> converter = converterListNode.getValueAt(index);
	    // An index without a converter reads as null and ignores writes.
	    if (converter!=null)
	    {
	        return converter.convertForward(srcValue);
	    }
	    return null;
	}

	@Override
	public void setValueAt(int index, T value)
	{
	    Converter<S,T> converter = converterListNode.getValueAt(index);
	    if (converter!=null)
	    {
	        S revValue = converter.convertReverse(value);
	        this.srcListNode.setValueAt(index, revValue);
	    }
	}

	@Override
	public void openTransactionAt(int index)
	{
	    this.srcListNode.openTransactionAt(index);
	}

	@Override
	public void closeTransactionAt(int index)
	{
	    this.srcListNode.closeTransactionAt(index);
	}
}
