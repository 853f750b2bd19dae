// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): the native time-of-flight algorithm and its result.
package fr.pelnenia.apiCivaUT.tof;

import java.nio.ByteBuffer;

/**
 * The native time-of-flight algorithm and its result.
 */
public interface IAPIAlgoTOF extends AutoCloseable {

	ByteBuffer getDataTOF();

	double getTMin(int wave);

	double getTMax(int wave);

	@Override
	void close();
}
