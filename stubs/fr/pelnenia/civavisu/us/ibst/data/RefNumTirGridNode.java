// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the number of shot snapped to the shots.
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * The number of shot snapped to the nearest shot.
 */
public class RefNumTirGridNode extends ARefGridNode {

	public RefNumTirGridNode(IValueNode<Double> qte, IIBSTSrcNode src) {
		super(qte, src);
	}

	@Override
	protected double snap(IIBSTSrc s, double q) throws InterruptedException {
		return Math.max(0, Math.min(s.getNbTir() - 1, Math.round(q)));
	}
}
