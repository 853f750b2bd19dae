/*
 * Publishes the source's getTpsMin value as the acquisition begin time on each
 * postProcessTransaction, and listens to the source node until close stops it.
 */
package fr.pelnenia.impact.utils;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.AROValueNode;
import fr.pelnenia.xtools.dn.UnavailableValueException;

/**
 * Acquisition begin time
 */
public class T0Node extends AROValueNode<Double> {

	private final IIBSTSrcNode srcNode;

	public T0Node(IIBSTSrcNode srcNode) {
		this.srcNode = srcNode;
		this.listenTo(srcNode);
		cancelInstance();
	}

	public void postProcessTransaction() throws UnavailableValueException, InterruptedException {
		// The instance is cast to IIBSTSrc without a check.
		changeCurrentValue(((IIBSTSrc)(srcNode.getInstance())).getTpsMin());
	}

	@Override
	public void close() {
		stopListening(srcNode);
	}

}
