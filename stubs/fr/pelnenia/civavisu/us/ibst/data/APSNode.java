// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the base of the nodes of positions along a dimension of a source.
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.data.IPseudoSequence;
import fr.pelnenia.civavisu.us.data.IPseudoSequenceNode;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.IDataNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Base of a node of the positions along one dimension of the grid of a source, computed again
 * when the source or a cursor changes.
 */
abstract class APSNode extends AInstanceNode<IPseudoSequence> implements IPseudoSequenceNode {

	private final IInstanceNode<?> src;

	protected APSNode(IInstanceNode<?> src, IDataNode... cursors) {
		this.src = src;
		listenTo(src);
		for (IDataNode c : cursors) {
			listenTo(c);
		}
	}

	protected static int value(IIntegerNode node) {
		Integer v = node == null ? null : node.getValue();
		return v == null ? 0 : v;
	}

	protected static double[] numbers(int count) {
		double[] p = new double[count];
		for (int i = 0; i < count; i++) {
			p[i] = i;
		}
		return p;
	}

	protected abstract double[] positions(IIBSTSrc s) throws InterruptedException;

	@Override
	public IPseudoSequence newInstance() throws UnavailableInstanceException {
		Object o = src.getInstance();
		if (!(o instanceof IIBSTSrc)) {
			return () -> new double[0];
		}
		try {
			double[] p = positions((IIBSTSrc) o);
			return () -> p.clone();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new UnavailableInstanceException(e);
		}
	}
}
