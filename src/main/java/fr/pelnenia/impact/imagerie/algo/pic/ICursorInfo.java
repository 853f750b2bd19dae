/*
 * A cursor reading: its status flags, amplitude, time value, shot and sequence, with a method that
 * copies it.
 */
package fr.pelnenia.impact.imagerie.algo.pic;

public interface ICursorInfo {

	boolean isValid();

	boolean isNoData();

	boolean isNotDetected();

	boolean isSynchroLoss();

	double getAmp();

	double getTof();

	int getShot();

	int getSeq();

	ICursorInfo copy();

}
