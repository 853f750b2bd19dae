// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the summed signal of the shot at the cursors.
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
 * The summed signal of the shot at the line, salvo, sequence and shot cursors.
 */
public class TirSignalNode extends AInstanceNode<ISignalInstance> implements ISignalNode {

	private final IIBSTSrcNode src;
	private final IIntegerNode ligne;
	private final IIntegerNode rafale;
	private final IIntegerNode sequence;
	private final IIntegerNode tir;

	public TirSignalNode(IIBSTSrcNode src, IIntegerNode ligne, IIntegerNode rafale, IIntegerNode sequence, IIntegerNode tir) {
		this.src = src;
		this.ligne = ligne;
		this.rafale = rafale;
		this.sequence = sequence;
		this.tir = tir;

		listenTo(src);
		listenTo(ligne);
		listenTo(rafale);
		listenTo(sequence);
		listenTo(tir);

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
			Signal signal = s.getSignal(value(ligne), value(rafale), value(sequence), value(tir));
			return () -> signal;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new UnavailableInstanceException(e);
		}
	}
}
