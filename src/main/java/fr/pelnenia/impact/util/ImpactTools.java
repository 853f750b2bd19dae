package fr.pelnenia.impact.util;

import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.RepereTransducer;
import fr.pelnenia.impact.uimodel.EnumRepereSabot;
import fr.pelnenia.impact.uimodel.EnumRepereConvention;
import fr.pelnenia.impact.uimodel.Sabot;
import fr.pelnenia.impact.uimodel.EnumNumberingDual;
import fr.pelnenia.impact.uimodel.DecMonoCirculaire;
import fr.pelnenia.impact.uimodel.DecMonoRectangle;
import fr.pelnenia.impact.uimodel.SectorialSweep;
import fr.pelnenia.impact.uimodel.EnumThresholdType;
import fr.pelnenia.impact.uimodel.EnumFTPMode;
import fr.pelnenia.impact.uimodel.EnumResolution;
import fr.pelnenia.impact.uimodel.Desorientation;
import fr.pelnenia.impact.uimodel.StandardAperture;
import fr.pelnenia.impact.uimodel.CustomAperture;
import fr.pelnenia.impact.uimodel.Aperture;
import fr.pelnenia.impact.uimodel.AxeCodeur;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageCompound;
import fr.pelnenia.impact.uimodel.BalayageElectronique;
import fr.pelnenia.impact.uimodel.BalayageImportCivaLaws;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.uimodel.BrasSinus;
import fr.pelnenia.impact.uimodel.Calibration;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.CalibrationPE;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.Cao2D5Cyl;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.ConfigSondePitchCatch;
import fr.pelnenia.impact.uimodel.ConfigSondeSimple;
import fr.pelnenia.impact.uimodel.ConfigSondeTOFD;
import fr.pelnenia.impact.uimodel.ConfigSondeTRL;
import fr.pelnenia.impact.uimodel.ConfigurationSonde;
import fr.pelnenia.impact.uimodel.CodeurMeca;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.DecMono;
import fr.pelnenia.impact.uimodel.EnumControlType;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.DecMulti;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.SabotPlat;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.uimodel.TrajectoryIncrementAxis;
import fr.pelnenia.impact.uimodel.TrajectoryTimeAxis;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Questions on the model: the kind of scanning of a salvo, the element layout of a probe, the
 * shape of the specimen, the encoder.
 */
public final class ImpactTools {

	private ImpactTools() {
	}

	/**
	 * How the skips of the ray paths are shown in 3D: the number of skips, and whether the
	 * reflected paths are unfolded in the mirror images of the specimen.
	 */
	public static class Trajets3DReflexionSettings {

		private final boolean mirror;
		private final int nbSkips;

		public Trajets3DReflexionSettings(boolean mirror, int nbSkips) {
			this.mirror = mirror;
			this.nbSkips = nbSkips;
		}

		/**
		 * @return true when the paths are unfolded in the mirror images of the specimen
		 */
		public boolean isMirror() {
			return mirror;
		}

		public int getNbSKips() {
			return nbSkips;
		}

		/**
		 * @return true when only the direct path (no skip) is shown
		 */
		public boolean isTrajetDirect() {
			return nbSkips == 0;
		}
	}

	/**
	 * @return the settings of the display mode: no skip for NONE, the skips reflected in the
	 *         specimen for RAYPATH_REFLEXION, the skips unfolded in the mirror images for
	 *         SPECIMEN_MIRROR (on a plate only; reflected in the specimen for the other shapes)
	 */
	public static Trajets3DReflexionSettings getTrajets3DReflexionSettings(EnumReflexionDisplay display, int nbSkips, Rafale rafale,
			PieceParametrique piece) {
		if (display == null || display == EnumReflexionDisplay.NONE) {
			return new Trajets3DReflexionSettings(false, 0);
		}
		boolean mirror = display == EnumReflexionDisplay.SPECIMEN_MIRROR && piece != null && piece.getGeometrie() instanceof Parallelepipede;
		return new Trajets3DReflexionSettings(mirror, nbSkips);
	}

	// ------------------------------------------------------------------ salvoes and gates

	/**
	 * @return the number of salvoes of the inspection
	 */
	public static int getCountRafaleForImpactFile(Impact impact) {
		return impact.getCalibration().getRafales().getRafale().size();
	}

	/**
	 * @return the salvo of the index in the inspection
	 */
	public static Rafale getRafaleForImpactFile(Impact impact, int salvoId) {
		return impact.getCalibration().getRafales().getRafale().get(salvoId);
	}

	/**
	 * @return the ids of the gates of the salvo, the interface gate (31) included when it has one
	 */
	public static Set<Integer> getGatesId(Rafale rafale) {
		Set<Integer> ids = new TreeSet<Integer>();
		if (rafale != null && rafale.getPortes() != null) {
			for (Porte porte : rafale.getPortes().getPorte()) {
				if (porte.getId() != null) {
					ids.add(porte.getId());
				}
			}
			if (rafale.getPortes().getPorteSynchro() != null) {
				ids.add(ModelConstants.SYNCHRO_GATE_ID);
			}
		}
		return ids;
	}

	// ------------------------------------------------------------------ salvo scanning

	/**
	 * @return the scanning of the salvo, null for a mono-element salvo (pulse echo calibration)
	 *         or a salvo without shots calibration
	 */
	private static Balayage getBalayage(Rafale rafale) {
		if (rafale == null || !(rafale.getCalibTirs() instanceof CalibrationBalayage) || rafale.getCalibTirs() instanceof CalibrationPE) {
			return null;
		}
		return ((CalibrationBalayage) rafale.getCalibTirs()).getBalayage();
	}

	/**
	 * @return true for a salvo of a mono-element probe, calibrated in pulse echo
	 */
	public static boolean isMono(Rafale rafale) {
		return rafale != null && rafale.getCalibTirs() instanceof CalibrationPE;
	}

	public static boolean isBalayageFTP(Rafale rafale) {
		return getBalayage(rafale) instanceof FTP;
	}

	public static boolean isBalayageATFM(Rafale rafale) {
		return getBalayage(rafale) instanceof ATFM;
	}

	public static boolean isBalayageImportCivaLaws(Rafale rafale) {
		return getBalayage(rafale) instanceof BalayageImportCivaLaws;
	}

	public static boolean isBalayageElectronique(Rafale rafale) {
		return getBalayage(rafale) instanceof BalayageElectronique;
	}

	public static boolean isBalayageSectoriel(Rafale rafale) {
		return getBalayage(rafale) instanceof BalayageSectoriel;
	}

	public static boolean isBalayageCompound(Rafale rafale) {
		return getBalayage(rafale) instanceof BalayageCompound;
	}

	/**
	 * @return true for an electronic (linear) scanning in longitudinal waves
	 */
	public static boolean isBalayageElectroniqueTypeOndeL(Rafale rafale) {
		Balayage balayage = getBalayage(rafale);
		return balayage instanceof BalayageElectronique && ((BalayageElectronique) balayage).getTypeOnde() == EnumTypeOnde.ONDE_L;
	}

	/**
	 * @return true for an electronic (linear) scanning at 0° in longitudinal waves
	 */
	public static boolean isBalayageL0(Rafale rafale) {
		return isBalayageElectroniqueTypeOndeL(rafale) && ((BalayageElectronique) getBalayage(rafale)).getAngle() == 0.0;
	}

	/**
	 * @return true for an electronic (linear) scanning at an angle other than 0°
	 */
	public static boolean isBalayageLinearAngled(Rafale rafale) {
		Balayage balayage = getBalayage(rafale);
		return balayage instanceof BalayageElectronique && ((BalayageElectronique) balayage).getAngle() != 0.0;
	}

	/**
	 * @return true for a sectorial scanning in longitudinal waves
	 */
	public static boolean isBalayageSectorialTypeOndeL(Rafale rafale) {
		Balayage balayage = getBalayage(rafale);
		return balayage instanceof BalayageSectoriel && ((BalayageSectoriel) balayage).getTypeOnde() == EnumTypeOnde.ONDE_L;
	}

	/**
	 * @return true for a compound scanning in longitudinal waves
	 */
	public static boolean isBalayageCompoundTypeOndeL(Rafale rafale) {
		Balayage balayage = getBalayage(rafale);
		return balayage instanceof BalayageCompound && ((BalayageCompound) balayage).getTypeOnde() == EnumTypeOnde.ONDE_L;
	}

	/**
	 * @return the FTP scanning of the salvo, null when it has another one
	 */
	public static FTP getBalayageFTP(Rafale rafale) {
		Balayage balayage = getBalayage(rafale);
		return balayage instanceof FTP ? (FTP) balayage : null;
	}

	/**
	 * @return the ATFM scanning of the salvo, null when it has another one
	 */
	public static ATFM getBalayageATFM(Rafale rafale) {
		Balayage balayage = getBalayage(rafale);
		return balayage instanceof ATFM ? (ATFM) balayage : null;
	}

	/**
	 * @return the imported laws of the salvo, null when it has another scanning
	 */
	public static BalayageImportCivaLaws getBalayageImportCivaLaws(Rafale rafale) {
		Balayage balayage = getBalayage(rafale);
		return balayage instanceof BalayageImportCivaLaws ? (BalayageImportCivaLaws) balayage : null;
	}

	/**
	 * @return true for a salvo whose emission probe is a TOFD pair
	 */
	public static boolean isTOFDMode(Rafale rafale) {
		return rafale != null && isTOFD(rafale.getTransducerEmission());
	}

	/**
	 * @return true for an FTP salvo with the PCI processing
	 */
	public static boolean isPCI(Rafale rafale) {
		FTP ftp = getBalayageFTP(rafale);
		return ftp != null && ftp.isPci();
	}

	/**
	 * @return true when a focal point of the scanning is at infinity (or not given)
	 */
	public static boolean hasFocalPointInfinity(Balayage balayage) {
		for (Double focalPoint : balayage.getFocalPoints()) {
			if (focalPoint == null || focalPoint.isInfinite()) {
				return true;
			}
		}
		return false;
	}

	// ------------------------------------------------------------------ probe element layout

	private static Decoupage getDecoupage(Transducer transducer) {
		return transducer == null || transducer.getSonde() == null ? null : transducer.getSonde().getDecoupage();
	}

	/**
	 * @return true for a mono-element probe
	 */
	public static boolean isMono(Transducer transducer) {
		return getDecoupage(transducer) instanceof DecMono;
	}

	/**
	 * @return the number of elements of the probe: 1 for a mono-element, the count of a linear
	 *         array, the columns by the rows of a matrix; 0 without element layout
	 */
	public static int computeNbElements(Transducer transducer) {
		Decoupage decoupage = getDecoupage(transducer);
		if (decoupage instanceof DecMono) {
			return 1;
		}
		if (decoupage instanceof DecMultiLineaire) {
			return ((DecMultiLineaire) decoupage).getNbElements();
		}
		if (decoupage instanceof DecMultiMatriciel) {
			DecMultiMatriciel matrix = (DecMultiMatriciel) decoupage;
			return matrix.getNbEltLargeur() * matrix.getNbEltLongueur();
		}
		return 0;
	}

	/**
	 * @return true for a phased array probe (several elements)
	 */
	public static boolean isPA(Transducer transducer) {
		return isDecMulti(transducer);
	}

	private static ConfigurationSonde getConfigurationSonde(Transducer transducer) {
		return transducer == null || transducer.getSonde() == null ? null : transducer.getSonde().getConfigurationSonde();
	}

	/**
	 * @return true for a TOFD pair of probes
	 */
	public static boolean isTOFD(Transducer transducer) {
		return getConfigurationSonde(transducer) instanceof ConfigSondeTOFD;
	}

	/**
	 * @return true for a pitch and catch pair of probes
	 */
	public static boolean isPitchCatch(Transducer transducer) {
		return getConfigurationSonde(transducer) instanceof ConfigSondePitchCatch;
	}

	/**
	 * @return true for a TRL probe (transmit and receive longitudinal, two arrays)
	 */
	public static boolean isTRL(Transducer transducer) {
		return getConfigurationSonde(transducer) instanceof ConfigSondeTRL;
	}

	/**
	 * @return true for a mono-element probe working alone in pulse echo
	 */
	public static boolean isMonoPE(Transducer transducer) {
		return isMono(transducer) && getConfigurationSonde(transducer) instanceof ConfigSondeSimple;
	}

	public static boolean isDecoupageMonoElem(Decoupage decoupage) {
		return decoupage instanceof DecMono;
	}

	public static boolean isDecMulti(Transducer transducer) {
		return getDecoupage(transducer) instanceof DecMulti;
	}

	public static boolean isDecoupageMultiLineaire(Transducer transducer) {
		return getDecoupage(transducer) instanceof DecMultiLineaire;
	}

	public static boolean isDecoupageMatriciel(Transducer transducer) {
		return getDecoupage(transducer) instanceof DecMultiMatriciel;
	}

	/**
	 * @return the angle of the wedge of the probe (degrees), 0 without wedge
	 */
	public static double getWedgeAngle(Transducer transducer) {
		if (transducer == null || transducer.getSabot() == null) {
			return 0.0;
		}
		GeometrieSabot geometrie = transducer.getSabot().getGeometrieSabot();
		if (geometrie instanceof SabotIncline) {
			return ((SabotIncline) geometrie).getAngle();
		}
		if (geometrie instanceof SabotPlat) {
			return ((SabotPlat) geometrie).getAngle();
		}
		return 0.0;
	}

	// ------------------------------------------------------------------ amplitudes

	/**
	 * @return the amplitude that is the given number of dB above the reference amplitude
	 */
	public static double toAbsoluteAmp(double ampRef, double relativeAmpDb) {
		return ampRef * Math.pow(10.0, relativeAmpDb / 20.0);
	}

	/**
	 * @return the level of the amplitude relative to the reference amplitude, in dB
	 */
	public static double toRelativeAmpDb(double ampRef, double amp) {
		return 20.0 * Math.log10(amp / ampRef);
	}

	// ------------------------------------------------------------------ material

	/**
	 * @return the speed of the wave type in the material
	 */
	public static double getSpecimenSpeed(Materiau materiau, EnumTypeOnde typeOnde) {
		return typeOnde == EnumTypeOnde.ONDE_T ? materiau.getVitesseOndeT() : materiau.getVitesseOndeL();
	}

	/**
	 * @return the speed of the wave type in the material of the specimen
	 */
	public static double computeSpecimenSpeed(EnumTypeOnde typeOnde, PieceParametrique piece) {
		return getSpecimenSpeed(piece.getMateriau(), typeOnde);
	}

	// ------------------------------------------------------------------ specimen shape

	public static boolean isNozzle(Geometrie geometrie) {
		return geometrie instanceof Nozzle;
	}

	/**
	 * @return true for a nozzle inspected from its main cylinder
	 */
	public static boolean isNozzleMainCylinder(Geometrie geometrie) {
		return geometrie instanceof Nozzle && ((Nozzle) geometrie).getControlType() == EnumControlType.MAIN;
	}

	/**
	 * @return true for a nozzle inspected from its second cylinder
	 */
	public static boolean isNozzleSecondCylinder(Geometrie geometrie) {
		return geometrie instanceof Nozzle && ((Nozzle) geometrie).getControlType() == EnumControlType.SECOND;
	}

	/**
	 * @return true for a cylinder inspected along its axis (the probe follows the curvature)
	 */
	public static boolean isCylinderLongi(PieceParametrique piece) {
		Geometrie geometrie = piece == null ? null : piece.getGeometrie();
		return geometrie instanceof CylindreExterne && ((CylindreExterne) geometrie).getOrientation() == EnumOrientation.ALONG;
	}

	/**
	 * @return the thickness of the specimen: that of the plate or the cylinder, of the inspected
	 *         cylinder of a nozzle, of the main plate (e1) of a tee weld, the height of the
	 *         drawing of a CAD specimen
	 */
	public static double getSpecimenThickness(PieceParametrique piece) {
		Geometrie geometrie = piece.getGeometrie();
		if (geometrie instanceof Parallelepipede) {
			return ((Parallelepipede) geometrie).getEpaisseur();
		}
		if (geometrie instanceof CylindreExterne) {
			return ((CylindreExterne) geometrie).getEpaisseur();
		}
		if (geometrie instanceof Nozzle) {
			Nozzle nozzle = (Nozzle) geometrie;
			return nozzle.getControlType() == EnumControlType.SECOND ? nozzle.getSecondCylinder().getEpaisseur() : nozzle.getFirstCylinder().getEpaisseur();
		}
		if (geometrie instanceof PieceTeeWeld) {
			return ((PieceTeeWeld) geometrie).getE1();
		}
		if (geometrie instanceof Cao2D5) {
			return Math.abs(((Cao2D5) geometrie).getMaxY() - ((Cao2D5) geometrie).getMinY());
		}
		throw new UnsupportedOperationException("No thickness for " + geometrie);
	}

	public static boolean isCylindric(Geometrie geometrie) {
		return geometrie instanceof CylindreExterne;
	}

	public static boolean isPieceTeeWeld(Geometrie geometrie) {
		return geometrie instanceof PieceTeeWeld;
	}

	public static boolean isCao2D5(Geometrie geometrie) {
		return geometrie instanceof Cao2D5;
	}

	public static boolean isCao2D5(PieceParametrique piece) {
		return piece != null && isCao2D5(piece.getGeometrie());
	}

	private static Geometrie getGeometrie(Piece piece) {
		return piece instanceof PieceParametrique ? ((PieceParametrique) piece).getGeometrie() : null;
	}

	private static Piece getPiece(Impact impact) {
		return impact == null || impact.getPrepVerif() == null ? null : impact.getPrepVerif().getPiece();
	}

	public static boolean isSpecimenNozzle(Piece piece) {
		return getGeometrie(piece) instanceof Nozzle;
	}

	public static boolean isSpecimenNozzle(Impact impact) {
		return isSpecimenNozzle(getPiece(impact));
	}

	public static boolean isSpecimenNozzleMainCylinder(Impact impact) {
		return isNozzleMainCylinder(getGeometrie(getPiece(impact)));
	}

	public static boolean isSpecimenPlate(Piece piece) {
		return getGeometrie(piece) instanceof Parallelepipede;
	}

	public static boolean isSpecimenPlate(Impact impact) {
		return isSpecimenPlate(getPiece(impact));
	}

	public static boolean isSpecimenCylindric(Piece piece) {
		return getGeometrie(piece) instanceof CylindreExterne;
	}

	public static boolean isPieceCylindric(Impact impact) {
		return isSpecimenCylindric(getPiece(impact));
	}

	public static boolean isSpecimenTeeWeld(Piece piece) {
		return getGeometrie(piece) instanceof PieceTeeWeld;
	}

	public static boolean isTeeWeld(Impact impact) {
		return isSpecimenTeeWeld(getPiece(impact));
	}

	public static boolean isCao2D5Cyl(Impact impact) {
		return getGeometrie(getPiece(impact)) instanceof Cao2D5Cyl;
	}

	// ------------------------------------------------------------------ trajectory

	private static MotionTrajectory getTrajectory(Impact impact) {
		if (impact == null || impact.getReglage() == null || impact.getReglage().getMotion() == null) {
			return null;
		}
		return impact.getReglage().getMotion().getTrajectory();
	}

	/**
	 * @return true when the trajectory has a first and a second axis
	 */
	public static boolean isTwoAxes(MotionTrajectory trajectory) {
		return trajectory != null && trajectory.getFirstAxis() != null && trajectory.getSecondAxis() != null;
	}

	public static boolean isTwoAxes(Impact impact) {
		return isTwoAxes(getTrajectory(impact));
	}

	/**
	 * @return true when the trajectory has a first axis only
	 */
	public static boolean isOneAxe(Impact impact) {
		MotionTrajectory trajectory = getTrajectory(impact);
		return trajectory != null && trajectory.getFirstAxis() != null && trajectory.getSecondAxis() == null;
	}

	/**
	 * @return true when the scan (first) axis is the time
	 */
	public static boolean isTimeScanning(MotionTrajectory trajectory) {
		return trajectory != null && trajectory.getFirstAxis() instanceof TrajectoryTimeAxis;
	}

	public static boolean isTimeScanning(Impact impact) {
		return isTimeScanning(getTrajectory(impact));
	}

	/**
	 * @return true when the second axis goes by increments (not encoded)
	 */
	public static boolean isWithIncrement(Impact impact) {
		MotionTrajectory trajectory = getTrajectory(impact);
		return trajectory != null && trajectory.getSecondAxis() instanceof TrajectoryIncrementAxis;
	}

	// ------------------------------------------------------------------ encoder

	/**
	 * Finds the axis of an encoder that gives a position.
	 */
	public interface IFinderCoderAxis {

		AxeCodeur findCoderAxis(CodeurMeca codeur, int axis);
	}

	/**
	 * @return the axis of the encoder wired on the input, null when there is none
	 */
	public static AxeCodeur findCoderAxis(Codeur codeur, int input) {
		if (codeur == null) {
			return null;
		}
		for (AxeCodeur axe : codeur.getAxe()) {
			if (axe.getInput() == input) {
				return axe;
			}
		}
		return null;
	}

	/**
	 * @return the positioning of the probe in the calibration, null when it has none
	 */
	public static TransducerPositionning findTransducerPositionning(Calibration calibration, Transducer transducer) {
		if (calibration == null || calibration.getRafales() == null || calibration.getRafales().getMapTransducerPositionning() == null
				|| transducer == null) {
			return null;
		}
		for (TransducerPositionning positionning : calibration.getRafales().getMapTransducerPositionning().getTransducerPositionning()) {
			Transducer positioned = positionning.getTransducer();
			if (positioned == transducer || (positioned != null && positioned.getId() == transducer.getId())) {
				return positionning;
			}
		}
		return null;
	}

	/**
	 * @return true when the inspection uses a mechanical encoder
	 */
	public static boolean isCodeurMeca(Impact impact) {
		return impact != null && impact.getPrepVerif() != null && impact.getPrepVerif().getCodeur() instanceof CodeurMeca;
	}

	/**
	 * @return true when the scanner is a sine arm
	 */
	public static boolean isBrasSinus(Impact impact) {
		return impact != null && impact.getPrepVerif() != null && impact.getPrepVerif().getCodeur() instanceof BrasSinus;
	}

	// ------------------------------------------------------------------ delta gates

	/*
	 * A delta gate measures the difference between two gates of the salvo. The callers reveal no
	 * numbering: the simplest one is kept, id = 32 + 8 x first + second for the gates first <
	 * second < 8, which stays clear of the simple gates (0..15 used by at most 8 gates), of the
	 * special gates 29, 30, 31, 100, 101, 200, and under 100 (salvo keys are salvo x 100 + gate).
	 */
	private static final int DELTA_GATE_BASE = 32;
	private static final int DELTA_GATE_FACTOR = 8;

	/**
	 * @return the id of the delta gate between the two gates
	 */
	private static int getDeltaGateId(int firstGateId, int secondGateId) {
		return DELTA_GATE_BASE + DELTA_GATE_FACTOR * firstGateId + secondGateId;
	}

	/**
	 * @return true when the id is that of a delta gate between two gates
	 */
	public static boolean isDeltaGateId(int gateId) {
		int code = gateId - DELTA_GATE_BASE;
		if (code < 0 || code >= DELTA_GATE_FACTOR * DELTA_GATE_FACTOR) {
			return false;
		}
		return code / DELTA_GATE_FACTOR < code % DELTA_GATE_FACTOR;
	}

	/**
	 * @return the first gate of the delta gate
	 */
	public static int getDeltaFirstGateId(int deltaGateId) {
		return (deltaGateId - DELTA_GATE_BASE) / DELTA_GATE_FACTOR;
	}

	/**
	 * @return the second gate of the delta gate
	 */
	public static int getDeltaSecondGateId(int deltaGateId) {
		return (deltaGateId - DELTA_GATE_BASE) % DELTA_GATE_FACTOR;
	}

	/**
	 * @return the delta gates between every two of the gates
	 */
	public static Set<Integer> getDeltaGateIds(Set<Integer> gateIds) {
		Set<Integer> ids = new TreeSet<Integer>();
		for (int first : gateIds) {
			for (int second : gateIds) {
				if (first >= 0 && first < second && second < DELTA_GATE_FACTOR) {
					ids.add(getDeltaGateId(first, second));
				}
			}
		}
		return ids;
	}

	/**
	 * @return the delta gates between every two of the gates 0 to gateCount - 1
	 */
	public static Set<Integer> getDeltaGateIds(int gateCount) {
		Set<Integer> gateIds = new TreeSet<Integer>();
		for (int i = 0; i < gateCount; i++) {
			gateIds.add(i);
		}
		return getDeltaGateIds(gateIds);
	}

	/**
	 * @return the delta gates between every two gates of the salvo
	 */
	public static Set<Integer> getDeltaGateIds(Rafale rafale) {
		return getDeltaGateIds(getGatesId(rafale));
	}

	/**
	 * @return the start of the delta window: the smallest time between the two gates
	 */
	public static double getMinDeltaGateTime(double firstStart, double firstEnd, double secondStart, double secondEnd) {
		return Math.max(0.0, secondStart - firstEnd);
	}

	/**
	 * @return the end of the delta window: the largest time between the two gates
	 */
	public static double getMaxDeltaGateTime(double firstStart, double firstEnd, double secondStart, double secondEnd) {
		return Math.max(0.0, secondEnd - firstStart);
	}

	/**
	 * @return the threshold of the gate as an amplitude in percent, the threshold level being in
	 *         percent of the reference amplitude (refPctAmp, the reference as a fraction of the
	 *         dynamic)
	 */
	public static double getAmplitude(Porte porte, double refPctAmp) {
		if (porte == null || porte.getThreshold() == null) {
			return 0.0;
		}
		double level = porte.getThreshold().getLevel() * refPctAmp;
		return porte.getThreshold().getType() == EnumThresholdType.NEGATIVE ? -Math.abs(level) : level;
	}

	// ------------------------------------------------------------------ shots

	/**
	 * @return the number of skew planes of the desorientation, 1 without desorientation
	 */
	public static int getNbPlan(Desorientation desorientation) {
		if (desorientation == null || desorientation.getPasAngulaire() == 0.0) {
			return 1;
		}
		return (int) Math.round(Math.abs(desorientation.getAngleFin() - desorientation.getAngleDebut()) / desorientation.getPasAngulaire()) + 1;
	}

	private static Desorientation getDesorientation(Balayage balayage) {
		if (balayage instanceof BalayageSectoriel) {
			return ((BalayageSectoriel) balayage).getDesorientation();
		}
		if (balayage instanceof BalayageCompound) {
			return ((BalayageCompound) balayage).getDesorientation();
		}
		return null;
	}

	/**
	 * @return the step of the positions of the aperture of a compound scanning, in elements
	 */
	private static double getResolutionStep(EnumResolution resolution) {
		if (resolution == EnumResolution.FINE) {
			return 0.5;
		}
		if (resolution == EnumResolution.COARSE) {
			return 2.0;
		}
		return 1.0;
	}

	/**
	 * @return the number of positions of an aperture moved from the first to the last element by
	 *         the resolution step (0.5, 1 or 2 elements)
	 */
	public static int computeNbShot(int firstElement, int lastElement, int aperture, EnumResolution resolution) {
		return computeNbShot(firstElement, lastElement, aperture, getResolutionStep(resolution));
	}

	private static int computeNbShot(int firstElement, int lastElement, int aperture, double step) {
		if (step <= 0.0) {
			return 1;
		}
		return Math.max(1, (int) Math.floor((lastElement - firstElement + 1 - aperture) / step + 1e-9) + 1);
	}

	/**
	 * @return the angle step of a compound scanning: the angle range over the shots
	 */
	public static double computeAngleStep(BalayageCompound compound) {
		int nbShots = computeNbShot(compound.getPremierElement(), compound.getDernierElement(), compound.getOuverture(), compound.getResolution());
		return nbShots <= 1 ? 0.0 : (compound.getAngleFin() - compound.getAngleDebut()) / (nbShots - 1);
	}

	/**
	 * @return the number of emissions of an FTP: the angles of the plane wave sweep, the elements
	 *         of the aperture otherwise (each element fires once)
	 */
	public static int computeNbShotEmission(FTP ftp) {
		if (ftp.getEmissionSweep() instanceof SectorialSweep) {
			return computeNbShotEmissionSectorial((SectorialSweep) ftp.getEmissionSweep());
		}
		return ftp.getAperture();
	}

	/**
	 * @return the number of angles of the sweep, from the initial to the final angle by the step
	 */
	public static int computeNbShotEmissionSectorial(SectorialSweep sweep) {
		if (sweep.getAngleStep() == 0.0) {
			return 1;
		}
		return (int) Math.round(Math.abs(sweep.getFinalAngle() - sweep.getInitialAngle()) / sweep.getAngleStep()) + 1;
	}

	/**
	 * @return the number of shots of one sequence of the salvo: the positions of the aperture of
	 *         an electronic or compound scanning, the angles of a sectorial one, the emissions of
	 *         an FTP or ATFM (one shot for all the elements), the shots of imported laws, 1 for a
	 *         mono-element
	 */
	public static int getShotCount(Rafale rafale) {
		return getShotCount(getBalayage(rafale));
	}

	private static int getShotCount(Balayage balayage) {
		if (balayage instanceof BalayageElectronique) {
			BalayageElectronique be = (BalayageElectronique) balayage;
			return computeNbShot(be.getPremierElement(), be.getDernierElement(), be.getOuverture(), be.getPas());
		}
		if (balayage instanceof BalayageCompound) {
			BalayageCompound bc = (BalayageCompound) balayage;
			return computeNbShot(bc.getPremierElement(), bc.getDernierElement(), bc.getOuverture(), bc.getResolution());
		}
		if (balayage instanceof BalayageSectoriel) {
			BalayageSectoriel bs = (BalayageSectoriel) balayage;
			if (bs.getPasAngulaire() == 0.0) {
				return 1;
			}
			return (int) Math.round(Math.abs(bs.getAngleFin() - bs.getAngleDebut()) / bs.getPasAngulaire()) + 1;
		}
		if (balayage instanceof BalayageImportCivaLaws) {
			return Math.max(1, ((BalayageImportCivaLaws) balayage).getCountShots());
		}
		return 1;
	}

	/**
	 * @return the number of sequences of the salvo: the skew planes of a sectorial or compound
	 *         scanning, 1 otherwise
	 */
	public static int getSequenceCount(Rafale rafale) {
		return getSkewCount(rafale);
	}

	/**
	 * @return the number of skew planes of the salvo, 1 without desorientation
	 */
	public static int getSkewCount(Rafale rafale) {
		return getNbPlan(getDesorientation(getBalayage(rafale)));
	}

	/**
	 * @return the number of shots in one skew plane
	 */
	public static int getNbShotInOneSkew(Rafale rafale) {
		return getShotCount(rafale);
	}

	/**
	 * @return the number of shots of the salvo, all sequences
	 */
	public static int computeNbTirs(Rafale rafale) {
		return computeNbTirs(getBalayage(rafale));
	}

	/**
	 * @return the number of shots of the scanning, all skew planes
	 */
	public static int computeNbTirs(Balayage balayage) {
		return getShotCount(balayage) * getNbPlan(getDesorientation(balayage));
	}

	/**
	 * @return true when the salvo fires a single shot
	 */
	public static boolean hasOneShot(Rafale rafale) {
		return computeNbTirs(rafale) == 1;
	}

	/**
	 * @return true when the scanning of the salvo has several skew planes
	 */
	public static boolean isBalayageSkewed(Rafale rafale) {
		return getSkewCount(rafale) > 1;
	}

	/**
	 * @return true for a salvo with an electronic scanning at 0° in longitudinal waves
	 */
	public static boolean isRafaleL0(Rafale rafale) {
		return isBalayageL0(rafale);
	}

	/**
	 * @return true for an FTP with a plane wave emission (a sweep of angles)
	 */
	public static boolean isPWI(Rafale rafale) {
		return isPWI(getBalayage(rafale));
	}

	/**
	 * @return true for an FTP with a plane wave emission (a sweep of angles)
	 */
	public static boolean isPWI(Balayage balayage) {
		return balayage instanceof FTP && ((FTP) balayage).getEmissionSweep() instanceof SectorialSweep;
	}

	/**
	 * @return true for an FTP with a plane wave emission (a sweep of angles)
	 */
	public static boolean isPWI(CalibrationBalayage calibration) {
		return calibration != null && isPWI(calibration.getBalayage());
	}

	/**
	 * @return the first element of the scanning (1 based)
	 */
	public static int getFirstElement(Balayage balayage) {
		if (balayage instanceof BalayageElectronique) {
			return ((BalayageElectronique) balayage).getPremierElement();
		}
		if (balayage instanceof BalayageCompound) {
			return ((BalayageCompound) balayage).getPremierElement();
		}
		if (balayage instanceof BalayageSectoriel) {
			Aperture aperture = ((BalayageSectoriel) balayage).getAperture();
			if (aperture instanceof StandardAperture) {
				return ((StandardAperture) aperture).getFirstElement();
			}
			if (aperture instanceof CustomAperture) {
				return Collections.min(((CustomAperture) aperture).getEmissionElements());
			}
		}
		if (balayage instanceof FTP) {
			return ((FTP) balayage).getFirstElement();
		}
		return 1;
	}

	/**
	 * @return the last element of the scanning (1 based)
	 */
	public static int getLastElement(Balayage balayage) {
		if (balayage instanceof BalayageElectronique) {
			return ((BalayageElectronique) balayage).getDernierElement();
		}
		if (balayage instanceof BalayageCompound) {
			return ((BalayageCompound) balayage).getDernierElement();
		}
		return getFirstElement(balayage) + getAperture(balayage) - 1;
	}

	/**
	 * @return the number of elements fired together (the aperture) of the scanning
	 */
	public static int getAperture(Balayage balayage) {
		if (balayage instanceof BalayageElectronique) {
			return ((BalayageElectronique) balayage).getOuverture();
		}
		if (balayage instanceof BalayageCompound) {
			return ((BalayageCompound) balayage).getOuverture();
		}
		if (balayage instanceof BalayageSectoriel) {
			return getTrueAperture((BalayageSectoriel) balayage);
		}
		if (balayage instanceof FTP) {
			return ((FTP) balayage).getAperture();
		}
		return 1;
	}

	/**
	 * @return the aperture of the sectorial scanning: the element count of a standard aperture,
	 *         the span from the first to the last element of a custom one
	 */
	public static int getTrueAperture(BalayageSectoriel balayage) {
		Aperture aperture = balayage.getAperture();
		if (aperture instanceof StandardAperture) {
			return ((StandardAperture) aperture).getElementCount();
		}
		if (aperture instanceof CustomAperture && !((CustomAperture) aperture).getEmissionElements().isEmpty()) {
			List<Integer> elements = ((CustomAperture) aperture).getEmissionElements();
			return Collections.max(elements) - Collections.min(elements) + 1;
		}
		return 0;
	}

	// ------------------------------------------------------------------ wave type

	/**
	 * @return the wave type of the scanning, longitudinal when it has none
	 */
	public static EnumTypeOnde getTypeOnde(Balayage balayage) {
		if (balayage instanceof BalayageElectronique) {
			return ((BalayageElectronique) balayage).getTypeOnde();
		}
		if (balayage instanceof BalayageSectoriel) {
			return ((BalayageSectoriel) balayage).getTypeOnde();
		}
		if (balayage instanceof BalayageCompound) {
			return ((BalayageCompound) balayage).getTypeOnde();
		}
		if (balayage instanceof BalayageImportCivaLaws) {
			return ((BalayageImportCivaLaws) balayage).getTypeOnde();
		}
		if (balayage instanceof FTP) {
			EnumFTPMode mode = ((FTP) balayage).getMode();
			return mode != null && mode.name().startsWith("T") ? EnumTypeOnde.ONDE_T : EnumTypeOnde.ONDE_L;
		}
		return EnumTypeOnde.ONDE_L;
	}

	/**
	 * @return the wave type of the salvo: that of its scanning, that of the wedge of a
	 *         mono-element
	 */
	public static EnumTypeOnde getTypeOnde(Rafale rafale) {
		Balayage balayage = getBalayage(rafale);
		if (balayage != null) {
			return getTypeOnde(balayage);
		}
		return rafale == null ? EnumTypeOnde.ONDE_L : convertTypeOnde(rafale.getTransducerEmission());
	}

	private static EnumTypeOnde convertTypeOnde(Transducer transducer) {
		if (transducer != null && transducer.getSabot() != null && transducer.getSabot().getGeometrieSabot() instanceof SabotIncline) {
			EnumTypeOnde typeOnde = ((SabotIncline) transducer.getSabot().getGeometrieSabot()).getTypeOnde();
			return typeOnde == null ? EnumTypeOnde.ONDE_L : typeOnde;
		}
		return EnumTypeOnde.ONDE_L;
	}

	/*
	 * The wave mask gives the modes of the ray paths: bit 0 the longitudinal mode, bit 1 the
	 * transverse mode. The reflected paths convert modes at each skip, so both bits are set when
	 * they are shown.
	 */
	private static final int MASK_ONDE_L = 1;
	private static final int MASK_ONDE_T = 2;

	/**
	 * @return the mask of the wave type: 1 for longitudinal, 2 for transverse
	 */
	public static int getTypeOndeMask(EnumTypeOnde typeOnde) {
		return typeOnde == EnumTypeOnde.ONDE_T ? MASK_ONDE_T : MASK_ONDE_L;
	}

	/**
	 * @return the mask of the wave type, with both modes when the reflected paths are shown
	 */
	public static int getTypeOndeMask(EnumTypeOnde typeOnde, boolean withReflexion) {
		return withReflexion ? MASK_ONDE_L | MASK_ONDE_T : getTypeOndeMask(typeOnde);
	}

	/**
	 * @return the mask of the wave type of the scanning, with both modes when the reflected
	 *         paths are shown
	 */
	public static int getTypeOndeMask(Balayage balayage, EnumReflexionDisplay display) {
		return getTypeOndeMask(getTypeOnde(balayage), display != null && display != EnumReflexionDisplay.NONE);
	}

	/**
	 * @return the localisation key of the wave type
	 */
	public static String convertTypeOnde(EnumTypeOnde typeOnde) {
		return typeOnde == EnumTypeOnde.ONDE_T ? "T" : "L";
	}

	// ------------------------------------------------------------------ probe and wedge geometry

	/**
	 * @return the pitches of the elements: along the length (incidence plane) then along the
	 *         width; 0 for a mono-element
	 */
	public static double[] computePitches(Decoupage decoupage) {
		if (decoupage instanceof DecMultiLineaire) {
			return new double[] { ((DecMultiLineaire) decoupage).getPitch(), 0.0 };
		}
		if (decoupage instanceof DecMultiMatriciel) {
			DecMultiMatriciel matrix = (DecMultiMatriciel) decoupage;
			return new double[] { matrix.getPitchLongueur(), matrix.getPitchLargeur() };
		}
		return new double[] { 0.0, 0.0 };
	}

	/**
	 * @return the active length of the probe (in the incidence plane): the elements by the pitch
	 *         less the last gap for an array, the length or diameter of a mono-element
	 */
	public static double computeDecoupageLength(Decoupage decoupage) {
		if (decoupage instanceof DecMultiLineaire) {
			DecMultiLineaire linear = (DecMultiLineaire) decoupage;
			return linear.getNbElements() * linear.getPitch() - linear.getEspaceInter();
		}
		if (decoupage instanceof DecMultiMatriciel) {
			DecMultiMatriciel matrix = (DecMultiMatriciel) decoupage;
			return matrix.getNbEltLongueur() * matrix.getPitchLongueur() - matrix.getEspaceInterLongueur();
		}
		if (decoupage instanceof DecMonoRectangle) {
			return ((DecMonoRectangle) decoupage).getLongueur();
		}
		if (decoupage instanceof DecMonoCirculaire) {
			return ((DecMonoCirculaire) decoupage).getDiametre();
		}
		return 0.0;
	}

	/**
	 * @return the active width of the probe (across the incidence plane)
	 */
	public static double computeDecoupageWidth(Decoupage decoupage) {
		if (decoupage instanceof DecMultiLineaire) {
			return ((DecMultiLineaire) decoupage).getLargeur();
		}
		if (decoupage instanceof DecMultiMatriciel) {
			DecMultiMatriciel matrix = (DecMultiMatriciel) decoupage;
			return matrix.getNbEltLargeur() * matrix.getPitchLargeur() - matrix.getEspaceInterLargeur();
		}
		if (decoupage instanceof DecMonoRectangle) {
			return ((DecMonoRectangle) decoupage).getLargeur();
		}
		if (decoupage instanceof DecMonoCirculaire) {
			return ((DecMonoCirculaire) decoupage).getDiametre();
		}
		return 0.0;
	}

	/**
	 * @return the active length of the elements of the probe
	 */
	public static double computeDicingLength(Transducer transducer) {
		return computeDecoupageLength(getDecoupage(transducer));
	}

	/**
	 * @return the number of elements along the length of the probe; the elements of a TRL are
	 *         shared by its two arrays
	 */
	public static int computeNbElementsLength(Decoupage decoupage, Transducer transducer) {
		if (decoupage instanceof DecMultiLineaire) {
			return ((DecMultiLineaire) decoupage).getNbElements();
		}
		if (decoupage instanceof DecMultiMatriciel) {
			return ((DecMultiMatriciel) decoupage).getNbEltLongueur();
		}
		return 1;
	}

	/**
	 * @return the number of elements across the probe
	 */
	public static int computeNbElementsWidth(Decoupage decoupage, Transducer transducer) {
		if (decoupage instanceof DecMultiMatriciel) {
			int width = ((DecMultiMatriciel) decoupage).getNbEltLargeur();
			return isTRL(transducer) ? width / 2 : width;
		}
		return 1;
	}

	/*
	 * Element numbers: one row of numbers (1 based) per row of elements along the length. A TRL
	 * probe emits with the first half of the rows of its matrix and receives with the second half.
	 */
	private static int[][] computeElementNumbers(Transducer transducer, boolean emission) {
		Decoupage decoupage = getDecoupage(transducer);
		if (decoupage instanceof DecMultiLineaire) {
			int n = ((DecMultiLineaire) decoupage).getNbElements();
			boolean inverted = emission ? ((DecMultiLineaire) decoupage).isEmissionInverted() : ((DecMultiLineaire) decoupage).isReceptionInverted();
			int[] row = new int[n];
			for (int i = 0; i < n; i++) {
				row[i] = inverted ? n - i : i + 1;
			}
			return new int[][] { row };
		}
		if (decoupage instanceof DecMultiMatriciel) {
			DecMultiMatriciel matrix = (DecMultiMatriciel) decoupage;
			int length = matrix.getNbEltLongueur();
			int width = matrix.getNbEltLargeur();
			int firstRow = 0;
			int rowCount = width;
			if (isTRL(transducer)) {
				rowCount = width / 2;
				firstRow = emission ? 0 : rowCount;
			}
			int[][] numbers = new int[rowCount][length];
			for (int r = 0; r < rowCount; r++) {
				for (int i = 0; i < length; i++) {
					numbers[r][i] = (firstRow + r) * length + i + 1 - (emission ? 0 : firstRow * length);
				}
			}
			return numbers;
		}
		return new int[][] { { 1 } };
	}

	/**
	 * @return the numbers of the emitting elements, one row per row of elements
	 */
	public static int[][] computeEmissionElementNumbers(Transducer transducer) {
		return computeElementNumbers(transducer, true);
	}

	/**
	 * @return the numbers of the receiving elements, one row per row of elements
	 */
	public static int[][] computeReceptionElementNumbers(Transducer transducer) {
		return computeElementNumbers(transducer, false);
	}

	/**
	 * @return true for a TRL probe whose two arrays are numbered continuously (the reception
	 *         elements follow the emission ones)
	 */
	public static boolean isDualContinuous(Transducer transducer) {
		GeometrieSabot geometrie = transducer == null || transducer.getSabot() == null ? null : transducer.getSabot().getGeometrieSabot();
		return geometrie != null && geometrie.getTrl() != null && geometrie.getTrl().getNumberingMode() == EnumNumberingDual.CONTINUOUS;
	}

	private static GeometrieSabot getGeometrieSabot(Transducer transducer) {
		return transducer == null || transducer.getSabot() == null ? null : transducer.getSabot().getGeometrieSabot();
	}

	/**
	 * @return true when the probe stands on an inclined wedge with an angle
	 */
	public static boolean isAngularWedge(Transducer transducer) {
		return getWedgeAngle(transducer) != 0.0;
	}

	/**
	 * @return the height of the wedge under the reference point of the probe: Ha of an inclined
	 *         wedge, the height of a flat one, 0 otherwise
	 */
	public static double computeHauteurSabot(GeometrieSabot geometrie) {
		if (geometrie instanceof SabotIncline) {
			return ((SabotIncline) geometrie).getHa();
		}
		if (geometrie instanceof SabotPlat) {
			return ((SabotPlat) geometrie).getHauteur();
		}
		return 0.0;
	}

	public static double computeHauteurSabot(Sabot sabot) {
		return sabot == null ? 0.0 : computeHauteurSabot(sabot.getGeometrieSabot());
	}

	public static double computeHauteurSabot(SabotIncline sabot) {
		return computeHauteurSabot((GeometrieSabot) sabot);
	}

	/**
	 * @return the height of the wedge of the probe under its reference point
	 */
	public static double getWedgeHeight(Transducer transducer) {
		return computeHauteurSabot(getGeometrieSabot(transducer));
	}

	/**
	 * @return the convention of the references of the inclined wedge, null for another wedge
	 */
	public static EnumRepereConvention getRepereConventionSabotIncline(GeometrieSabot geometrie) {
		return geometrie instanceof SabotIncline ? ((SabotIncline) geometrie).getRepereConvention() : null;
	}

	public static EnumRepereConvention getRepereConventionSabotIncline(Sabot sabot) {
		return sabot == null ? null : getRepereConventionSabotIncline(sabot.getGeometrieSabot());
	}

	public static EnumRepereConvention getRepereConventionSabotIncline(SabotIncline sabot) {
		return getRepereConventionSabotIncline((GeometrieSabot) sabot);
	}

	/**
	 * @return the distance from the emergence (reference) point of the probe to the front of its
	 *         wedge: A of an inclined wedge, half the length of a flat one, half the active length
	 *         without wedge
	 */
	public static double computeFrontReference(Transducer transducer) {
		GeometrieSabot geometrie = getGeometrieSabot(transducer);
		if (geometrie instanceof SabotIncline) {
			return ((SabotIncline) geometrie).getA();
		}
		if (geometrie != null) {
			return geometrie.getLongueur() / 2.0;
		}
		return computeDecoupageLength(getDecoupage(transducer)) / 2.0;
	}

	/**
	 * @return the distance from the emergence (reference) point of the probe to the back of its
	 *         wedge
	 */
	public static double computeBackReference(Transducer transducer) {
		return computeTransducerLength(transducer) - computeFrontReference(transducer);
	}

	/**
	 * @return the length of the probe: that of its wedge, its active length without wedge
	 */
	public static double computeTransducerLength(Transducer transducer) {
		GeometrieSabot geometrie = getGeometrieSabot(transducer);
		return geometrie != null ? geometrie.getLongueur() : computeDecoupageLength(getDecoupage(transducer));
	}

	/**
	 * @return the height of the probe on the specimen: the wedge height under the back of the
	 *         elements for an inclined wedge, the height of a flat wedge, 0 without wedge
	 */
	public static double computeTransducerHeight(Transducer transducer) {
		GeometrieSabot geometrie = getGeometrieSabot(transducer);
		if (geometrie instanceof SabotIncline) {
			SabotIncline sabot = (SabotIncline) geometrie;
			return sabot.getHa() + computeDecoupageLength(getDecoupage(transducer)) / 2.0 * Math.sin(Math.toRadians(sabot.getAngle()));
		}
		return computeHauteurSabot(geometrie);
	}

	/**
	 * @return the length of the inclined wedge before the reference of the probe
	 */
	public static double getWedgeFrontLength(SabotIncline sabot, RepereTransducer repere) {
		EnumRepereSabot reference = repere == null ? null : repere.getRepereSabot();
		if (reference == EnumRepereSabot.AVANT) {
			return 0.0;
		}
		if (reference == EnumRepereSabot.ARRIERE) {
			return sabot.getLongueur();
		}
		return sabot.getA();
	}

	/**
	 * @return the length of the inclined wedge behind the reference of the probe
	 */
	public static double getWedgeBackLength(SabotIncline sabot, RepereTransducer repere) {
		return sabot.getLongueur() - getWedgeFrontLength(sabot, repere);
	}

	/**
	 * @return the offsets (scan, index, height) of the emergence point of the probe from its
	 *         reference: the front or back of the wedge, or the emergence point itself
	 */
	public static double[] computeOffsetsRepereEmergenceTransducer(Transducer transducer) {
		double offset = 0.0;
		EnumRepereSabot reference = transducer.getRepereTransducer() == null ? null : transducer.getRepereTransducer().getRepereSabot();
		if (reference == EnumRepereSabot.AVANT) {
			offset = computeFrontReference(transducer);
		} else if (reference == EnumRepereSabot.ARRIERE) {
			offset = -computeBackReference(transducer);
		}
		return new double[] { offset, 0.0, getWedgeHeight(transducer) };
	}

	/**
	 * @return the offsets (scan, index, 0) of the centre of the aperture of the shot from the
	 *         emergence point, the probe turned by the orientation (degrees): the aperture moves
	 *         along the array for an electronic or compound scanning, 0 for the others
	 */
	public static double[] computePseudoTransducerOffset(Rafale rafale, double orientation, int shotIndex) {
		Transducer transducer = rafale.getTransducerEmission();
		Balayage balayage = getBalayage(rafale);
		double along = 0.0;
		int nbElements = computeNbElementsLength(getDecoupage(transducer), transducer);
		double pitch = computePitches(getDecoupage(transducer))[0];
		int shotCount = getShotCount(rafale);
		int shot = shotCount == 0 ? 0 : shotIndex % shotCount;
		if (balayage instanceof BalayageElectronique) {
			BalayageElectronique be = (BalayageElectronique) balayage;
			double first = be.getPremierElement() - 1 + shot * be.getPas();
			along = (first + (be.getOuverture() - 1) / 2.0 - (nbElements - 1) / 2.0) * pitch;
		} else if (balayage instanceof BalayageCompound) {
			BalayageCompound bc = (BalayageCompound) balayage;
			double first = bc.getPremierElement() - 1 + shot * getResolutionStep(bc.getResolution());
			along = (first + (bc.getOuverture() - 1) / 2.0 - (nbElements - 1) / 2.0) * pitch;
		}
		along *= Math.cos(Math.toRadians(getWedgeAngle(transducer)));
		double angle = Math.toRadians(orientation);
		return new double[] { along * Math.cos(angle), along * Math.sin(angle), 0.0 };
	}

	// ------------------------------------------------------------------ refraction

	/**
	 * @return the refraction angle (radians) by the Snell law, from the incidence angle (radians)
	 *         in the medium of speed vIncident into the medium of speed vRefracted; NaN beyond
	 *         the critical angle
	 */
	public static double computeRefractionAngleRad(double vRefracted, double vIncident, double incidenceAngle) {
		return Math.asin(vRefracted / vIncident * Math.sin(incidenceAngle));
	}

	/**
	 * @return the refraction angle (degrees) in the specimen of the wave of the inclined wedge
	 *         for the incidence angle (degrees) in the wedge
	 */
	public static double computeRefractionAngle(SabotIncline sabot, Piece piece, double incidenceAngle) {
		if (!(piece instanceof PieceParametrique) || ((PieceParametrique) piece).getMateriau() == null || sabot.getVitesse() == 0.0) {
			return incidenceAngle;
		}
		EnumTypeOnde typeOnde = sabot.getTypeOnde() == null ? EnumTypeOnde.ONDE_L : sabot.getTypeOnde();
		double speed = getSpecimenSpeed(((PieceParametrique) piece).getMateriau(), typeOnde);
		return Math.toDegrees(computeRefractionAngleRad(speed, sabot.getVitesse(), Math.toRadians(incidenceAngle)));
	}

	/**
	 * @return the refraction angle (degrees) for the incidence angle in the wedge of the geometry
	 *         (the same angle for a wedge that is not inclined)
	 */
	public static double computeRefractionAngle(GeometrieSabot geometrie, Piece piece, double incidenceAngle) {
		return geometrie instanceof SabotIncline ? computeRefractionAngle((SabotIncline) geometrie, piece, incidenceAngle) : incidenceAngle;
	}

	/**
	 * @return the depth at which a ray leaving the surface at pcs (the distance between the two
	 *         exit points of a pair) with the refraction angle (radians) meets the middle plane:
	 *         pcs / (2 tan angle); on a cylinder the curvature is neglected
	 */
	public static double computeRayIntersection(Geometrie geometrie, double refractionAngle, double pcs) {
		return pcs / (2.0 * Math.tan(refractionAngle));
	}

	/**
	 * @return the gap under the reference point of the wedge on the curved surface of a cylinder
	 *         inspected along its axis: the sagitta of the circle over the half width of the wedge
	 *         (0 on another specimen)
	 */
	public static double computeGapForCylinder(SabotIncline sabot, Transducer transducer, PieceParametrique piece) {
		if (!isCylinderLongi(piece)) {
			return 0.0;
		}
		double radius = ((CylindreExterne) piece.getGeometrie()).getRayonExterne();
		double half = sabot.getLargeur() / 2.0;
		return half >= radius ? radius : radius - Math.sqrt(radius * radius - half * half);
	}
}
