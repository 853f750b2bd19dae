/*
 * Shared singleton list node whose stored list holds nothing, typed for any element type through
 * get().
 */
package fr.pelnenia.impact.core.node;

public class EmptyListNode<T> extends AListNode<T> {

	private static final EmptyListNode<?> INSTANCE = new EmptyListNode<>();

	/**
	 * The unchecked cast is harmless because the instance never hands out a real element.
	 */
	@SuppressWarnings("unchecked")
	public static <T> EmptyListNode<T> get() {
		return (EmptyListNode<T>) INSTANCE;
	}

	private EmptyListNode() {
		super(
			NodeFactory.getInstance().createExternalNode(0));
	}

	@Override
	public T computeValueAt(int index) {
		return null;
	}

	/**
	 * Writes are ignored, so the shared instance never changes.
	 */
	@Override
	public void setValueAt(int index, T value) {
	}
}
