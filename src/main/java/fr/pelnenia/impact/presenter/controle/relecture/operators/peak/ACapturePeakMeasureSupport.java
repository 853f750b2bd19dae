package fr.pelnenia.impact.presenter.controle.relecture.operators.peak;

import fr.pelnenia.impact.core.node.ILazyNode;
import fr.pelnenia.impact.core.node.IRONode;

/**
 * Base for the min depth, max depth and max amplitude supports: all share one lazy result node and
 * differ only in which measure they extract from it.
 */
public abstract class ACapturePeakMeasureSupport implements ICapturePeakMeasureSupport {

	private final ILazyNode<ICapturePeakMeasureResult> nodeAsynch;

	private IRONode<ICapturePeakMeasure> peakMeasureNode;

	/**
	 * Creates a new instance.
	 */
	public ACapturePeakMeasureSupport(final ILazyNode<ICapturePeakMeasureResult> nodeAsynch) {
		this.nodeAsynch = nodeAsynch;
	}

	/**
	 * Gets the lazy node to compute the measure, whether it's complete or not
	 *
	 * @return The {@link ILazyNode} of {@link ICapturePeakMeasureResult}
	 */
	public ILazyNode<ICapturePeakMeasureResult> getNodeAsynch() {
		return this.nodeAsynch;
	}

	@Override
	public IRONode<ICapturePeakMeasure> getMeasurePeakNode() {
		// The node is built once on first request and then reused; this lazy init is not
		// synchronized, so concurrent first calls may build two nodes.
		if (this.peakMeasureNode == null) {
			this.peakMeasureNode = this.buildPeakMeasureNode();
		}
		return this.peakMeasureNode;
	}

	/**
	 * Builds the measure peak node
	 *
	 * @return The newly build node
	 */
	public abstract IRONode<ICapturePeakMeasure> buildPeakMeasureNode();

}
