/*
 * Read-only view of one detected peak: its amplitude, time of flight and status flags.
 */
package fr.pelnenia.impact.imagerie.algo.pic;

public interface IPeak extends ITof {

	double getAmp();

	double getTof();

	boolean isValid();

	boolean isNoData();

	boolean isNotDetected();

	boolean isSynchroLoss();

}
