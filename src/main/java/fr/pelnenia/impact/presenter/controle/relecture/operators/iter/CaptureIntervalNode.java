/*
 * Graph node that mirrors an Interval source node as an ICaptureInterval. It converts the current
 * value once at construction and again after each transaction of the source. A null source value
 * leaves the previous published value in place. close detaches the listener.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.geom.g1d.Interval;

@Deprecated
public class CaptureIntervalNode extends ANode<ICaptureInterval> {

	public final IROValueNode<Interval> intervalNode;

	/**
	 * Runs after each source transaction and republishes a fresh CaptureInterval, so a source with
	 * reversed bounds still yields min ≤ max.
	 */
	public final ANodeListener	nodeListener= new ANodeListener() {
		@Override
		public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
			Interval value = intervalNode.getValue();
			if (value!=null)
				setValue(new CaptureInterval(value.getMin(), value.getMax()));
		}
	};

	public CaptureIntervalNode(final IROValueNode<Interval> intervalNode) {
		super(ICaptureInterval.class);
		this.intervalNode = intervalNode;

		nodeListener.listenTo(intervalNode);

		// Initial sync, so the node has a value before any transaction fires.
		Interval value = intervalNode.getValue();
		if (value!=null)
			setValue(new CaptureInterval(value.getMin(), value.getMax()));
	}

	@Override
	public void close() {
		super.close();
		nodeListener.stopAllListening();
	}


}
