// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the cursor of the line.
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * Cursor of the line: the line whose increment position is nearest to the quantity.
 */
public class LigneCurseur extends AIndexCursor {

	public LigneCurseur(IValueNode<Double> qte, IInstanceNode<?> src) {
		super(qte, src);
	}

	@Override
	protected int toIndex(IIBSTSrc s, double q) throws InterruptedException {
		return s.getNumLigne(q);
	}

	@Override
	protected double toQte(IIBSTSrc s, int i) throws InterruptedException {
		return s.getIncrement(i);
	}
}
