package fr.pelnenia.impact.core.swing.button.shape;

/**
 * Something that keeps a cache (drawing, image) and can be asked to rebuild it.
 */
public interface IResetable {

	/**
	 * Drops the cache so that it is rebuilt on the next use.
	 */
	void reset();
}
