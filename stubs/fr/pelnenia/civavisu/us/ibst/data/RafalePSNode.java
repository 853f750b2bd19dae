// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the scan positions of the salvos of a line.
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * The scan positions of the salvos of the current line.
 */
public class RafalePSNode extends APSNode {

	private final IIntegerNode ligne;

	public RafalePSNode(IInstanceNode<?> src, IIntegerNode ligne, IIntegerNode sequence, IIntegerNode tir) {
		super(src, ligne, sequence, tir);
		this.ligne = ligne;
	}

	@Override
	protected double[] positions(IIBSTSrc s) throws InterruptedException {
		int l = value(ligne);
		double[] p = new double[s.getNbRafale(l)];
		for (int i = 0; i < p.length; i++) {
			p[i] = s.getBalayage(l, i);
		}
		return p;
	}
}
