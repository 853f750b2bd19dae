// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the scan position snapped to the salvos.
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * The scan position snapped to the position of the nearest salvo of the current line.
 */
public class RefBalayageGridNode extends ARefGridNode {

	private final IIntegerNode ligne;

	public RefBalayageGridNode(IIntegerNode ligne, IValueNode<Double> qte, IIBSTSrcNode src) {
		super(qte, src, ligne);
		this.ligne = ligne;
	}

	@Override
	protected double snap(IIBSTSrc s, double q) throws InterruptedException {
		return s.getBalayage(numLigne(), s.getNumRafale(numLigne(), q));
	}

	private int numLigne() {
		Integer v = ligne.getValue();
		return v == null ? 0 : v;
	}
}
