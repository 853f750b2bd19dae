/*
 * Echo peaks read by index, each with status flags, an amplitude and a time.
 */
package fr.pelnenia.impact.imagerie.algo.pic;

public interface IEchoPeak {

	int getPeakCount();

	boolean isValid(int i);

	boolean isNoData(int i);

	boolean isNotDetected(int i);

	boolean isSynchroLoss(int i);

	double getAmp(int i);

	double getTime(int i);

}
