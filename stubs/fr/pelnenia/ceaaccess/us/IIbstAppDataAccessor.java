// Replacement for the outside library fr.pelnenia.ceaaccess (ultrasonic data): the data of one shot of an acquisition.
package fr.pelnenia.ceaaccess.us;

import fr.pelnenia.civa.util.data.MutableAmpMaxTofData;
import fr.pelnenia.civa.util.data.signals.ISignal;

/**
 * The data of one shot of an acquisition: its indexes, signals, maximum and ray path.
 */
public interface IIbstAppDataAccessor {

	int getNumLig();

	int getNumRaf();

	int getNumSeq();

	int getNumTir();

	int getNumChannel();

	boolean isMutableSignalAvailable();

	ISignal getSumSigMutableSignalForTir() throws InterruptedException;

	double[] getSumSigValuesForTir(double[] result) throws InterruptedException;

	double[] getElemSigValuesForTir(double[] result) throws InterruptedException;

	double[] getElemSigValuesForTir(double[] result, int channel) throws InterruptedException;

	double getMaxForTir() throws InterruptedException;

	double getTpsMaxForTir() throws InterruptedException;

	void getAmpMaxTofForTir(MutableAmpMaxTofData data) throws InterruptedException;

	double[] getRayPath3D(int channel, double[] result) throws InterruptedException;
}
