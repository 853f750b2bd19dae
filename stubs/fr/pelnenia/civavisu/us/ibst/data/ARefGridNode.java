// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the base of the quantities snapped to the grid of a source.
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.ADataNode;
import fr.pelnenia.xtools.dn.IDataNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.IValuedInstance;
import fr.pelnenia.xtools.dn.ValuedInstance;

/**
 * Base of a quantity (position, time, number) read from another one and snapped to the nearest
 * point of the grid of a source; setting it sets the other one.
 */
abstract class ARefGridNode extends ADataNode implements IValueNode<Double>, IInstanceNode<IValuedInstance<Double>> {

	protected final IValueNode<Double> qte;
	protected final IIBSTSrcNode src;

	protected ARefGridNode(IValueNode<Double> qte, IIBSTSrcNode src, IDataNode... dependencies) {
		this.qte = qte;
		this.src = src;
		listenTo(qte);
		listenTo(src);
		for (IDataNode d : dependencies) {
			listenTo(d);
		}
	}

	/** The point of the grid nearest to q. */
	protected abstract double snap(IIBSTSrc s, double q) throws InterruptedException;

	@Override
	public Double getValue() {
		Double q = qte.getValue();
		IIBSTSrc s = src == null ? null : src.getInstance();
		if (q == null || s == null) {
			return q;
		}
		try {
			return snap(s, q);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return q;
		}
	}

	@Override
	public void setValue(Double value) {
		qte.setValue(value);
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
	public IValuedInstance<Double> getInstance() {
		return new ValuedInstance<>(getValue());
	}
}
