// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the numbers of the shots for each sequence.
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.data.IPseudoSequence;
import fr.pelnenia.civavisu.us.data.IPseudoSequenceSerie;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * The numbers of the shots of the source, for each sequence, at the current line and salvo.
 */
public class TirSeqPSSerieNode extends AInstanceNode<IPseudoSequenceSerie> {

	private final IIBSTSrcNode src;

	public TirSeqPSSerieNode(IIBSTSrcNode src, IIntegerNode ligne, IIntegerNode rafale) {
		this.src = src;
		listenTo(src);
		listenTo(ligne);
		listenTo(rafale);
	}

	@Override
	public IPseudoSequenceSerie newInstance() throws UnavailableInstanceException {
		IIBSTSrc s = src.getInstance();
		try {
			int nbSeq = s == null ? 0 : s.getNbSequence();
			int nbTir = s == null ? 0 : s.getNbTir();
			IPseudoSequence[] seqs = new IPseudoSequence[nbSeq];
			for (int i = 0; i < nbSeq; i++) {
				double[] p = new double[nbTir];
				for (int t = 0; t < nbTir; t++) {
					p[t] = t;
				}
				seqs[i] = () -> p.clone();
			}
			return () -> seqs.clone();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new UnavailableInstanceException(e);
		}
	}
}
