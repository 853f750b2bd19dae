/*
 * Exposes the amp-max measure from a shared peak measure result as its own read-only node. The
 * node built here depends on the lazy result node and pulls getMeasureAmpMax from that result when
 * it is computed.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.peak;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ILazyNode;
import fr.pelnenia.impact.core.node.IRONode;

public class CaptureAmpMaxPeakMeasureSupport extends ACapturePeakMeasureSupport {

	/**
	 * Creates a new instance.
	 */
	public CaptureAmpMaxPeakMeasureSupport(final ILazyNode<ICapturePeakMeasureResult> node) {
		super(node);
	}

	@Override
	public IRONode<ICapturePeakMeasure> buildPeakMeasureNode() {
		return new AComputeNode<ICapturePeakMeasure>(ICapturePeakMeasure.class, this.getNodeAsynch()) {

			@Override
			public ICapturePeakMeasure computePropertyValue() {
				ICapturePeakMeasure ampMax = null;
				// While the lazy node has no result yet, the value stays null, so readers of this
				// node must handle null.
				if (CaptureAmpMaxPeakMeasureSupport.this.getNodeAsynch().getValue() != null) {
					ampMax = CaptureAmpMaxPeakMeasureSupport.this.getNodeAsynch().getValue().getMeasureAmpMax();
				}
				return ampMax;
			}
		};
	}

}
