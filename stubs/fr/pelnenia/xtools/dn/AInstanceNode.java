// Replacement for the outside library fr.pelnenia.xtools (data nodes): a node that builds its instance on demand and keeps it.
package fr.pelnenia.xtools.dn;

/**
 * Builds its instance with {@link #newInstance()} on the first read after an invalidation.
 */
public abstract class AInstanceNode<T> extends ADataNode implements IInstanceNode<T> {

	private T instance;
	private boolean valid;

	/** Builds the instance. */
	public abstract T newInstance() throws UnavailableInstanceException;

	@Override
	public T getInstance() {
		if (!valid) {
			instance = newInstance();
			valid = true;
		}
		return instance;
	}

	@Override
	public void invalidated() {
		valid = false;
		instance = null;
	}
}
