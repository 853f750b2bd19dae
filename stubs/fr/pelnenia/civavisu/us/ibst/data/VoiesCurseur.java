// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the cursor of the channel.
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Cursor of the channel: the quantity is the number of the channel, among the channels of the current shot.
 */
public class VoiesCurseur extends AIndexCursor {

	private final IIntegerNode ligne;
	private final IIntegerNode rafale;
	private final IIntegerNode sequence;
	private final IIntegerNode tir;

	public VoiesCurseur(IValueNode<Double> qte, IInstanceNode<?> src, IIntegerNode ligne, IIntegerNode rafale, IIntegerNode sequence, IIntegerNode tir) {
		super(qte, src, ligne, rafale, sequence, tir);
		this.ligne = ligne;
		this.rafale = rafale;
		this.sequence = sequence;
		this.tir = tir;
	}

	@Override
	protected int toIndex(IIBSTSrc s, double q) throws InterruptedException {
		return clamp(q, s.getNbVoies(value(ligne), value(rafale), value(sequence), value(tir)));
	}

	@Override
	protected double toQte(IIBSTSrc s, int i) throws InterruptedException {
		return i;
	}
}
