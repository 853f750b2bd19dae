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

	/** True while the instance built last is still valid. */
	public boolean isValid() {
		return valid;
	}

	/** True while the node is being adjusted; an instance node never is. */
	public boolean isAjusting() {
		return false;
	}

	@Override
	public void invalidated() {
		valid = false;
		instance = null;
	}
}
