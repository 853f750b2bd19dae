package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.IActivity;

import java.beans.PropertyChangeEvent;

/**
 * This node is made for computing node which allocate memory on the JVM native memory<br>
 * To prevent memory leak it handles the free of allocated memory, you just have to implement
 * {@link ANativeAllocNode#allocate()} and {@link ANativeAllocNode#free(Object)} methods
 * 
 * @param <T> the type of allocated element
 */
public abstract class ANativeAllocNode<T> extends AComputeNode<T> {

	/**
	 * Tracks whether the current value holds native memory, so free is called at most once per
	 * allocation.
	 */
	private boolean isAllocated = false;

	public ANativeAllocNode(Class<T> type, IActivity activity) {
		super(type, activity);
	}

	@Override
	public final T computePropertyValue() {
		// Every recompute allocates anew; the previous allocation was already freed on
		// invalidation.
		T result = allocate();
		isAllocated = true;
		return result;
	}

	public abstract T allocate();

	public abstract void free(T value);

	@Override
	public void invalidate(PropertyChangeEvent evt) {
		// Frees before the superclass invalidation runs, while getRawValue still returns the
		// allocated value. The name is compared by reference, so it only matches an interned
		// literal.
		if (evt.getPropertyName() == "preInvalidation") {
			if (isAllocated) {
				free(getRawValue());
				isAllocated = false;
			}
		}
		super.invalidate(evt);
	}

}
