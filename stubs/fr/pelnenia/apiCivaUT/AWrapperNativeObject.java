// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): the base of the Java objects wrapping a native object of the engine.
package fr.pelnenia.apiCivaUT;

/**
 * Base of the Java objects wrapping a native object: a name and the cached native object that
 * {@link #clear()} drops (the handle stays 0 without the engine).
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

	/** Drops the cached native object. */
	public void clear() {
		handle = 0L;
	}
}
