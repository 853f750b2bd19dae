// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the increment positions of the lines.
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * The increment positions of the lines of the source.
 */
public class LignePSNode extends APSNode {

	public LignePSNode(IInstanceNode<?> src, IValueNode<Double> balayage, IIntegerNode sequence, IIntegerNode tir) {
		super(src, balayage, sequence, tir);
	}

	@Override
	protected double[] positions(IIBSTSrc s) throws InterruptedException {
		double[] p = new double[s.getNbLigne()];
		for (int i = 0; i < p.length; i++) {
			p[i] = s.getIncrement(i);
		}
		return p;
	}
}
