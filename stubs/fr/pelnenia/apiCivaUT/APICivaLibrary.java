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

	public long initDataZone2D(double largeur, double hauteur, double pasX, double pasY, int nbX, int nbY) {
		return 0L;
	}

	public long initDataCoordPlanes(double x, double y, double z) {
		return 0L;
	}

	public long initDataCoordCylindriques(double angle, double y, double rayon) {
		return 0L;
	}

	public long initDataLiaisonSouple(double pcs) {
		return 0L;
	}

	public long buildModRegME_ModBlocLois(long modCtrlUS, long dataUtilisationTraducteur, long dataFocalisationE,
			long dataFocalisationR, long dataBalayage, boolean nominal, boolean pieceSimple) {
		return 0L;
	}

	public long buildDTRayPathManager(long modCtrlUS, long modSettings, boolean a, boolean b, boolean c) {
		return 0L;
	}

	public void deleteModPiece(long modPiece) {
	}

	public void deleteModUtilisationTraducteur(long modUtilisationTraducteur) {
	}

	public void deleteModCtrlUS(long modCtrlUS) {
	}

	public void deleteModRegME_ModBlocLois(long modSettings) {
	}

	/** The 2D profile of a specimen cut by the engine: an empty profile here (no curve). */
	public long buildProfilPiece2D(long modPiece, int nbDxf, double[] dxfPoints, String[] dxfDescriptions, double[] offsets) {
		return 0L;
	}

	public int getNbCourbes(long profil) {
		return 0;
	}

	public int getNbPoints(long profil, int courbe) {
		return 0;
	}

	/** Fills points with the (x, y, z) points of the curve. */
	public void getCourbe(long profil, int courbe, double[] points) {
	}

	public void deleteProfilDesc(long profil) {
	}

	/**
	 * Checks a butt weld with the engine: 0 when accepted. Without the engine no check can be made
	 * and the weld is accepted.
	 */
	public int verifySoudureBAB(long dataPiece) {
		return 0;
	}

	/** Checks a nozzle weld with the engine: 0 when accepted (always, without the engine). */
	public int verifySoudurePiquage(long dataPiece) {
		return 0;
	}

	/** Checks a tee weld with the engine: 1 when accepted (always, without the engine). */
	public int verifyTeeWeld(long dataPiece) {
		return 1;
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
