// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the increment position snapped to the lines.
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * The increment position snapped to the position of the nearest line.
 */
public class RefIncrementGridNode extends ARefGridNode {

	public RefIncrementGridNode(IValueNode<Double> qte, IIBSTSrcNode src) {
		super(qte, src);
	}

	@Override
	protected double snap(IIBSTSrc s, double q) throws InterruptedException {
		return s.getIncrement(s.getNumLigne(q));
	}
}
