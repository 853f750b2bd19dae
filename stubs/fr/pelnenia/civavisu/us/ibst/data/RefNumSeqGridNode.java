// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the number of sequence snapped to the sequences.
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * The number of sequence snapped to the nearest sequence.
 */
public class RefNumSeqGridNode extends ARefGridNode {

	public RefNumSeqGridNode(IValueNode<Double> qte, IIBSTSrcNode src) {
		super(qte, src);
	}

	@Override
	protected double snap(IIBSTSrc s, double q) throws InterruptedException {
		return Math.max(0, Math.min(s.getNbSequence() - 1, Math.round(q)));
	}
}
