/*
 * The three states a persistence can be in: initial, running and stopped.
 */
package fr.pelnenia.impact.imagerie.algo.common;

public enum EnumPersistenceState {

	INITIAL, RUNNING, STOPPED
}
