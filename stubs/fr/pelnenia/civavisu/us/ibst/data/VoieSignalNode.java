// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the signal of the channel at the cursors.
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.base.data.ISignalInstance;
import fr.pelnenia.civavisu.base.data.ISignalNode;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.tdsalgo.Signal;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * The signal of the channel at the line, salvo, sequence, shot and channel cursors.
 */
public class VoieSignalNode extends AInstanceNode<ISignalInstance> implements ISignalNode {

	private final IIBSTSrcNode src;
	private final IIntegerNode ligne;
	private final IIntegerNode rafale;
	private final IIntegerNode sequence;
	private final IIntegerNode tir;
	private final IIntegerNode voie;

	public VoieSignalNode(IIBSTSrcNode src, IIntegerNode ligne, IIntegerNode rafale, IIntegerNode sequence, IIntegerNode tir, IIntegerNode voie) {
		this.src = src;
		this.ligne = ligne;
		this.rafale = rafale;
		this.sequence = sequence;
		this.tir = tir;
		this.voie = voie;
		listenTo(src);
		listenTo(ligne);
		listenTo(rafale);
		listenTo(sequence);
		listenTo(tir);
		listenTo(voie);
	}

	private static int value(IIntegerNode node) {
		Integer i = node == null ? null : node.getValue();
		return i == null ? 0 : i;
	}

	@Override
	public ISignalInstance newInstance() throws UnavailableInstanceException {
		IIBSTSrc s = src.getInstance();
		if (s == null) {
			return () -> null;
		}
		try {
			Signal signal = s.getSignalVoie(value(ligne), value(rafale), value(sequence), value(tir), value(voie));
			return () -> signal;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new UnavailableInstanceException(e);
		}
	}
}
