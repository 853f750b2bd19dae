package fr.pelnenia.impact.util;

import fr.pelnenia.impact.uimodel.ATFM;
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
}
