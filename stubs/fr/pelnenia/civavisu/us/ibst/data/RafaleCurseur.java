// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the cursor of the salvo.
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Cursor of the salvo: the salvo of the current line whose scan position is nearest to the quantity.
 */
public class RafaleCurseur extends AIndexCursor {

	private final IIntegerNode ligne;

	public RafaleCurseur(IValueNode<Double> qte, IInstanceNode<?> src, IIntegerNode ligne) {
		super(qte, src, ligne);
		this.ligne = ligne;
	}

	@Override
	protected int toIndex(IIBSTSrc s, double q) throws InterruptedException {
		return s.getNumRafale(value(ligne), q);
	}

	@Override
	protected double toQte(IIBSTSrc s, int i) throws InterruptedException {
		return s.getBalayage(value(ligne), i);
	}
}
