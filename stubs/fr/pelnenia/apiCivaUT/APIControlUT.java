// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): builds and releases the native control models. The engine is not part of this project: this stand-in hands out handles that hold nothing, and gives its own frame as the control frame.
package fr.pelnenia.apiCivaUT;

/**
 * Builds and releases the native control models. Stand-in: no engine, every handle is empty and the
 * control frame is the engine's frame.
 */
public final class APIControlUT {

	private APIControlUT() {
	}

	public static long buildModCtrlUSSimple(IModelControlUT model) {
		return APICivaLibrary.newHandle();
	}

	public static long buildModPieceSimple(IModelControlUT model) {
		return APICivaLibrary.newHandle();
	}

	public static long buildModPiece(IModelControlUT model) {
		return APICivaLibrary.newHandle();
	}

	public static long buildModUtilisationTraducteurPieceSimple(IModelControlUT model) {
		return APICivaLibrary.newHandle();
	}

	public static long buildModUtilisationTraducteur(IModelControlUT model) {
		return APICivaLibrary.newHandle();
	}

	public static void releaseModCtrlUS(long modCtrlUS) {
	}

	public static void releaseModPiece(long modPiece) {
	}

	public static void releaseModUtilisationTraducteur(long modUtilisationTraducteur) {
	}

	/**
	 * The control frame {origin, x, y, z}: without the engine, the engine's own frame, whose origin
	 * is on the specimen surface below the probe (see APIRaypathUT).
	 */
	public static double[] getRepereControl(IModelControlUT model, int numTrad, int numInc, int numBal) {
		return new double[] { 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1 };
	}
}
