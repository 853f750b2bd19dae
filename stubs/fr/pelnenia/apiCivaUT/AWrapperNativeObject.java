// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): the base of the Java objects wrapping a native object of the engine.
package fr.pelnenia.apiCivaUT;

/**
 * Base of the Java objects wrapping a native object: a name and a cached handle that
 * {@link #clear()} drops.
 */
public abstract class AWrapperNativeObject {

	private final String name;
	private long handle;

	protected AWrapperNativeObject(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	protected long getHandle() {
		return handle;
	}

	protected void setHandle(long handle) {
		this.handle = handle;
	}

	/** Drops the cached native object. */
	public void clear() {
		handle = 0L;
	}
}
