/*
 * Creates a fresh SizingDepthAlgo on each buildNewAlgo call, reading its inputs from their nodes
 * at that moment. These inputs are the signal accessor, sizing settings, domain, a sizing measure
 * and the period. The sizing measure node must hold a measure with a peak, an extension and a live
 * grid manager, such as the one SizingAlgo returns when it found data. The depth pass reads that
 * grid and then releases it. The view type is fixed when the factory is built and must match the
 * one used for the sizing pass, so Y indices agree.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.measurements.indicators.ACaptureAlgo;
import fr.pelnenia.impact.measurements.indicators.ICaptureAlgoFactory;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureDomainDefNode;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureSignalAcquisition;
import fr.pelnenia.impact.uimodel.Sizing;
import fr.pelnenia.visudck.us.ibst.data.iterators.IIbstAccessor;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;

public class SizingDepthAlgoFactory implements ICaptureAlgoFactory<ICaptureSizingDepthMeasure> {

	private final IRONode<IIbstAccessor<CaptureSignalAcquisition>> dataAcces;
	private final IRONode<Sizing> sizingNode;
	private final CaptureDomainDefNode domainNode;
	private final EIbstTypeView ibstTypeView;
	private final IRONode<ICaptureSizingMeasure> sizingMeasureNode;
	private final IRONode<Double> periodNode;

	public SizingDepthAlgoFactory(
			IRONode<IIbstAccessor<CaptureSignalAcquisition>> dataAcces, 
			CaptureDomainDefNode domainNode, 
			IRONode<Sizing> sizingNode, 
			EIbstTypeView ibstTypeView,
			IRONode<ICaptureSizingMeasure> sizingMeasureNode, 
			IRONode<Double> periodNode) {
		this.dataAcces = dataAcces;
		this.sizingNode  =sizingNode;
		this.domainNode = domainNode;
		this.ibstTypeView = ibstTypeView;
		this.sizingMeasureNode = sizingMeasureNode;
		this.periodNode = periodNode;
	}
	
	@Override
	public ACaptureAlgo<ICaptureSizingDepthMeasure> buildNewAlgo() {
		final IIbstAccessor<CaptureSignalAcquisition> dataAcces = this.dataAcces.getValue();
		final Sizing sizing = this.sizingNode.getValue();
		
		// Unboxing the period node's value throws if it holds null.
		return new SizingDepthAlgo(dataAcces, sizing, this.domainNode.getValue(), this.ibstTypeView, this.sizingMeasureNode.getValue(), this.periodNode.getValue());
	}

}
