/*
 * Creates a fresh SizingAlgo on each buildNewAlgo call, reading the accessor, sizing settings,
 * domain, sectorial flag and period from their nodes at that moment, so later node changes affect
 * only later algorithms. The view type is fixed when the factory is built. The constructor takes
 * the domain node before the sizing node, while SizingAlgo takes sizing before domain. The node
 * values are passed straight through, so unboxing a null Boolean or Double would throw.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.measurements.indicators.ACaptureAlgo;
import fr.pelnenia.impact.measurements.indicators.ICaptureAlgoFactory;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureDomainDefNode;
import fr.pelnenia.impact.uimodel.Sizing;
import fr.pelnenia.visudck.us.ibst.data.iterators.IIbstAccessor;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;

public final class SizingAlgoFactory implements ICaptureAlgoFactory<ICaptureSizingMeasure> {

	private final IRONode<IIbstAccessor<DataAcquisition>> dataAcces;
	private final IRONode<Sizing> sizingNode;
	private final CaptureDomainDefNode domainNode;
	private final EIbstTypeView ibstTypeView;
	private final IRONode<Boolean> isSectorialNode;
	private final IRONode<Double> periodNode;
	
	public SizingAlgoFactory(IRONode<IIbstAccessor<DataAcquisition>> dataAcces, CaptureDomainDefNode domainNode, IRONode<Sizing> sizingNode, EIbstTypeView ibstTypeView,IRONode<Boolean> isSectorialNode, IRONode<Double> periodNode) {
		this.dataAcces = dataAcces;
		this.sizingNode  =sizingNode;
		this.domainNode = domainNode;
		this.ibstTypeView = ibstTypeView;
		this.isSectorialNode = isSectorialNode;
		this.periodNode = periodNode;
	}

	@Override
	public ACaptureAlgo<ICaptureSizingMeasure> buildNewAlgo() {
		final IIbstAccessor<DataAcquisition> dataAcces = this.dataAcces.getValue();
		final Sizing sizing = this.sizingNode.getValue();
		
		return new SizingAlgo(dataAcces, sizing, this.domainNode.getValue(), this.ibstTypeView,this.isSectorialNode.getValue(),this.periodNode.getValue());
	}

}
