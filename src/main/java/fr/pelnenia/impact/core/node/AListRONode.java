/*
 * Computes a read-only list from a size node: each recomputation builds a fresh list and fills it
 * by calling computeValueAt for each index from 0 to size minus one, so a null size yields an
 * empty list.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.ObservableListImpact;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.TrueActivity;

public abstract class AListRONode<T> extends AComputeNode<ObservableListCore<T>> implements
		IListRONode<T> {

	public final IRONode<Integer> sizeNode;

	public AListRONode(IRONode<Integer> sizeNode) {
		this(sizeNode, TrueActivity.get());

	}

	public AListRONode(IRONode<Integer> sizeNode, IActivity activity) {
		super(null, activity);
		this.sizeNode = sizeNode;
		// Registering the size node as a dependency makes any size change rebuild the whole list.
		addDependency(sizeNode);
	}

	public final IRONode<Integer> getSizeNode() {
		return sizeNode;
	}

	public abstract T computeValueAt(int i);

	@Override
	public final ObservableListCore<T> computePropertyValue() {
		ObservableListImpact<T> result = new ObservableListImpact<>();
		Integer size = getSizeNode().getValue();
		if (size != null) {
			for (int i = 0; i < size; i++) {
				result.add(computeValueAt(i));
			}
		}
		return result;
	}

	@Override
	public final T getValueAt(int i) {
		// A null size or an index outside 0 to size minus one returns null instead of throwing;
		// with size 3, index 3 gives null.
		if ((sizeNode.getValue() == null) || (i < 0) || (i >= sizeNode.getValue())) {
			return null;
		}
		return getValue().get(i);
	}
}
