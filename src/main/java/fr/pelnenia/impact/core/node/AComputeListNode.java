package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.TrueActivity;

/**
 * This class is designed for computation of ObservableList values
 * 
 * @param <T>
 *            the type of the values contained in the resulting list.
 * 
 */
public abstract class AComputeListNode<T> extends AComputeNode<ObservableListCore<T>> implements
		IListRONode<T> {

	private IRONode<Integer> sizeNode;

	public AComputeListNode() {
		this(TrueActivity.get());
	}

	public AComputeListNode(IActivity activity) {
		// The value type is passed as null.
		super(null, activity);
	}

	public final IRONode<Integer> getSizeNode() {
		if (sizeNode == null) {
			// The size node depends on this list node, so it is recomputed whenever the list is
			// invalidated; it is created lazily and then reused.
			sizeNode = new AComputeNode<Integer>(Integer.class, this) {

				@Override
				public Integer computePropertyValue() {
					return AComputeListNode.this.getValue().size();
				}
			};
		}
		return sizeNode;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getValueAt(int index) {
		// Any index outside 0..size-1 yields null rather than an exception.
		if ((index >= 0) && (index < ((ObservableListCore<T>) getValue()).size())) {
			return (T) getValue().get(index);
		} else {
			return null;
		}
	}

}
