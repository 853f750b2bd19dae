/*
 * Exposes the minimum-depth side of the lazy depth result as two compute nodes: the min measure
 * and its depth value. Both recompute from the lazy node's value and yield null while it has no
 * result.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.depth;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ILazyNode;
import fr.pelnenia.impact.core.node.IRONode;

/**
 * Support de noeuds lié à{@link IDepthMeasure} avec un valeur minimale (Gestion des H).
 */
public class DepthMeasureSupportMin extends ADepthMeasureSupport {

	public DepthMeasureSupportMin(ILazyNode<IDepthMeasure> nodeAsynch) {
		super(nodeAsynch);
	}

	@Override
	public IRONode<IDepthMeasure> buildDepthMeasureNode() {
		return new AComputeNode<IDepthMeasure>(IDepthMeasure.class, getNodeAsynch()) {
			@Override
			public IDepthMeasure computePropertyValue() {
				// Null while the lazy node holds no result.
				if (getNodeAsynch().getValue() != null){
					return getNodeAsynch().getValue().getDepthMinMeasure();
				}
				return null;
			}
		};
	}

	@Override
	public IRONode<Double> buildDepthValueNode() {
		return new AComputeNode<Double>(Double.class, this.getNodeAsynch()) {
			@Override
			public Double computePropertyValue() {
				// With DepthMeasure the min side is the object itself, so only a missing result
				// gives null here.
				if (getNodeAsynch().getValue() != null 
						&& getNodeAsynch().getValue().getDepthMinMeasure() != null){
					return getNodeAsynch().getValue().getDepthMinMeasure().getDepthValue();
				}
				return null;
			}
		};
	}
}
