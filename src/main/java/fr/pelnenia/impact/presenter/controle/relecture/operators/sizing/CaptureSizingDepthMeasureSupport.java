/*
 * Exposes the lazy depth measure through a compute node that depends on it and returns its current
 * value, or null when the lazy node has none yet. The compute node is built on the first call to
 * getMeasureSizingNode and cached there, whereas buildSizingMeasureNode makes a new node on each
 * direct call.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ILazyNode;
import fr.pelnenia.impact.core.node.IRONode;

public class CaptureSizingDepthMeasureSupport implements ICaptureSizingDepthMeasureSupport{
	

	private final ILazyNode<ICaptureSizingDepthMeasure> nodeAsynch;

	private IRONode<ICaptureSizingDepthMeasure> sizingMeasureNode;
	
	public CaptureSizingDepthMeasureSupport(final ILazyNode<ICaptureSizingDepthMeasure> nodeAsynch) {
		this.nodeAsynch = nodeAsynch;
	}
	
	@Override
	final public IRONode<ICaptureSizingDepthMeasure> getMeasureSizingNode() {	
		if(this.sizingMeasureNode==null) {
			this.sizingMeasureNode = buildSizingMeasureNode();
		}	
		return this.sizingMeasureNode;
	}
	
	public IRONode<ICaptureSizingDepthMeasure> buildSizingMeasureNode()
	{
		return new AComputeNode<ICaptureSizingDepthMeasure>(ICaptureSizingDepthMeasure.class, nodeAsynch) {
			@Override
			public ICaptureSizingDepthMeasure computePropertyValue() {
				if(nodeAsynch.getValue()!=null)
					return nodeAsynch.getValue();	
				else 
					return null;
			}
		};
	}
}
