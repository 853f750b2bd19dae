// Replacement for the outside library fr.pelnenia.civavisu (indication statement): the spatial limits of an indication at -x dB of its maximum.
package fr.pelnenia.civavisu.indicationsstatement.model.accessors.minusxdb.data;

/**
 * The limits in space (x, y, z) of an indication where its amplitude stays above its maximum less
 * x dB.
 */
public interface IXYZLimitsForXDbMaxAmpMeasure {

	double getMinX();

	double getMaxX();

	double getMinY();

	double getMaxY();

	double getMinZ();

	double getMaxZ();
}
