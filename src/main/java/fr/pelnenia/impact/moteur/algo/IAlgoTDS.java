/*
 * Reads and sets one boolean flag for absolute amplitude.
 */
package fr.pelnenia.impact.moteur.algo;

public interface IAlgoTDS {

	boolean isAbsAmpEnable();

	void setAbsAmpEnabled(boolean on);

}
