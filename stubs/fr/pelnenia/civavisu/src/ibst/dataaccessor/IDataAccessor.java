// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): the current datum of an iteration over a source.
package fr.pelnenia.civavisu.src.ibst.dataaccessor;

import fr.pelnenia.civa.util.data.MutableAmpMaxTofData;
import fr.pelnenia.civa.util.data.signals.ISignal;
import fr.pelnenia.civavisu.core.util.RayPath3D;

/**
 * The current datum of an iteration over the data of a source: its numbers, positions, ray path,
 * summed signal and peak.
 */
public interface IDataAccessor {

	double getPosIncMec() throws InterruptedException;

	double getPosBalMec() throws InterruptedException;

	RayPath3D getRayPath3D() throws InterruptedException;

	int getNumIncMec();

	int getNumBalMec();

	int getNumBalElec();

	int getNumTir();

	int getNumChannel();

	void getAmpMaxTofValue(MutableAmpMaxTofData data) throws InterruptedException;

	ISignal getMutableSumSignal() throws InterruptedException;
}
