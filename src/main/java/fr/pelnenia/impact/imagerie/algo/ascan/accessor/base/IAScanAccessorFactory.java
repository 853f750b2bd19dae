/*
 * Adds starting, stopping and resetting persistence to the factory of A-scan accessors.
 */
package fr.pelnenia.impact.imagerie.algo.ascan.accessor.base;

import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;

public interface IAScanAccessorFactory extends IAccessorFactory<IAScanAccessor> {

	void startPersistence();

	void stopPersistence();

	void resetPersistence();

}
