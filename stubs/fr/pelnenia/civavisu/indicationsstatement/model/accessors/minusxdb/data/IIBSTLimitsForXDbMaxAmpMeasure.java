// Replacement for the outside library fr.pelnenia.civavisu (indication statement): the grid limits of an indication at -x dB of its maximum.
package fr.pelnenia.civavisu.indicationsstatement.model.accessors.minusxdb.data;

/**
 * The limits of an indication where its amplitude stays above its maximum less x dB, along the
 * grid of the source: increment and scan positions, sequence and shot numbers, time.
 */
public interface IIBSTLimitsForXDbMaxAmpMeasure {

	double getMinIncr();

	double getMaxIncr();

	double getMinBal();

	double getMaxBal();

	double getMinSeqNum();

	double getMaxSeqNum();

	double getMinTirNum();

	double getMaxTirNum();

	double getMinTps();

	double getMaxTps();
}
