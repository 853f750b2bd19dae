/*
 * Node that relays changes of the region accessor node as fresh DepthMeasureDataIn values, so a
 * dependent node can depend on the accessor indirectly. Listening starts in the constructor and
 * ends in close().
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.depth;

import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.visudck.us.ibst.data.iterators.IIbstAccessor;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

public final class DepthMeasureDataInNode extends ANode<DepthMeasureDataIn> {

	public static DepthMeasureDataInNode buildDepthMeasureDataInNode(
			final IInstanceNode<IIbstAccessor<DataAcquisition>> dataAccessorNode
			) {
		final DepthMeasureDataInNode measureDataInNode = new DepthMeasureDataInNode(DepthMeasureDataIn.class, dataAccessorNode);
		return measureDataInNode;
	}

	/**
	 * Created before the constructor body runs, so it already exists when the constructor
	 * registers it on the accessor node.
	 */
	private final ANodeListener aNodeListener = new ANodeListener() {
		@Override
		public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
			// A new empty instance is set after each transaction, giving the node a new value
			// every time the accessor node changes.
			DepthMeasureDataInNode.this.setValue(new DepthMeasureDataIn());
		}
	};
	private final IInstanceNode<IIbstAccessor<DataAcquisition>> dataAccessorNode;

	public DepthMeasureDataInNode(
			final Class<? extends DepthMeasureDataIn> dataInClass, 
			final IInstanceNode<IIbstAccessor<DataAcquisition>> dataAccessorNode
			) {
		super(dataInClass);
		this.dataAccessorNode = dataAccessorNode;
		aNodeListener.listenTo(dataAccessorNode);
	}

	/**
	 * Stops listening to the accessor node in addition to the base close.
	 */
	@Override
	public void close() {
		super.close();
		aNodeListener.stopAllListening();
	}


}
