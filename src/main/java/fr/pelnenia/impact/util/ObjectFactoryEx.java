/*
 * Builds new model objects filled with the program's default settings, one static method per kind
 * of object, each call returning fresh instances and keeping no state between calls. Private
 * helpers hold the settings shared by several variants: initAxe and initCodeur for encoders,
 * initScan for views, initNozzleWeld for nozzle welds, and getAperture and getNbElements for
 * sizing a scanning to a probe. Many methods build their parts through the smaller factory methods
 * of this class, so a default changed in one of those reaches every object built from it.
 * cloneOffset is the one method that reads an existing model: it copies the motion of an
 * acquisition into the offsets of an analysis.
 */
package fr.pelnenia.impact.util;

import fr.pelnenia.impact.uimodel.AcquisitionTransducerReference;
import fr.pelnenia.impact.uimodel.AnalysisOffset;
import fr.pelnenia.impact.uimodel.AnalysisTransducerReference;
import fr.pelnenia.impact.uimodel.AxeBoutonCodeur;
import fr.pelnenia.impact.uimodel.AxeCodeur;
import fr.pelnenia.impact.uimodel.AxisType;
import fr.pelnenia.impact.uimodel.BalayageCompound;
import fr.pelnenia.impact.uimodel.BalayageElectronique;
import fr.pelnenia.impact.uimodel.BalayageImportCivaLaws;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.uimodel.BrasSinus;
import fr.pelnenia.impact.uimodel.Cao2D5Cyl;
import fr.pelnenia.impact.uimodel.Cao2D5Plane;
import fr.pelnenia.impact.uimodel.ChamferK;
import fr.pelnenia.impact.uimodel.ChamferY;
import fr.pelnenia.impact.uimodel.CodeurMeca;
import fr.pelnenia.impact.uimodel.CodeurTemps;
import fr.pelnenia.impact.uimodel.ColorItem;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.uimodel.Desorientation;
import fr.pelnenia.impact.uimodel.ElementarySweep;
import fr.pelnenia.impact.uimodel.EnumApplyPalette;
import fr.pelnenia.impact.uimodel.EnumColorMode;
import fr.pelnenia.impact.uimodel.EnumCompressionMode;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumDisplacement;
import fr.pelnenia.impact.uimodel.EnumDisplayRebond;
import fr.pelnenia.impact.uimodel.EnumFTPMode;
import fr.pelnenia.impact.uimodel.EnumFTPOrigin;
import fr.pelnenia.impact.uimodel.EnumFTPSizeMode;
import fr.pelnenia.impact.uimodel.EnumJobFieldType;
import fr.pelnenia.impact.uimodel.EnumMode;
import fr.pelnenia.impact.uimodel.EnumModeDesorientation;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumResolution;
import fr.pelnenia.impact.uimodel.EnumThresholdType;
import fr.pelnenia.impact.uimodel.EnumTypeEnregistrement;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.FocalisationDistance;
import fr.pelnenia.impact.uimodel.FocalisationParcoursUT;
import fr.pelnenia.impact.uimodel.FocalisationProfondeur;
import fr.pelnenia.impact.uimodel.FtpInfo;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.JobDetails;
import fr.pelnenia.impact.uimodel.JobField;
import fr.pelnenia.impact.uimodel.JobFields;
import fr.pelnenia.impact.uimodel.JobRecording;
import fr.pelnenia.impact.uimodel.Motion;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.NozzleCoder;
import fr.pelnenia.impact.uimodel.NozzleWeld;
import fr.pelnenia.impact.uimodel.NozzleWeldSetInK;
import fr.pelnenia.impact.uimodel.NozzleWeldSetInV;
import fr.pelnenia.impact.uimodel.NozzleWeldSetOnV;
import fr.pelnenia.impact.uimodel.OneAxisCoder;
import fr.pelnenia.impact.uimodel.OptionsATFM;
import fr.pelnenia.impact.uimodel.OptionsATFMZoneMaterial;
import fr.pelnenia.impact.uimodel.OptionsATFMZoneProfile;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.ProfondeurBE;
import fr.pelnenia.impact.uimodel.RollScanCoder;
import fr.pelnenia.impact.uimodel.Scan;
import fr.pelnenia.impact.uimodel.Scan3D;
import fr.pelnenia.impact.uimodel.ScanAScan;
import fr.pelnenia.impact.uimodel.ScanCScan;
import fr.pelnenia.impact.uimodel.ScanDScan;
import fr.pelnenia.impact.uimodel.ScanSScan;
import fr.pelnenia.impact.uimodel.SectorialSweep;
import fr.pelnenia.impact.uimodel.SoundpathRange;
import fr.pelnenia.impact.uimodel.StandardAperture;
import fr.pelnenia.impact.uimodel.Threshold;
import fr.pelnenia.impact.uimodel.TimeTrigger;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TwoAxisCoder;

import java.awt.Color;

/**
 * The model objects with the default settings of the program: a new scanning fitted to a probe,
 * gates, encoders, views, palettes, job details.
 */
public final class ObjectFactoryEx {

	/** Elements fired together by default (or all the elements of a smaller probe). */
	private static final int DEFAULT_APERTURE = 16;

	/**
	 * Only static factory methods here, so no instance is ever made.
	 */
	private ObjectFactoryEx() {
	}

	/**
	 * Aperture for a scanning: the probe's element count clamped to the range 1 to 16, or 16 with
	 * no probe. For example, a 64-element probe gives 16, an 8-element probe gives 8, and a count
	 * of 0 or less gives 1.
	 */
	private static int getAperture(Transducer transducer) {
		int nbElements = transducer == null ? DEFAULT_APERTURE : ImpactTools.computeNbElements(transducer);
		return Math.max(1, Math.min(DEFAULT_APERTURE, nbElements));
	}

	/**
	 * Last element of a scanning over the whole probe: its element count, at least 1, or 16 with
	 * no probe. A 64-element probe gives 64 and a count of 0 gives 1, so the element range
	 * starting at 1 is never empty.
	 */
	private static int getNbElements(Transducer transducer) {
		return transducer == null ? DEFAULT_APERTURE : Math.max(1, ImpactTools.computeNbElements(transducer));
	}

	// ------------------------------------------------------------------ gains and gates

	/**
	 * @return a gain of 20 dB analog, no digital gain
	 */
	public static Gain createGain() {
		// Only the elementary analog gain gets a value; the summed and adjustment digital gains
		// start at zero.
		Gain gain = new Gain();
		gain.setGainAnaElementaire(20.0);
		gain.setGainNumSomme(0.0);
		gain.setGainNumAjustement(0.0);
		return gain;
	}

	public static SoundpathRange createSoundpathRange(double start, double end) {
		// Start and end are stored as given, with no check that start is below end.
		SoundpathRange range = new SoundpathRange();
		range.setStart(start);
		range.setEnd(end);
		return range;
	}

	/**
	 * @return a gate over the times (µs), its threshold at the level (part of the full scale),
	 *         detecting the highest peak, not synchronised
	 */
	public static Porte createPorte(double start, double end, double level, Color color) {
		// No id is set here; createPorteSynchro sets one for the interface gate. A null color
		// fails on getRGB with a NullPointerException.
		Porte porte = new Porte();
		porte.setRange(createSoundpathRange(start, end));
		Threshold threshold = new Threshold();
		threshold.setLevel(level);
		threshold.setType(EnumThresholdType.ABSOLUTE);
		porte.setThreshold(threshold);
		porte.setDetection(EnumModeDetection.PIC_MAX);
		porte.setEnregistrement(EnumTypeEnregistrement.PIC);
		porte.setSynchronisation(EnumTypeSynchronisation.NON);
		// getRGB packs alpha, red, green and blue into one int, the form in which the gate keeps
		// its color.
		porte.setCouleur(color.getRGB());
		return porte;
	}

	/**
	 * @return the interface gate (id 31) over the times, the others being synchronised on the
	 *         first front that crosses its threshold
	 */
	public static Porte createPorteSynchro(double start, double end, double level, int color) {
		// The true flag makes Color keep the alpha byte of the int, so the value stored by
		// createPorte equals the color passed in. Detection and synchronisation set by createPorte
		// are then replaced, so this order of calls must stay.
		Porte porte = createPorte(start, end, level, new Color(color, true));
		// SYNCHRO_GATE_ID is the id that SYNCHRO_FIRST_GATE_ID_COMPARATOR sorts ahead of all the
		// other gates.
		porte.setId(ModelConstants.SYNCHRO_GATE_ID);
		porte.setDetection(EnumModeDetection.PREMIER_FRONT);
		porte.setSynchronisation(EnumTypeSynchronisation.SYNCHRONISANTE);
		return porte;
	}

	// ------------------------------------------------------------------ scannings

	public static ProfondeurBE createProfondeurBE() {
		ProfondeurBE profondeur = new ProfondeurBE();
		// Default depth of 20, the same value used by the focusing defaults below.
		profondeur.setProfondeur(20.0);
		return profondeur;
	}

	/**
	 * @return no skew: a single plane
	 */
	public static Desorientation createDesorientation() {
		// Start and end angles are both 0 with a step of 1, so the range holds a single angle.
		Desorientation desorientation = new Desorientation();
		desorientation.setMode(EnumModeDesorientation.SKEW);
		desorientation.setAngleDebut(0.0);
		desorientation.setAngleFin(0.0);
		desorientation.setPasAngulaire(1.0);
		return desorientation;
	}

	public static StandardAperture createStandardAperture() {
		StandardAperture aperture = new StandardAperture();
		// Elements are counted from 1 here, as in the scannings that run up to getNbElements.
		aperture.setFirstElement(1);
		// Always 16, whatever the probe; createBalayageSectoriel(Transducer) lowers it for a
		// smaller probe.
		aperture.setElementCount(DEFAULT_APERTURE);
		return aperture;
	}

	public static FocalisationProfondeur createFocalisationProfondeur() {
		FocalisationProfondeur focalisation = new FocalisationProfondeur();
		focalisation.setProfondeurDebut(20.0);
		focalisation.setProfondeurFin(20.0);
		return focalisation;
	}

	public static FocalisationParcoursUT createFocalisationParcoursUT() {
		FocalisationParcoursUT focalisation = new FocalisationParcoursUT();
		focalisation.setProfondeurTrajet(20.0);
		return focalisation;
	}

	public static FocalisationDistance createFocalisationDistance() {
		FocalisationDistance focalisation = new FocalisationDistance();
		focalisation.setAngleInclinaison(0.0);
		focalisation.setDistanceDebut(20.0);
		return focalisation;
	}

	/**
	 * @return a linear scanning at 0° in longitudinal waves over all the elements of the probe
	 */
	public static BalayageElectronique createBalayageElectronique(Transducer transducer) {
		// For a 64-element probe this gives elements 1 to 64, an aperture of 16 and a step of 1;
		// with no probe, elements 1 to 16 fired all together.
		BalayageElectronique balayage = new BalayageElectronique();
		balayage.setPremierElement(1);
		balayage.setDernierElement(getNbElements(transducer));
		balayage.setOuverture(getAperture(transducer));
		balayage.setPas(1.0);
		balayage.setAngle(0.0);
		balayage.setTypeOnde(EnumTypeOnde.ONDE_L);
		balayage.setProfondeurBE(createProfondeurBE());
		return balayage;
	}

	/**
	 * @return a sectorial scanning from 40° to 70° by 1° in transverse waves, focused at 20 mm
	 *         depth, with the first elements
	 */
	public static BalayageSectoriel createBalayageSectoriel() {
		// Uses the fixed aperture of createStandardAperture, so without a probe the first 16
		// elements fire.
		BalayageSectoriel balayage = new BalayageSectoriel();
		balayage.setAperture(createStandardAperture());
		balayage.setAngle(0.0);
		balayage.setAngleDebut(40.0);
		balayage.setAngleFin(70.0);
		balayage.setPasAngulaire(1.0);
		balayage.setTypeOnde(EnumTypeOnde.ONDE_T);
		balayage.setFocalisation(createFocalisationProfondeur());
		balayage.setDesorientation(createDesorientation());
		return balayage;
	}

	public static BalayageSectoriel createBalayageSectoriel(Transducer transducer) {
		// createBalayageSectoriel sets a StandardAperture, so the cast on the next line holds; its
		// count of 16 is then replaced by getAperture, for example 8 for an 8-element probe.
		BalayageSectoriel balayage = createBalayageSectoriel();
		((StandardAperture) balayage.getAperture()).setElementCount(getAperture(transducer));
		return balayage;
	}

	/**
	 * @return a compound scanning from 40° to 70° in transverse waves, the aperture moved over
	 *         all the elements of the probe
	 */
	public static BalayageCompound createBalayageCompound(Transducer transducer) {
		// Same element range and aperture as the linear scanning, but with the angle range of the
		// sectorial one.
		BalayageCompound balayage = new BalayageCompound();
		balayage.setPremierElement(1);
		balayage.setDernierElement(getNbElements(transducer));
		balayage.setOuverture(getAperture(transducer));
		balayage.setResolution(EnumResolution.STANDARD);
		balayage.setAngle(0.0);
		balayage.setAngleDebut(40.0);
		balayage.setAngleFin(70.0);
		balayage.setTypeOnde(EnumTypeOnde.ONDE_T);
		balayage.setFocalisation(createFocalisationProfondeur());
		balayage.setDesorientation(createDesorientation());
		return balayage;
	}

	public static BalayageImportCivaLaws createBalayageImportCivaLaws() {
		BalayageImportCivaLaws balayage = new BalayageImportCivaLaws();
		balayage.setTypeOnde(EnumTypeOnde.ONDE_L);
		// A single shot until laws are imported.
		balayage.setCountShots(1);
		return balayage;
	}

	public static ElementarySweep createElementarySweep() {
		return new ElementarySweep();
	}

	public static SectorialSweep createSectorialSweep() {
		SectorialSweep sweep = new SectorialSweep();
		sweep.setAuto(false);
		// From -10 to 10 degrees by 1, with auto turned off, so these angles are used as set.
		sweep.setInitialAngle(-10.0);
		sweep.setFinalAngle(10.0);
		sweep.setAngleStep(1.0);
		return sweep;
	}

	/**
	 * @return a total focusing over all the elements of the probe (each element fires in turn),
	 *         in direct longitudinal mode, over a zone 20 mm wide and high from the surface
	 */
	public static FTP createFTP(Transducer transducer) {
		// The aperture is every element of the probe, not the 16-element limit of the other
		// scannings.
		FTP ftp = new FTP();
		ftp.setFirstElement(1);
		ftp.setAperture(getNbElements(transducer));
		ftp.setMode(EnumFTPMode.LL);
		ftp.setOrigin(EnumFTPOrigin.TOP);
		ftp.setOffsetX(0.0);
		ftp.setProfondeur(0.0);
		ftp.setLargeur(20.0);
		ftp.setHauteur(20.0);
		ftp.setResolution(0.5);
		ftp.setSizeMode(EnumFTPSizeMode.OPTIMIZED);
		ftp.setAutoRange(true);
		ftp.setEmissionSweep(createElementarySweep());
		// The counts are written by hand to match the zone: 20 mm wide at a resolution of 0.5
		// gives 40 pixels each way, with one more time-of-flight point per axis. Changing the
		// width, height or resolution above does not update them.
		FtpInfo info = new FtpInfo();
		info.setCountOfPixelX(40);
		info.setCountOfPixelY(40);
		info.setCountOfTofX(41);
		info.setCountOfTofY(41);
		ftp.setFtpInfo(info);
		return ftp;
	}

	public static OptionsATFMZoneMaterial createOptionsATFMZoneMaterial() {
		OptionsATFMZoneMaterial options = new OptionsATFMZoneMaterial();
		options.setDistribution(1.0);
		// Interpolation of 1 on both axes and a distribution of 1.0 are shared with the profile
		// zone below.
		options.setInterpolationX(1);
		options.setInterpolationZ(1);
		options.setMaterialZoneEnvelopEnabled(true);
		return options;
	}

	public static OptionsATFMZoneProfile createOptionsATFMZoneProfile() {
		OptionsATFMZoneProfile options = new OptionsATFMZoneProfile();
		options.setDistribution(1.0);
		options.setInterpolationX(1);
		options.setInterpolationZ(1);
		options.setProfilerAmplitudeThreshold(50.0);
		options.setProfilerPolynomOrder(3);
		options.setProfilerPolynomRange(5);
		return options;
	}

	public static OptionsATFM createOptionsATFM() {
		OptionsATFM options = new OptionsATFM();
		// Both zones come from their own factory methods, so they are independent objects.
		options.setMaterialZone(createOptionsATFMZoneMaterial());
		options.setWaterZone(createOptionsATFMZoneProfile());
		return options;
	}

	// ------------------------------------------------------------------ specimen

	public static Cao2D5Cyl createCao2D5Cyl() {
		Cao2D5Cyl cao = new Cao2D5Cyl();
		// A full 360 degree sector around a revolution radius of 100.
		cao.setRayonRevol(100.0);
		cao.setSecteurAngulaire(360.0);
		return cao;
	}

	public static Cao2D5Plane createCao2D5Plane() {
		Cao2D5Plane cao = new Cao2D5Plane();
		cao.setDimExtrusion(100.0);
		cao.setDirection(0);
		return cao;
	}

	/**
	 * Sets the weld of a nozzle over the thickness of its second cylinder: the length of the
	 * weld that thickness, its throat half of it.
	 */
	private static <W extends NozzleWeld> W initNozzleWeld(W weld, Nozzle nozzle) {
		// With no nozzle or no second cylinder the thickness falls back to 10. A thickness of 20
		// gives a weld length of 20 and a throat of 10.
		double thickness = nozzle == null || nozzle.getSecondCylinder() == null ? 10.0 : nozzle.getSecondCylinder().getEpaisseur();
		weld.setLength(thickness);
		weld.setThroat(thickness / 2.0);
		return weld;
	}

	private static ChamferY createNozzleChamferY() {
		ChamferY chamfer = new ChamferY();
		chamfer.setAngle(45.0);
		chamfer.setSpacing(0.0);
		chamfer.setS(0.0);
		return chamfer;
	}

	/**
	 * @return a set-in K weld: two bevels of 45° meeting at mid-thickness
	 */
	public static NozzleWeldSetInK createNozzleWeldSetInK(Nozzle nozzle) {
		// The weld has to go through initNozzleWeld first, because the chamfer height is read from
		// the length it sets.
		NozzleWeldSetInK weld = initNozzleWeld(new NozzleWeldSetInK(), nozzle);
		ChamferK chamfer = new ChamferK();
		chamfer.setAngle1(45.0);
		chamfer.setAngle2(45.0);
		chamfer.setSpacing(0.0);
		chamfer.setS(0.0);
		// Half the length puts the meeting point of the two bevels at mid-thickness; a length of
		// 20 gives a height of 10.
		chamfer.setH(weld.getLength() / 2.0);
		weld.setChamfer(chamfer);
		return weld;
	}

	/**
	 * @return a set-in V weld: a bevel of 45° through the thickness
	 */
	public static NozzleWeldSetInV createNozzleWeldSetInV(Nozzle nozzle) {
		NozzleWeldSetInV weld = initNozzleWeld(new NozzleWeldSetInV(), nozzle);
		weld.setChamfer(createNozzleChamferY());
		// Penetration equal to the length, so the weld goes through the whole thickness.
		weld.setPenetration(weld.getLength());
		return weld;
	}

	/**
	 * @return a set-on V weld: a bevel of 45° through the thickness, at a constant angle
	 */
	public static NozzleWeldSetOnV createNozzleWeldSetOnV(Nozzle nozzle) {
		NozzleWeldSetOnV weld = initNozzleWeld(new NozzleWeldSetOnV(), nozzle);
		weld.setChamfer(createNozzleChamferY());
		weld.setPenetration(weld.getLength());
		// The only setting that differs from the set-in V weld.
		weld.setVariableAngle(false);
		return weld;
	}

	// ------------------------------------------------------------------ encoders

	public static AxisType createAxisType(EnumDisplacement displacement, EnumUnit unit) {
		AxisType type = new AxisType();
		type.setDisplacement(displacement);
		type.setUnit(unit);
		return type;
	}

	/**
	 * @return an encoder axis on input 0: quadrature, 40 points by mm, a translation in mm
	 */
	public static AxeCodeur createAxeCodeur() {
		// Input 0, translation in millimetres, with the other settings from initAxe.
		return initAxe(new AxeCodeur(), 0, EnumDisplacement.TRANSLATION, EnumUnit.MILIMETER);
	}

	/**
	 * Every axis built here gets quadrature mode, a resolution of 40, a start of 0 and no
	 * inversion; only the input, the kind of displacement and the unit vary between callers.
	 */
	private static <A extends AxeCodeur> A initAxe(A axe, int input, EnumDisplacement displacement, EnumUnit unit) {
		axe.setInput(input);
		axe.setMode(EnumMode.QUADRATURE);
		axe.setResolution(40.0);
		axe.setStart(0.0);
		axe.setInverted(false);
		axe.setType(createAxisType(displacement, unit));
		return axe;
	}

	/**
	 * @return the axis of the encoder button on the input
	 */
	public static AxeBoutonCodeur createAxeBoutonCodeur(int input) {
		return initAxe(new AxeBoutonCodeur(), input, EnumDisplacement.TRANSLATION, EnumUnit.MILIMETER);
	}

	/**
	 * Sets the encoder's own name, mode, resolution and input; the axes are added afterwards by
	 * each caller into the list returned by getAxe.
	 */
	private static <C extends CodeurMeca> C initCodeur(C codeur, String name) {
		codeur.setIdNom(name);
		codeur.setMode(EnumMode.QUADRATURE);
		codeur.setResolution(40.0);
		codeur.setInput(0);
		return codeur;
	}

	/**
	 * @return a mechanical encoder with one translation axis on input 0
	 */
	public static CodeurMeca createCodeurMeca() {
		CodeurMeca codeur = initCodeur(new CodeurMeca(), "New scanner");
		codeur.getAxe().add(createAxeCodeur());
		return codeur;
	}

	public static OneAxisCoder createOneAxisCoder() {
		OneAxisCoder codeur = initCodeur(new OneAxisCoder(), "One axis scanner");
		codeur.getAxe().add(createAxeCodeur());
		return codeur;
	}

	/**
	 * @return an encoder with two translation axes, on inputs 0 and 1
	 */
	public static TwoAxisCoder createTwoAxisCoder() {
		TwoAxisCoder codeur = initCodeur(new TwoAxisCoder(), "Two axis scanner");
		// Each axis is a new object, so changing one axis never changes the other.
		codeur.getAxe().add(initAxe(new AxeCodeur(), 0, EnumDisplacement.TRANSLATION, EnumUnit.MILIMETER));
		codeur.getAxe().add(initAxe(new AxeCodeur(), 1, EnumDisplacement.TRANSLATION, EnumUnit.MILIMETER));
		return codeur;
	}

	/**
	 * @return a scanner turning around a pipe: a rotation axis (degrees) on input 0, a
	 *         translation axis on input 1
	 */
	public static RollScanCoder createRollScanCoder() {
		RollScanCoder codeur = initCodeur(new RollScanCoder(), "Roll scanner");
		// The rotation axis is in degrees on input 0 and the translation axis in millimetres on
		// input 1; the nozzle scanner and the sine arm use the same layout.
		codeur.getAxe().add(initAxe(new AxeCodeur(), 0, EnumDisplacement.ROTATION, EnumUnit.DEGREE));
		codeur.getAxe().add(initAxe(new AxeCodeur(), 1, EnumDisplacement.TRANSLATION, EnumUnit.MILIMETER));
		return codeur;
	}

	/**
	 * @return a scanner turning around a nozzle: a rotation axis (degrees) on input 0, a
	 *         translation axis on input 1
	 */
	public static NozzleCoder createNozzleCoder() {
		NozzleCoder codeur = initCodeur(new NozzleCoder(), "Nozzle scanner");
		codeur.getAxe().add(initAxe(new AxeCodeur(), 0, EnumDisplacement.ROTATION, EnumUnit.DEGREE));
		codeur.getAxe().add(initAxe(new AxeCodeur(), 1, EnumDisplacement.TRANSLATION, EnumUnit.MILIMETER));
		return codeur;
	}

	/**
	 * @return a sine arm: a rotation axis (degrees) on input 0, a translation axis on input 1
	 */
	public static BrasSinus createBrasSinus() {
		BrasSinus codeur = initCodeur(new BrasSinus(), "Sine arm");
		codeur.getAxe().add(initAxe(new AxeCodeur(), 0, EnumDisplacement.ROTATION, EnumUnit.DEGREE));
		codeur.getAxe().add(initAxe(new AxeCodeur(), 1, EnumDisplacement.TRANSLATION, EnumUnit.MILIMETER));
		return codeur;
	}

	public static CodeurTemps createCodeurTemps() {
		// Has no axes and skips initCodeur, so no mode or resolution is set.
		CodeurTemps codeur = new CodeurTemps();
		codeur.setIdNom("Time");
		codeur.setInput(0);
		return codeur;
	}

	/**
	 * @return a trigger every second
	 */
	public static TimeTrigger createTimeTrigger() {
		TimeTrigger trigger = new TimeTrigger();
		trigger.setTriggerStep(1.0);
		return trigger;
	}

	/**
	 * @return the offsets of the analysis, copied from the motion of the acquisition: its
	 *         trajectory, group and probe references and time delays
	 */
	public static AnalysisOffset cloneOffset(Impact impact) {
		// Starts empty and is returned as is when there is no impact, no settings or no motion.
		AnalysisOffset offset = new AnalysisOffset();
		Motion motion = impact == null || impact.getReglage() == null ? null : impact.getReglage().getMotion();
		if (motion == null) {
			return offset;
		}
		if (motion.getTrajectory() != null) {
			// The trajectory and the group reference are deep-cloned, so editing the analysis
			// offsets leaves the acquisition untouched.
			offset.setTrajectory(motion.getTrajectory().deepClone());
		}
		// addAll puts the same time-delay elements into the offset's list; they are shared, not
		// copied.
		offset.getTimeDelay().addAll(motion.getTimeDelay());
		if (motion.getReferences() != null) {
			if (motion.getReferences().getGroupReference() != null) {
				offset.setGroupReference(motion.getReferences().getGroupReference().deepClone());
			}
			// The map is created whenever references exist, so the offset gets an empty map when
			// the acquisition has no transducer references.
			offset.setMapTransducerReference(new fr.pelnenia.impact.uimodel.MapAnalysisTransducerReference());
			if (motion.getReferences().getMapTransducerReference() != null) {
				for (AcquisitionTransducerReference reference : motion.getReferences().getMapTransducerReference().getTransducerReference()) {
					// Each acquisition reference becomes a new analysis reference holding only its
					// index offset, scan offset and orientation.
					AnalysisTransducerReference copy = new AnalysisTransducerReference();
					copy.setIndexOffset(reference.getIndexOffset());
					copy.setScanOffset(reference.getScanOffset());
					copy.setOrientation(reference.getOrientation());
					offset.getMapTransducerReference().getTransducerReference().add(copy);
				}
			}
		}
		return offset;
	}

	// ------------------------------------------------------------------ views and palettes

	private static <S extends Scan> S initScan(S scan) {
		// Shared by every view; views without a palette turn it off again after this call.
		scan.setScanTransform(ImpactTools.createIdentityScanTransform());
		scan.setPaletteShowed(true);
		return scan;
	}

	public static Scan createScan() {
		return initScan(new Scan());
	}

	public static ScanAScan createScanAScan() {
		ScanAScan scan = initScan(new ScanAScan());
		// Palette and rectification are turned off, and persistence is not kept.
		scan.setPaletteShowed(false);
		scan.setRectified(false);
		scan.setPersistent(false);
		return scan;
	}

	public static ScanCScan createScanCScan() {
		ScanCScan scan = initScan(new ScanCScan());
		scan.setDataType(EnumDataType.AMPLITUDE);
		return scan;
	}

	public static ScanDScan createScanDScan() {
		ScanDScan scan = initScan(new ScanDScan());
		// Data loss display is off by default.
		scan.setDataLossEnabled(false);
		return scan;
	}

	public static ScanSScan createScanSScan() {
		ScanSScan scan = initScan(new ScanSScan());
		scan.setIsometry(true);
		scan.setDisplayRebond(EnumDisplayRebond.AUCUN);
		return scan;
	}

	public static Scan3D createScan3D() {
		Scan3D scan = initScan(new Scan3D());
		// As for the A-scan, the palette set by initScan is turned off.
		scan.setPaletteShowed(false);
		scan.setDisplayBeams(true);
		scan.setDisplaySignals(false);
		scan.setDisplayDataProjection(false);
		return scan;
	}

	private static ColorItem createColorItem(int red, int green, int blue) {
		// Components run from 0 to 255 and every item gets an alpha of 1.0.
		ColorItem item = new ColorItem();
		item.setRed(red);
		item.setGreen(green);
		item.setBlue(blue);
		item.setAlpha(1.0);
		return item;
	}

	/**
	 * @return a gradient palette over the whole amplitude range (0 to 1): white, blue, cyan, green, yellow, red; white
	 *         below and red above
	 */
	public static ColorMap createDefaultColorMap() {
		ColorMap map = new ColorMap();
		map.setColorMode(EnumColorMode.GRADIENT);
		map.setEnumApplyPalette(EnumApplyPalette.ALL_SALVOES);
		map.setMin(0.0);
		map.setMax(1.0);
		// Six colors in the order white, blue, cyan, green, yellow, red.
		int[][] colors = { { 255, 255, 255 }, { 0, 0, 255 }, { 0, 255, 255 }, { 0, 255, 0 }, { 255, 255, 0 }, { 255, 0, 0 } };
		for (int i = 0; i < colors.length; i++) {
			map.getColorItems().add(createColorItem(colors[i][0], colors[i][1], colors[i][2]));
			// The factor 1.0 makes the division floating point; with six colors the positions are
			// 0, 0.2, 0.4, 0.6, 0.8 and 1.0. Integer division would put every color except the
			// last at 0.
			map.getPositions().add(1.0 * i / (colors.length - 1));
		}
		// Values below the minimum show as the first color and values above the maximum as the
		// last.
		map.setBelowMinColor(createColorItem(255, 255, 255));
		map.setAboveMaxColor(createColorItem(255, 0, 0));
		map.setOverlayColor(0);
		return map;
	}

	// ------------------------------------------------------------------ job

	public static JobField createJobField(EnumJobFieldType type, String value, String localizedName) {
		JobField field = new JobField();
		field.setFieldType(type);
		field.setFieldValue(value);
		field.setLocalizedName(localizedName);
		return field;
	}

	/**
	 * @return one empty field of each type, the user defined one excepted
	 */
	public static JobFields createJobFields() {
		JobFields fields = new JobFields();
		// One field per enum value, in declaration order, each with an empty value and the
		// constant's name as its label; only USER_DEFINED is left out.
		for (EnumJobFieldType type : EnumJobFieldType.values()) {
			if (type != EnumJobFieldType.USER_DEFINED) {
				fields.getFields().add(createJobField(type, "", type.name()));
			}
		}
		return fields;
	}

	/**
	 * @return the job details: the fields, and a recording with an optimised compression
	 */
	public static JobDetails createJobDetails() {
		JobDetails details = new JobDetails();
		details.setJobFields(createJobFields());
		JobRecording recording = new JobRecording();
		// Optimised compression with a factor of 1.
		recording.setCompressionMode(EnumCompressionMode.OPTIMIZED);
		recording.setFactorCompression(1);
		details.setJobRecording(recording);
		return details;
	}
}
