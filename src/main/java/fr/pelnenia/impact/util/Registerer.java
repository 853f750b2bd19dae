package fr.pelnenia.impact.util;

/**
 * Receives the objects made during a build, to keep track of them.
 */
public interface Registerer<Type> {

	/**
	 * Called with each object made during the build.
	 */
	void register(Type o);
}
