/*
 * Declares a single getter that returns an int shot index.
 */
package fr.pelnenia.impact.model.data.frame.grid.accessor.base;

public interface IShotIndexAccessor {

	int getShotIndex();

}
