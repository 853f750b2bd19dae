// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the numbers of the shots.
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * The numbers of the shots of the source.
 */
public class TirPSNode extends APSNode {

	public TirPSNode(IInstanceNode<?> src, IIntegerNode ligne, IIntegerNode rafale, IIntegerNode sequence) {
		super(src, ligne, rafale, sequence);
	}

	@Override
	protected double[] positions(IIBSTSrc s) throws InterruptedException {
		return numbers(s.getNbTir());
	}
}
