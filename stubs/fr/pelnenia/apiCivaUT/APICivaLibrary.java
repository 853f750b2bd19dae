// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): entry points of the native simulation library. The engine is not part of this project: this stand-in builds no native model (handle 0) and computes nothing.
package fr.pelnenia.apiCivaUT;

/**
 * Entry points of the native simulation library. Stand-in: no engine is present, so every native
 * model built is the null handle 0, loading gives nothing and computations give no result.
 */
public class APICivaLibrary {

	private static final APICivaLibrary INSTANCE = new APICivaLibrary();

	public static APICivaLibrary getInstance() {
		return INSTANCE;
	}

	public long buildModPiece(long dataPiece, long dataPieceCtrl) {
		return 0L;
	}

	public long buildModUtilisationTraducteur(long dataUtilisationTraducteur) {
		return 0L;
	}

	public long buildModCtrlUS(long modPiece, long modUtilisationTraducteur) {
		return 0L;
	}

	public long initDataBalayageQuelconque(boolean emission, boolean reception, int nbVoies, int typeBalayage, int noVoie0,
			int[] nbVoiesParTir, int[] voies, int[] a, int[] b, boolean c, int d, int e) {
		return 0L;
	}

	/** Beam characteristics of a shot: none without the engine. */
	public BeamCharacteristics computeBeamCharacteristics(long modCtrlUS, long modSettings, int sequence, int tir,
			int waveTypeFlag, boolean compute, double offset) {
		return new BeamCharacteristics();
	}

	/** Whether the configuration allows the AVG computation: not without the engine. */
	public boolean AVG_checkConfig(long modCtrlUS, long modSettings) {
		return false;
	}

	public AVGParamsRef AVG_loadParam(String fileName) {
		return null;
	}

	public void AVG_saveParam(String fileName, AVGParamsRef ref) {
		throw new UnsupportedOperationException("no simulation engine");
	}

	public void AVG_deleteParam(AVGParamsRef ref) {
	}

	/** Equivalent flat-bottom-hole diameter: not available without the engine (NaN). */
	public static double AVG_computeEFBH(long modCtrlUS, long modSettings, AVGParamsRef ref, int sequence, int tir, int mode,
			double a, double b, double c, double d, double e, double f, int g, int h) {
		return Double.NaN;
	}
}
