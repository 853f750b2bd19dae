/*
 * Starts, stops and resets persistence, and returns its cache, typed PC.
 */
package fr.pelnenia.impact.imagerie.vue.common;

public interface IViewPersistence<PC> {

	void startPersistence();

	void stopPersistence();

	void resetPersistence();

	PC getCachePersistence();

}
