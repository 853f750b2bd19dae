/*
 * Starts and stops FPS statistics, and reports their state and current, minimum and maximum
 * values.
 */
package fr.pelnenia.impact.application;

public interface IFPSStatService {
	
	boolean isFPSStatEnabled();
	
	double getFPSStatCurrent();
	
	double getFPSStatMin();
	
	double getFPSStatMax();
	
	void stopFPSStat();
	
	void startFPSStat();
}
