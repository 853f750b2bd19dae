// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the time snapped to the samples.
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * The time snapped to the time of the nearest sample.
 */
public class RefTpsGridNode extends ARefGridNode {

	public RefTpsGridNode(IValueNode<Double> qte, IIBSTSrcNode src) {
		super(qte, src);
	}

	@Override
	protected double snap(IIBSTSrc s, double q) throws InterruptedException {
		return s.getTps(s.getNumEch(q));
	}
}
