/*
 * Exposes a sizing measure held by a lazy node as a read-only computed node, which is created on
 * first request and then cached.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ILazyNode;
import fr.pelnenia.impact.core.node.IRONode;

public class CaptureSizingMeasureSupport implements ICaptureSizingMeasureSupport {
	
	private final ILazyNode<ICaptureSizingMeasure> nodeAsynch;
	/**
	 * Stays null until the first call to getMeasureSizingNode, and is never reset afterwards.
	 */
	private IRONode<ICaptureSizingMeasure> sizingMeasureNode;
	
	public CaptureSizingMeasureSupport(ILazyNode<ICaptureSizingMeasure> nodeAsynch) {
		super();
		this.nodeAsynch = nodeAsynch;
	}


	@Override
	public final IRONode<ICaptureSizingMeasure> getMeasureSizingNode() {
		// The check is not synchronized, so concurrent first calls may each build a node.
		if (sizingMeasureNode == null) {
			sizingMeasureNode = buildSizingMeasureNode();
		}
		
		return sizingMeasureNode;
	}
	
	public IRONode<ICaptureSizingMeasure> buildSizingMeasureNode() {
		
		// The lazy node is passed as the compute node's dependency, so the value is recomputed
		// when the lazy node changes.
		return new AComputeNode<ICaptureSizingMeasure>(ICaptureSizingMeasure.class, nodeAsynch) {

			@Override
			public ICaptureSizingMeasure computePropertyValue() {
				// Returns the lazy node's value, or null when it has none yet.
				if (nodeAsynch.getValue() != null) {
					return nodeAsynch.getValue();
				}
				
				return null;
			}
			
		};
	}

}
