// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the numbers of the sequences.
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * The numbers of the sequences of the source.
 */
public class SequencePSNode extends APSNode {

	public SequencePSNode(IInstanceNode<?> src, IIntegerNode ligne, IIntegerNode rafale, IIntegerNode tir) {
		super(src, ligne, rafale, tir);
	}

	@Override
	protected double[] positions(IIBSTSrc s) throws InterruptedException {
		return numbers(s.getNbSequence());
	}
}
