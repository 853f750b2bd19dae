package fr.pelnenia.impact.util;

import fr.pelnenia.impact.uimodel.Impact;

import java.io.IOException;

/**
 * Checks the version of the model written in a file before the model is used.
 */
public final class ModelVersionning {

	private ModelVersionning() {
	}

	/**
	 * Checks that the inspection was read and that its model version, when the file gives one,
	 * is a version of the program.
	 *
	 * @throws IOException
	 *             when the model is missing or its version cannot be read
	 */
	public static void validateModel(Impact impact, String modelVersion) throws IOException {
		if (impact == null) {
			throw new IOException("No model read");
		}
		// A file without version passes; only a version that is given must be known.
		if (modelVersion != null) {
			try {
				// Used for its check only: an IllegalArgumentException marks the version as
				// unknown.
				VersionTools.getSoftwareVersionValue(modelVersion);
			} catch (IllegalArgumentException e) {
				throw new IOException("Unknown model version <" + modelVersion + ">", e);
			}
		}
	}
}
