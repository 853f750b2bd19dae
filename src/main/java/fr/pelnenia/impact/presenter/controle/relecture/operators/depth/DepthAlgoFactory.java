/*
 * Produces a new DepthAlgo on demand, reading the region accessor from the instance node at that
 * moment. DepthMeasureContextBuilder hands buildNewAlgo to the lazy node as its algorithm
 * supplier.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.depth;

import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.impact.measurements.indicators.ACaptureAlgo;
import fr.pelnenia.impact.measurements.indicators.ICaptureAlgoFactory;
import fr.pelnenia.visudck.us.ibst.data.iterators.IIbstAccessor;
import fr.pelnenia.xtools.dn.IInstanceNode;

public final class DepthAlgoFactory implements ICaptureAlgoFactory<IDepthMeasure> {

	//Resources
	private final IInstanceNode<IIbstAccessor<DataAcquisition>> dataAccessorNode;

	//SetUp
	public DepthAlgoFactory(
			final IInstanceNode<IIbstAccessor<DataAcquisition>> dataAccessorNode){
		super();
		this.dataAccessorNode = dataAccessorNode;
	}

	@Override
	public ACaptureAlgo<IDepthMeasure> buildNewAlgo() {
		// Read at build time, so each algorithm runs on whatever accessor the node holds when it
		// is created.
		final IIbstAccessor<DataAcquisition> accessor = dataAccessorNode.getInstance();
		return new DepthAlgo(accessor);
	}

}
