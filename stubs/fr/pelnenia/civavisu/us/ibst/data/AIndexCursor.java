// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the base of the cursors giving a number of the grid of a source.
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.xtools.dn.ADataNode;
import fr.pelnenia.xtools.dn.IDataNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.IValuedInstance;
import fr.pelnenia.xtools.dn.ValuedInstance;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Base of a cursor giving a number of the grid of a source (line, salvo, sequence, shot, sample,
 * channel) from a quantity (a position, a time): the number nearest to the quantity; setting a
 * number sets the quantity to its position.
 */
abstract class AIndexCursor extends ADataNode implements IIntegerNode {

	protected final IValueNode<Double> qte;
	protected final IInstanceNode<?> src;

	protected AIndexCursor(IValueNode<Double> qte, IInstanceNode<?> src, IDataNode... dependencies) {
		this.qte = qte;
		this.src = src;
		listenTo(qte);
		listenTo(src);
		for (IDataNode d : dependencies) {
			listenTo(d);
		}
	}

	/** The number nearest to the quantity q. */
	protected abstract int toIndex(IIBSTSrc s, double q) throws InterruptedException;

	/** The quantity of the number i. */
	protected abstract double toQte(IIBSTSrc s, int i) throws InterruptedException;

	protected static int value(IIntegerNode node) {
		Integer v = node == null ? null : node.getValue();
		return v == null ? 0 : v;
	}

	protected static int clamp(double q, int count) {
		return (int) Math.max(0, Math.min(count - 1, Math.round(q)));
	}

	private IIBSTSrc source() {
		Object o = src == null ? null : src.getInstance();
		return o instanceof IIBSTSrc ? (IIBSTSrc) o : null;
	}

	@Override
	public Integer getValue() {
		IIBSTSrc s = source();
		Double q = qte.getValue();
		if (s == null || q == null) {
			return 0;
		}
		try {
			return toIndex(s, q);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return 0;
		}
	}

	@Override
	public void setValue(Integer value) {
		IIBSTSrc s = source();
		if (s == null || value == null) {
			return;
		}
		try {
			qte.setValue(toQte(s, value));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public boolean isSettable() {
		return true;
	}

	@Override
	public void setAjusting(boolean ajusting) {
		qte.setAjusting(ajusting);
	}

	@Override
	public IValuedInstance<Integer> getInstance() {
		return new ValuedInstance<>(getValue());
	}
}
