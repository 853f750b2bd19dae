/*
 * Exposes a node from the dn package as a node of this framework. Its listener invalidates this
 * node after each transaction of the wrapped node, and reads go straight to the wrapped node.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

public class WrapperDataNode<T> extends ANode<T>
{
	private final ANodeListener				listenerTrigger;
	private final IROValueNode<T>	dataNode;
	
	public WrapperDataNode(Class<T> type, IROValueNode<T> dataNode)
	{
		super(type);
		
		this.dataNode = dataNode;

		// Creation of nodes Trigger
		listenerTrigger = new ANodeListener()
		{

			@Override
			public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException
			{
				WrapperDataNode.this.invalidate();
			}
		};

		listenerTrigger.listenTo(this.dataNode);
	}
	
	/**
	 * Reads the wrapped node on every call rather than a cached value, so the result is never
	 * older than the source.
	 */
	@Override
	public T getValue()
	{
		return (T) this.dataNode.getValue();
	}
}
