/*
 * Builds a minimum-side and a maximum-side support from one lazy depth-measure node, so both sides
 * read that same node and come from one computation.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.depth;

import fr.pelnenia.impact.core.node.ILazyNode;

/**
 * Contexte de la mesure de profondeur : les côtés minimal et maximal lus sur le même calcul.
 */
public class DepthMeasureContext implements IDepthMeasureContext {

	/**
	 * The node shared by both supports, kept so callers can also reach the computation itself.
	 */
	private final ILazyNode<IDepthMeasure> lazyNode;
	private final IDepthMeasureSupport depthMinMeasureSupport;
	private final IDepthMeasureSupport depthMaxMeasureSupport;

	/**
	 * Both supports are created here and never replaced, so the getters return the same objects
	 * for the life of the context.
	 */
	public DepthMeasureContext(final ILazyNode<IDepthMeasure> lazyNode) {
		this.lazyNode = lazyNode;
		this.depthMinMeasureSupport = new DepthMeasureSupportMin(lazyNode);
		this.depthMaxMeasureSupport = new DepthMeasureSupportMax(lazyNode);
	}

	public ILazyNode<IDepthMeasure> getLazyNode() {
		return lazyNode;
	}

	@Override
	public IDepthMeasureSupport getDepthMinMeasureSupport() {
		return depthMinMeasureSupport;
	}

	@Override
	public IDepthMeasureSupport getDepthMaxMeasureSupport() {
		return depthMaxMeasureSupport;
	}
}
