/*
 * Publishes the source's getDt value on each postProcessTransaction, and listens to the source
 * node until close stops it.
 */
package fr.pelnenia.impact.utils;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.AROValueNode;
import fr.pelnenia.xtools.dn.UnavailableValueException;

/**
 * Delta shoot duration node
 */
public class DtNode extends AROValueNode<Double> {

	private final IIBSTSrcNode srcNode;

	public DtNode(IIBSTSrcNode srcNode) {
		this.srcNode = srcNode;
		this.listenTo(srcNode);
		cancelInstance();
	}

	public void postProcessTransaction() throws UnavailableValueException, InterruptedException {
		// The cast assumes the source node instance is an IIBSTSrc.
		changeCurrentValue(((IIBSTSrc)(srcNode.getInstance())).getDt()); 
	}

	@Override
	public void close() {
		stopListening(srcNode);
	}

}
