// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): entry points of the native simulation library. The engine is not part of this project: this stand-in hands out handles for the native data and models and computes nothing; it keeps the shots and channels of the sweeps, from which the settings are read, the angles and depths of the focusings, the wedges, probe cuts and velocities, from which the straight ray paths and times of flight are drawn.
package fr.pelnenia.apiCivaUT;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.sun.jna.Pointer;

/**
 * Entry points of the native simulation library. Stand-in: no engine is present; every native
 * data or model built is a new handle that holds nothing (0 is the engine's failure), but for the
 * shots and channels of a sweep and the sweep a settings model is built from, the angles and
 * depths of a focusing, the height, angle and velocity of a wedge, the pitch of a linear probe, the
 * velocities of a material and a specimen, the wedge and cut of a probe, the probe and specimen of its
 * use, and the use of a settings model; loading gives nothing
 * and computations give no result.
 */
public class APICivaLibrary {

	private static final APICivaLibrary INSTANCE = new APICivaLibrary();

	private static final AtomicLong HANDLES = new AtomicLong();

	/** The shots and channels of each sweep built, by handle. */
	private static final Map<Long, Sweep> SWEEPS = new ConcurrentHashMap<>();

	/**
	 * The shots of a sweep: for each layout, the emission and reception channels. The layouts are
	 * the shots, or, where a single layout is swept (sectorial, plane waves), the shots are as many
	 * as the emission count argument names, each with that layout.
	 */
	static final class Sweep {

		final int nbTirs;
		final int[][] voiesE;
		final int[][] voiesR;

		Sweep(int nbTirs, int[] nbE, int[] voiesE, int[] nbR, int[] voiesR) {
			this.nbTirs = nbTirs;
			this.voiesE = split(nbE, voiesE);
			this.voiesR = split(nbR, voiesR);
		}

		private static int[][] split(int[] counts, int[] voies) {
			int[][] layouts = new int[counts.length][];
			for (int i = 0, k = 0; i < counts.length; k += counts[i++]) {
				layouts[i] = Arrays.copyOfRange(voies, k, k + counts[i]);
			}
			return layouts;
		}
	}

	/** The sweep of each settings model built, by handle. */
	private static final Map<Long, Sweep> SETTINGS = new ConcurrentHashMap<>();

	/** Keeps the sweep that a settings model is built from. */
	static long settingsOf(long modSettings, long dataBalayage) {
		Sweep sweep = SWEEPS.get(dataBalayage);
		if (sweep != null) {
			SETTINGS.put(modSettings, sweep);
		}
		return modSettings;
	}

	/** The sweep of a sweep data, null when it is not one. */
	static Sweep getSweep(long dataBalayage) {
		return SWEEPS.get(dataBalayage);
	}

	/** The sweep of a settings model, null when it was built from none. */
	static Sweep getSettingsSweep(long modSettings) {
		return SETTINGS.get(modSettings);
	}

	/**
	 * The focusing of each focusing data built, by handle: first and last angle of its shots from
	 * the normal (radians), first and last focal depth (NaN when it focuses at no depth).
	 */
	private static final Map<Long, double[]> FOCUSINGS = new ConcurrentHashMap<>();

	/** The height, angle (degrees) and longitudinal velocity (m/s) of each wedge built, by handle. */
	private static final Map<Long, double[]> WEDGES = new ConcurrentHashMap<>();

	/** The longitudinal and transverse velocities (m/s) of each material built, and of each specimen (its first layer's), by handle. */
	private static final Map<Long, double[]> MATERIALS = new ConcurrentHashMap<>();

	/** The pitch (mm) and number of elements of each linear probe cut built, by handle. */
	private static final Map<Long, double[]> CUTS = new ConcurrentHashMap<>();

	/** The cut of each probe, the specimen of each use of a probe and the use of a probe of each settings model, by handle. */
	private static final Map<Long, Long> CUT_OF_PROBE = new ConcurrentHashMap<>();
	private static final Map<Long, Long> SPECIMEN_OF_USE = new ConcurrentHashMap<>();
	private static final Map<Long, Long> USE_OF_SETTINGS = new ConcurrentHashMap<>();

	/** The part that a probe holds (its wedge) or a use of a probe holds (the probe), by handle. */
	private static final Map<Long, Long> PARTS = new ConcurrentHashMap<>();

	private static long focusing(long handle, double angle0, double angle1, double depth0, double depth1) {
		FOCUSINGS.put(handle, new double[] { angle0, angle1, depth0, depth1 });
		return handle;
	}

	/** The focusing of a focusing data, null when it is none of the angles and depths kept. */
	static double[] getFocusing(long dataFocalisation) {
		return FOCUSINGS.get(dataFocalisation);
	}

	private static long part(long handle, long part) {
		PARTS.put(handle, part);
		return handle;
	}

	/** The height of the wedge of the probe that a use of a probe names, 0 when none is known. */
	static double getWedgeHeight(long dataUtilisationTraducteur) {
		return getWedge(dataUtilisationTraducteur)[0];
	}

	/** Height, angle and velocity of the wedge of the probe that a use of a probe names, all 0 when none is known. */
	static double[] getWedge(long dataUtilisationTraducteur) {
		Long traducteur = PARTS.get(dataUtilisationTraducteur);
		Long sabot = traducteur == null ? null : PARTS.get(traducteur);
		return sabot == null ? new double[3] : WEDGES.getOrDefault(sabot, new double[3]);
	}

	/** Pitch and number of elements of the probe that a use of a probe names, one element when it is not a linear array. */
	static double[] getCut(long dataUtilisationTraducteur) {
		Long traducteur = PARTS.get(dataUtilisationTraducteur);
		Long cut = traducteur == null ? null : CUT_OF_PROBE.get(traducteur);
		return cut == null ? new double[] { 0, 1 } : CUTS.getOrDefault(cut, new double[] { 0, 1 });
	}

	/** Longitudinal and transverse velocities of the specimen that a use of a probe names, null when none is known. */
	static double[] getSpecimenVelocities(long dataUtilisationTraducteur) {
		Long piece = SPECIMEN_OF_USE.get(dataUtilisationTraducteur);
		return piece == null ? null : MATERIALS.get(piece);
	}

	/** Keeps the use of a probe that a settings model is built for. */
	static long useOf(long modSettings, long dataUtilisationTraducteur) {
		USE_OF_SETTINGS.put(modSettings, dataUtilisationTraducteur);
		return modSettings;
	}

	/** The use of a probe of a settings model, 0 when none is known. */
	static long getSettingsUse(long modSettings) {
		return USE_OF_SETTINGS.getOrDefault(modSettings, 0L);
	}

	private static long keep(Map<Long, double[]> map, long handle, double... values) {
		map.put(handle, values);
		return handle;
	}

	/** A handle never handed out before, never 0. */
	static long newHandle() {
		return HANDLES.incrementAndGet();
	}

	public static APICivaLibrary getInstance() {
		return INSTANCE;
	}

	public long buildModPiece(long dataPiece, long dataPieceCtrl) {
		return newHandle();
	}

	public long buildModUtilisationTraducteur(long dataUtilisationTraducteur) {
		return newHandle();
	}

	public long buildModCtrlUS(long modPiece, long modUtilisationTraducteur) {
		return newHandle();
	}

	public long initDataBalayageQuelconque(boolean emission, boolean reception, int nbRxE, int nbRxR, int nbTirs,
			int[] nbVoiesParTirE, int[] voiesE, int[] nbVoiesParTirR, int[] voiesR, boolean staticSab, int mergeE, int mergeR) {
		long handle = newHandle();
		SWEEPS.put(handle, new Sweep(Math.max(nbTirs, nbRxE), nbVoiesParTirE, voiesE, nbVoiesParTirR, voiesR));
		return handle;
	}

	// Native data builders: without the engine each gives a new empty handle.

	/** The 2D profile nodes of a specimen cut by the engine: none here. */
	public Pointer buildProfilPiece2D_3(long p1, double p2, int p3, double[] p4, String[] p5, double[] p6) {
		return null;
	}

	public void freeProfilPiece2D_2(Pointer p1) {
	}

	public long initButtWeldChamferParameters(double p1, double p2, boolean p3, boolean p4, boolean p5, long p6, long p7) {
		return newHandle();
	}

	public long initButtWeldChamferPartUParameters(int p1, double[] p2, double[] p3, double[] p4) {
		return newHandle();
	}

	public long initButtWeldChamferPartVParameters(int p1, double[] p2, double[] p3) {
		return newHandle();
	}

	public long initButtWeldConfCylinderParameters(double p1, double p2, double p3, boolean p4) {
		return newHandle();
	}

	public long initButtWeldConfLongitudinalParameters(double p1, double p2, double p3, boolean p4) {
		return newHandle();
	}

	public long initButtWeldConfPlaneParameters(double p1, double p2) {
		return newHandle();
	}

	public long initButtWeldHeatAffectedArea(int p1, double p2) {
		return newHandle();
	}

	public long initButtWeldThicknessParameters(boolean p1, double p2, double p3, int p4, int p5, int p6) {
		return newHandle();
	}

	public long initDataDecoupageMonoCirculaire(double p1) {
		return newHandle();
	}

	public long initDataDecoupageMonoRectangulaire(double p1, double p2) {
		return newHandle();
	}

	public long initDataDecoupageMultiLineaire(double espaceInter, double p2, double dureePitch, double p4, double p5, double p6, int nbElements, int p8, int[] p9, int[] p10) {
		return keep(CUTS, newHandle(), espaceInter + dureePitch, nbElements);
	}

	public long initDataDecoupageMultiMatriciel(double p1, double p2, double p3, double p4, double p5, double p6, int p7, int[] p8, int[] p9, int p10, int[] p11) {
		return newHandle();
	}

	public long initDataFocBalAngProf(boolean p1, boolean p2, int p3, int p4, int p5, int p6, int p7, double p8, double p9, double p10, double angleDebut, double p12, double p13, double p14, double p15, double angleFin, double p17, boolean p18, int p19, long p20, double profondeurDebut, double profondeurFin, int p23) {
		return focusing(newHandle(), angleDebut, angleFin, profondeurDebut, profondeurFin);
	}

	public long initDataFocBalAngProf(boolean p1, boolean p2, int p3, int p4, int p5, int p6, int p7, int p8, int p9, int p10, double angleDebut, double p12, int p13, int p14, int p15, double angleFin, double p17, boolean p18, int p19, long p20, double profondeurDebut, double profondeurFin, int p23) {
		return focusing(newHandle(), angleDebut, angleFin, profondeurDebut, profondeurFin);
	}

	public long initDataFocBalAngProfRepCapteur(boolean p1, boolean p2, int p3, int p4, int p5, int p6, int p7, double p8, double p9, double p10, double p11, double p12, double p13, double p14, double p15, double p16, double p17, boolean p18, int p19, long p20) {
		return newHandle();
	}

	public long initDataFocBalAngProfRepCapteur(boolean p1, boolean p2, int p3, int p4, int p5, int p6, int p7, int p8, int p9, int p10, double p11, double p12, int p13, int p14, int p15, double p16, double p17, boolean p18, int p19, long p20) {
		return newHandle();
	}

	public long initDataFocalisationAucune(boolean p1, boolean p2, int p3, int p4, int p5, int p6, int p7) {
		return newHandle();
	}

	public long initDataFocalisationBalayageAng(boolean p1, boolean p2, int p3, int p4, int p5, int p6, int p7, double angleDebut, double angleFin, int p10, boolean p11, int p12, long p13) {
		return focusing(newHandle(), angleDebut, angleFin, Double.NaN, Double.NaN);
	}

	public long initDataFocalisationDevAngulaire(boolean p1, boolean p2, int p3, int p4, int p5, int p6, int p7, int p8, double angle, int p10) {
		return focusing(newHandle(), angle, angle, Double.NaN, Double.NaN);
	}

	public long initDataFocalisationDiffPoints(boolean p1, boolean p2, int p3, int p4, int p5, boolean p6, int p7, long[] p8, long p9) {
		return newHandle();
	}

	public long initDataFocalisationProfAngle(boolean p1, boolean p2, int p3, int p4, int p5, int p6, int p7, int p8, int p9, int p10, double angle, double profondeur, double p13, int p14) {
		return focusing(newHandle(), angle, angle, profondeur, profondeur);
	}

	public long initDataMateriauFluide(String nom, double celerite, double masse) {
		return keep(MATERIALS, newHandle(), celerite, 0);
	}

	public long initDataMateriauIsotrope(String nomMateriau, double celeriteTransverse, double celeriteLongitudinale, double masseVolumique) {
		return keep(MATERIALS, newHandle(), celeriteLongitudinale, celeriteTransverse);
	}

	public long initDataModeleFocalisationSurfacePlane(double p1, double p2, int p3) {
		return newHandle();
	}

	public long initDataOrientationPlan(double p1, double p2, double p3, double p4, double p5, double p6) {
		return newHandle();
	}

	public long initDataPieceCtrl(long p1, long p2, long p3, int p4) {
		return newHandle();
	}

	public long initDataPieceCylindrique(double p1, double p2, double p3, int p4, double[] p5, long[] dataMateriaux) {
		return keep(MATERIALS, newHandle(), MATERIALS.getOrDefault(dataMateriaux[0], new double[2]));
	}

	public long initDataPiecePiquage(double p1, double p2, double p3, double p4, double p5, double p6, double p7, double p8, double p9, boolean p10, long p11) {
		return newHandle();
	}

	public long initDataPiecePlane(double p1, double p2, int p3, double[] p4, long[] dataMateriaux) {
		return keep(MATERIALS, newHandle(), MATERIALS.getOrDefault(dataMateriaux[0], new double[2]));
	}

	public long initDataPieceSoudureBAB(long p1, long p2, long p3, long p4, long p5) {
		return newHandle();
	}

	public long initDataPieceSoudurePiquage(double p1, double p2, double p3, double p4, double p5, double p6, int p7, double p8, double p9, double p10, double p11, double p12, double p13, double p14, double p15, boolean p16, boolean p17, long p18) {
		return newHandle();
	}

	public long initDataPieceTeeWeld(long p1, long p2, long p3, long p4) {
		return newHandle();
	}

	public long initDataPointFocal(double p1, double p2, double p3, int p4, int p5, int p6) {
		return newHandle();
	}

	public long initDataPositionConfigurationPieceCylindrique(double p1, int p2, int p3, int p4) {
		return newHandle();
	}

	public long initDataPositionConfigurationPiecePiquage(double p1, int p2, int p3, int p4, int p5) {
		return newHandle();
	}

	public long initDataPositionConfigurationPiecePlane(double p1, int p2, int p3) {
		return newHandle();
	}

	public long initDataPositionConfigurationPieceTeeWeld(double p1, int p2, int p3, int p4) {
		return newHandle();
	}

	public long initDataSabotCylindrique(boolean p1, double angleSabot, double p3, double p4, double p5, double p6, double hauteurSabot, double p8, double p9, double p10, double p11, int p12, long materiauSabot, double p14, int p15, int p16) {
		return keep(WEDGES, newHandle(), hauteurSabot, angleSabot, MATERIALS.getOrDefault(materiauSabot, new double[1])[0]);
	}

	public long initDataSabotPlan(boolean p1, double angleSabot, double p3, double p4, double p5, double p6, double hauteurSabot, double p8, double p9, double p10, double p11, int p12, long materiauSabot) {
		return keep(WEDGES, newHandle(), hauteurSabot, angleSabot, MATERIALS.getOrDefault(materiauSabot, new double[1])[0]);
	}

	public long initDataSignalQuelconque(boolean p1, double p2, double p3, double p4, double p5, double p6, double p7, double p8, double p9, double p10, int p11, int p12, int p13, int p14, double[] p15, int p16) {
		return newHandle();
	}

	public long initDataSignalVoie() {
		return newHandle();
	}

	public long initDataTradContact(int typeEmetteurRecepteur, long dataDecoupage, long dataFocalisationSurface, long dataSignalQuelconque, long dataSignalVoie, long dataSabot) {
		long handle = part(newHandle(), dataSabot);
		CUT_OF_PROBE.put(handle, dataDecoupage);
		return handle;
	}

	public long initDataTradSE(int p1, long dataDecoupage, long p3, long p4, long p5, long[] dataSabot, int p7, int p8, boolean p9) {
		long handle = part(newHandle(), dataSabot[0]);
		CUT_OF_PROBE.put(handle, dataDecoupage);
		return handle;
	}

	public long initDataUtilisationTraducteur(long dataTraducteur, long dataPositionConfiguration, long dataCoordinates, long dataPiece, long dataPieceCtrl, long dataLiaisonSouple, int referenceTraducteur) {
		long handle = part(newHandle(), dataTraducteur);
		SPECIMEN_OF_USE.put(handle, dataPiece);
		return handle;
	}

	public long initTeeWeldBackStripParameters(boolean p1, boolean p2, double p3, double p4, double p5, double p6, double p7) {
		return newHandle();
	}

	public long initTeeWeldChamferParameters(double p1, double p2, double p3, double p4) {
		return newHandle();
	}

	public long initTeeWeldConfigurationParameters(double p1, double p2, double p3, double p4, double p5, double p6, double p7) {
		return newHandle();
	}

	public long initDataZone2D(double largeur, double hauteur, double pasX, double pasY, int nbX, int nbY) {
		return newHandle();
	}

	public long initDataCoordPlanes(double x, double y, double z) {
		return newHandle();
	}

	public long initDataCoordCylindriques(double angle, double y, double rayon) {
		return newHandle();
	}

	public long initDataLiaisonSouple(double pcs) {
		return newHandle();
	}

	public long buildModRegME_ModBlocLois(long modCtrlUS, long dataUtilisationTraducteur, long dataFocalisationE,
			long dataFocalisationR, long dataBalayage, boolean nominal, boolean pieceSimple) {
		return useOf(settingsOf(newHandle(), dataBalayage), dataUtilisationTraducteur);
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
		SETTINGS.remove(modSettings);
		USE_OF_SETTINGS.remove(modSettings);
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
