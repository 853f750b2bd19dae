// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the measure of the amplitude maximum in a region of interest.
package fr.pelnenia.visudck.us.ibst.oper.roi.max.data;

/**
 * Where the amplitude maximum of a region of interest lies: its specimen coordinates, its
 * indexes (increment, scan, sequence, shot) and its time.
 */
public interface IAmpMaxMeasure {

	double getAmpMaxX();

	double getAmpMaxY();

	double getAmpMaxZ();

	double getIncrement();

	double getBalayage();

	int getNumSequence();

	int getNumTir();

	double getTps();
}
