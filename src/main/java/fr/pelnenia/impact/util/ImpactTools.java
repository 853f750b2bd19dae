package fr.pelnenia.impact.util;

import fr.pelnenia.impact.presenter.tools.ConnectorUtils;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.Pojo;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.EnumSampleFrequency;
import fr.pelnenia.impact.core.position.FixedPositionAccessor;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.position.RegularAxisPositionAccessor;
import fr.pelnenia.impact.core.position.extractor.CoderPositionExtractor;
import fr.pelnenia.impact.core.position.extractor.FixedPositionExtractor;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.core.position.extractor.OffsetedPositionExtractor;
import fr.pelnenia.impact.core.position.extractor.TimePositionExtractor;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.WeldSTS;
import fr.pelnenia.impact.uimodel.WedgeTRL;
import fr.pelnenia.impact.uimodel.TransducerReference;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.TrajectoryAxis;
import fr.pelnenia.impact.uimodel.TofdToolsMap;
import fr.pelnenia.impact.uimodel.TofdTools;
import fr.pelnenia.impact.uimodel.Time;
import fr.pelnenia.impact.uimodel.SoftGateMap;
import fr.pelnenia.impact.uimodel.SoftGate;
import fr.pelnenia.impact.uimodel.ScanTransform;
import fr.pelnenia.impact.uimodel.ScanCScan;
import fr.pelnenia.impact.uimodel.Scan;
import fr.pelnenia.impact.uimodel.SalvoPaletteMap;
import fr.pelnenia.impact.uimodel.SalvoPalette;
import fr.pelnenia.impact.uimodel.RafaleParamAcq;
import fr.pelnenia.impact.uimodel.LayoutAcquisition;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.uimodel.JobRecording;
import fr.pelnenia.impact.uimodel.InfoVersion;
import fr.pelnenia.impact.uimodel.GatePaletteMap;
import fr.pelnenia.impact.uimodel.GatePalette;
import fr.pelnenia.impact.uimodel.Focalisation;
import fr.pelnenia.impact.uimodel.FocalisationDistance;
import fr.pelnenia.impact.uimodel.EnumTypeTrajectory;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumJobFieldType;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.EnumFamilleAppType;
import fr.pelnenia.impact.uimodel.EnumDbDropThreshold;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumConnector;
import fr.pelnenia.impact.uimodel.EnumCompressionMode;
import fr.pelnenia.impact.uimodel.EnumChannelNumber;
import fr.pelnenia.impact.uimodel.DateTimeInfo;
import fr.pelnenia.impact.uimodel.Date;
import fr.pelnenia.impact.uimodel.BeamCharacteristics;
import fr.pelnenia.impact.uimodel.CalibrationAmplitude;
import fr.pelnenia.impact.uimodel.Curve;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.uimodel.ColorItem;
import fr.pelnenia.impact.uimodel.Chamfer;
import fr.pelnenia.impact.uimodel.CodeurTemps;
import fr.pelnenia.impact.uimodel.Application;
import fr.pelnenia.impact.uimodel.RepereTransducer;
import fr.pelnenia.impact.uimodel.RollScanCoder;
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

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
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
			// The skip count alone decides; a mirror setting with 0 skips still shows the direct
			// path only.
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
		// A null display counts as NONE, and the skip count is then dropped.
		if (display == null || display == EnumReflexionDisplay.NONE) {
			return new Trajets3DReflexionSettings(false, 0);
		}
		// SPECIMEN_MIRROR on a shape other than a plate keeps its skips, but they are drawn
		// reflected in the specimen.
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
	public static Set<Integer> getGatesId(Impact impact, Integer salvoId) {
		return getGatesId(getRafaleForImpactFile(impact, salvoId));
	}

	public static Set<Integer> getGatesId(Rafale rafale) {
		Set<Integer> ids = new TreeSet<Integer>();
		if (rafale != null && rafale.getPortes() != null) {
			// Gates without an id are skipped. The TreeSet sorts the ids and drops duplicates.
			for (Porte porte : rafale.getPortes().getPorte()) {
				if (porte.getId() != null) {
					ids.add(porte.getId());
				}
			}
			if (rafale.getPortes().getPorteSynchro() != null) {
				// The id is added whenever the salvo has an interface gate, whatever ids the
				// listed gates carry.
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
		// A pulse echo calibration gives null even when it is also a CalibrationBalayage. So every
		// scanning test below is false for a mono-element salvo.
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
		// balayage must not be null. A focal point that is not given counts as infinity.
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
			// A matrix 8 wide and 4 long has 32 elements.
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

	/**
	 * @return true for a phased array acquisition: an array probe, or a mono-element wired on a
	 *         phased array connector
	 */
	public static boolean isPA(Transducer transducer, EnumConnector connector) {
		// connector may be null; then only an array probe counts.
		return isDecMulti(transducer) || isPAConnector(connector);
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
		// Both the layout and the configuration are tested, so a mono-element inside a TOFD or
		// pitch and catch pair is not pulse echo.
		return isMono(transducer) && getConfigurationSonde(transducer) instanceof ConfigSondeSimple;
	}

	public static boolean isDecoupageMonoElem(Object decoupage) {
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
		// A reference of 50 at +6 dB gives 50 × 10^0.3 ≈ 99.8; -6 dB roughly halves it.
		return ampRef * Math.pow(10.0, relativeAmpDb / 20.0);
	}

	/**
	 * @return the level of the amplitude relative to the reference amplitude, in dB
	 */
	public static double toRelativeAmpDb(double ampRef, double amp) {
		// This is the inverse of toAbsoluteAmp. An amplitude of 0 gives negative infinity, and a
		// reference of 0 gives infinity or NaN.
		return 20.0 * Math.log10(amp / ampRef);
	}

	// ------------------------------------------------------------------ material

	/**
	 * @return the speed of the wave type in the material
	 */
	public static double getSpecimenSpeed(Materiau materiau, EnumTypeOnde typeOnde) {
		// Any wave type but ONDE_T, null included, reads the longitudinal speed.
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
		return getSpecimenThickness(piece.getGeometrie());
	}

	/**
	 * @return the thickness of the specimen under the inspected face: the web (e2) of a tee weld
	 *         inspected from its faces 2, as {@link #getSpecimenThickness(PieceParametrique)}
	 *         otherwise
	 */
	public static double getSpecimenThickness(Geometrie geometrie, EnumInspectionFace face) {
		if (geometrie instanceof PieceTeeWeld && (face == EnumInspectionFace.P_2_A || face == EnumInspectionFace.P_2_B)) {
			// Only the faces 2 read the web; faces 1 and a null face read the main plate.
			return ((PieceTeeWeld) geometrie).getE2();
		}
		return getSpecimenThickness(geometrie);
	}

	private static double getSpecimenThickness(Geometrie geometrie) {
		if (geometrie instanceof Parallelepipede) {
			return ((Parallelepipede) geometrie).getEpaisseur();
		}
		if (geometrie instanceof CylindreExterne) {
			return ((CylindreExterne) geometrie).getEpaisseur();
		}
		if (geometrie instanceof Nozzle) {
			Nozzle nozzle = (Nozzle) geometrie;
			// Any control type but SECOND, null included, reads the first cylinder.
			return nozzle.getControlType() == EnumControlType.SECOND ? nozzle.getSecondCylinder().getEpaisseur() : nozzle.getFirstCylinder().getEpaisseur();
		}
		if (geometrie instanceof PieceTeeWeld) {
			return ((PieceTeeWeld) geometrie).getE1();
		}
		if (geometrie instanceof Cao2D5) {
			// abs keeps the height positive whatever the order of the bounds.
			return Math.abs(((Cao2D5) geometrie).getMaxY() - ((Cao2D5) geometrie).getMinY());
		}
		// A shape with no thickness rule throws, and so does a null geometry. Callers such as
		// initOffset and getHeelWidth carry this through.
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

	public static boolean isCao2D5(Impact impact) {
		return isCao2D5(getGeometrie(getPiece(impact)));
	}

	public static boolean isCao2D5(PieceParametrique piece) {
		return piece != null && isCao2D5(piece.getGeometrie());
	}

	private static Geometrie getGeometrie(Piece piece) {
		// A specimen that is not parametric has no geometry here, so every shape test on it is
		// false.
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
			// The match is on the input number, not the list position, and the first axis on that
			// input wins.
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
			// The match is by identity first, then by id, so another probe object with the same id
			// still finds the positioning. The first match wins.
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
	 * A delta gate measures the difference between two gates of the salvo. Its id is 32 + 8 x
	 * first + second for the gates first < second < 8, which stays clear of the simple gates
	 * (0..15 used by at most 8 gates), of the special gates 29, 30, 31, 100, 101, 200, and under
	 * 100 (salvo keys are salvo x 100 + gate).
	 */
	private static final int DELTA_GATE_BASE = 32;
	private static final int DELTA_GATE_FACTOR = 8;

	/**
	 * @return the id of the delta gate between the two gates
	 */
	private static int getDeltaGateId(int firstGateId, int secondGateId) {
		// The id packs both gates in base 8 above 32. Gates 1 and 3 give 32 + 8 × 1 + 3 = 43.
		// Every pair of gates 0..7 lands in 33..87, below the step of 100 between salvo keys, so a
		// delta gate never reaches into the next salvo.
		return DELTA_GATE_BASE + DELTA_GATE_FACTOR * firstGateId + secondGateId;
	}

	/**
	 * @return true when the id is that of a delta gate between two gates
	 */
	public static boolean isDeltaGateId(int gateId) {
		// Only codes 0..63 (ids 32..95) can be delta ids. Anything below or above is a simple or
		// special gate.
		int code = gateId - DELTA_GATE_BASE;
		if (code < 0 || code >= DELTA_GATE_FACTOR * DELTA_GATE_FACTOR) {
			return false;
		}
		// A code with first >= second is refused. So 41 (gates 1 and 1) and 49 (gates 2 and 1)
		// fall in the range but are not delta ids.
		return code / DELTA_GATE_FACTOR < code % DELTA_GATE_FACTOR;
	}

	/**
	 * @return the first gate of the delta gate
	 */
	public static int getDeltaFirstGateId(int deltaGateId) {
		// Nothing is checked here, so call isDeltaGateId first: 43 gives (43 - 32) / 8 = 1. An id
		// that is not a delta id still yields a number.
		return (deltaGateId - DELTA_GATE_BASE) / DELTA_GATE_FACTOR;
	}

	/**
	 * @return the second gate of the delta gate
	 */
	public static int getDeltaSecondGateId(int deltaGateId) {
		// 43 gives (43 - 32) % 8 = 3, the second gate.
		return (deltaGateId - DELTA_GATE_BASE) % DELTA_GATE_FACTOR;
	}

	/**
	 * @return the delta gates between every two of the gates
	 */
	public static Set<Integer> getDeltaGateIds(Set<Integer> gateIds) {
		Set<Integer> ids = new TreeSet<Integer>();
		for (int first : gateIds) {
			for (int second : gateIds) {
				// Each unordered pair is taken once, lower id first. Negative ids and ids of 8 and
				// over, such as special gates, make no delta gate. Gates {0, 1, 2, 31} give 33, 34
				// and 42.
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
		// A gateCount of 0 or less gives an empty set.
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
		// Gates 10..20 and 30..50 give 30 - 20 = 10. Overlapping gates clamp to 0, so the window
		// never starts before time 0.
		return Math.max(0.0, secondStart - firstEnd);
	}

	/**
	 * @return the end of the delta window: the largest time between the two gates
	 */
	public static double getMaxDeltaGateTime(double firstStart, double firstEnd, double secondStart, double secondEnd) {
		// The same gates give 50 - 10 = 40, the farthest apart the two echoes can be.
		return Math.max(0.0, secondEnd - firstStart);
	}

	/**
	 * @return the threshold of the gate as an amplitude in percent of the reference amplitude:
	 *         the level of the threshold is a part of the full scale, refPctAmp the reference
	 *         amplitude as a part of the full scale; negative for a negative threshold
	 */
	public static double getAmplitude(Porte porte, double refPctAmp) {
		if (porte == null || porte.getThreshold() == null) {
			return 0.0;
		}
		// The sign of the stored level is dropped and taken from the threshold type instead. A
		// level of 40 with refPctAmp 80 gives 50. A refPctAmp of 0 gives an infinite result, or
		// NaN for a level of 0.
		double level = 100.0 * Math.abs(porte.getThreshold().getLevel()) / refPctAmp;
		return porte.getThreshold().getType() == EnumThresholdType.NEGATIVE ? -level : level;
	}

	// ------------------------------------------------------------------ shots

	/**
	 * @return the number of skew planes of the desorientation, 1 without desorientation
	 */
	public static int getNbPlan(Desorientation desorientation) {
		if (desorientation == null || desorientation.getPasAngulaire() == 0.0) {
			return 1;
		}
		// Desorientation -10..10 by 5 gives 20 / 5 = 4, so 5 planes. abs counts a decreasing range
		// the same, and round absorbs steps like 0.1 that are inexact in floating point. A step of
		// 0 means one plane rather than a division by zero.
		return (int) Math.round(Math.abs(desorientation.getAngleFin() - desorientation.getAngleDebut()) / desorientation.getPasAngulaire()) + 1;
	}

	/**
	 * @return the skew planes of a sectorial scanning, null for the others (fired in one plane)
	 */
	private static Desorientation getDesorientation(Balayage balayage) {
		return balayage instanceof BalayageSectoriel ? ((BalayageSectoriel) balayage).getDesorientation() : null;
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
		// A zero or negative step would divide by zero or count backwards, so it counts as one
		// shot.
		if (step <= 0.0) {
			return 1;
		}
		// Example with elements 1 to 16 and an aperture of 8: (16 - 1 + 1 - 8) / step + 1 gives 9
		// shots at step 1, 5 at step 2 and 17 at step 0.5. The 1e-9 keeps a quotient like
		// 3.9999999 from flooring to 3. An aperture wider than the range still gives 1 shot.
		return Math.max(1, (int) Math.floor((lastElement - firstElement + 1 - aperture) / step + 1e-9) + 1);
	}

	/**
	 * @return the angle step of a compound scanning: the angle range over the shots
	 */
	public static double computeAngleStep(BalayageCompound compound) {
		int nbShots = computeNbShot(compound.getPremierElement(), compound.getDernierElement(), compound.getOuverture(), compound.getResolution());
		// Angles -20..20 over 9 shots give 40 / 8 = 5° per shot. A single shot has no step, so the
		// result is 0 rather than a division by zero.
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
		// -10..10 by 2 gives 11 emissions. A step of 0 means a single angle.
		return (int) Math.round(Math.abs(sweep.getFinalAngle() - sweep.getInitialAngle()) / sweep.getAngleStep()) + 1;
	}

	/**
	 * @return the number of shots of one sequence of the salvo: the positions of the aperture of
	 *         an electronic or compound scanning, the angles of a sectorial one in each of its
	 *         skew planes (plane after plane), the columns of pixels of an FTP image, one image
	 *         for an ATFM, the shots of imported laws, 1 for a mono-element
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
			// Angles 30..70 by 1 give 41 angles. With 3 skew planes the salvo has 123 shots, plane
			// after plane.
			int angles = bs.getPasAngulaire() == 0.0 ? 1 : (int) Math.round(Math.abs(bs.getAngleFin() - bs.getAngleDebut()) / bs.getPasAngulaire()) + 1;
			return angles * getNbPlan(bs.getDesorientation());
		}
		if (balayage instanceof BalayageImportCivaLaws) {
			// A count of 0 or less still counts as one shot, so callers never divide by zero.
			return Math.max(1, ((BalayageImportCivaLaws) balayage).getCountShots());
		}
		if (balayage instanceof FTP && ((FTP) balayage).getFtpInfo() != null) {
			// An FTP without info falls through to a single shot.
			return FTPTools.getNbTir(((FTP) balayage).getFtpInfo());
		}
		return 1;
	}

	/**
	 * @return the number of sequences (electronic salvoes) of the salvo: its laws, skew planes
	 *         included, are fired in a single sequence
	 */
	public static int getSequenceCount(Rafale rafale) {
		// Always 1, so the shot count of the salvo is that of one sequence.
		return 1;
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
		// The division is exact: only the sectorial count is multiplied by the planes, and
		// getSkewCount reads the same desorientation, so 123 / 3 = 41. Every other scanning has
		// one plane.
		return getShotCount(rafale) / getSkewCount(rafale);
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
		return getShotCount(balayage);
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
			if (aperture instanceof CustomAperture && !((CustomAperture) aperture).getEmissionElements().isEmpty()) {
				// A custom aperture starts at its lowest emission element. An empty custom
				// aperture falls through to 1.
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
		// For sectorial and FTP scannings the last element is first + aperture - 1. A custom
		// aperture {3, 7, 10} gives 3 + 8 - 1 = 10.
		return getFirstElement(balayage) + getAperture(balayage) - 1;
	}

	/**
	 * @return the number of elements fired together (the aperture) of the scanning
	 */
	public static int getAperture(Rafale rafale) {
		return getAperture(getBalayage(rafale));
	}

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
			// This is the span, not the count: {3, 7, 10} gives 8 though only 3 elements fire. An
			// empty custom aperture gives 0.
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
			// An FTP mode whose name starts with T is transverse; a null mode is longitudinal.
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
		// With no scanning (a mono-element, or no shot calibration) the wave type comes from the
		// inclined wedge, and a null salvo is longitudinal.
		return rafale == null ? EnumTypeOnde.ONDE_L : convertTypeOnde(rafale.getTransducerEmission());
	}

	/**
	 * @return the wave type of the inclined wedge of the probe, longitudinal otherwise
	 */
	public static EnumTypeOnde getTypeOnde(Transducer transducer) {
		return convertTypeOnde(transducer);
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
		// The skips convert modes, so both masks are set: 1 | 2 = 3.
		return withReflexion ? MASK_ONDE_L | MASK_ONDE_T : getTypeOndeMask(typeOnde);
	}

	/**
	 * @return the mask of the wave type of the scanning, with both modes when the reflected
	 *         paths are shown
	 */
	public static int getTypeOndeMask(Balayage balayage, EnumReflexionDisplay display) {
		// A null display counts as NONE, so only the wave type of the scanning is set.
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
			// 16 elements at pitch 0.6 with a gap of 0.1 give 9.6 - 0.1 = 9.5; the gap after the
			// last element is not active.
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
			// A TRL matrix splits its rows between its two arrays: 4 rows give 2 per array, and an
			// odd 5 also gives 2.
			return isTRL(transducer) ? width / 2 : width;
		}
		return 1;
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
			// A wedge that is not inclined is taken as centred on the reference point.
			return geometrie.getLongueur() / 2.0;
		}
		return computeDecoupageLength(getDecoupage(transducer)) / 2.0;
	}

	/**
	 * @return the distance from the emergence (reference) point of the probe to the back of its
	 *         wedge
	 */
	public static double computeBackReference(Transducer transducer) {
		// An inclined wedge 40 long with A = 15 leaves 25 behind the reference.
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
			// Ha 5 and an active length of 10 at 30° give 5 + 5 × 0.5 = 7.5.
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
			// A reference at the front puts the emergence point ahead by the front distance.
			// transducer must not be null.
			offset = computeFrontReference(transducer);
		} else if (reference == EnumRepereSabot.ARRIERE) {
			// A reference at the back puts it behind by the back distance. Any other reference,
			// null included, gives 0.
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
		// shotIndex is taken modulo the shot count, so an index running over several sequences or
		// skew planes comes back to the shot within one. The guard keeps a count of 0 from
		// dividing by zero.
		int shot = shotCount == 0 ? 0 : shotIndex % shotCount;
		if (balayage instanceof BalayageElectronique) {
			BalayageElectronique be = (BalayageElectronique) balayage;
			double first = be.getPremierElement() - 1 + shot * be.getPas();
			// This is the centre of the aperture minus the centre of the array, in pitches. With
			// 16 elements at pitch 0.6, an aperture of 8 from element 1 and shot 0: (0 + 3.5 -
			// 7.5) × 0.6 = -2.4, so the aperture sits before the middle.
			along = (first + (be.getOuverture() - 1) / 2.0 - (nbElements - 1) / 2.0) * pitch;
		} else if (balayage instanceof BalayageCompound) {
			BalayageCompound bc = (BalayageCompound) balayage;
			double first = bc.getPremierElement() - 1 + shot * getResolutionStep(bc.getResolution());
			along = (first + (bc.getOuverture() - 1) / 2.0 - (nbElements - 1) / 2.0) * pitch;
		}
		// The elements lie along the inclined face of the wedge, so their offset projected on the
		// surface shrinks by the cosine of the wedge angle. At 30°, -2.4 becomes about -2.08.
		along *= Math.cos(Math.toRadians(getWedgeAngle(transducer)));
		double angle = Math.toRadians(orientation);
		// The offset along the probe is turned by the orientation into scan and index. At 90° all
		// of it goes to the index.
		return new double[] { along * Math.cos(angle), along * Math.sin(angle), 0.0 };
	}

	// ------------------------------------------------------------------ refraction

	/**
	 * @return the refraction angle (radians) by the Snell law, from the incidence angle (radians)
	 *         in the medium of speed vIncident into the medium of speed vRefracted; NaN beyond
	 *         the critical angle
	 */
	public static double computeRefractionAngleRad(double vRefracted, double vIncident, double incidenceAngle) {
		// Speeds 2000 into 3000 at 30° give asin(1.5 × 0.5) ≈ 48.6°. At 45° the sine exceeds 1 and
		// asin gives NaN. Note the argument order here: refracted speed first.
		return Math.asin(vRefracted / vIncident * Math.sin(incidenceAngle));
	}

	/**
	 * @return the refraction angle (degrees) in the specimen of the wave of the inclined wedge
	 *         for the incidence angle (degrees) in the wedge (the same angle without inclined wedge)
	 */
	public static double computeRefractionAngle(SabotIncline sabot, Piece piece, double incidenceAngle) {
		// A zero wedge speed or a missing material keeps the angle unchanged instead of dividing
		// by zero.
		if (sabot == null || !(piece instanceof PieceParametrique) || ((PieceParametrique) piece).getMateriau() == null || sabot.getVitesse() == 0.0) {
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
		// pcs 100 at 60° gives 100 / (2 × 1.732) ≈ 28.9. At an angle of 0 the tangent is 0 and the
		// depth is infinite.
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
		// Radius 50 with a wedge 20 wide gives 50 - √(2500 - 100) ≈ 1.01. A half width at or over
		// the radius gives the radius instead of the root of a negative.
		return half >= radius ? radius : radius - Math.sqrt(radius * radius - half * half);
	}

	/**
	 * @return the path of the beam axis of the probe (x, y, z triples, depth positive) from its
	 *         exit point to the back wall of the specimen, then for each skip to the opposite wall
	 */
	public static double[] computeTrajet(PieceParametrique piece, Transducer transducer, int nbSkips) {
		double thickness = getSpecimenThickness(piece);
		double angle = Math.toRadians(computeRefractionAngle(getGeometrieSabot(transducer), piece, getWedgeAngle(transducer)));
		// Thickness 20 at 45° gives a step of 20 along the surface between two walls.
		double step = thickness * Math.tan(angle);
		// The path has nbSkips + 2 points: the exit point, the first back-wall hit, then one per
		// skip.
		double[] path = new double[3 * (nbSkips + 2)];
		for (int i = 0; i <= nbSkips + 1; i++) {
			path[3 * i] = i * step;
			path[3 * i + 1] = 0.0;
			// Even points lie on the entry surface, odd ones on the back wall. nbSkips 1 gives
			// (0,0,0), (20,0,20), (40,0,0).
			path[3 * i + 2] = i % 2 == 0 ? 0.0 : thickness;
		}
		return path;
	}

	// ------------------------------------------------------------------ trajectory positions

	private static TrajectoryIncrementAxis getIncrementAxis(MotionTrajectory trajectory) {
		return trajectory != null && trajectory.getSecondAxis() instanceof TrajectoryIncrementAxis ? (TrajectoryIncrementAxis) trajectory.getSecondAxis() : null;
	}

	/**
	 * @return the positions of the scan (first) axis when it is encoded: from its start to its
	 *         end by its step, a single position otherwise
	 */
	public static IAxisPositionAccessor buildScanningPositionAccessor(MotionTrajectory trajectory) {
		if (trajectory != null && trajectory.getFirstAxis() instanceof TrajectoryEncodedAxis) {
			TrajectoryEncodedAxis axis = (TrajectoryEncodedAxis) trajectory.getFirstAxis();
			return buildAxisPositionAccessor(axis.getStart(), axis.getEnd(), axis.getStep());
		}
		if (trajectory != null && trajectory.getFirstAxis() instanceof TrajectoryIncrementAxis) {
			TrajectoryIncrementAxis axis = (TrajectoryIncrementAxis) trajectory.getFirstAxis();
			return buildAxisPositionAccessor(axis.getStart(), axis.getEnd(), axis.getStep());
		}
		// A time first axis, or no trajectory, gives the single position 0; time positions come
		// from buildTimePositionAccessor.
		return new FixedPositionAccessor(0.0);
	}

	/**
	 * @return the positions of the scan axis when it is the time: from 0 to the duration by the
	 *         step
	 */
	public static IAxisPositionAccessor buildTimePositionAccessor(MotionTrajectory trajectory) {
		if (trajectory != null && trajectory.getFirstAxis() instanceof TrajectoryTimeAxis) {
			TrajectoryTimeAxis axis = (TrajectoryTimeAxis) trajectory.getFirstAxis();
			// Time positions always start at 0, whatever the model says.
			return new RegularAxisPositionAccessor(0.0, axis.getDuration(), axis.getStep());
		}
		return new FixedPositionAccessor(0.0);
	}

	/**
	 * @return the positions of the increment (second) axis: from its start to its end by its
	 *         step, a single position without increment axis
	 */
	public static IAxisPositionAccessor buildIncrementPositionAccessor(MotionTrajectory trajectory) {
		TrajectoryIncrementAxis axis = getIncrementAxis(trajectory);
		if (axis != null) {
			return buildAxisPositionAccessor(axis.getStart(), axis.getEnd(), axis.getStep());
		}
		if (trajectory != null && trajectory.getSecondAxis() instanceof TrajectoryEncodedAxis) {
			TrajectoryEncodedAxis encoded = (TrajectoryEncodedAxis) trajectory.getSecondAxis();
			return buildAxisPositionAccessor(encoded.getStart(), encoded.getEnd(), encoded.getStep());
		}
		return new FixedPositionAccessor(0.0);
	}

	private static IAxisPositionAccessor buildAxisPositionAccessor(double start, double end, double step) {
		// The accessor walks from start to end, so the step takes the direction of the range
		// whatever the sign stored in the model. 100 to 0 by 5 gives a step of -5.
		double signedStep = end < start ? -Math.abs(step) : Math.abs(step);
		return new RegularAxisPositionAccessor(start, end, signedStep);
	}

	/**
	 * @return the positions of the increment axis of a mapping: each increment is divided into
	 *         the samples (shots) that the probe covers side by side, the order reversed when the
	 *         probe is turned back (orientation of 180° to 360°, excluded)
	 */
	public static IAxisPositionAccessor buildCartoIncrementPositionAccessor(MotionTrajectory trajectory, double orientation, Rafale rafale, int sampleCount) {
		TrajectoryIncrementAxis axis = getIncrementAxis(trajectory);
		// With no increment axis, or no samples to split into, the plain increment positions are
		// returned.
		if (axis == null || sampleCount <= 0) {
			return buildIncrementPositionAccessor(trajectory);
		}
		double subStep = axis.getStep() / sampleCount;
		// The end is pushed out by one step less one sub-step so the last increment is split like
		// the others. Step 10, 4 samples and increments 0..30 give positions 0, 2.5, ... 37.5.
		double end = axis.getEnd() + axis.getStep() - subStep;
		// Java's % keeps the sign, so -90 % 360 is -90. Adding 360 and taking % again gives 270.
		// Any orientation, 450 or -90 alike, folds into [0, 360).
		double normalized = ((orientation % 360.0) + 360.0) % 360.0;
		if (normalized >= 180.0) {
			// The probe turned back lays its samples in the other order, so the same positions are
			// walked from the end to the start.
			return new RegularAxisPositionAccessor(end, axis.getStart(), -subStep);
		}
		return new RegularAxisPositionAccessor(axis.getStart(), end, subStep);
	}

	public static IAxisPositionAccessor buildCartoIncrementPositionAccessor(MotionTrajectory trajectory, Double orientation, Rafale rafale, int sampleCount) {
		// A null orientation counts as 0°, so the samples run in forward order.
		return buildCartoIncrementPositionAccessor(trajectory, orientation == null ? 0.0 : orientation.doubleValue(), rafale, sampleCount);
	}

	/**
	 * @return the positions of the increment axis of a mapping with the profile zone of an ATFM:
	 *         each increment divided into the sample columns of the zone
	 */
	public static IAxisPositionAccessor buildCartoIncrementAtfmProfilePositionAccessor(MotionTrajectory trajectory, double orientation, ATFM atfm, int sampleCount) {
		return buildCartoIncrementPositionAccessor(trajectory, orientation, null, sampleCount);
	}

	public static IAxisPositionAccessor buildCartoIncrementAtfmProfilePositionAccessor(MotionTrajectory trajectory, Double orientation, ATFM atfm, int sampleCount) {
		return buildCartoIncrementAtfmProfilePositionAccessor(trajectory, orientation == null ? 0.0 : orientation.doubleValue(), atfm, sampleCount);
	}

	/**
	 * @return the position on an increment axis: start + the count of steps that the step buttons
	 *         add on encoder 4 (1 of a roll scanner) × step, negated when the axis is inverted
	 */
	public static IPositionExtractor buildIncrementCountExtractor(TrajectoryIncrementAxis axis, Codeur codeur, double start) {
		// The resolution is ±1 / step, so the position is count × step. Three presses on a step of
		// 5 give 15. An inverted axis counts down.
		return new CoderPositionExtractor(codeur instanceof RollScanCoder ? 1 : 4, start, (ImpactReferenceTools.computeInverted(axis) ? -1 : 1) / axis.getStep());
	}

	/**
	 * @return the reading of an encoded axis: the encoder axis of its input (start + value /
	 *         resolution, the sign turned when the axis is inverted, or the hardware axis, but not
	 *         both), then the offset; the count of steps of an increment axis, then the offset; a
	 *         fixed position at the offset without encoder
	 */
	private static IPositionExtractor buildEncodedExtractor(TrajectoryAxis axis, CodeurMeca codeur, double offset, boolean hardwareAxisInversion) {
		if (axis instanceof TrajectoryIncrementAxis) {
			// The step count of an increment axis starts at 0 here. The offset is added around it,
			// and the axis start is left to the caller.
			return new OffsetedPositionExtractor(offset, buildIncrementCountExtractor((TrajectoryIncrementAxis) axis, codeur, 0));
		}
		AxeCodeur axe = axis instanceof TrajectoryEncodedAxis ? findCoderAxis(codeur, ((TrajectoryEncodedAxis) axis).getInput()) : null;
		if (axe == null) {
			// An encoded axis whose input has no encoder axis, a null axis, or an axis of another
			// kind reads a fixed position at the offset.
			return new FixedPositionExtractor(offset);
		}
		// The encoder inversion and the hardware inversion are combined as an exclusive or. One of
		// them alone flips the sign; both together cancel out.
		double resolution = axe.isInverted() != hardwareAxisInversion ? -axe.getResolution() : axe.getResolution();
		return new OffsetedPositionExtractor(offset, new CoderPositionExtractor(axe.getInput(), axe.getStart(), resolution));
	}

	/**
	 * @return the reading of the scan (first) axis from the encoders
	 */
	public static IPositionExtractor buildScanningPositionExtractor(MotionTrajectory trajectory, CodeurMeca codeur, double offset, boolean hardwareAxisInversion) {
		if (trajectory != null && trajectory.getFirstAxis() instanceof TrajectoryTimeAxis) {
			// A time scan axis is read from the clock rather than an encoder, and the offset still
			// applies.
			return new OffsetedPositionExtractor(offset, new TimePositionExtractor());
		}
		return buildEncodedExtractor(trajectory == null ? null : trajectory.getFirstAxis(), codeur, offset, hardwareAxisInversion);
	}

	/**
	 * @return the reading of the increment (second) axis from the encoders, the count of steps
	 *         for an increment axis (its start left to the caller)
	 */
	public static IPositionExtractor buildIncrementPositionExtractor(MotionTrajectory trajectory, CodeurMeca codeur, double offset, boolean hardwareAxisInversion) {
		return buildEncodedExtractor(trajectory == null ? null : trajectory.getSecondAxis(), codeur, offset, hardwareAxisInversion);
	}

	/**
	 * @return the reading of the skew of the probe: its fixed orientation in the reference (the
	 *         encoders give no skew)
	 */
	public static IPositionExtractor buildSkewPositionExtractor(MotionTrajectory trajectory, TransducerReference reference, CodeurMeca codeur, boolean hardwareAxisInversion) {
		// A null reference gives an orientation of 0.
		return new FixedPositionExtractor(reference == null ? 0.0 : reference.getOrientation());
	}

	/**
	 * @return the indexes of the axes of the encoder that the trajectory does not use
	 */
	public static List<Integer> getExtraCodeurAxisIndexList(MotionTrajectory trajectory, CodeurMeca codeur) {
		List<Integer> indexes = new ArrayList<Integer>();
		if (codeur == null) {
			return indexes;
		}
		Set<Integer> used = new TreeSet<Integer>();
		if (trajectory != null) {
			for (TrajectoryAxis axis : new TrajectoryAxis[] { trajectory.getFirstAxis(), trajectory.getSecondAxis() }) {
				if (axis instanceof TrajectoryEncodedAxis) {
					used.add(((TrajectoryEncodedAxis) axis).getInput());
				}
			}
		}
		for (int i = 0; i < codeur.getAxe().size(); i++) {
			// The returned values are positions in the encoder's axis list, compared by input
			// number. Axes on inputs 1, 2 and 3, with the trajectory on input 2, give [0, 2]. Time
			// and increment axes hold no input.
			if (!used.contains(codeur.getAxe().get(i).getInput())) {
				indexes.add(i);
			}
		}
		return indexes;
	}

	/**
	 * @return the kind of trajectory: the time, one line, a raster scan (two encoded axes) or a
	 *         paint brush (an encoded scan axis with increments)
	 */
	public static EnumTypeTrajectory computeTypeTrajectory(MotionTrajectory trajectory, Codeur codeur) {
		// No trajectory, a time first axis or a time encoder all give a time trajectory, before
		// the second axis is looked at.
		if (trajectory == null || trajectory.getFirstAxis() instanceof TrajectoryTimeAxis || codeur instanceof CodeurTemps) {
			return EnumTypeTrajectory.TIME;
		}
		if (trajectory.getSecondAxis() instanceof TrajectoryIncrementAxis) {
			return EnumTypeTrajectory.PAINT_BRUSH;
		}
		if (trajectory.getSecondAxis() instanceof TrajectoryEncodedAxis) {
			return EnumTypeTrajectory.RASTER_SCAN;
		}
		return EnumTypeTrajectory.ONE_LINE_SCAN;
	}

	/**
	 * @return true for a mapping: a linear scanning at 0° or a total focusing (its image's
	 *         columns) of a phased array probe moved by increments, whose shots side by side
	 *         cover each increment
	 */
	public static boolean isCarto(Transducer transducer, MotionTrajectory trajectory, Rafale rafale) {
		// Only an increment second axis makes a mapping; an encoded second axis is a raster scan,
		// not a mapping.
		return isPA(transducer) && (isBalayageL0(rafale) || isBalayageFTP(rafale) || isBalayageATFM(rafale)) && getIncrementAxis(trajectory) != null;
	}

	public static boolean isCarto(Impact impact, Rafale rafale) {
		// A null salvo gives false.
		return rafale != null && isCarto(rafale.getTransducerEmission(), getTrajectory(impact), rafale);
	}

	// ------------------------------------------------------------------ scan axes on the specimen

	/*
	 * The scan (first) axis of the trajectory follows the orientation of the trajectory: ALONG is
	 * the X axis of a plate (the axis of a cylinder), ACROSS the Y axis of a plate (the
	 * circumference, theta, of a cylinder). The increment (second) axis is the other one. The
	 * radius and Z axes are never scanned by a probe lying on the surface.
	 */
	private static boolean isAlong(MotionTrajectory trajectory) {
		// A null trajectory, and any orientation but ACROSS, count as along.
		return trajectory == null || trajectory.getOrientation() != EnumOrientation.ACROSS;
	}

	private static boolean isRound(Geometrie geometrie) {
		return geometrie instanceof CylindreExterne || geometrie instanceof Cao2D5Cyl || geometrie instanceof Nozzle;
	}

	public static boolean isScanningAlongX(Geometrie geometrie, MotionTrajectory trajectory, EnumInspectionFace face) {
		// True on every shape when along, since the axis of a cylinder is its X axis.
		return isAlong(trajectory);
	}

	public static boolean isScanningAlongY(Geometrie geometrie, MotionTrajectory trajectory, EnumInspectionFace face) {
		// On a round shape the across direction goes round the circumference, so it is theta
		// rather than Y.
		return !isRound(geometrie) && !isAlong(trajectory);
	}

	public static boolean isScanningAlongZ(Geometrie geometrie, MotionTrajectory trajectory, EnumInspectionFace face) {
		return false;
	}

	public static boolean isScanningAlongTheta(Geometrie geometrie, MotionTrajectory trajectory, EnumInspectionFace face) {
		return isRound(geometrie) && !isAlong(trajectory);
	}

	public static boolean isScanningAlongRadius(Geometrie geometrie, MotionTrajectory trajectory, EnumInspectionFace face) {
		return false;
	}

	public static boolean isIncrementAlongX(Geometrie geometrie, MotionTrajectory trajectory, EnumInspectionFace face) {
		return !isAlong(trajectory);
	}

	public static boolean isIncrementAlongY(Geometrie geometrie, MotionTrajectory trajectory, EnumInspectionFace face) {
		return !isRound(geometrie) && isAlong(trajectory);
	}

	public static boolean isIncrementAlongZ(Geometrie geometrie, MotionTrajectory trajectory, EnumInspectionFace face) {
		return false;
	}

	public static boolean isIncrementAlongTheta(Geometrie geometrie, MotionTrajectory trajectory, EnumInspectionFace face) {
		return isRound(geometrie) && isAlong(trajectory);
	}

	public static boolean isIncrementAlongRadius(Geometrie geometrie, MotionTrajectory trajectory, EnumInspectionFace face) {
		return false;
	}

	// ------------------------------------------------------------------ scans (views)

	/**
	 * @return the view of the shots of the salvo: the E-scan of a linear scanning, the S-scan of
	 *         a sectorial or compound one, the FTP scan of an FTP or ATFM, the A-scan otherwise
	 */
	public static EnumScanType getScanTypeES(Rafale rafale) {
		// FTP and ATFM are tested first, so they never fall into the E-scan or S-scan rules.
		if (isBalayageFTP(rafale) || isBalayageATFM(rafale)) {
			return EnumScanType.FTP_SCAN;
		}
		if (isBalayageElectronique(rafale)) {
			return EnumScanType.E_SCAN;
		}
		if (isBalayageSectoriel(rafale) || isBalayageCompound(rafale) || isBalayageImportCivaLaws(rafale)) {
			return EnumScanType.S_SCAN;
		}
		return EnumScanType.A_SCAN;
	}

	/**
	 * @return true for an echo dynamic view
	 */
	public static boolean isEchoDyn(EnumScanType scanType) {
		return scanType == EnumScanType.ECHO_H || scanType == EnumScanType.ECHO_V || scanType == EnumScanType.ECHO_SCAN || scanType == EnumScanType.ECHO_PROFILE;
	}

	private static ScanTransform createScanTransform(double m11, double m12, double m21, double m22) {
		ScanTransform transform = new ScanTransform();
		transform.setM11(m11);
		transform.setM12(m12);
		transform.setM21(m21);
		transform.setM22(m22);
		return transform;
	}

	public static ScanTransform createIdentityScanTransform() {
		return createScanTransform(1.0, 0.0, 0.0, 1.0);
	}

	/**
	 * @return the transform that turns the view by a quarter turn (the axes swapped)
	 */
	public static ScanTransform createRotationScanTransform() {
		return createScanTransform(0.0, -1.0, 1.0, 0.0);
	}

	/**
	 * @return the transform that mirrors the horizontal axis
	 */
	public static ScanTransform createXMirrorScanTransform() {
		return createScanTransform(-1.0, 0.0, 0.0, 1.0);
	}

	/**
	 * @return the transform of an A-scan in its cell: the signal drawn along the longer side of
	 *         the cell (turned by a quarter turn in a cell higher than wide, except for a
	 *         horizontal echo dynamic)
	 */
	public static ScanTransform getAScanScanTransform(Scan scan, Rectangle rect) {
		// A cell taller than wide turns the A-scan a quarter turn, except for a horizontal echo
		// dynamic. A null rectangle keeps the identity.
		if (scan.getScanType() != EnumScanType.ECHO_H && rect != null && rect.height > rect.width) {
			return createRotationScanTransform();
		}
		return createIdentityScanTransform();
	}

	private static Scan createScan(EnumScanType type) {
		switch (type) {
		case A_SCAN:
			return ObjectFactoryEx.createScanAScan();
		case E_SCAN:
		case S_SCAN:
		case FTP_SCAN:
			// E, S and FTP scans share the S-scan class; only the type set afterwards tells them
			// apart.
			return ObjectFactoryEx.createScanSScan();
		case D_SCAN:
		case D_SCAN_CUMUL:
		case B_SCAN_MECA:
		case B_SCAN_INC:
			return ObjectFactoryEx.createScanDScan();
		case C_SCAN:
		case C_SCAN_TIR_FIXE:
		case C_SCAN_CUMUL:
		case C_SCAN_PROFILE:
		case TOP_VIEW:
			return ObjectFactoryEx.createScanCScan();
		case VIEW_3_D:
			return ObjectFactoryEx.createScan3D();
		default:
			return ObjectFactoryEx.createScan();
		}
	}

	/**
	 * Sets the options of a new view of the type: no isometry but for the views of the shots in
	 * the specimen, the palette shown on the images, the identity transform.
	 */
	public static void setDefaultOptions(EnumScanType type, Scan scan) {
		scan.setScanType(type);
		scan.setIsometry(type == EnumScanType.E_SCAN || type == EnumScanType.S_SCAN || type == EnumScanType.FTP_SCAN || type == EnumScanType.VIEW_3_D);
		// The palette is hidden on A-scans, echo dynamics and the 3D view.
		scan.setPaletteShowed(type != EnumScanType.A_SCAN && !isEchoDyn(type) && type != EnumScanType.VIEW_3_D);
		scan.setRotation(false);
		scan.setZoomLinked(false);
		scan.setScanTransform(createIdentityScanTransform());
		// Only an unset data type is defaulted, so a C-scan that already has one keeps it.
		if (scan instanceof ScanCScan && ((ScanCScan) scan).getDataType() == null) {
			((ScanCScan) scan).setDataType(EnumDataType.AMPLITUDE);
		}
	}

	/**
	 * @return a view of the type in place of the view: same salvo, gate, place and size
	 */
	public static Scan createScanFromType(EnumScanType type, Scan scan) {
		Scan result = createScan(type);
		setDefaultOptions(type, result);
		if (scan != null) {
			result.setNumRafale(scan.getNumRafale());
			result.setNumPorte(scan.getNumPorte());
			result.setBounds(scan.getBounds());
			result.setZoomLinked(scan.isZoomLinked());
			// The shown-palette flag carries over only when the type is unchanged; a new type
			// takes its own default.
			result.setPaletteShowed(scan.getScanType() == type ? scan.isPaletteShowed() : result.isPaletteShowed());
		}
		return result;
	}

	/**
	 * @return a view of the type in place of the view; the same view when it has the type
	 *         already, so that its settings are kept
	 */
	public static Scan createScanFromType(EnumScanType type, Scan scan, Impact impact, boolean relecture) {
		if (scan != null && scan.getScanType() == type) {
			// The same instance comes back, not a copy, so changes to the result change the view
			// passed in.
			return scan;
		}
		return createScanFromType(type, scan);
	}

	/**
	 * Sets the views of the shots (E, S, FTP scans, or the incremental B-scan that the analysis
	 * offers in their place for a salvo mapped on two axes) of the layouts to the view that their
	 * salvo gives in the analysis or in the acquisition.
	 */
	private static void changeScanType(Impact impact, LayoutAcquisition layoutAcquisition, boolean relecture) {
		if (layoutAcquisition == null) {
			return;
		}
		int count = getCountRafaleForImpactFile(impact);
		for (Layout layout : layoutAcquisition.getLayouts()) {
			for (int i = 0; i < layout.getScans().size(); i++) {
				Scan scan = layout.getScans().get(i);
				// A view whose salvo index lies outside the inspection is left untouched rather
				// than read out of range.
				if (scan == null || scan.getNumRafale() < 0 || scan.getNumRafale() >= count) {
					continue;
				}
				EnumScanType type = scan.getScanType();
				// B_SCAN_INC is included so that, in the acquisition (relecture false), an
				// incremental B-scan left by the analysis goes back to the view of its salvo.
				if (type == EnumScanType.E_SCAN || type == EnumScanType.S_SCAN || type == EnumScanType.FTP_SCAN || type == EnumScanType.B_SCAN_INC) {
					Rafale rafale = getRafaleForImpactFile(impact, scan.getNumRafale());
					EnumScanType expected = getScanTypeES(rafale);
					if (isBalayageImportCivaLaws(rafale)) {
						// imported laws make no sector: their shots are shown on the B-scan that the salvo offers
						expected = getCivaLawsType(getBalayageImportCivaLaws(rafale)) == EnumCivaLawsType.TirUnique ? EnumScanType.B_SCAN_MECA : EnumScanType.B_SCAN;
					}
					// In the analysis, the incremental B-scan wins over both the imported-law rule
					// and the scan type whenever the salvo offers it.
					if (relecture && ImpactModelUtilities.getScanTypeAvailable(impact, layoutAcquisition, scan.getNumRafale(), true).contains(EnumScanType.B_SCAN_INC)) {
						expected = EnumScanType.B_SCAN_INC;
					}
					// A mono-element salvo expects an A-scan, and its view is left as it is rather
					// than turned into one.
					if (expected != type && expected != EnumScanType.A_SCAN) {
						// The view is replaced in place by index, so the list keeps its size and
						// order while it is walked.
						layout.getScans().set(i, createScanFromType(expected, scan));
					}
				}
			}
		}
	}

	/**
	 * Sets the views of the shots of the acquisition layouts to the view of their salvo.
	 */
	public static void changeAcquisitionScanType(Impact impact) {
		// Nothing changes without an application or a family.
		if (impact != null && impact.getApplication() != null && impact.getApplication().getFamilleApp() != null) {
			changeScanType(impact, impact.getApplication().getFamilleApp().getLayoutAcquisition(), false);
		}
	}

	/**
	 * Sets the views of the shots of the analysis layouts to the view of their salvo, after an
	 * acquisition that ended without error (nothing changes after an error).
	 */
	public static void changeRelectureScanType(Impact impact, Application application, boolean error) {
		// After an error the layouts keep their views.
		if (!error && application != null && application.getFamilleApp() != null) {
			changeScanType(impact, application.getFamilleApp().getLayoutAcquisition(), true);
		}
	}

	// ------------------------------------------------------------------ palettes, soft gates, TOFD tools

	private static LayoutAcquisition getLayoutAcquisition(Impact impact) {
		if (impact == null || impact.getApplication() == null || impact.getApplication().getFamilleApp() == null) {
			return null;
		}
		return impact.getApplication().getFamilleApp().getLayoutAcquisition();
	}

	/**
	 * @return the index of the palette of the salvo in the salvo palettes, -1 when it has none
	 */
	public static int getIndexSalvoPalette(Impact impact, Integer salvoId) {
		LayoutAcquisition layout = getLayoutAcquisition(impact);
		if (layout == null || layout.getSalvoPaletteMap() == null || salvoId == null) {
			return -1;
		}
		List<SalvoPalette> palettes = layout.getSalvoPaletteMap().getSalvoPalette();
		for (int i = 0; i < palettes.size(); i++) {
			// equals is used, so a palette with a null salvo id never matches. The index returned
			// is a list position, not a salvo id.
			if (salvoId.equals(palettes.get(i).getSalvoId())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return the palette of the salvo, null when it has none
	 */
	public static SalvoPalette findSalvoPalette(Impact impact, int salvoId) {
		int index = getIndexSalvoPalette(impact, salvoId);
		// A non-negative index means the layout and its map exist, so they are read again without
		// checks.
		return index < 0 ? null : getLayoutAcquisition(impact).getSalvoPaletteMap().getSalvoPalette().get(index);
	}

	/**
	 * Adds the palette of a salvo; when inserting, the palettes of the salvoes from that index on
	 * move to the next salvo first.
	 */
	public static void addSalvoPalette(Impact impact, int salvoId, Pojo ampColorMap, Pojo tofdAmpColorMap, boolean insert) {
		LayoutAcquisition layout = getLayoutAcquisition(impact);
		// The layout must exist; only a missing palette map is created here.
		if (layout.getSalvoPaletteMap() == null) {
			layout.setSalvoPaletteMap(new SalvoPaletteMap());
		}
		if (insert) {
			for (SalvoPalette palette : layout.getSalvoPaletteMap().getSalvoPalette()) {
				// The shift happens before the add. Palettes of salvoes 0, 1 and 2 with an
				// insertion at 1 become 0, 2 and 3, then the new one takes 1. Without insert, a
				// second palette for the same salvo can be added, and lookups return the first one
				// in the list.
				if (palette.getSalvoId() != null && palette.getSalvoId() >= salvoId) {
					palette.setSalvoId(palette.getSalvoId() + 1);
				}
			}
		}
		SalvoPalette palette = new SalvoPalette();
		palette.setSalvoId(salvoId);
		palette.setAmpColorMap((ColorMap) ampColorMap);
		palette.setTofdAmpColorMap((ColorMap) tofdAmpColorMap);
		layout.getSalvoPaletteMap().getSalvoPalette().add(palette);
	}

	/**
	 * @return the index of the palette of the gate of the salvo in the gate palettes, -1 when it
	 *         has none
	 */
	public static int getIndexGatePalette(Impact impact, Integer salvoId, Integer gateId) {
		LayoutAcquisition layout = getLayoutAcquisition(impact);
		if (layout == null || layout.getGatePaletteMap() == null || salvoId == null || gateId == null) {
			return -1;
		}
		List<GatePalette> palettes = layout.getGatePaletteMap().getGatePalette();
		for (int i = 0; i < palettes.size(); i++) {
			if (palettes.get(i).getSalvoId() == salvoId && palettes.get(i).getGateId() == gateId) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return the palette of the gate of the salvo, null when it has none
	 */
	public static GatePalette findGatePalette(Impact impact, int salvoId, Integer gateId) {
		int index = getIndexGatePalette(impact, salvoId, gateId);
		return index < 0 ? null : getLayoutAcquisition(impact).getGatePaletteMap().getGatePalette().get(index);
	}

	public static GatePalette findGatePalette(Impact impact, int salvoId, int gateId) {
		return findGatePalette(impact, salvoId, Integer.valueOf(gateId));
	}

	/**
	 * Adds the gate palettes to the salvo; when inserting, the palettes of the salvoes from that
	 * index on move to the next salvo first.
	 */
	public static void addGatePalette(Impact impact, int salvoId, List<GatePalette> palettes, boolean insert) {
		LayoutAcquisition layout = getLayoutAcquisition(impact);
		if (layout.getGatePaletteMap() == null) {
			layout.setGatePaletteMap(new GatePaletteMap());
		}
		if (insert) {
			for (GatePalette palette : layout.getGatePaletteMap().getGatePalette()) {
				if (palette.getSalvoId() >= salvoId) {
					palette.setSalvoId(palette.getSalvoId() + 1);
				}
			}
		}
		for (GatePalette palette : palettes) {
			// The palettes of the given list are stamped with the salvo and added as they are, not
			// copied.
			palette.setSalvoId(salvoId);
			layout.getGatePaletteMap().getGatePalette().add(palette);
		}
	}

	/**
	 * @return the soft gate of the salvo, null when it has none
	 */
	public static SoftGate findSoftGate(Impact impact, int salvoId, Integer gateId) {
		LayoutAcquisition layout = getLayoutAcquisition(impact);
		if (layout == null || layout.getSoftGateMap() == null || gateId == null) {
			return null;
		}
		for (SoftGate softGate : layout.getSoftGateMap().getSoftGate()) {
			if (softGate.getSalvoId() == salvoId && softGate.getGateId() == gateId) {
				return softGate;
			}
		}
		return null;
	}

	/**
	 * Adds the soft gates to the salvo; when inserting, the soft gates of the salvoes from that
	 * index on move to the next salvo first.
	 */
	public static void addSoftGate(Impact impact, int salvoId, List<SoftGate> softGates, boolean insert) {
		LayoutAcquisition layout = getLayoutAcquisition(impact);
		if (layout.getSoftGateMap() == null) {
			layout.setSoftGateMap(new SoftGateMap());
		}
		if (insert) {
			for (SoftGate softGate : layout.getSoftGateMap().getSoftGate()) {
				if (softGate.getSalvoId() >= salvoId) {
					softGate.setSalvoId(softGate.getSalvoId() + 1);
				}
			}
		}
		for (SoftGate softGate : softGates) {
			softGate.setSalvoId(salvoId);
			layout.getSoftGateMap().getSoftGate().add(softGate);
		}
	}

	/**
	 * @return the TOFD tools of the gate of the salvo, null when there are none
	 */
	public static <T extends TofdTools> T findTofdTools(TofdToolsMap map, int salvoId, int gateId, Class<T> type) {
		if (map == null) {
			return null;
		}
		for (TofdTools tools : map.getTofdTools()) {
			// The class filter lets a caller ask for one kind of tool; a tool of another kind on
			// the same salvo and gate is passed over.
			if (tools.getSalvoId() == salvoId && tools.getGateId() == gateId && type.isInstance(tools)) {
				return type.cast(tools);
			}
		}
		return null;
	}

	public static TofdTools findTofdTools(Impact impact, int salvoId, Integer gateId) {
		LayoutAcquisition layout = getLayoutAcquisition(impact);
		return layout == null || gateId == null ? null : findTofdTools(layout.getTofdToolsMap(), salvoId, gateId, TofdTools.class);
	}

	/**
	 * Adds the TOFD tools to the salvo; when inserting, the tools of the salvoes from that index
	 * on move to the next salvo first.
	 */
	public static void addTofdTools(Impact impact, int salvoId, List<TofdTools> toolsList, boolean insert) {
		LayoutAcquisition layout = getLayoutAcquisition(impact);
		if (layout.getTofdToolsMap() == null) {
			layout.setTofdToolsMap(new TofdToolsMap());
		}
		if (insert) {
			for (TofdTools tools : layout.getTofdToolsMap().getTofdTools()) {
				if (tools.getSalvoId() >= salvoId) {
					tools.setSalvoId(tools.getSalvoId() + 1);
				}
			}
		}
		for (TofdTools tools : toolsList) {
			tools.setSalvoId(salvoId);
			layout.getTofdToolsMap().getTofdTools().add(tools);
		}
	}

	/**
	 * Removes the TOFD tools of the salvoes that are no longer TOFD salvoes or no longer exist.
	 */
	public static void updateTofdTools(Impact impact) {
		LayoutAcquisition layout = getLayoutAcquisition(impact);
		if (layout == null || layout.getTofdToolsMap() == null) {
			return;
		}
		int count = getCountRafaleForImpactFile(impact);
		Iterator<TofdTools> it = layout.getTofdToolsMap().getTofdTools().iterator();
		while (it.hasNext()) {
			TofdTools tools = it.next();
			// The short-circuit keeps the salvo list from being read out of range. Removal goes
			// through the iterator because the list changes while it is walked.
			if (tools.getSalvoId() >= count || !isTOFDMode(getRafaleForImpactFile(impact, tools.getSalvoId()))) {
				it.remove();
			}
		}
	}

	/**
	 * @return true when the TOFD tools of the gate of the salvo (analysis) are calibrated
	 */
	public static boolean isCalibratedAnalysisTOFD(Impact impact, Rafale rafale, int salvoId, int gateId) {
		LayoutAcquisition layout = getLayoutAcquisition(impact);
		TofdTools tools = layout == null ? null : findTofdTools(layout.getTofdToolsMap(), salvoId, gateId, TofdTools.class);
		// A missing calibration counts as not calibrated.
		return tools != null && tools.getCalibration() != null && tools.getCalibration().isCalibrated();
	}

	/**
	 * @return true when the TOFD pair of the salvo is calibrated (zero calibration)
	 */
	public static boolean isCalibratedTOFD(Rafale rafale) {
		Transducer transducer = rafale == null ? null : rafale.getTransducerEmission();
		// isTOFD is false for a null probe, so the zero calibration is only read on a probe that
		// exists.
		return isTOFD(transducer) && transducer.getZeroCalibration() != null && transducer.getZeroCalibration().isCalibrated();
	}

	/**
	 * @return the AWT colour of the colour item
	 */
	public static Color colorItemToColor(ColorItem item) {
		// alpha runs from 0 to 1 and is scaled to 0..255, so 0.5 gives 128. A component out of
		// range makes the Color constructor throw.
		return new Color(item.getRed(), item.getGreen(), item.getBlue(), (int) Math.round(item.getAlpha() * 255.0));
	}

	// ------------------------------------------------------------------ amplitude calibration

	/**
	 * @return true when the time corrected gain (curves of an array) of the salvo is on
	 */
	public static boolean isTcgOn(Rafale rafale) {
		CalibrationAmplitude calibration = rafale == null ? null : rafale.getCalibAmplitude();
		// TCG counts as on only when the switch is on and the calibration holds a TCG.
		return calibration != null && calibration.isOn() && ImpactCalibrationTools.hasTCG(calibration);
	}

	/**
	 * @return true when the distance amplitude curve of the mono-element salvo is on
	 */
	public static boolean isDacOn(Rafale rafale) {
		CalibrationAmplitude calibration = rafale == null ? null : rafale.getCalibAmplitude();
		return calibration != null && calibration.isOn() && ImpactCalibrationTools.hasDacMono(calibration);
	}

	/**
	 * Clamps the gains of the curve into [min, max].
	 */
	public static void limitGainTo(Curve curve, double max, double min) {
		if (curve == null) {
			return;
		}
		List<Double> gains = curve.getGains();
		for (int i = 0; i < gains.size(); i++) {
			// If min is above max, every gain becomes min.
			gains.set(i, Math.max(min, Math.min(max, gains.get(i))));
		}
	}

	/**
	 * @return the reference amplitude of a coherence (PCI) image: the sum of unit phasors over
	 *         every emission and reception of the aperture
	 */
	public static int computeAmpRef(Rafale rafale) {
		Balayage balayage = getBalayage(rafale);
		if (balayage instanceof FTP) {
			// A plane-wave sweep of 11 angles with an aperture of 64 gives 704. A total focusing
			// aperture of 64 fires each element once, so 64 × 64 = 4096.
			return computeNbShotEmission((FTP) balayage) * ((FTP) balayage).getAperture();
		}
		// rafale must not be null here.
		return computeNbElements(rafale.getTransducerEmission());
	}

	/**
	 * @return the beam spread of a mono-element probe at the dB drop: the near field length N =
	 *         D² / (4 lambda) as distance, the half angle asin(k lambda / D) (k = 0.51 at -6 dB)
	 *         on both sides
	 */
	public static BeamCharacteristics computeBeamCharacteristicsMono(EnumDbDropThreshold threshold, Transducer transducer, PieceParametrique piece) {
		BeamCharacteristics characteristics = new BeamCharacteristics();
		double diameter = computeDecoupageLength(getDecoupage(transducer));
		EnumTypeOnde typeOnde = convertTypeOnde(transducer);
		double lambda = computeLambdaByTransFreq(piece, typeOnde, transducer);
		// Diameter 10 and wavelength 1.18 give asin(0.51 × 1.18 / 10) ≈ 3.4°. min(1.0) keeps asin
		// defined when the wavelength nears the diameter. A diameter of 0 gives 0 rather than a
		// division by zero.
		double angle = diameter == 0.0 ? 0.0 : Math.toDegrees(Math.asin(Math.min(1.0, 0.51 * lambda / diameter)));
		// Near field 10² / (4 × 1.18) ≈ 21.2. A wavelength of 0 gives 0 rather than infinity.
		characteristics.setDistance(lambda == 0.0 ? 0.0 : diameter * diameter / (4.0 * lambda));
		characteristics.setLeftWideAngle(angle);
		characteristics.setRightWideAngle(angle);
		characteristics.setWideAngle(2.0 * angle);
		return characteristics;
	}

	// ------------------------------------------------------------------ frequencies and sampling

	/**
	 * @return the sampling period of the reception probe (µs)
	 */
	public static double getDt(Transducer transducer) {
		// A sampling period of 10 ns gives 0.01 µs.
		return transducer.getReglageHardTransducer().getSamplingPeriod() / 1000.0;
	}

	/**
	 * @return the wavelength (mm) of the wave type in the specimen at the centre frequency of the
	 *         probe
	 */
	public static double computeLambdaByTransFreq(PieceParametrique piece, EnumTypeOnde typeOnde, Transducer transducer) {
		double frequency = transducer.getSonde().getFreqCentrale();
		// Wavelength is speed / 1000 / frequency: 5900 / 1000 / 5 = 1.18. A frequency of 0 gives 0
		// rather than infinity.
		return frequency == 0.0 ? 0.0 : getSpecimenSpeed(piece.getMateriau(), typeOnde) / 1000.0 / frequency;
	}

	/**
	 * @return the wavelength (mm) of the first wave of the FTP mode in the material at the centre
	 *         frequency of the probe
	 */
	public static double computeLambda(EnumFTPMode mode, Materiau materiau, Transducer transducer) {
		// Same rule as getTypeOnde: a mode whose name starts with T is transverse.
		EnumTypeOnde typeOnde = mode != null && mode.name().startsWith("T") ? EnumTypeOnde.ONDE_T : EnumTypeOnde.ONDE_L;
		double frequency = transducer.getSonde().getFreqCentrale();
		return frequency == 0.0 ? 0.0 : getSpecimenSpeed(materiau, typeOnde) / 1000.0 / frequency;
	}

	/**
	 * @return the width (ns) of the pulse: half the period at the centre frequency (MHz)
	 */
	public static int computePulseWidth(Double frequency) {
		// 5 MHz gives 1000 / 10 = 100. A null, zero or negative frequency gives 0.
		return frequency == null || frequency <= 0.0 ? 0 : (int) Math.round(1000.0 / (2.0 * frequency));
	}

	/*
	 * The sampling keeps at least SAMPLES_PER_PERIOD samples per period of the centre frequency.
	 */
	private static final double SAMPLES_PER_PERIOD = 4.0;

	/**
	 * @return the largest sampling period (ns) of the list that keeps at least 4 samples per
	 *         period of the frequency (MHz), the smallest of the list when none does
	 */
	public static int computeSamplingPeriod(List<Integer> periods, double frequency) {
		int best = Integer.MIN_VALUE;
		int smallest = Integer.MAX_VALUE;
		// Example with periods 10, 20 and 40 at 5 MHz: the limit is 1000 / 20 = 50, so 40 is
		// chosen. At 15 MHz the limit is 16.7, so 10. At 30 MHz none fits and the smallest, 10, is
		// returned. A frequency of 0 or below allows any period.
		double maxPeriod = frequency <= 0.0 ? Double.MAX_VALUE : 1000.0 / (SAMPLES_PER_PERIOD * frequency);
		for (int period : periods) {
			smallest = Math.min(smallest, period);
			// The 1e-9 lets a period exactly at the limit pass, such as 20 at 12.5 MHz.
			if (period <= maxPeriod + 1e-9 && period > best) {
				best = period;
			}
		}
		// An empty list returns Integer.MAX_VALUE.
		return best != Integer.MIN_VALUE ? best : smallest;
	}

	/**
	 * @return the sampling period (ns) that the probes need, among the sampling frequencies: the
	 *         one of the probe of highest centre frequency
	 */
	public static int getMinSamplingPeriod(List<Transducer> transducers) {
		List<Integer> periods = new ArrayList<Integer>();
		for (EnumSampleFrequency frequency : EnumSampleFrequency.values()) {
			// Only the sampling frequencies active on the device are offered.
			if (frequency.isActive()) {
				periods.add(frequency.getPeriod());
			}
		}
		double freqCentrale = 0.0;
		for (Transducer transducer : transducers) {
			// Every probe needs a probe description; the highest frequency sets the need for all.
			freqCentrale = Math.max(freqCentrale, transducer.getSonde().getFreqCentrale());
		}
		return computeSamplingPeriod(periods, freqCentrale);
	}

	/**
	 * @return the highest centre frequency of the probes of the connector kind (phased array or
	 *         conventional), 0 when there is none
	 */
	public static double getMaxCenterFrequency(List<Transducer> transducers, boolean pa) {
		int index = getTransducerIdWithMaxCenterFrequency(transducers, pa);
		// When the search finds nothing (-1), the result is 0 rather than an index error.
		return index < 0 ? 0.0 : transducers.get(index).getSonde().getFreqCentrale();
	}

	/**
	 * @return the index in the list of the probe of the connector kind with the highest centre
	 *         frequency, -1 when there is none
	 */
	public static int getTransducerIdWithMaxCenterFrequency(List<Transducer> transducers, boolean pa) {
		int result = -1;
		double max = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < transducers.size(); i++) {
			Transducer transducer = transducers.get(i);
			// The test is strictly greater, so among equal frequencies the first wins. The index
			// is into the list given, and null entries are skipped.
			if (transducer != null && isPAConnector(transducer) == pa && transducer.getSonde().getFreqCentrale() > max) {
				max = transducer.getSonde().getFreqCentrale();
				result = i;
			}
		}
		return result;
	}

	/**
	 * @return the probes wired on a phased array connector (pa) or on a conventional one
	 */
	public static List<Transducer> getTransducerListSameConnector(List<Transducer> transducers, boolean pa) {
		List<Transducer> result = new ArrayList<Transducer>();
		for (Transducer transducer : transducers) {
			if (transducer != null && isPAConnector(transducer) == pa) {
				result.add(transducer);
			}
		}
		return result;
	}

	public static List<Transducer> getTransducerListSameConnector(ListPropertyNode<Transducer> transducers, boolean pa) {
		// The observable list is copied before filtering.
		return getTransducerListSameConnector(new ArrayList<Transducer>(transducers.getObservableList()), pa);
	}

	/**
	 * @return the probes of the inspection wired on the same kind of connector as the probe
	 */
	public static List<Transducer> getTransducerListSameConnector(Impact impact, Transducer transducer) {
		return getTransducerListSameConnector(impact.getPrepVerif().getTransducers().getTransducer(), isPAConnector(transducer));
	}

	/**
	 * @return the salvoes of the inspection that emit with one of the probes
	 */
	public static List<Rafale> getRafaleList(Impact impact, List<Transducer> transducers) {
		List<Rafale> result = new ArrayList<Rafale>();
		for (Rafale rafale : impact.getCalibration().getRafales().getRafale()) {
			for (Transducer transducer : transducers) {
				// A salvo matches by identity or by the same id. The break adds it once even when
				// several probes match, and the inspection's salvo order is kept.
				if (rafale.getTransducerEmission() == transducer || (rafale.getTransducerEmission() != null && rafale.getTransducerEmission().getId() == transducer.getId())) {
					result.add(rafale);
					break;
				}
			}
		}
		return result;
	}

	// ------------------------------------------------------------------ connectors and channels

	/**
	 * @return true for the connectors of the phased array socket: every connector but the
	 *         conventional LEMO channels
	 */
	public static boolean isPAConnector(EnumConnector connector) {
		// A null connector counts as conventional.
		return connector != null && connector != EnumConnector.UT_LEMO_CHANNELS;
	}

	/**
	 * @return true for a phased array probe or a mono-element wired on a phased array connector
	 */
	public static boolean isPAConnector(Transducer transducer) {
		Decoupage decoupage = getDecoupage(transducer);
		if (decoupage instanceof DecMono) {
			// A mono-element follows its connector, an array is always phased array, and a probe
			// with no layout is neither.
			return isPAConnector(((DecMono) decoupage).getConnector());
		}
		return decoupage instanceof DecMulti;
	}

	/**
	 * @return the connectors of the device: the conventional channels when it has some, the
	 *         splitters that its phased array channels allow (64, 128), the desktop channels, the
	 *         custom wiring when it has phased array channels
	 */
	public static List<EnumConnector> getAvailableConnectors(boolean conventional, int paChannelCount, boolean desktop) {
		List<EnumConnector> connectors = new ArrayList<EnumConnector>();
		if (conventional) {
			connectors.add(EnumConnector.UT_LEMO_CHANNELS);
		}
		// 128 channels offer both splitters, 64 only the smaller one. The list follows the order
		// of these tests.
		if (paChannelCount >= 64) {
			connectors.add(EnumConnector.PAUT_64_LEMO_SPLITTER);
		}
		if (paChannelCount >= 128) {
			connectors.add(EnumConnector.PAUT_128_LEMO_SPLITTER);
		}
		if (desktop) {
			connectors.add(EnumConnector.PANTHER_LEMO_CHANNELS);
		}
		if (paChannelCount > 0) {
			connectors.add(EnumConnector.CUSTOM);
		}
		return connectors;
	}

	/**
	 * @return the channels wired on the connector (those of the LEMO channels for a custom or
	 *         missing one), as the connector tools of the probe settings list them
	 */
	public static List<Integer> getAvailableChannels(EnumConnector connector) {
		return ConnectorUtils.getMappedChannels(connector);
	}

	/**
	 * @return the id (0 based) of the physical channel: the number of the channel less one
	 */
	public static int getPhysicalChannelId(EnumChannelNumber channel) {
		// This relies on enum names of the form CHANNEL_<n>: CHANNEL_1 gives 0. A name of another
		// form makes parseInt throw.
		return Integer.parseInt(channel.name().substring("CHANNEL_".length())) - 1;
	}

	/**
	 * @return the channel of the physical id (0 based), null when there is none
	 */
	public static EnumChannelNumber getEnumChannelNumber(Integer id) {
		if (id != null) {
			for (EnumChannelNumber channel : EnumChannelNumber.values()) {
				// The id is unboxed here; the channel numbered id + 1 is found by walking all the
				// values.
				if (getPhysicalChannelId(channel) == id) {
					return channel;
				}
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ recording

	/**
	 * @return the compression (decimation) factor of the recording: the manual factor, 1 in high
	 *         resolution, else the largest factor that keeps the ratio of samples per period of
	 *         the centre frequency, doubled to reduce the file size
	 */
	public static int getCompressionFactor(double frequency, double samplingFrequency, EnumCompressionMode mode, int manualFactor, double ratio) {
		if (mode == EnumCompressionMode.MANUAL) {
			// A manual factor below 1 is raised to 1.
			return Math.max(1, manualFactor);
		}
		// Without a frequency or a ratio the factor is 1, rather than a division by zero.
		if (mode == EnumCompressionMode.HIGH_RESOLUTION || frequency <= 0.0 || ratio <= 0.0) {
			return 1;
		}
		// Example: 100 MHz sampling, 5 MHz probe, ratio 4 gives 100 / 20 = 5, or 10 for a reduced
		// file size. Sampling slower than ratio × frequency floors to 0 and is raised to 1.
		int factor = Math.max(1, (int) Math.floor(samplingFrequency / (ratio * frequency)));
		return mode == EnumCompressionMode.REDUCED_FILE_SIZE ? 2 * factor : factor;
	}

	public static int getCompressionFactor(double frequency, double samplingFrequency, JobRecording recording, double ratio) {
		return getCompressionFactor(frequency, samplingFrequency, recording.getCompressionMode(), recording.getFactorCompression(), ratio);
	}

	public static int getCompressionFactor(double frequency, double samplingFrequency, RafaleParamAcq paramAcq, EnumCompressionMode mode, double ratio) {
		return getCompressionFactor(frequency, samplingFrequency, mode, paramAcq.getFactorCompression(), ratio);
	}

	/**
	 * Sets the compression factor of the salvoes that emit with the probes (TOFD salvoes keep
	 * 1), from the highest centre frequency of the probes and the recording settings.
	 */
	public static void updateCompressionFactor(Impact impact, ListPropertyNode<Transducer> transducers, double ratio) {
		if (transducers.getObservableList() == null) {
			return;
		}
		// The work is done on a copy, so later changes to the node list do not affect the loop.
		List<Transducer> list = new ArrayList<Transducer>(transducers.getObservableList());
		JobRecording recording = impact.getReglage() == null || impact.getReglage().getJobDetails() == null ? null : impact.getReglage().getJobDetails().getJobRecording();
		// Phased array and conventional probes are handled apart. Each group's salvoes take the
		// factor of that group's highest centre frequency probe.
		for (boolean pa : new boolean[] { true, false }) {
			List<Transducer> same = getTransducerListSameConnector(list, pa);
			int index = getTransducerIdWithMaxCenterFrequency(same, pa);
			if (index < 0) {
				continue;
			}
			Transducer transducer = same.get(index);
			// A period of 10 ns gives a sampling frequency of 1000 / 10 = 100 MHz.
			double samplingFrequency = 1000.0 / transducer.getReglageHardTransducer().getSamplingPeriod();
			for (Rafale rafale : getRafaleList(impact, same)) {
				// TOFD salvoes keep a factor of 1. So does every salvo when there are no recording
				// settings.
				int factor = isTOFDMode(rafale) || recording == null ? 1
						: getCompressionFactor(transducer.getSonde().getFreqCentrale(), samplingFrequency, recording, ratio);
				setFactorCompression(rafale.getRafaleParamAcq(), factor);
			}
		}
	}

	/**
	 * Sets the compression factor of a salvo and tells it to the nodes of the property (the
	 * device's gates and the bars read it there), as a node's write does.
	 */
	public static void setFactorCompression(RafaleParamAcq paramAcq, int factor) {
		int old = paramAcq.getFactorCompression();
		if (old != factor) {
			// The value is set before the event fires, so listeners read the new value. Nothing
			// fires when the value is unchanged.
			paramAcq.setFactorCompression(factor);
			paramAcq.firePropertyChange("factorCompression", old, factor);
		}
	}

	/**
	 * @return the size (bytes) of the recording: the frame of each position of the scan and
	 *         increment axes
	 */
	public static long computeStorageSize(Integer frameSize, int scanCount, int incrementCount, Impact impact) {
		// The products are taken in long: frames of 1,000,000 bytes over 5000 × 1000 positions
		// would overflow an int. Counts of 0 act as one position, and a null frame size gives 0.
		return (frameSize == null ? 0L : frameSize.longValue()) * Math.max(1, scanCount) * Math.max(1, incrementCount);
	}

	/**
	 * @return the date and time of the instant
	 */
	public static DateTimeInfo convert(java.util.Date date) {
		return convert(date, 0, 0);
	}

	/**
	 * @return the date and time of the instant shifted by the offset (hours and minutes)
	 */
	public static DateTimeInfo convert(java.util.Date instant, int hourOffset, int minuteOffset) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(instant);
		// Calendar uses the default time zone, and adding hours rolls the date: 23:30 plus 1 hour
		// is 00:30 the next day.
		calendar.add(Calendar.HOUR_OF_DAY, hourOffset);
		calendar.add(Calendar.MINUTE, minuteOffset);
		Date date = new Date();
		date.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		// Calendar months start at 0, hence the +1.
		date.setMonth(calendar.get(Calendar.MONTH) + 1);
		date.setYear(calendar.get(Calendar.YEAR));
		Time time = new Time();
		time.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		time.setMinute(calendar.get(Calendar.MINUTE));
		DateTimeInfo info = new DateTimeInfo();
		info.setDate(date);
		info.setTime(time);
		return info;
	}

	/**
	 * @return the version of the software that wrote the inspection file
	 */
	public static String getCompatibilityVersion(Impact impact) {
		// The creation version comes first, the last modification otherwise; the result is null
		// when neither is set.
		InfoVersion version = impact.getCreationVersion() != null ? impact.getCreationVersion() : impact.getLastModificationVersion();
		return version == null ? null : version.getSoftwareVersion();
	}

	/**
	 * @return true for the job fields that the program fills itself (date, time, system)
	 */
	public static boolean isAutoFillJobField(EnumJobFieldType type) {
		return type == EnumJobFieldType.INSPECTION_DATE || type == EnumJobFieldType.INSPECTION_TIME || type == EnumJobFieldType.SYSTEM_SERIAL_NUMBER
				|| type == EnumJobFieldType.SYSTEM_CALIBRATION_DATE;
	}

	// ------------------------------------------------------------------ imported laws

	/**
	 * The kind of imported laws: a single shot or several.
	 */
	public enum EnumCivaLawsType {
		TirUnique, MultiTirs
	}

	public static EnumCivaLawsType getCivaLawsType(BalayageImportCivaLaws laws) {
		// Null laws count as several shots; a shot count of 0 or 1 counts as a single shot.
		return laws != null && laws.getCountShots() <= 1 ? EnumCivaLawsType.TirUnique : EnumCivaLawsType.MultiTirs;
	}

	// ------------------------------------------------------------------ element numbering

	/*
	 * Element numbers are 0 based, shifted by the first number. The emission array is numbered
	 * first; the reception array of a TRL wedge follows it when the numbering is continuous, and
	 * starts again from the first number when it is independent. An inverted array is numbered
	 * from its other end.
	 */
	private static int[] numberRow(int count, int first, boolean inverted) {
		int[] row = new int[count];
		for (int i = 0; i < count; i++) {
			// numberRow(4, 10, true) gives 13, 12, 11, 10; the same call not inverted gives
			// 10..13.
			row[i] = first + (inverted ? count - 1 - i : i);
		}
		return row;
	}

	private static WedgeTRL getTrl(Sabot sabot) {
		return sabot == null || sabot.getGeometrieSabot() == null ? null : sabot.getGeometrieSabot().getTrl();
	}

	public static int[][] computeEmissionElementNumbers(DecMultiLineaire decoupage, Sabot sabot, int first) {
		return new int[][] { numberRow(decoupage.getNbElements(), first, decoupage.isEmissionInverted()) };
	}

	public static int[][] computeReceptionElementNumbers(DecMultiLineaire decoupage, Sabot sabot, int first) {
		WedgeTRL trl = getTrl(sabot);
		if (trl == null) {
			return new int[][] { numberRow(decoupage.getNbElements(), first, decoupage.isReceptionInverted()) };
		}
		// With continuous numbering, 16 elements numbered from 0 put the reception array on
		// 16..31. Independent numbering restarts it on 0..15.
		int start = trl.getNumberingMode() == EnumNumberingDual.CONTINUOUS ? first + decoupage.getNbElements() : first;
		// The wedge inversion is combined with the array's own by exclusive or, so both set cancel
		// out.
		return new int[][] { numberRow(decoupage.getNbElements(), start, decoupage.isReceptionInverted() != trl.isInvertDec()) };
	}

	private static int[][] numberMatrix(DecMultiMatriciel decoupage, int firstRow, int rowCount, int first) {
		int length = decoupage.getNbEltLongueur();
		int[][] numbers = new int[rowCount][];
		for (int r = 0; r < rowCount; r++) {
			// Numbering is row by row. With 8 elements per row and numbering from 0, row 2 holds
			// 16..23.
			numbers[r] = numberRow(length, first + (firstRow + r) * length, false);
		}
		return numbers;
	}

	/**
	 * @return the numbers of the emitting elements of the matrix, one row per row of elements
	 */
	public static int[][] computeEmissionElementNumbers(DecMultiMatriciel decoupage, int first) {
		return numberMatrix(decoupage, 0, decoupage.getNbEltLargeur(), first);
	}

	/**
	 * @return the numbers of the receiving elements of the matrix; for a dual matrix the second
	 *         half of the rows
	 */
	public static int[][] computeReceptionElementNumbers(DecMultiMatriciel decoupage, boolean dual, int first) {
		int rows = decoupage.getNbEltLargeur();
		// A dual matrix receives on the second half of its rows. 4 rows give rows 2 and 3. 5 rows
		// give rows 2..4, so the odd row goes to reception.
		return dual ? numberMatrix(decoupage, rows / 2, rows - rows / 2, first) : numberMatrix(decoupage, 0, rows, first);
	}

	/**
	 * @return the numbers of the emitting elements of the probe, one row per row of elements; the
	 *         first half of the rows for a dual matrix
	 */
	public static int[][] computeEmissionElementNumbers(Transducer transducer) {
		Decoupage decoupage = getDecoupage(transducer);
		if (decoupage instanceof DecMultiLineaire) {
			return computeEmissionElementNumbers((DecMultiLineaire) decoupage, transducer.getSabot(), 0);
		}
		if (decoupage instanceof DecMultiMatriciel) {
			DecMultiMatriciel matrix = (DecMultiMatriciel) decoupage;
			// A TRL matrix emits from the first half of its rows: 5 rows give rows 0 and 1,
			// matching the reception half taken in computeReceptionElementNumbers.
			return isTRL(transducer) ? numberMatrix(matrix, 0, matrix.getNbEltLargeur() / 2, 0) : computeEmissionElementNumbers(matrix, 0);
		}
		// A mono-element probe, or a probe with no layout, is the single element 0.
		return new int[][] { { 0 } };
	}

	/**
	 * @return the numbers of the receiving elements of the probe, one row per row of elements
	 */
	public static int[][] computeReceptionElementNumbers(Transducer transducer) {
		Decoupage decoupage = getDecoupage(transducer);
		if (decoupage instanceof DecMultiLineaire) {
			return computeReceptionElementNumbers((DecMultiLineaire) decoupage, transducer.getSabot(), 0);
		}
		if (decoupage instanceof DecMultiMatriciel) {
			return computeReceptionElementNumbers((DecMultiMatriciel) decoupage, isTRL(transducer), 0);
		}
		return new int[][] { { 0 } };
	}

	/**
	 * @return the refraction angle (degrees) by the Snell law from the incidence angle (degrees)
	 *         in the medium of speed vIncident into the medium of speed vRefracted
	 */
	public static double computeRefractionAngle(double vIncident, double vRefracted, double incidenceAngle) {
		// The speeds come in (incident, refracted) order, the reverse of
		// computeRefractionAngleRad. 2000 into 3000 at 30° gives about 48.6°.
		return Math.toDegrees(computeRefractionAngleRad(vRefracted, vIncident, Math.toRadians(incidenceAngle)));
	}

	// ------------------------------------------------------------------ specimen

	/**
	 * @return the outer radius of the cylinder (of the first cylinder of a nozzle, the revolution
	 *         radius of a CAD cylinder), 0 for the other shapes
	 */
	public static double getRadius(Geometrie geometrie) {
		if (geometrie instanceof CylindreExterne) {
			return ((CylindreExterne) geometrie).getRayonExterne();
		}
		if (geometrie instanceof Cao2D5Cyl) {
			return ((Cao2D5Cyl) geometrie).getRayonRevol();
		}
		if (geometrie instanceof Nozzle) {
			// The first cylinder of a nozzle is always read here, whatever its control type.
			return ((Nozzle) geometrie).getFirstCylinder().getRayonExterne();
		}
		return 0.0;
	}

	/**
	 * @return the outer perimeter of the cylindric specimen of the inspection
	 */
	public static double getPerimeter(Impact impact) {
		// A shape that is not round has a radius of 0, so its perimeter is 0.
		return 2.0 * Math.PI * getRadius(getGeometrie(getPiece(impact)));
	}

	/**
	 * @return the length of the specimen: along X for a plate, along the axis for a cylinder
	 */
	public static double getSpecimenLength(Geometrie geometrie) {
		if (geometrie instanceof Parallelepipede) {
			return ((Parallelepipede) geometrie).getLongueur();
		}
		if (geometrie instanceof CylindreExterne) {
			return ((CylindreExterne) geometrie).getLongueur();
		}
		if (geometrie instanceof Cao2D5) {
			return Math.abs(((Cao2D5) geometrie).getMaxX() - ((Cao2D5) geometrie).getMinX());
		}
		return 0.0;
	}

	/**
	 * @return the width of the specimen: along Y for a plate, the outer arc of the angular sector
	 *         for a cylinder
	 */
	public static double getSpecimenWidth(Geometrie geometrie) {
		if (geometrie instanceof Parallelepipede) {
			return ((Parallelepipede) geometrie).getLargeur();
		}
		if (geometrie instanceof CylindreExterne) {
			CylindreExterne cylinder = (CylindreExterne) geometrie;
			// Radius 100 over a 90° sector gives 100 × π / 2 ≈ 157.1.
			return cylinder.getRayonExterne() * Math.toRadians(cylinder.getSecteurAngulaire());
		}
		if (geometrie instanceof Cao2D5) {
			return Math.abs(((Cao2D5) geometrie).getMaxZ() - ((Cao2D5) geometrie).getMinZ());
		}
		return 0.0;
	}

	/**
	 * @return the heel width of the chamfer of the weld in the specimen
	 */
	public static double getHeelWidth(PieceParametrique piece, WeldSTS weld) {
		if (weld == null || weld.getChamfer() == null) {
			return 0.0;
		}
		Chamfer chamfer = weld.getChamfer();
		Double heelWidth = TempGapCalculator.calculateHeelWidth(chamfer, chamfer.getSpacing(), getSpecimenThickness(piece));
		// The stored heel width is used when the calculator gives none.
		return heelWidth == null ? chamfer.getHeelWidth() : heelWidth;
	}

	/**
	 * @return true when the specimen has no weld
	 */
	public static boolean isSpecimenWithoutWeld(PieceParametrique piece) {
		return piece == null || piece.getWeld() == null;
	}

	/**
	 * @return true for a cylinder with a circumferential weld (the weld across the axis)
	 */
	public static boolean isCylinderWeldCircular(Impact impact) {
		Geometrie geometrie = getGeometrie(getPiece(impact));
		return geometrie instanceof CylindreExterne && ((CylindreExterne) geometrie).getOrientation() == EnumOrientation.ACROSS;
	}

	/**
	 * @return true for a mono-element probe in pulse echo
	 */
	public static boolean isPE(Transducer transducer) {
		return isMonoPE(transducer);
	}

	/*
	 * The inspection of a tee weld: 0 from the main plate (faces 1), 1 from the web (faces 2).
	 * The callers give 2 to a cylinder; no other value is read.
	 */
	public static int getTypeControle(TransducerPositionning positionning) {
		EnumInspectionFace face = positionning == null ? null : positionning.getInspectionFace();
		return face == EnumInspectionFace.P_2_A || face == EnumInspectionFace.P_2_B ? 1 : 0;
	}

	// ------------------------------------------------------------------ display of the skips

	/**
	 * @return true when the skips can be shown: a specimen with a back wall (plate, cylinder,
	 *         tee weld, nozzle) and a salvo that is not a TOFD one
	 */
	public static boolean isReflectionEnabled(PieceParametrique piece, Rafale rafale) {
		Geometrie geometrie = piece == null ? null : piece.getGeometrie();
		// Every shape but CAD counts as having a back wall. A null salvo counts as not TOFD.
		return geometrie != null && !(geometrie instanceof Cao2D5) && !isTOFDMode(rafale);
	}

	/**
	 * @return true when the mirror images of the specimen can be shown: on a plate
	 */
	public static boolean isMirrorVisible(Impact impact) {
		return isSpecimenPlate(impact);
	}

	/**
	 * @return true when the mirror display can be chosen: on a plate, with the skips shown
	 */
	public static boolean isMirrorEnabled(Impact impact, EnumReflexionDisplay display) {
		return isMirrorVisible(impact) && display != null && display != EnumReflexionDisplay.NONE;
	}

	// ------------------------------------------------------------------ compatibility checks

	/**
	 * @return true when the focusing suits the specimen: a depth or sound path focusing on every
	 *         shape, a focusing on points (distance) on a plate only
	 */
	public static boolean matchFocusingGeometrie(Focalisation focalisation, Geometrie geometrie, EnumInspectionFace face) {
		if (focalisation instanceof FocalisationDistance) {
			// No geometry accepts any focusing.
			return geometrie == null || geometrie instanceof Parallelepipede;
		}
		return true;
	}

	/**
	 * @return true when the plane wave emission suits the specimen: a sectorial plane wave needs
	 *         a plate or a cylinder
	 */
	public static boolean matchPWIwithSpecimen(boolean sectorial, PieceParametrique piece) {
		if (!sectorial) {
			return true;
		}
		Geometrie geometrie = piece == null ? null : piece.getGeometrie();
		return geometrie == null || geometrie instanceof Parallelepipede || geometrie instanceof CylindreExterne;
	}

	/**
	 * @return true when the plane wave emission suits the probe: a sectorial plane wave needs a
	 *         linear array
	 */
	public static boolean matchPWIwithTransducer(boolean sectorial, Transducer transducer) {
		return !sectorial || isDecoupageMultiLineaire(transducer);
	}

	/**
	 * @return true when the probe suits the kind of application: a mono-element in pulse echo, a
	 *         TOFD pair in TOFD, an array for the FTP and mapping kinds
	 */
	public static boolean matchProbeWithConfig(Transducer transducer, EnumFamilleAppType type) {
		if (transducer == null || type == null) {
			return true;
		}
		switch (type) {
		case PE:
			return isMono(transducer) && !isTOFD(transducer);
		case TOFD:
			return isTOFD(transducer);
		case ATFM:
		case CARTOGRAPHIE:
			return isPA(transducer) && !isTOFD(transducer);
		default:
			return true;
		}
	}

	/**
	 * @return true when the scanning suits the probe: a mono-element has no scanning, an array
	 *         needs an aperture within its elements
	 */
	public static boolean matchScanWithProbe(Balayage balayage, Transducer transducer) {
		if (balayage == null || transducer == null) {
			return true;
		}
		if (isMono(transducer)) {
			return false;
		}
		// The element count is length × width for a matrix (width halved for a TRL), or the length
		// for a linear array: 8 × 4 = 32.
		int nbElements = computeNbElementsLength(getDecoupage(transducer), transducer) * (isDecoupageMatriciel(transducer) ? computeNbElementsWidth(getDecoupage(transducer), transducer) : 1);
		if (balayage instanceof BalayageElectronique || balayage instanceof BalayageCompound) {
			// Electronic and compound scannings must keep their first and last elements inside
			// 1..nbElements. The others only need an aperture no wider than the probe.
			return getFirstElement(balayage) >= 1 && getLastElement(balayage) <= nbElements;
		}
		return getAperture(balayage) <= nbElements;
	}

	/**
	 * @return true when the scanner suits the kind of application: a mapping needs a mechanical
	 *         encoder
	 */
	public static boolean matchScannerWithConfig(Codeur codeur, EnumFamilleAppType type) {
		return type != EnumFamilleAppType.CARTOGRAPHIE || codeur instanceof CodeurMeca;
	}

	/**
	 * @return true when the scanner suits the probe: a sine arm carries a mono-element only
	 */
	public static boolean matchScannerWithProbe(Codeur codeur, Transducer transducer) {
		return !(codeur instanceof BrasSinus) || transducer == null || isMono(transducer);
	}

	/**
	 * @return true when the scanner suits the reference of the wedge: a sine arm holds the probe
	 *         by its emergence point
	 */
	public static boolean matchScannerWithWedgeReference(Codeur codeur, EnumRepereSabot reference) {
		return !(codeur instanceof BrasSinus) || reference == null || reference == EnumRepereSabot.EMERGENCE;
	}

	/**
	 * @return true when the scanner suits the specimen: a sine arm on a plate only
	 */
	public static boolean matchSpecimenWithScanner(PieceParametrique piece, Codeur codeur) {
		return !(codeur instanceof BrasSinus) || piece == null || piece.getGeometrie() instanceof Parallelepipede;
	}

	/**
	 * @return true when the specimen suits the probe: a matrix probe on a plate or a cylinder
	 */
	public static boolean matchSpecimenWithProbe(PieceParametrique piece, Transducer transducer) {
		if (piece == null || transducer == null || !isDecoupageMatriciel(transducer)) {
			return true;
		}
		return piece.getGeometrie() instanceof Parallelepipede || piece.getGeometrie() instanceof CylindreExterne;
	}

	/**
	 * @return true when the specimen suits the kind of application and each probe of the salvoes
	 *         suits it
	 */
	public static boolean matchSpecimenWithConfig(PieceParametrique piece, EnumFamilleAppType type, ListPropertyNode<?> rafales) {
		if (piece == null) {
			return true;
		}
		// A CAD specimen is refused for ATFM and mapping, whatever the probes.
		if ((type == EnumFamilleAppType.ATFM || type == EnumFamilleAppType.CARTOGRAPHIE) && piece.getGeometrie() instanceof Cao2D5) {
			return false;
		}
		if (rafales != null) {
			for (Object value : rafales.getObservableList()) {
				if (value instanceof Rafale && !matchSpecimenWithProbe(piece, ((Rafale) value).getTransducerEmission())) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Sets the offset of the positioning of the probe in the calibration: the probe centred on
	 * the weld, its front at the half skip distance of its beam, 0 without weld.
	 */
	public static void initOffset(Impact impact, PieceParametrique piece, Transducer transducer) {
		TransducerPositionning positionning = findTransducerPositionning(impact == null ? null : impact.getCalibration(), transducer);
		if (positionning == null || piece == null) {
			return;
		}
		// && binds tighter than ||: no weld, or a mono-element without an angle, gives an offset
		// of 0.
		if (isSpecimenWithoutWeld(piece) || isMono(transducer) && !isAngularWedge(transducer)) {
			positionning.setOffset(0.0);
			return;
		}
		double refraction = computeRefractionAngle(getGeometrieSabot(transducer), piece, getWedgeAngle(transducer));
		double skip = getSpecimenThickness(piece) * Math.tan(Math.toRadians(refraction));
		// Thickness 20 at 45° gives a skip of 20; with a front distance of 15 the offset is -35.
		positionning.setOffset(-(skip + computeFrontReference(transducer)));
	}

	/**
	 * Sets the distance between the exit points of a pitch and catch pair (PCS) in its
	 * positioning: the two wedges front to front.
	 */
	public static void initPcsForPitchCatch(Calibration calibration, Transducer transducer) {
		TransducerPositionning positionning = findTransducerPositionning(calibration, transducer);
		if (positionning != null && isPitchCatch(transducer)) {
			// Two wedges front to front, each with a front distance of 15, give a pcs of 30.
			positionning.setPcs(2.0 * computeFrontReference(transducer));
		}
	}
}
