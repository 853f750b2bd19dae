/*
 * Mirrors a Double value node as an ANode. The value is copied at construction and again after
 * each transaction of the source node, through the listener, until close stops listening.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

public class CaptureDoubleNode extends ANode<Double>
{

	public final IROValueNode<Double> doubleValueNode;

	/**
	 * The listener reads doubleValueNode only when it fires, and the constructor assigns that
	 * field before calling listenTo.
	 */
	public final ANodeListener nodeListener = new ANodeListener()
	{
		@Override
		public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException
		{
			final Double value = doubleValueNode.getValue();
			setValue(value);
		}
	};

	public CaptureDoubleNode(final IROValueNode<Double> doubleValueNode)
	{
		super(Double.class);
		this.doubleValueNode = doubleValueNode;
		nodeListener.listenTo(doubleValueNode);
		setValue(this.doubleValueNode.getValue());
	}

	@Override
	public void close()
	{
		super.close();
		nodeListener.stopAllListening();
	}
}
