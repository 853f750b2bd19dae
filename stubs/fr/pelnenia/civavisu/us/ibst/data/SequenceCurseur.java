// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the cursor of the sequence.
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * Cursor of the sequence: the quantity is the number of the sequence.
 */
public class SequenceCurseur extends AIndexCursor {

	public SequenceCurseur(IValueNode<Double> qte, IInstanceNode<?> src) {
		super(qte, src);
	}

	@Override
	protected int toIndex(IIBSTSrc s, double q) throws InterruptedException {
		return clamp(q, s.getNbSequence());
	}

	@Override
	protected double toQte(IIBSTSrc s, int i) throws InterruptedException {
		return i;
	}
}
