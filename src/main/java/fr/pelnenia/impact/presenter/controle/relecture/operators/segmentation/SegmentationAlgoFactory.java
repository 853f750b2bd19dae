/*
 * Builds a new SegmentationAlgo on each buildNewAlgo call, reading the data accessor node and the
 * segmentation input node at that moment. The next algorithm built therefore sees later changes in
 * those nodes.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.segmentation;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.measurements.indicators.ACaptureAlgo;
import fr.pelnenia.impact.measurements.indicators.ICaptureAlgoFactory;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureSignalAcquisition;
import fr.pelnenia.visudck.us.ibst.data.iterators.IIbstAccessor;

public class SegmentationAlgoFactory implements ICaptureAlgoFactory<ICaptureSegmentationMeasure> {
	
	private final IRONode<IIbstAccessor<CaptureSignalAcquisition>> dataAccessorNode;
	private final IRONode<CaptureSegmentationMeasureDataIn> segNode;
	
	public SegmentationAlgoFactory(IRONode<IIbstAccessor<CaptureSignalAcquisition>> dataAccessorNode,IRONode<CaptureSegmentationMeasureDataIn> segNode)
	{
		this.dataAccessorNode = dataAccessorNode;
		this.segNode = segNode;
	}

	@Override
	public ACaptureAlgo<ICaptureSegmentationMeasure> buildNewAlgo() {
		// A null input value is passed through and makes SegmentationAlgo.run return null, while a
		// null accessor fails in the SegmentationAlgo constructor.
		IIbstAccessor<CaptureSignalAcquisition> dataAccessor = this.dataAccessorNode.getValue();
		return new SegmentationAlgo(dataAccessor, segNode.getValue());
	}
}
