/*
 * Has the same structure as the depth context but for ICaptureSizingMeasure. A lazy node builds a
 * new algorithm from the factory whenever it computes, and it depends on the status node and on
 * the force-compute node. A support object is created on the first request and then reused.
 * release() detaches only the force-compute dependency.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import fr.pelnenia.impact.core.node.ILazyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NodeStatus;
import fr.pelnenia.impact.measurements.indicators.ICaptureAlgoFactory;

final public class CaptureSizingMeasureContext implements ICaptureSizingMeasureContext {
	
	private final ILazyNode<ICaptureSizingMeasure> nodeAsynch;
	private final IRONode<Boolean> forceComputeNode;
	
	private ICaptureSizingMeasureSupport sizingMeasureSupport;
	
	public CaptureSizingMeasureContext(final ICaptureAlgoFactory<ICaptureSizingMeasure> factory, 
			final INode<NodeStatus> node,  final IRONode<Boolean> forceComputeNode) {
		this.forceComputeNode = forceComputeNode;
		this.nodeAsynch = NodeFactory.getInstance().createLazyNode(ICaptureSizingMeasure.class, () -> {
			return factory.buildNewAlgo();
		}, node, forceComputeNode);
	}
	
	@Override
	final public ILazyNode<ICaptureSizingMeasure> getMeasureLazyNode() {
		return this.nodeAsynch;
	}

	@Override
	final public ICaptureSizingMeasureSupport getSizingMeasureSupport() {
		if(this.sizingMeasureSupport==null) {
			this.sizingMeasureSupport = new CaptureSizingMeasureSupport(nodeAsynch);
		}	
		return this.sizingMeasureSupport;
	}

	@Override
	public void release() {
		this.nodeAsynch.removeDependencies(forceComputeNode);
	}

}
