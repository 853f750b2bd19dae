// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): builds the native settings (delay laws) models. The engine is not part of this project: this stand-in hands out handles that hold nothing.
package fr.pelnenia.apiCivaUT;

/**
 * Builds the native settings models. Stand-in: no engine, handles are empty and the settings read
 * back are empty.
 */
public final class APISettingsUT {

	private APISettingsUT() {
	}

	public static long buildModRegME_ModBlocLois_PieceSimple(IModelSettingsUT model, boolean nominal, boolean pieceSimple) {
		return APICivaLibrary.newHandle();
	}

	public static void releaseModRegME_ModBlocLois(long modSettings) {
	}

	/** The settings computed by the engine: empty here. */
	public static Reglages getReglages(long modUtilisation, long modSettings) {
		return new Reglages(new fr.pelnenia.modelereglage.modelereglageextend.ImpAPIReglageUS());
	}
}
