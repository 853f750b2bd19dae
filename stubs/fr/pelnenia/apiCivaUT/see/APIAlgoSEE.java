// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): the native SEE algorithm. The engine is not part of this project: only built by the engine.
package fr.pelnenia.apiCivaUT.see;

import java.nio.ByteBuffer;

/**
 * The native SEE algorithm and its result.
 */
public interface APIAlgoSEE extends AutoCloseable {

	ByteBuffer getDataSEE();

	@Override
	void close();
}
