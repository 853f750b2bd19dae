/*
 * Persistence control for an algorithm: start, stop and reset calls, a float cache, and an A-scan
 * accessor factory.
 */
package fr.pelnenia.impact.moteur.algo;

import fr.pelnenia.impact.imagerie.algo.ascan.accessor.base.IAScanAccessorFactory;

public interface IAlgoPersistence<PC> {

	IAScanAccessorFactory getAccessorFactory();

	void persistenceStart();

	void persistenceStop();

	void persistenceReset();

	float[] getPersistenceCache();

}
