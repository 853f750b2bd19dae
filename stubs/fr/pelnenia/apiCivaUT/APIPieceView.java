// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): the specimen views of the engine. The engine is not part of this project: this stand-in reads nothing.
package fr.pelnenia.apiCivaUT;

import java.io.File;

/**
 * Specimen views. Stand-in: no engine, a profile file gets no description.
 */
public final class APIPieceView {

	private APIPieceView() {
	}

	public static String getProfileDescription(File file) {
		return null;
	}
}
