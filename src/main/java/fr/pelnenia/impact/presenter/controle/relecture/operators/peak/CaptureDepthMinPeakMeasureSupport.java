/*
 * Exposes the minimum-depth measure from a shared peak measure result as its own read-only node.
 * The node built here depends on the lazy result node and pulls getMeasureDepthMin from that
 * result when it is computed.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.peak;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ILazyNode;
import fr.pelnenia.impact.core.node.IRONode;

public class CaptureDepthMinPeakMeasureSupport extends ACapturePeakMeasureSupport {

	/**
	 * Creates a new instance.
	 */
	public CaptureDepthMinPeakMeasureSupport(final ILazyNode<ICapturePeakMeasureResult> node) {
		super(node);
	}

	@Override
	public IRONode<ICapturePeakMeasure> buildPeakMeasureNode() {
		return new AComputeNode<ICapturePeakMeasure>(ICapturePeakMeasure.class, this.getNodeAsynch()) {

			@Override
			public ICapturePeakMeasure computePropertyValue() {
				ICapturePeakMeasure depthMin = null;
				// While the lazy node has no result yet, the value stays null, so readers of this
				// node must handle null.
				if (CaptureDepthMinPeakMeasureSupport.this.getNodeAsynch().getValue() != null) {
					depthMin = CaptureDepthMinPeakMeasureSupport.this.getNodeAsynch().getValue().getMeasureDepthMin();
				}
				return depthMin;
			}
		};
	}

}
