/*
 * Exposes a Double node from the dn package as a node of this framework. Its listener invalidates
 * this node after each transaction of the wrapped node, so dependants are told of changes.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

public class WrapperDoubleNode extends ANode<Double>
{
	private final ANodeListener				listenerTrigger;
	private final IROValueNode<Double>	dataNode;
	
	public WrapperDoubleNode(IROValueNode<Double> dataNode)
	{
		super(Double.class);
		
		this.dataNode = dataNode;

		// Creation of nodes Trigger
		listenerTrigger = new ANodeListener()
		{

			@Override
			public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException
			{
				WrapperDoubleNode.this.invalidate();
			}
		};

		listenerTrigger.listenTo(this.dataNode);
	}
	
	/**
	 * Returns the wrapped node's current value directly on each call.
	 */
	@Override
	public Double getValue()
	{
		return this.dataNode.getValue();
	}
}
