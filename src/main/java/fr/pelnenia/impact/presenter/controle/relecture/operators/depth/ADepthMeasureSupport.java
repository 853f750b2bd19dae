/*
 * Shared base for the min and max depth supports. It holds the lazy node that carries the depth
 * result and builds the derived measure and value nodes only when they are first requested.
 * Subclasses decide which side of the result those nodes read.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.depth;

import fr.pelnenia.impact.core.node.ILazyNode;
import fr.pelnenia.impact.core.node.IRONode;

public abstract class ADepthMeasureSupport implements IDepthMeasureSupport {

	private final ILazyNode<IDepthMeasure> nodeAsynch;

	private IRONode<Double> depthValueNode;
	private IRONode<IDepthMeasure> depthMeasureNode;

	public ADepthMeasureSupport(final ILazyNode<IDepthMeasure> nodeAsynch) {
		this.nodeAsynch = nodeAsynch;
	}

	public ILazyNode<IDepthMeasure> getNodeAsynch(){
		return this.nodeAsynch;
	}

	/**
	 * Built on first request and then cached, so each support exposes one node instance for its
	 * lifetime.
	 */
	@Override
	public IRONode<IDepthMeasure> getDepthMeasureNode(){
		if (this.depthMeasureNode == null){
			this.depthMeasureNode = buildDepthMeasureNode();
		}
		return this.depthMeasureNode;
	}

	@Override
	public IRONode<Double> getDepthValueNode(){
		if (this.depthValueNode == null){
			this.depthValueNode = buildDepthValueNode();
		}
		return this.depthValueNode;
	}

	public abstract IRONode<IDepthMeasure> buildDepthMeasureNode();
	public abstract IRONode<Double> buildDepthValueNode();
}
