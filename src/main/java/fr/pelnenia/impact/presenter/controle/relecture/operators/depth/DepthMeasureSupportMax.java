/*
 * Exposes the maximum-depth side of the lazy depth result as two compute nodes: the max measure
 * and its depth value. Both recompute from the lazy node's value and yield null while there is no
 * result.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.depth;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ILazyNode;
import fr.pelnenia.impact.core.node.IRONode;

/**
 * Support de noeuds lié à{@link IDepthMeasure} avec un valeur maximale (Gestion des H).
 */
public class DepthMeasureSupportMax extends ADepthMeasureSupport {

	public DepthMeasureSupportMax(final ILazyNode<IDepthMeasure> nodeAsynch) {
		super(nodeAsynch);
	}

	@Override
	public IRONode<IDepthMeasure> buildDepthMeasureNode() {
		return new AComputeNode<IDepthMeasure>(IDepthMeasure.class, this.getNodeAsynch()) {
			@Override
			public IDepthMeasure computePropertyValue() {
				// Null while the lazy node holds no result.
				if (getNodeAsynch().getValue() != null){
					return getNodeAsynch().getValue().getDepthMaxMeasure();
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
				// Both checks are needed: a result whose max link is null also yields null.
				if (getNodeAsynch().getValue() != null 
						&& getNodeAsynch().getValue().getDepthMaxMeasure() != null){
					return getNodeAsynch().getValue().getDepthMaxMeasure().getDepthValue();
				}
				return null;
			}
		};
	}

}
