/*
 * Converts an acquisition read through the capture API interfaces (IAcquisition with its salvos,
 * transducers, scanner, scan and specimen) into the application's Impact model. createImpact
 * builds the parts in a fixed order: specimen piece, transducers and coder first, then calibration
 * salvos, motion settings, hard parameters and finally the display application. Later steps read
 * what earlier ones stored, either in the shared ITransducer-to-Transducer map or in the Impact
 * object itself. Each create method maps one API interface to one model object, choosing the
 * subtype by probing the as...() accessors in turn. Configurations the model cannot hold raise
 * ConfigurationNotSupportedException, which createImpact turns into a popup, or
 * UnsupportedOperationException, which it lets propagate.
 */
package fr.pelnenia.impact.uimodel.crapi;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.NativeTrajetFTP;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.collection.CollectionUtil;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.tools.ImpactPopupOK;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.AcquisitionTransducerReference;
import fr.pelnenia.impact.uimodel.AnalysisOffset;
import fr.pelnenia.impact.uimodel.Application;
import fr.pelnenia.impact.uimodel.AxeBoutonCodeur;
import fr.pelnenia.impact.uimodel.AxeCodeur;
import fr.pelnenia.impact.uimodel.BackStrip;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageCompound;
import fr.pelnenia.impact.uimodel.BalayageElectronique;
import fr.pelnenia.impact.uimodel.BalayageImportCivaLaws;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.uimodel.Bounds;
import fr.pelnenia.impact.uimodel.BrasSinus;
import fr.pelnenia.impact.uimodel.Calibration;
import fr.pelnenia.impact.uimodel.CalibrationAmplitudeMulti;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.CalibrationTirs;
import fr.pelnenia.impact.uimodel.CalibrationTofdConv;
import fr.pelnenia.impact.uimodel.Chamfer;
import fr.pelnenia.impact.uimodel.ChamferDoubleU;
import fr.pelnenia.impact.uimodel.ChamferDoubleV;
import fr.pelnenia.impact.uimodel.ChamferJ;
import fr.pelnenia.impact.uimodel.ChamferK;
import fr.pelnenia.impact.uimodel.ChamferKUU;
import fr.pelnenia.impact.uimodel.ChamferKUV;
import fr.pelnenia.impact.uimodel.ChamferKVU;
import fr.pelnenia.impact.uimodel.ChamferStraight;
import fr.pelnenia.impact.uimodel.ChamferU;
import fr.pelnenia.impact.uimodel.ChamferV;
import fr.pelnenia.impact.uimodel.ChamferXUU;
import fr.pelnenia.impact.uimodel.ChamferXUUU;
import fr.pelnenia.impact.uimodel.ChamferXUUV;
import fr.pelnenia.impact.uimodel.ChamferXUV;
import fr.pelnenia.impact.uimodel.ChamferXVU;
import fr.pelnenia.impact.uimodel.ChamferXVV;
import fr.pelnenia.impact.uimodel.ChamferXVVU;
import fr.pelnenia.impact.uimodel.ChamferXVVV;
import fr.pelnenia.impact.uimodel.ChamferY;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.CodeurTemps;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.uimodel.ConfigSondeSimple;
import fr.pelnenia.impact.uimodel.ConfigSondeTOFD;
import fr.pelnenia.impact.uimodel.ConfigSondeTRL;
import fr.pelnenia.impact.uimodel.ConfigurationSonde;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.Dac;
import fr.pelnenia.impact.uimodel.DecMonoCirculaire;
import fr.pelnenia.impact.uimodel.DecMonoRectangle;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.DepthRange;
import fr.pelnenia.impact.uimodel.ElementarySweep;
import fr.pelnenia.impact.uimodel.EnumAngleAnnotation;
import fr.pelnenia.impact.uimodel.EnumApplyPalette;
import fr.pelnenia.impact.uimodel.EnumChannelNumber;
import fr.pelnenia.impact.uimodel.EnumCompressionMode;
import fr.pelnenia.impact.uimodel.EnumConnector;
import fr.pelnenia.impact.uimodel.EnumControlType;
import fr.pelnenia.impact.uimodel.EnumDbDropThreshold;
import fr.pelnenia.impact.uimodel.EnumFTPMode;
import fr.pelnenia.impact.uimodel.EnumFTPOrigin;
import fr.pelnenia.impact.uimodel.EnumFamilleAppType;
import fr.pelnenia.impact.uimodel.EnumHazType;
import fr.pelnenia.impact.uimodel.EnumLayoutConfigurableType;
import fr.pelnenia.impact.uimodel.EnumMecaLinkType;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumMoyennage;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumOrigin;
import fr.pelnenia.impact.uimodel.EnumRecordingMode;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.EnumRepereConvention;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumThresholdType;
import fr.pelnenia.impact.uimodel.EnumTofdCalibrationType;
import fr.pelnenia.impact.uimodel.EnumTofdStraighteningType;
import fr.pelnenia.impact.uimodel.EnumTofdToolMode;
import fr.pelnenia.impact.uimodel.EnumTofdToolType;
import fr.pelnenia.impact.uimodel.EnumTofdUnit;
import fr.pelnenia.impact.uimodel.EnumTypeEnregistrement;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.FamilleApp;
import fr.pelnenia.impact.uimodel.Fillet;
import fr.pelnenia.impact.uimodel.FtpInfo;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.GatePalette;
import fr.pelnenia.impact.uimodel.GatePaletteMap;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.uimodel.GroupReference;
import fr.pelnenia.impact.uimodel.Haz;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.InfoVersion;
import fr.pelnenia.impact.uimodel.JobDetails;
import fr.pelnenia.impact.uimodel.JobRecording;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.uimodel.LayoutAcquisition;
import fr.pelnenia.impact.uimodel.LayoutConfigurable;
import fr.pelnenia.impact.uimodel.MapAcquisitionTransducerReference;
import fr.pelnenia.impact.uimodel.MapTransducerPositionning;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.Motion;
import fr.pelnenia.impact.uimodel.MotionReferences;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.NozzleCoder;
import fr.pelnenia.impact.uimodel.OneAxisCoder;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.ParametresHard;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Portes;
import fr.pelnenia.impact.uimodel.PrepVerif;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.RafaleParamAcq;
import fr.pelnenia.impact.uimodel.Rafales;
import fr.pelnenia.impact.uimodel.Range;
import fr.pelnenia.impact.uimodel.Reglage;
import fr.pelnenia.impact.uimodel.ReglageHardTransducer;
import fr.pelnenia.impact.uimodel.RepereTransducer;
import fr.pelnenia.impact.uimodel.RollScanCoder;
import fr.pelnenia.impact.uimodel.Sabot;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.SabotPlat;
import fr.pelnenia.impact.uimodel.SalvoPalette;
import fr.pelnenia.impact.uimodel.SalvoPaletteMap;
import fr.pelnenia.impact.uimodel.Scan;
import fr.pelnenia.impact.uimodel.ScanPlanSettings;
import fr.pelnenia.impact.uimodel.SectorialSweep;
import fr.pelnenia.impact.uimodel.SoftGateMap;
import fr.pelnenia.impact.uimodel.Sonde;
import fr.pelnenia.impact.uimodel.SoundpathRange;
import fr.pelnenia.impact.uimodel.SpecimenReference;
import fr.pelnenia.impact.uimodel.StandardAperture;
import fr.pelnenia.impact.uimodel.Sweep;
import fr.pelnenia.impact.uimodel.TeeWeld;
import fr.pelnenia.impact.uimodel.TeeWeldChamfer;
import fr.pelnenia.impact.uimodel.Threshold;
import fr.pelnenia.impact.uimodel.TofdCalibration;
import fr.pelnenia.impact.uimodel.TofdStraightening;
import fr.pelnenia.impact.uimodel.TofdTools;
import fr.pelnenia.impact.uimodel.TofdToolsMap;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.TrajectoryTimeAxis;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.uimodel.Transducers;
import fr.pelnenia.impact.uimodel.TwoAxisCoder;
import fr.pelnenia.impact.uimodel.WedgeTRL;
import fr.pelnenia.impact.uimodel.Weld;
import fr.pelnenia.impact.uimodel.WeldSTS;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ModelConstants;
import fr.pelnenia.impact.util.ObjectFactoryEx;
import fr.pelnenia.impact.util.TempGapCalculator;
import fr.pelnenia.impact.util.coherency.ModelCoherency_x_to_2_3;
import fr.pelnenia.impact.util.palette.PaletteManager;
import fr.m2m.capture.review.CaptureReviewInformation;
import fr.m2m.capture.review.IAcquisition;
import fr.m2m.capture.review.gate.EDetectionMode;
import fr.m2m.capture.review.gate.EThresholdType;
import fr.m2m.capture.review.gate.IDepthRange;
import fr.m2m.capture.review.gate.IGate;
import fr.m2m.capture.review.gate.IRange;
import fr.m2m.capture.review.gate.ISoundpathRange;
import fr.m2m.capture.review.gate.IThreshold;
import fr.m2m.capture.review.salvo.ESalvoType;
import fr.m2m.capture.review.salvo.ESignalForm;
import fr.m2m.capture.review.salvo.IAtfmSalvo;
import fr.m2m.capture.review.salvo.IDigitization;
import fr.m2m.capture.review.salvo.IPulse;
import fr.m2m.capture.review.salvo.ISalvo;
import fr.m2m.capture.review.salvo.IStandardSalvo;
import fr.m2m.capture.review.salvo.ITfmArea;
import fr.m2m.capture.review.salvo.ITfmSalvo;
import fr.m2m.capture.review.salvo.ITofdSettings;
import fr.m2m.capture.review.scan.EAxisDirection;
import fr.m2m.capture.review.scan.IEncodedScan;
import fr.m2m.capture.review.scan.IScan;
import fr.m2m.capture.review.scan.IScanAxis;
import fr.m2m.capture.review.scan.ITimedScan;
import fr.m2m.capture.review.scanner.IEncodedAxis;
import fr.m2m.capture.review.scanner.IScanner;
import fr.m2m.capture.review.specimen.EHazType;
import fr.m2m.capture.review.specimen.EWeldSymmetry;
import fr.m2m.capture.review.specimen.IAssembly;
import fr.m2m.capture.review.specimen.IBasicWeld;
import fr.m2m.capture.review.specimen.ICylinder;
import fr.m2m.capture.review.specimen.IGeometry;
import fr.m2m.capture.review.specimen.IMaterial;
import fr.m2m.capture.review.specimen.INozzleWeld;
import fr.m2m.capture.review.specimen.IPlane;
import fr.m2m.capture.review.specimen.ISpecimen;
import fr.m2m.capture.review.specimen.ITeeWeld;
import fr.m2m.capture.review.specimen.IWeld;
import fr.m2m.capture.review.specimen.IWeldBead;
import fr.m2m.capture.review.specimen.IWeldChamfer;
import fr.m2m.capture.review.specimen.IWeldUChamfer;
import fr.m2m.capture.review.specimen.IWeldVChamfer;
import fr.m2m.capture.review.sweep.ESweepType;
import fr.m2m.capture.review.sweep.ICompoundSweep;
import fr.m2m.capture.review.sweep.ICustomSweep;
import fr.m2m.capture.review.sweep.ILinearSweep;
import fr.m2m.capture.review.sweep.ISectorialSweep;
import fr.m2m.capture.review.sweep.IShot;
import fr.m2m.capture.review.sweep.ISweep;
import fr.m2m.capture.review.transducer.EWaveType;
import fr.m2m.capture.review.transducer.IAngledWedge;
import fr.m2m.capture.review.transducer.ICircularDicing;
import fr.m2m.capture.review.transducer.IElementDicing;
import fr.m2m.capture.review.transducer.IFlatWedge;
import fr.m2m.capture.review.transducer.IProbe;
import fr.m2m.capture.review.transducer.IRectangularDicing;
import fr.m2m.capture.review.transducer.ITransducer;
import fr.m2m.capture.review.transducer.IWedge;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Holder of static factory methods only; apart from the cap below it keeps no state, so each
 * method depends on its arguments plus the global context, preferences and palette manager that
 * some of them read.
 */
public class ObjectFactoryFromCRAPI 
{
	/**
	 * Cap shared by createTransducers, createRafales and the palette loops of createApplication:
	 * at most 8 transducers, 8 rafales and 8 salvos' palettes are built, even when the acquisition
	 * lists more salvos.
	 */
	private static int NB_SALVO_MAX = 8;
	
	/**
	 * Builds the whole model or returns null. Only ConfigurationNotSupportedException is caught:
	 * it shows the import-not-valid popup on the main frame and the method then returns null, so
	 * callers must test the result. An UnsupportedOperationException thrown by any builder below
	 * is not caught here and reaches the caller unchanged.
	 */
	public static Impact createImpact(IAcquisition capture)
	{
		Impact inspectionModel = new Impact();
		try
		{
			//////////////////////////////////////////////////////////////////
			// PrepVerif
			// Transducer
			// Note : we use a Map to keep relation between model Transducer and their
			// ITransducer. It's used when we create the model.
			Map<ITransducer, Transducer> transducerMap = new HashMap<>();
			PrepVerif prepVerif = new PrepVerif();
			// The piece is built with the first transducer of the acquisition, which decides the
			// cylinder orientation when there is no weld; an empty transducer list fails here with
			// an index error before anything else is built.
			prepVerif.setPiece(createPiece(capture.getSpecimen(), capture.getScan(), capture.getTransducers().get(0)));
			// createTransducers must run before createCalibration and createReglage: it fills
			// transducerMap, which those methods search to find the model transducer behind each
			// API transducer and probe.
			prepVerif.setTransducers(createTransducers(capture, capture.getTransducers(), transducerMap));
			// A null scanner is accepted here and becomes a time-based coder.
			prepVerif.setCodeur(createCodeur(capture.getScanner()));
			inspectionModel.setPrepVerif(prepVerif);
			//////////////////////////////////////////////////////////////////
			// Calibration
			inspectionModel.setCalibration(createCalibration(capture, transducerMap));
			//////////////////////////////////////////////////////////////////
			// Reglage
			inspectionModel.setReglage(createReglage(capture, transducerMap));
			//////////////////////////////////////////////////////////////////
			// ParametersHard
			inspectionModel.setParametresHard(createParametreHard());
			//////////////////////////////////////////////////////////////////
			// Application
			Map<ISalvo, Map<EnumScanType, Set<Integer>>> salvoScanTypeGateIdMap = new HashMap<>();
			// The application is built last because createApplication reads the piece from
			// PrepVerif, for the TOFD second depth, and the rafales from Calibration, both through
			// the inspectionModel passed in; salvoScanTypeGateIdMap is handed over still empty.
			inspectionModel.setApplication(createApplication(capture.getSalvos(), transducerMap, salvoScanTypeGateIdMap, capture.getScan(), inspectionModel));
			// setting inspectionCreationVersion in application
			InfoVersion infoS = new InfoVersion();
			// The application's inspection creation version keeps the software version recorded in
			// the acquisition itself.
			infoS.setSoftwareVersion(capture.getCreationSoftwareVersion());
			inspectionModel.getApplication().setInspectionCreationVersion(infoS);
			//////////////////////////////////////////////////////////////////
			// Software version, set as both info and creation version
			InfoVersion info = new InfoVersion();
			// By contrast, the model's info and creation versions share one InfoVersion object
			// holding the software version reported by CaptureReviewInformation, so changing one
			// changes the other.
			info.setSoftwareVersion(CaptureReviewInformation.get().getCaptureSoftwareVersion()); 
			inspectionModel.setInfoVersion(info);
			inspectionModel.setCreationVersion(info); 
			
			
		    return inspectionModel;
		}
		catch (ConfigurationNotSupportedException e)
		{
			// Title and message are both read from the default resource bundle; the popup is
			// pushed onto the main frame and execution then falls through to return null.
			LocalizedString msg = new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopupImportAcquireNotValid.LBL_IMPORT_ACQUIRE_TITLE);
			ImpactPopupOK popupNotValid = new ImpactPopupOK(msg, "Home_Import_Not_Available_Valid");
			
			msg = new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopupImportAcquireNotValid.LBL_IMPORT_ACQUIRE_NOT_VALID);
			popupNotValid.setMessage(msg);
			GekkoUtil.getFrame().putPanel(popupNotValid);
		}

		return null;
	}

	public static AxeCodeur createAxeBoutonCodeur(IEncodedAxis encodedAxis)
	{
		// Same filling as createAxeCodeur, but into an AxeBoutonCodeur; createCodeur uses it only
		// for the second axis of a roll scanner.
		return createAxeCodeur(encodedAxis, new AxeBoutonCodeur());
	}

	public static AxeCodeur createAxeCodeur(IEncodedAxis encodedAxis)
	{
		return createAxeCodeur(encodedAxis, new AxeCodeur());
	}

	/**
	 * Copies resolution, direction inversion, mode and input index from the encoded axis into the
	 * given instance and returns that same instance, so callers choose the subtype by what they
	 * pass in.
	 */
	public static AxeCodeur createAxeCodeur(IEncodedAxis encodedAxis, AxeCodeur axeCodeur)
	{
		axeCodeur.setResolution(encodedAxis.getResolution());
		axeCodeur.setInverted(encodedAxis.isOppositeDirection());
		// The API axis mode is translated through CrapiTools, so a mode it cannot map fails there.
		axeCodeur.setMode(CrapiTools.computeMode(encodedAxis.getMode()));
		axeCodeur.setInput(encodedAxis.getInput());
		return axeCodeur;
	}

	/**
	 * Picks the coder subtype from the scanner kind and checks its axis count: a basic scanner
	 * needs one or two axes, a roll scanner two, a rotating-arm or nozzle scanner three; any other
	 * count or kind throws UnsupportedOperationException. Axes are added in the API's order. A
	 * null scanner yields a CodeurTemps, which gets no name.
	 */
	public static Codeur createCodeur(IScanner scanner)
	{
		Codeur codeur = null;
		if(scanner != null)
		{
			if(scanner.asBasicScanner() != null)
			{
				List<IEncodedAxis> encodedAxes = scanner.asBasicScanner().getEncodedAxis();
				if(encodedAxes.size() == 1)
				{
					OneAxisCoder coder = new OneAxisCoder();
					// One axis gives a OneAxisCoder, two a TwoAxisCoder; three axes on a basic
					// scanner are refused below.
					coder.getAxe().add(createAxeCodeur(encodedAxes.get(0)));
					codeur = coder;
				}
				else if(encodedAxes.size() == 2)
				{
					TwoAxisCoder coder = new TwoAxisCoder();
					List<AxeCodeur> axes = coder.getAxe();
					encodedAxes.forEach(axe -> axes.add(createAxeCodeur(axe)));
					codeur = coder;
				}
				else
					throw new UnsupportedOperationException();
			}
			else if(scanner.asRollScanner() != null)
			{
				List<IEncodedAxis> encodedAxes = scanner.asRollScanner().getEncodedAxis();
				if(encodedAxes.size() == 2)
				{
					RollScanCoder coder = new RollScanCoder();
					List<AxeCodeur> axes = coder.getAxe();
					axes.add(createAxeCodeur(encodedAxes.get(0)));
					// The second roll-scanner axis is built as a button axis, unlike every other
					// axis this method creates.
					axes.add(createAxeBoutonCodeur(encodedAxes.get(1)));
					codeur = coder;
				}
				else
					throw new UnsupportedOperationException();
			}
			else if(scanner.asRotatingArmScanner() != null)
			{
				List<IEncodedAxis> encodedAxes = scanner.asRotatingArmScanner().getEncodedAxis();
				if(encodedAxes.size() == 3)
				{
					BrasSinus coder = new BrasSinus();
					List<AxeCodeur> axes = coder.getAxe();
					encodedAxes.forEach(axe -> axes.add(createAxeCodeur(axe)));
					codeur = coder;
				}
				else
					throw new UnsupportedOperationException();
			}
			else if(scanner.asNozzleScanner() != null)
			{
				List<IEncodedAxis> encodedAxes = scanner.asNozzleScanner().getEncodedAxis();
				if(encodedAxes.size() == 3)
				{
					NozzleCoder coder = new NozzleCoder();
					List<AxeCodeur> axes = coder.getAxe();
					encodedAxes.forEach(axe -> axes.add(createAxeCodeur(axe)));
					codeur = coder;
				}
				else
					throw new UnsupportedOperationException();
			}
			else
				throw new UnsupportedOperationException();
			// Reached only after a branch assigned codeur, since every other path has thrown, so
			// the scanner name is set whatever the subtype.
			codeur.setIdNom(scanner.getName());
		}
		else
			codeur = new CodeurTemps();
		return codeur;
	}
	
	/**
	 * Returns default hard parameters; nothing from the acquisition is copied into them.
	 */
	public static ParametresHard createParametreHard()
	{
		ParametresHard parametresHard = new ParametresHard();
		return parametresHard;
	}
	
	/**
	 * Builds the acquisition display: one LayoutAcquisition with soft gates, up to four
	 * configurable layouts, salvo and gate palettes, analysis offsets and per-salvo display flags.
	 * It reads impact.getPrepVerif() and impact.getCalibration(), so both must be set before the
	 * call, and also reads the global model mode, the depth color map from preferences and the
	 * application's palette manager.
	 */
	public static Application createApplication(List<ISalvo> salvos, Map<ITransducer, Transducer> transducerMap, Map<ISalvo, Map<EnumScanType, Set<Integer>>> salvoScanTypeGateIdMap, IScan scan, Impact impact)
	{
		//////////////////////////////////////////////////////////////////
		// FamilyApp
		Application application = new Application();
		FamilleApp familyApp = new FamilleApp();
		familyApp.setType(EnumFamilleAppType.ACQUIRE);
		
		LayoutAcquisition layoutAcquisition = new LayoutAcquisition();	
		// No mechanical link, one cursor and one TOFD cursor, and a fixed display name are the
		// starting values of every layout built here.
		layoutAcquisition.setMecaLinkType(EnumMecaLinkType.NONE);
		
		//////////////////////////////////////////////////////////////////
		// SoftGateMap
		layoutAcquisition.setSoftGateMap(new SoftGateMap());
		// Soft gates come from the impact model with the first gate color; this is why
		// createImpact passes the partly built model.
		layoutAcquisition.getSoftGateMap().getSoftGate().addAll(GateTools.createSoftGateList(impact,false, UiColorFactory.General.Gate.GATE_1.getRGB()));
		layoutAcquisition.setCursorsCount(1);		
		layoutAcquisition.setCursorsTOFDCount(1);	
		layoutAcquisition.setIdNom("New Display"); 
		//////////////////////////////////////////////////////////////////
		// Layouts
		// Note : only the first 4 salvos get a layout.
		List<Layout> layouts = layoutAcquisition.getLayouts();
		// salvoIdIndex rises in step with salvoIndex, so the salvo id given to scans and TOFD
		// tools is simply the salvo's position in the list.
		int salvoIdIndex = 0;	
		
		TofdToolsMap mapTofdToolsMap=new TofdToolsMap();
		layoutAcquisition.setTofdToolsMap(mapTofdToolsMap);
		
		// Loop on each salvo
		for (int salvoIndex = 0; salvoIndex < salvos.size(); ++salvoIndex)
		{
			ISalvo salvo = salvos.get(salvoIndex);
			
			// One signal form per salvo, inserted at the salvo's index, and one soft gain of 0.0;
			// these lists get an entry for every salvo, not only the first NB_SALVO_MAX.
			layoutAcquisition.getSignalForm().add(salvoIndex, getEnumSignalForm(salvo));
			layoutAcquisition.getGainSoft().add(0.0);
			
			// Map scanType / gateIds
			Map<EnumScanType, Set<Integer>> scanTypeGateMap = new LinkedHashMap<>();
			int salvoId = salvoIdIndex;
			// current model mode of the session
			ModelMode modelMode = (ModelMode) DefaultContext.getGlobalContext().getModelModeNode().getValue();
			// Keys are the scan types available for this salvo with their available gate ids; the
			// LinkedHashMap keeps the order returned, and the first id of a set becomes the gate
			// shown by the matching view.
			ImpactModelUtilities.getScanTypeAvailable(impact,layoutAcquisition, salvoId, true).forEach(scanType -> scanTypeGateMap.put(scanType, ImpactModelUtilities.getGateIdAvailable(impact, salvoId, scanType, modelMode)));
			
			
			// Only salvos 0 to 3 get a configurable layout; later salvos still get signal forms,
			// gains and palettes.
			if(salvoIdIndex < 4)
			{
				LayoutConfigurable layoutConfigurableInfo = new LayoutConfigurable();
				layoutConfigurableInfo.setNom(salvo.getName());
				List<Scan> scanListInfo = layoutConfigurableInfo.getScans();
				
				///// which scans are available?
				boolean ascan = false, bscanMeca = false, bscanInc = false, cscan = false, sscan = false, escan = false, dscan = false,ftpscan = false;
				// The flags only record which types are present; B_SCAN sets bscanMeca and any
				// type not listed is ignored.
				for (EnumScanType scanType : scanTypeGateMap.keySet())
				{
					switch (scanType)
					{
					case A_SCAN:
						ascan = true;
						break;
					case B_SCAN:
						bscanMeca = true;
						break;
					case C_SCAN:
						cscan = true;
						break;
					case D_SCAN:
						dscan = true;
						break;
					case S_SCAN:
						sscan = true;
						break;
					case E_SCAN:
						escan = true;
						break;
					case FTP_SCAN:
						ftpscan = true;
						break;
					case B_SCAN_INC:
						bscanInc = true;
						break;
					default:
						break;
					}
				}
				// TOFD case
				if(salvo.type() ==  ESalvoType.STANDARD && salvo.asStandardSalvo().getTofdSettings()!=null)
				{
					layoutConfigurableInfo.setType(EnumLayoutConfigurableType.VIEW_2_H);
					Scan scanA = ObjectFactoryFromCRAPI.createScan(EnumScanType.A_SCAN);
					ImpactTools.setDefaultOptions(EnumScanType.A_SCAN, scanA);
					scanA.setNumRafale(salvoId);
					// retrieve first gateId
					Set<Integer> gateIdSet = scanTypeGateMap.get(EnumScanType.A_SCAN);
					if (!gateIdSet.isEmpty())
						scanA.setNumPorte(gateIdSet.iterator().next());
					scanListInfo.add(scanA);
					
					// The TOFD B-scan is mechanical by default and incremental when that type is
					// available.
					EnumScanType bScanType = EnumScanType.B_SCAN_MECA;
					if (bscanInc) 
						bScanType = EnumScanType.B_SCAN_INC;
					Scan scanB = createScan(bScanType);
					ImpactTools.setDefaultOptions(bScanType, scanB);
					scanB.setNumRafale(salvoId);
					// retrieve first gateId
					Set<Integer> gateIdSet2 = scanTypeGateMap.get(bScanType);
					if (gateIdSet2 != null) {
						if (!gateIdSet2.isEmpty()) {
							scanB.setNumPorte(gateIdSet2.iterator().next());
						}
					}
					scanListInfo.add(scanB);

					
					// gateId runs over every API gate of the salvo, so these ids follow the API
					// list, not the porte numbering of createPortes, which leaves out the
					// digitization and synchro gates.
					for (int gateId=0;gateId<salvo.asStandardSalvo().getGates().size();gateId++)
					{
						TofdTools tofdTools=new TofdTools();
						Threshold threshold=new Threshold();
						threshold.setType(EnumThresholdType.POSITIVE);
						threshold.setLevel(0.2);
						// Each tool starts deactivated with a positive threshold of 0.2,
						// maximum-peak detection, wedge-delay type and calibration mode, in
						// microseconds.
						tofdTools.setActivated(false);
						tofdTools.setThreshold(threshold);
						tofdTools.setDetectionType(EnumModeDetection.PIC_MAX);	
						tofdTools.setTofdToolType(EnumTofdToolType.WEDGE_DELAY);	
						tofdTools.setSalvoId(salvoId);
						tofdTools.setGateId(gateId);
						tofdTools.setMode(EnumTofdToolMode.CALIBRATION);
						tofdTools.setStart(salvo.getDigitization().getDigitStart());
						// The tool covers the whole digitization window: digitStart 2.0 and
						// digitEnd 12.0 give start 2.0 and width 10.0.
						tofdTools.setWidth(salvo.getDigitization().getDigitEnd()-tofdTools.getStart());
						tofdTools.setTofdUnit(EnumTofdUnit.US);  
						
						TofdCalibration calibration=new TofdCalibration();
						calibration.setCalibrated(tofdTools.isActivated());
						calibration.setType(EnumTofdCalibrationType.WEDGE_DELAY);
						calibration.setDetectionMode(tofdTools.getDetectionType());
						SoundpathRange range=new SoundpathRange();
						range.setStart(tofdTools.getStart());
						// Range end is start plus width, which is digitEnd again (12.0 in that
						// example); range2 and the straightening range are deep clones, so editing
						// one range later does not move the others.
						range.setEnd(tofdTools.getStart()+tofdTools.getWidth());
						calibration.setRange1(range);
						calibration.setRange2(range.deepClone());
						
						
						TofdStraightening straightening=new TofdStraightening();
						straightening.setActivated(false);
						straightening.setType(EnumTofdStraighteningType.LATERAL_WAVE_SYNCHRO);
						straightening.setDetectionMode(EnumModeDetection.PIC_MAX);
						// The straightening threshold is also a deep copy, independent of the
						// tool's own threshold object.
						straightening.setThreshold(threshold.deepClone());
						straightening.setRange(range.deepClone());
						tofdTools.setStraightening(straightening);

						
						// Both calibration thresholds are deep copies, while the tool itself keeps
						// the original Threshold.
						calibration.setThreshold1(tofdTools.getThreshold().deepClone());
						calibration.setThreshold2(tofdTools.getThreshold().deepClone());
						calibration.setDepth1(0.0);
						// The second reference depth is the specimen thickness, which needs the
						// PrepVerif piece to be a PieceParametrique, as createPiece builds.
						calibration.setDepth2(ImpactTools.getSpecimenThickness((PieceParametrique) impact.getPrepVerif().getPiece()));
						// PCS and time delay come straight from the salvo's TOFD settings,
						// unchanged.
						calibration.setPcs(salvo.asStandardSalvo().getTofdSettings().getPcs());
						calibration.setTd(salvo.asStandardSalvo().getTofdSettings().getTimeDelay());

						 
						tofdTools.setCalibration(calibration);
						mapTofdToolsMap.getTofdTools().add(tofdTools);
						
					}

				}
				else 
				{
					// compute total number of available scans
					int totalNumberOfScanTypes = 0;
					// Counts view groups rather than scan types: A, C and D each count once and
					// all B-like types (mechanical or incremental B, E, S, FTP) share one slot, so
					// the total lies between 0 and 4. Types {A, S, C, D} give 4; types {A, B, S}
					// give 2.
					if (ascan)
						totalNumberOfScanTypes++;
					if (cscan)
						totalNumberOfScanTypes++;
					if(dscan)
						totalNumberOfScanTypes++;
					if (bscanMeca || bscanInc || escan || sscan || ftpscan)
						totalNumberOfScanTypes++;
	
					// setting scans
					if (totalNumberOfScanTypes == 4) 
					{
						// Only the full set of four groups gets the four-view layout, filled in
						// the order A, B-like, D, C; any other total falls back to the two-view
						// layout.
						layoutConfigurableInfo.setType(EnumLayoutConfigurableType.VIEW_4_T_6);
						
						Scan scanA = ObjectFactoryFromCRAPI.createScan(EnumScanType.A_SCAN);
						ImpactTools.setDefaultOptions(EnumScanType.A_SCAN, scanA);
						scanA.setNumRafale(salvoId);
						// retrieve first gateId
						Set<Integer> gateIdSet = scanTypeGateMap.get(EnumScanType.A_SCAN);
						if (!gateIdSet.isEmpty())
							scanA.setNumPorte(gateIdSet.iterator().next());
						scanListInfo.add(scanA);
						
						// The B-like view takes S, then E, then FTP, then incremental B, and stays
						// B_SCAN when none is present; with {A, E, S, C, D} the second view is an
						// S-scan.
						EnumScanType bScanType = EnumScanType.B_SCAN;
						if (sscan)
							bScanType = EnumScanType.S_SCAN;
						else if (escan)
							bScanType = EnumScanType.E_SCAN;
						else if (ftpscan)
							bScanType = EnumScanType.FTP_SCAN;
						
						else if (bscanInc)
							bScanType = EnumScanType.B_SCAN_INC;
						Scan scanB = createScan(bScanType);
						ImpactTools.setDefaultOptions(bScanType, scanB);
						scanB.setNumRafale(salvoId);
						// retrieve first gateId
						Set<Integer> gateIdSet2 = scanTypeGateMap.get(bScanType);
						if (gateIdSet2 != null) {
							if (!gateIdSet2.isEmpty()) {
								scanB.setNumPorte(gateIdSet2.iterator().next());
							}
						}
						scanListInfo.add(scanB);
						
						Scan scanD = createScan(EnumScanType.D_SCAN);
						ImpactTools.setDefaultOptions(EnumScanType.D_SCAN, scanD);
						scanD.setNumRafale(salvoId);
						// retrieve first gateId
						Set<Integer> gateIdSet3 = scanTypeGateMap.get(EnumScanType.D_SCAN);
						// The D and C sets need no null test here: the total reaches 4 only when
						// A, C and D are all present.
						if (!gateIdSet3.isEmpty())
							scanD.setNumPorte(gateIdSet3.iterator().next());
						scanListInfo.add(scanD);
						
						Scan scanC = createScan(EnumScanType.C_SCAN);
						ImpactTools.setDefaultOptions(EnumScanType.C_SCAN, scanC);
						scanC.setNumRafale(salvoId);
						// retrieve first gateId
						Set<Integer> gateIdSet4 = scanTypeGateMap.get(EnumScanType.C_SCAN);
						if (!gateIdSet4.isEmpty()) 
							scanC.setNumPorte(gateIdSet4.iterator().next());
						scanListInfo.add(scanC);

					}
					else
					{
						// Any total other than four gives the horizontal two-view layout with the
						// A-scan and the B-like view.
						layoutConfigurableInfo.setType(EnumLayoutConfigurableType.VIEW_2_H);
						Scan scanA = ObjectFactoryFromCRAPI.createScan(EnumScanType.A_SCAN);
						ImpactTools.setDefaultOptions(EnumScanType.A_SCAN, scanA);
						scanA.setNumRafale(salvoId);
						// retrieve first gateId
						Set<Integer> gateIdSet = scanTypeGateMap.get(EnumScanType.A_SCAN);
						if (!gateIdSet.isEmpty())
							scanA.setNumPorte(gateIdSet.iterator().next());
						scanListInfo.add(scanA);
	
	
						// Same choice as in the four-view case: S before E before FTP before
						// incremental B, B_SCAN otherwise.
						EnumScanType bScanType = EnumScanType.B_SCAN;
						if (sscan)
							bScanType = EnumScanType.S_SCAN;
						else if (escan)
							bScanType = EnumScanType.E_SCAN;
						else if (sscan)
							bScanType = EnumScanType.S_SCAN;
						else if (ftpscan)
							bScanType = EnumScanType.FTP_SCAN;
						else if (bscanInc)
							bScanType = EnumScanType.B_SCAN_INC;
						Scan scanB = createScan(bScanType);
						ImpactTools.setDefaultOptions(bScanType, scanB);
						scanB.setNumRafale(salvoId);
						// retrieve first gateId
						Set<Integer> gateIdSet2 = scanTypeGateMap.get(bScanType);
						if (gateIdSet2 != null) {
							if (!gateIdSet2.isEmpty()) {
								scanB.setNumPorte(gateIdSet2.iterator().next());
							}
						}
						scanListInfo.add(scanB);
	
					}
				}
				// Layouts are appended in salvo order, so layout i belongs to salvo i for i below
				// 4.
				layouts.add(layoutConfigurableInfo);
				
			}
			++salvoIdIndex;
		}
		/////////////////////////////////
		//SalvoPaletteMap
		PaletteManager paletteManager = GekkoUtil.getApplication().getImpactModelFacade().getPaletteManager();
		Map<String, ColorMap> colorMapBySystemMap = paletteManager.getPaletteMap();
		SalvoPaletteMap salvoPaletteMap = new SalvoPaletteMap();
		List<SalvoPalette> salvoPalettes = salvoPaletteMap.getSalvoPalette();
		
		// Default amplitude and TOFD color maps are looked up by the palette manager's default
		// keys; every SalvoPalette below refers to these same two instances.
		ColorMap ampSystemColorMap = colorMapBySystemMap.get(paletteManager.getDefaultAmpPaletteKey());
		ColorMap tofdAmpSystemColorMap = colorMapBySystemMap.get(paletteManager.getDefaultTofdPaletteKey());
		
		// Palettes and analysis offsets are built for at most NB_SALVO_MAX salvos: with 10 salvos,
		// cnt is 8.
		int cnt = salvos.size();
		if (cnt > NB_SALVO_MAX)
			cnt = NB_SALVO_MAX;
		// Both color maps are set to apply to the current salvo before being shared by all
		// palettes.
		ampSystemColorMap.setEnumApplyPalette(EnumApplyPalette.CURRENT_SALVO);
		tofdAmpSystemColorMap.setEnumApplyPalette(EnumApplyPalette.CURRENT_SALVO);
		
		// Salvo id -1 is joined with the ids produced by MathUtil.count(cnt), and each id gets its
		// own SalvoPalette referring to the shared maps.
		for (Integer salvoId : CollectionUtil.join(Collections.singleton(-1), MathUtil.count(cnt))) 
		{
			SalvoPalette salvoPalette = new SalvoPalette();
			salvoPalette.setSalvoId(salvoId);
			salvoPalette.setAmpColorMap(ampSystemColorMap);
			salvoPalette.setTofdAmpColorMap(tofdAmpSystemColorMap);
			salvoPalettes.add(salvoPalette);
		}
		layoutAcquisition.setSalvoPaletteMap(salvoPaletteMap);
		
		GatePaletteMap gatePaletteMap = new GatePaletteMap();
		 List<GatePalette> gatePalettes = gatePaletteMap.getGatePalette();
		 
		// Get default value for Depth and TOF color maps
		 ColorMap depthSystemColorMap = DefaultContext.getGlobalContext().getPreferencesNode().getDepthColorMapNode().getValue();
		 ColorMap tofSystemColorMap = colorMapBySystemMap.get(paletteManager.getDefaultTofPaletteKey());
		 
		 //add analysis offset 
		 AnalysisOffset analysisOffset= ObjectFactoryEx.cloneOffset(impact);
		
		 
		for (int salvoIndex=0; salvoIndex < cnt; ++salvoIndex)
		{
			//setOffset
			analysisOffset.getTimeDelay().add(0.0);
			ISalvo salvo = salvos.get(salvoIndex);
			switch (salvo.type())
			{
			case STANDARD:
				// Standard salvos get one gate palette per API gate, ids 0 to n-1, then two more
				// under ids 31 and 32; ATFM and TFM salvos get the fixed ids below instead, and
				// any other salvo type gets none.
				int gatesCount = salvos.get(salvoIndex).asStandardSalvo().getGates().size();
				for (int gateId=0; gateId < gatesCount; ++gateId)
				{
					GatePalette gatePalette = new GatePalette();
					gatePalette.setSalvoId(salvoIndex);
					gatePalette.setGateId(gateId);
					gatePalette.setDepthColorMap(depthSystemColorMap);
					gatePalette.setTofColorMap(tofSystemColorMap);
					gatePalettes.add(gatePalette);
				}
				// for echofond or echo chantignoles
				{
					GatePalette gatePalette = new GatePalette();
					gatePalette.setSalvoId(salvoIndex);
					gatePalette.setGateId(31);
					gatePalette.setDepthColorMap(depthSystemColorMap);
					gatePalette.setTofColorMap(tofSystemColorMap);
					gatePalettes.add(gatePalette);
					
					GatePalette gatePalette2 = new GatePalette();
					gatePalette2.setSalvoId(salvoIndex);
					gatePalette2.setGateId(32);
					gatePalette2.setDepthColorMap(depthSystemColorMap);
					gatePalette2.setTofColorMap(tofSystemColorMap);
					gatePalettes.add(gatePalette2);
				}
				break;
			case ATFM:
				// for zone profile rig
				{
					GatePalette gatePalette = new GatePalette();
					gatePalette.setSalvoId(salvoIndex);
					gatePalette.setGateId(30);
					gatePalette.setDepthColorMap(depthSystemColorMap);
					gatePalette.setTofColorMap(tofSystemColorMap);
					gatePalettes.add(gatePalette);
					
					// for zone profile specimen
					GatePalette gatePalette2 = new GatePalette();
					gatePalette2.setSalvoId(salvoIndex);
					gatePalette2.setGateId(29);
					gatePalette2.setDepthColorMap(depthSystemColorMap);
					gatePalette2.setTofColorMap(tofSystemColorMap);
					gatePalettes.add(gatePalette2);
				}
			case TFM:
				// for FTP scan
				{
					GatePalette gatePalette = new GatePalette();
					gatePalette.setSalvoId(salvoIndex);
					gatePalette.setGateId(32);
					gatePalette.setDepthColorMap(depthSystemColorMap);
					gatePalette.setTofColorMap(tofSystemColorMap);
					gatePalettes.add(gatePalette);
				}
				break;
			default:
				break;
			}
		}
		layoutAcquisition.setGatePaletteMap(gatePaletteMap);
		
		
		
		 // One dynamic of 1.0 per salvo, again for every salvo rather than the capped count.
		 List<Double> dynamicList=layoutAcquisition.getDynamic();
		 salvos.forEach((s1)->{
			 dynamicList.add(1.0);
			});
		 
		 
		 layoutAcquisition.setAnalysisOffset(analysisOffset);

		// complete the signal forms and the reflexion display from the rafales
		List<Rafale> rafaleList=impact.getCalibration().getRafales().getRafale();
		// Second pass, over the rafales built by createCalibration, which number at most
		// NB_SALVO_MAX.
		for (Integer salvoId : MathUtil.count(rafaleList.size())) 
		{
			
			Rafale rafale=rafaleList.get(salvoId);
			// SIGNAL FORM
			final int dacSize = layoutAcquisition.getSignalForm().size();
			// A rafale without signal form counts as WAVE; the form is inserted only for an index
			// that the first loop did not already fill.
			EnumSignalForm signalForm = (rafale.getEnumSignalForm() == null)?EnumSignalForm.WAVE:rafale.getEnumSignalForm();
			if (salvoId >= dacSize)
				layoutAcquisition.getSignalForm().add(salvoId, signalForm);
			
			// REFLEXION DISPLAY
			if (!ImpactTools.isMono(rafale))
			{
				CalibrationBalayage rafaleCalibrationBalayage = (CalibrationBalayage) rafale.getCalibTirs();
				EnumReflexionDisplay enumReflexionDisplay =rafaleCalibrationBalayage.getBalayage().getReflexionDisplay();
				layoutAcquisition.setNbSkips(rafaleCalibrationBalayage.getBalayage().getNbSkips());  
				layoutAcquisition.setReflexionDisplay(enumReflexionDisplay);
			}
		}
		 
		 ///// on two axes, replace FTP and E scans with incremental B-scans where needed

		 for (Layout layout : layoutAcquisition.getLayouts()) {
			 for (int ct=0;ct<layout.getScans().size();ct++)
			 {
				 Scan layoutScan = layout.getScans().get(ct);
				 if (layoutScan.getNumRafale() >= 0)
				 {
					Rafale rafale = impact.getCalibration().getRafales().getRafale().get(layoutScan.getNumRafale());
					if(ImpactTools.isTwoAxes(impact))
					{
						if (ImpactTools.isBalayageFTP(rafale) && layoutScan.getScanType().equals(EnumScanType.FTP_SCAN))
							layout.getScans().set(ct, ImpactTools.createScanFromType(EnumScanType.B_SCAN_INC,layoutScan));
						 else if(ImpactTools.isBalayageL0(rafale) &&layoutScan.getScanType().equals(EnumScanType.E_SCAN))
							 layout.getScans().set(ct, ImpactTools.createScanFromType(EnumScanType.B_SCAN_INC,layoutScan));
						 else if(ImpactTools.isBalayageATFM(rafale) &&layoutScan.getScanType().equals(EnumScanType.FTP_SCAN))
							 layout.getScans().set(ct, ImpactTools.createScanFromType(EnumScanType.B_SCAN_INC,layoutScan));
					}
				 }
			 }
		 }
			
		// Each display-flag list is padded with true up to one entry per salvo; entries already
		// present are kept as they are.
		if(layoutAcquisition.getGatesDisplay().size()<salvos.size())
			for (int ct=layoutAcquisition.getGatesDisplay().size();ct<salvos.size();ct++)
				layoutAcquisition.getGatesDisplay().add(ct,true);
		
		if(layoutAcquisition.getDacDisplay().size()<salvos.size())
			for (int ct=layoutAcquisition.getDacDisplay().size();ct<salvos.size();ct++)
				layoutAcquisition.getDacDisplay().add(ct,true);
		if(layoutAcquisition.getFftInfoDisplay().size()<salvos.size())
			for (int ct=layoutAcquisition.getFftInfoDisplay().size();ct<salvos.size();ct++)
				layoutAcquisition.getFftInfoDisplay().add(ct,true);
		if(layoutAcquisition.getCursorInfoDisplay().size()<salvos.size())
			for (int ct=layoutAcquisition.getCursorInfoDisplay().size();ct<salvos.size();ct++)
				layoutAcquisition.getCursorInfoDisplay().add(ct,true);
		if(layoutAcquisition.getCursorLabelDisplay().size()<salvos.size())
			for (int ct=layoutAcquisition.getCursorLabelDisplay().size();ct<salvos.size();ct++)
				layoutAcquisition.getCursorLabelDisplay().add(ct,true);

			// Amplitude units fall back to percent only when not already set.
			if(layoutAcquisition.getAmpUnit()==null)
			layoutAcquisition.setAmpUnit(EnumUnit.PERCENT);
			if(layoutAcquisition.getAmpUnitTOFD()==null)
			layoutAcquisition.setAmpUnitTOFD(EnumUnit.PERCENT);
			
		// Scan-plan defaults: simplified angle annotation shown, cutting plane and beam spread
		// shown, camera auto-reset on, length and element-reference annotations hidden, 6 dB drop
		// threshold.
		ScanPlanSettings scanPlanSettings =new ScanPlanSettings();
		scanPlanSettings.setEnumAngleAnnotation(EnumAngleAnnotation.SIMPLIFIED);
		scanPlanSettings.setDisplayAngleAnnotation(true); 
		scanPlanSettings.setDisplayCuttingPlane(true);
		scanPlanSettings.setDisplayLengthAnnotation(false);
		scanPlanSettings.setDisplayElemRefAnnotation(false);
		scanPlanSettings.setCameraAutoResetActivated(true);	
		scanPlanSettings.setDisplayBeamSpread(true);
		scanPlanSettings.setEnumDbDropThreshold(EnumDbDropThreshold.db_6);
		layoutAcquisition.setScanPlanSettings(scanPlanSettings);

			
		
		familyApp.setLayoutAcquisition(layoutAcquisition);
		application.setFamilleApp(familyApp);
		
		return application;
	}
	
	/**
	 * Copies start, end, length and step of a scan axis; the inversion flag is derived from the
	 * axis sign through CrapiTools and the input index is read from the encoded axis behind it, so
	 * the scan axis must have one.
	 */
	public static TrajectoryEncodedAxis createTrajectoryEncodedAxis(IScanAxis scanAxis, EnumUnit unit)
	{
		TrajectoryEncodedAxis trajectoryEncodedAxi = new TrajectoryEncodedAxis();
		trajectoryEncodedAxi.setStart(scanAxis.getStart());
		trajectoryEncodedAxi.setEnd(scanAxis.getEnd());

		trajectoryEncodedAxi.setDistance(scanAxis.getLength());
		trajectoryEncodedAxi.setStep(scanAxis.getStep());
		trajectoryEncodedAxi.setInverted(CrapiTools.computeInverted(scanAxis.getSign()));
		trajectoryEncodedAxi.setUnit(unit);
		trajectoryEncodedAxi.setInput(scanAxis.getEncodedAxis().getInput());
		return trajectoryEncodedAxi;
	}
	
	/**
	 * Builds motion and recording settings. Orientation and axis units depend on the specimen
	 * geometry and on the main scan direction; the origin is the specimen border except for a
	 * plane without weld; group and per-transducer offsets are read along the two directions
	 * chosen here. Unsupported geometries or directions throw UnsupportedOperationException.
	 */
	public static Reglage createReglage(IAcquisition capture, Map<ITransducer, Transducer> transducerMap)
	{
		Reglage reglage = new Reglage();
		Motion motion = new Motion();
		MotionTrajectory trajectory = new MotionTrajectory();
		IScan scan = capture.getScan();
		ISpecimen specimen = capture.getSpecimen();
		IGeometry geometry = specimen.getGeometry();
		IWeld weld = specimen.getWeld();
		EnumOrientation enumOrientation;
		EnumOrigin enumOrigin = EnumOrigin.SPECIMEN_BORDER;
		EAxisDirection firstAxisDirection = null;
		EAxisDirection secondAxisDirection = null;
		if (scan.asEncodedScan() != null)
		{
			IEncodedScan encodedScan = scan.asEncodedScan();
			firstAxisDirection = encodedScan.getMainAxisDirection();
			secondAxisDirection = encodedScan.getSecondAxisDirection();
			EnumUnit firstAxisUnit, secondAxisUnit;
			if (geometry.asPlane() != null)
			{
				// On a plane, a main axis along X gives the across orientation, while Y and THETA
				// give along.
				switch (firstAxisDirection)
				{
				case X:
					enumOrientation = EnumOrientation.ACROSS;
					break;
				case Y:
					enumOrientation = EnumOrientation.ALONG;
					break;
				case THETA:
					enumOrientation = EnumOrientation.ALONG;
					break;
				default:
					throw new UnsupportedOperationException();
				}
				// A plane without weld is referenced from its corner instead of its border.
				if (weld == null)
					enumOrigin = EnumOrigin.SPECIMEN_CORNER;
				firstAxisUnit = EnumUnit.MILIMETER;
				secondAxisUnit = EnumUnit.MILIMETER;
			}
			else if (geometry.asCylinder() != null)
			{
				// For a cylinder the trajectory orientation is the opposite of the cylinder's own
				// orientation, for both Y and THETA main axes: a cylinder found ALONG gives ACROSS
				// and one found ACROSS gives ALONG.
				EnumOrientation cylinderOrientation = computeCylinderOrientation(geometry.asCylinder(), weld, scan, capture.getTransducers().get(0));
				switch (firstAxisDirection)
				{
				case Y:
					switch (cylinderOrientation)
					{
					case ALONG:
						enumOrientation = EnumOrientation.ACROSS;
						break;
					case ACROSS:
						enumOrientation = EnumOrientation.ALONG;
						break;
					default:
						throw new UnsupportedOperationException();
					}
					break;
				case THETA:
					switch (cylinderOrientation)
					{
					case ALONG:
						enumOrientation = EnumOrientation.ACROSS;
						break;
					case ACROSS:
						enumOrientation = EnumOrientation.ALONG;
						break;
					default:
						throw new UnsupportedOperationException();
					}
					break;
				default:
					throw new UnsupportedOperationException();
				}
				firstAxisUnit = EnumUnit.MILIMETER;
				secondAxisUnit = EnumUnit.MILIMETER;
			}
			else if(CrapiTools.isTeeWeld(geometry))
			{
				// Tee welds are always along, with both axes in millimetres.
				enumOrientation = EnumOrientation.ALONG;
				firstAxisUnit = EnumUnit.MILIMETER;
				secondAxisUnit = EnumUnit.MILIMETER;
			}
			else if(CrapiTools.isNozzle(geometry))
			{
				// On a nozzle the units follow the main direction: a THETA main axis puts degrees
				// on the first axis and millimetres on the second, while Y and RADIUS do the
				// reverse.
				switch (firstAxisDirection)
				{
				case Y:
					enumOrientation = EnumOrientation.ACROSS;
					firstAxisUnit = EnumUnit.MILIMETER;
					secondAxisUnit = EnumUnit.DEGREE;
					break;
				case THETA:
					enumOrientation = EnumOrientation.ALONG;
					firstAxisUnit = EnumUnit.DEGREE;
					secondAxisUnit = EnumUnit.MILIMETER;
					break;
				case RADIUS:
					enumOrientation = EnumOrientation.ACROSS;
					firstAxisUnit = EnumUnit.MILIMETER;
					secondAxisUnit = EnumUnit.DEGREE;
					break;
				default:
					throw new UnsupportedOperationException();
				}
			}
			else
				throw new UnsupportedOperationException();
			
			IScanAxis mainAxis = encodedScan.getMainAxis();
			// The unit chosen above travels with each axis, so a nozzle scanned in THETA gets a
			// first axis in degrees.
			trajectory.setFirstAxis(createTrajectoryEncodedAxis(mainAxis, firstAxisUnit));
			
			IScanAxis secondAxis = encodedScan.getSecondAxis();
			// The second axis is optional; a single-axis scan leaves it unset even though a unit
			// was chosen for it.
			if (secondAxis != null)
				trajectory.setSecondAxis(createTrajectoryEncodedAxis(secondAxis, secondAxisUnit));
		}
		else if (scan.asTimedScan() != null)
		{
			ITimedScan timedScan = scan.asTimedScan();
			// A timed scan has one time axis and is always along; directions Y and X are set so
			// that the group and transducer offsets below have directions to read.
			enumOrientation = EnumOrientation.ALONG;
			TrajectoryTimeAxis timeAxis = new TrajectoryTimeAxis();
			timeAxis.setDuration(timedScan.getDuration());
			timeAxis.setStep(timedScan.getStep());
			trajectory.setFirstAxis(timeAxis);
			firstAxisDirection = EAxisDirection.Y;
			secondAxisDirection = EAxisDirection.X;
		}
		else
			throw new UnsupportedOperationException();
		
		trajectory.setOrientation(enumOrientation);
		motion.setTrajectory(trajectory);
		MotionReferences references = new MotionReferences();
		SpecimenReference specimenReference = new SpecimenReference();
		specimenReference.setOrigin(enumOrigin);
		references.setSpecimenReference(specimenReference);
		GroupReference groupReference = new GroupReference();
		// Scan offset is read along the first direction and index offset along the second.
		double scanOffset = scan.getGroupOffset(firstAxisDirection);
		double indexOffset = scan.getGroupOffset(secondAxisDirection);
		groupReference.setScanOffset(scanOffset);
		groupReference.setIndexOffset(indexOffset);
		references.setGroupReference(groupReference);
		
		// Transducer references
		MapAcquisitionTransducerReference mapAcquisitionTransducerReference = new MapAcquisitionTransducerReference();
		List<AcquisitionTransducerReference> acquisitionTransducerReferenceList = mapAcquisitionTransducerReference.getTransducerReference();
		// One reference per mapped transducer, so at most NB_SALVO_MAX; the HashMap gives the list
		// no fixed order.
		for(Map.Entry<ITransducer, Transducer> entry : transducerMap.entrySet())
		{
			AcquisitionTransducerReference acquisitionTransducerReference = new AcquisitionTransducerReference();
			// Each transducer's offsets and orientation are read from the scan with the same two
			// directions as the group offsets.
			acquisitionTransducerReference.setScanOffset(scan.getTransducerOffset(entry.getKey(), firstAxisDirection));
			acquisitionTransducerReference.setIndexOffset(scan.getTransducerOffset(entry.getKey(), secondAxisDirection));
			acquisitionTransducerReference.setOrientation(scan.getTransducerOrientation(entry.getKey()));
			acquisitionTransducerReference.setTransducer(entry.getValue());
			acquisitionTransducerReferenceList.add(acquisitionTransducerReference);
		}
		references.setMapTransducerReference(mapAcquisitionTransducerReference);
		motion.setReferences(references);
		reglage.setMotion(motion);
		
		JobDetails jobDetails = new JobDetails();
		JobRecording jobRecording = new JobRecording();
		jobRecording.setRecordingMode(EnumRecordingMode.NUM_SIGNALS);
		
		// One compression factor drives both the derived data compression and the manual factor;
		// recording mode counts signals.
		jobRecording.setDataCompression(CrapiTools.computeDataCompression(capture.getCompressionFactor()));
		jobRecording.setCompressionMode(EnumCompressionMode.MANUAL);
		jobRecording.setFactorCompression(capture.getCompressionFactor());
		
		jobDetails.setJobRecording(jobRecording);
		reglage.setJobDetails(jobDetails);
		return reglage;
	}
	
	public static Calibration createCalibration(IAcquisition capture, Map<ITransducer, Transducer> transducerMap) throws ConfigurationNotSupportedException
	{
		Calibration calibration = new Calibration();
		calibration.setRafales(createRafales(capture, transducerMap));
		return calibration;
	}
	
	/**
	 * Builds one rafale per salvo in list order and stops after NB_SALVO_MAX, so rafale i matches
	 * salvo i; the positioning map is then built from the full salvo list.
	 */
	public static Rafales createRafales(IAcquisition capture, Map<ITransducer, Transducer> transducerMap) throws ConfigurationNotSupportedException
	{
		Rafales rafales = new Rafales();
		int emitterIndex = 0; 
		// Loop on each Rafale
		for(ISalvo salvo : capture.getSalvos())
		{
			Rafale rafale = createRafale(salvo, capture, transducerMap);
			rafales.getRafale().add(rafale);
			++emitterIndex;
			
			// same limit as in createTransducers
			if (emitterIndex == NB_SALVO_MAX)
				break;
		}
		rafales.setMapTransducerPositionning(createMapTransducerPositionning(capture.getSalvos(), transducerMap, capture.getScan(), capture.getSpecimen().getGeometry()));
		return rafales;
	}
	
	/**
	 * Pairs salvo i with the scan's i-th transducer, so the scan must list at least as many
	 * transducers as there are salvos; a transducer absent from transducerMap, such as one beyond
	 * the cap, gets a null model transducer. PCS is set only for standard salvos with TOFD
	 * settings.
	 */
	public static MapTransducerPositionning createMapTransducerPositionning(List<ISalvo> salvos, Map<ITransducer, Transducer> transducerMap, IScan scan, IGeometry geometry)
	{
		MapTransducerPositionning res = new MapTransducerPositionning();
		List<TransducerPositionning> list = res.getTransducerPositionning();
		
		// Note that we use salvos to perform this loop because, in this structure, the position of the
		// the transducer is equivalent to the salvoId.
		for(int i=0;i<salvos.size();i++)
		{
			TransducerPositionning trsPositioning = new TransducerPositionning();
			
			ITransducer transducer = scan.getTransducers().get(i);
			trsPositioning.setTransducer(transducerMap.get(transducer));
			// The inspection face is computed by CrapiTools from the scan, transducer and
			// geometry.
			trsPositioning.setInspectionFace(CrapiTools.computeInspectionFace(scan, transducer, geometry));
			if(salvos.get(i).asStandardSalvo() != null && salvos.get(i).asStandardSalvo().getTofdSettings() != null)
			{
				double pcsSalvo=salvos.get(i).asStandardSalvo().getTofdSettings().getPcs();
				trsPositioning.setPcs(pcsSalvo);
			}
			
			list.add(trsPositioning);
		}
		
		return res;
	}
	
	/**
	 * Converts one salvo into a rafale: finds the transducers carrying its emitter and receiver
	 * probes, then builds the shot calibration, amplitude calibration, gates, signal form, hard
	 * settings and acquisition parameters. findAny().get() throws NoSuchElementException when no
	 * mapped transducer carries the probe.
	 */
	public static Rafale createRafale(ISalvo salvo, IAcquisition capture, Map<ITransducer, Transducer> transducerMap) throws ConfigurationNotSupportedException
	{
		Rafale rafale = new Rafale();
		/// SALVO PROBES
		IProbe emitterProbe = salvo.getEmitter();
		IProbe receiverProbe = salvo.getReceiver();
		// find the transducers carrying the probes
		ITransducer emitterTransducer = transducerMap.keySet().stream().filter(transducer->transducer.getProbes().contains(emitterProbe)).findAny().get();
		ITransducer receiverTransducer = transducerMap.keySet().stream().filter(transducer->transducer.getProbes().contains(receiverProbe)).findAny().get();

		
		// set the SALVO transducers
		Transducer transducerEmitter=transducerMap.get(emitterTransducer);
		Transducer transducerReceiver=transducerMap.get(receiverTransducer);
		// Emitter and receiver may be the same model transducer when one transducer carries both
		// probes.
		rafale.setTransducerEmission(transducerEmitter);
		rafale.setTransducerReception(transducerReceiver);
		
		IDigitization digitization = salvo.getDigitization();
		// A standard salvo with TOFD settings takes the TOFD calibration; every other salvo goes
		// through createCalibrationBalayage, which can return null, hence the null test before its
		// window is set.
		if(salvo.asStandardSalvo() != null && salvo.asStandardSalvo().getTofdSettings()!=null)
		{
			rafale.setCalibTirs(createCalibrationTofdConv(salvo, emitterTransducer, capture.getSpecimen(), capture.getScan()));
			// Depart is the digitization start and profondeur its length: start 5.0 and end 45.0
			// give 5.0 and 40.0. The amplitude calibration and acquisition parameters below use
			// the same window.
			rafale.getCalibTirs().setDepart(digitization.getDigitStart());
			rafale.getCalibTirs().setProfondeur(digitization.getDigitEnd() - digitization.getDigitStart());
		}
		else
		{
			rafale.setCalibTirs(createCalibrationBalayage(salvo, emitterTransducer, capture.getSpecimen(), capture.getScan()));
			if(rafale.getCalibTirs() != null)
			{
				rafale.getCalibTirs().setDepart(digitization.getDigitStart());
				rafale.getCalibTirs().setProfondeur(digitization.getDigitEnd() - digitization.getDigitStart());
			}
			
		
		}
	
		CalibrationAmplitudeMulti calibrationAmplitudeMulti = new CalibrationAmplitudeMulti();
		
			// A new empty Dac is attached to every amplitude calibration.
			calibrationAmplitudeMulti.setDac(new Dac());
		
		rafale.setCalibAmplitude(calibrationAmplitudeMulti);
		// the amplitude calibration range follows the digitization
		rafale.getCalibAmplitude().setDepart(digitization.getDigitStart());
		rafale.getCalibAmplitude().setProfondeur(digitization.getDigitEnd() - digitization.getDigitStart());
		
		// Pulse
		IPulse pulse = salvo.getPulse();

		// Gates
		if(salvo.asStandardSalvo() != null)
		{
			IStandardSalvo standardSalvo = salvo.asStandardSalvo();
			// Only standard salvos get gates; TFM and ATFM rafales get no Portes here.
			rafale.setPortes(createPortes(standardSalvo, standardSalvo.getGates(), digitization.getDigitGate()));	
		}

		
		// When the rafale has no signal form yet: an ATFM balayage gets ENVELOPE if createATFM
		// enabled its material-zone envelope, WAVE otherwise; every non-ATFM rafale gets WAVE
		// whatever the salvo's digitization form.
		if(rafale.getEnumSignalForm()==null)
		{
			if(ImpactTools.isBalayageATFM(rafale)){
				if(rafale.getCalibTirs() instanceof CalibrationBalayage)
				{
					CalibrationBalayage calibrationBalyage=(CalibrationBalayage) rafale.getCalibTirs();
					Balayage balayage=calibrationBalyage.getBalayage();

					if(balayage instanceof ATFM)
					{
						ATFM atfm=(ATFM) balayage;

						if(atfm.getOptions().getMaterialZone().isMaterialZoneEnvelopEnabled())
						{
							rafale.setEnumSignalForm(EnumSignalForm.ENVELOPE);
						}
						else
							rafale.setEnumSignalForm(EnumSignalForm.WAVE);

					}
				}

			}
			
			else
			rafale.setEnumSignalForm(EnumSignalForm.WAVE);
		}
			
		// The ATFM zone-profile form defaults to ENVELOPE only when still unset.
		if(ImpactTools.isBalayageATFM(rafale))
		{
			if(rafale.getCalibTirs() instanceof CalibrationBalayage)
			{
				CalibrationBalayage calibrationBalyage=(CalibrationBalayage) rafale.getCalibTirs();
				Balayage balayage=calibrationBalyage.getBalayage();

				if(balayage instanceof ATFM)
				{
					ATFM atfm=(ATFM) balayage;
					if(atfm.getZoneProfileEnumSignalForm()==null){
							atfm.setZoneProfileEnumSignalForm(EnumSignalForm.ENVELOPE);
					}
				}
			}
				
		}

		// HARD TRANSDUCERS
		ReglageHardTransducer reglageHardTransducer = new ReglageHardTransducer();
		reglageHardTransducer.setMoyennage(EnumMoyennage.M_1);
		reglageHardTransducer.setLargeurPic((int)Math.round(pulse.getWidth()));
		// Width and voltage are rounded to the nearest integer, 99.6 to 100; the sampling period
		// below is 1000 times the digitization step, so a step of 0.01 gives 10.
		reglageHardTransducer.setTensionEmetteur((int)Math.round(pulse.getVoltage()));
		// sampling period in ns, computed from the digitization step
		reglageHardTransducer.setSamplingPeriod((int)Math.round(1000*digitization.getDigitStep()));
		
		// Note : here, we select the receiver transducer to set the hardTransducer settings. 
		Transducer transducer = transducerMap.get(receiverTransducer);
		// Hard settings go on the receiver's model transducer and replace any set by an earlier
		// salvo with the same receiver; checkTransducer then runs on that transducer.
		transducer.setReglageHardTransducer(reglageHardTransducer);
		ModelCoherency_x_to_2_3.checkTransducer(transducer);
		
		RafaleParamAcq rafaleParamAcq = new RafaleParamAcq();
		// Acquisition parameters repeat the compression used in createReglage and the same
		// digitization window as the calibrations.
		rafaleParamAcq.setDataCompression(CrapiTools.computeDataCompression(capture.getCompressionFactor()));
		rafaleParamAcq.setDepart(digitization.getDigitStart());
		rafaleParamAcq.setProfondeur(digitization.getDigitEnd() - digitization.getDigitStart());
		
		rafaleParamAcq.setFactorCompression(capture.getCompressionFactor());
		rafaleParamAcq.setCompressionMode(EnumCompressionMode.MANUAL);
		
		Gain gain = new Gain();
		// The three gains are copied as boxed Doubles without conversion.
		Double analogicalGain = salvo.getGain().getAnalogicalGain();
		gain.setGainAnaElementaire(analogicalGain);
		Double adjustmentGain = salvo.getGain().getAdjustmentGain();
		gain.setGainNumAjustement(adjustmentGain);
		Double digitalGain = salvo.getGain().getDigitalGain();
		gain.setGainNumSomme(digitalGain);
		
		rafaleParamAcq.setGain(gain);
		rafale.setRafaleParamAcq(rafaleParamAcq);
		return rafale;
	}
	
	/**
	 * Builds a TFM area from the salvo and the sweep's emission pattern. The API gives the area's
	 * top-left point; the model stores its centre. Sectorial sweeps keep their angles, linear
	 * sweeps their first element and aperture, and any other sweep must have exactly one shot or
	 * ConfigurationNotSupportedException is thrown.
	 */
	public static FTP createFTP(ITfmSalvo tfmSalvo, ISweep sweep) throws ConfigurationNotSupportedException
	{
		FTP ftp = new FTP();
		ITfmArea tfmArea = tfmSalvo.getArea();
		ftp.setLargeur(tfmArea.getWidth());
		ftp.setHauteur(tfmArea.getHeight());
		ftp.setSkewAngle(tfmArea.getSkew());
		double x = tfmArea.getTopLeftPoint().getX();
		double z = tfmArea.getTopLeftPoint().getZ();
		ftp.setOrigin(EnumFTPOrigin.CENTER);
		// Centre from top-left: x = -10 and width 20 give an X offset of 0; z = 5 and height 10
		// give a depth of 10.
		ftp.setOffsetX(x + tfmArea.getWidth()/2.0);
		ftp.setProfondeur(z + tfmArea.getHeight()/2.0);
		
		FtpInfo ftpInfo = new FtpInfo();
		// Pixel counts include both edges and are truncated: width 20 and step 0.5 give 20 / 0.5 +
		// 1 = 41; width 20 and step 3 give 7.
		ftpInfo.setCountOfPixelX((int)(tfmArea.getWidth() / tfmArea.getHorizontalStep() + 1.0));
		ftpInfo.setCountOfPixelY((int)(tfmArea.getHeight() / tfmArea.getVerticalStep() + 1.0));
		ftp.setFtpInfo(ftpInfo);
		
		Sweep emissionSweep = null;
	
		if(sweep.asSectorial() != null)
		{
			ISectorialSweep sectorialSweep = sweep.asSectorial();
			SectorialSweep sectorialSweepCivaScan = new SectorialSweep();
			sectorialSweepCivaScan.setInitialAngle(sectorialSweep.getInitialAngle());
			sectorialSweepCivaScan.setFinalAngle(sectorialSweep.getFinalAngle());
			sectorialSweepCivaScan.setAngleStep(sectorialSweep.getAngleStep());
			emissionSweep = sectorialSweepCivaScan;
		}
		else if(sweep.asLinear() != null)
		{
			ILinearSweep linearSweep = sweep.asLinear();
			ElementarySweep elementarySweep = new ElementarySweep();
			// Unlike createCalibrationBalayage, the first element is copied here without adding
			// one.
			ftp.setFirstElement(linearSweep.getApertureFirstElement());
			ftp.setAperture(linearSweep.getApertureElementCount());
			emissionSweep = elementarySweep;
		}
		else if(sweep.getShots().size() == 1)
		{
			ElementarySweep elementarySweep = new ElementarySweep();
			
			// First element is the smallest emission channel and aperture the channel count:
			// channels {3, 4, 5, 6} give 3 and 4. An empty set leaves Integer.MAX_VALUE and 0.
			Set<Integer> emittersIndex = sweep.getShots().get(0).getAperture().getEmmissionChannels();
			int count = emittersIndex.size();
			int firstElement = Integer.MAX_VALUE;
			for(int i : emittersIndex)
				if(i < firstElement)
					firstElement = i;
			ftp.setFirstElement(firstElement);
			ftp.setAperture(count);
			
			emissionSweep = elementarySweep;
		}
		else
			throw new ConfigurationNotSupportedException("FTP configuration");
		
		ftp.setEmissionSweep(emissionSweep);
				
		// Mode comes from the salvo through CrapiTools; the origin stays CENTER to match the
		// offsets stored above.
		ftp.setMode(CrapiTools.computeFTPMode(tfmSalvo.getMode()));
		ftp.setOrigin(EnumFTPOrigin.CENTER);
		return ftp;
	}
	
	/**
	 * Builds an ATFM model with two areas from the salvo, a profile area and a specimen inspection
	 * area, each stored by its centre and pixel counts, with ray paths in LL mode over the
	 * geometry and material of a piece built again from the specimen. Minimal options come from
	 * ObjectFactoryEx, and the material-zone envelope follows the salvo's digitization form.
	 */
	public static ATFM createATFM(IAtfmSalvo atfmSalvo, ISpecimen specimen, IScan scan, ITransducer transducer) throws ConfigurationNotSupportedException
	{
		ATFM model = new ATFM();
		
		// Setting profile area (RIG !)
		ITfmArea profileTfmArea = atfmSalvo.getProfileArea();
		model.setZoneProfileWidth(profileTfmArea.getWidth());
		model.setZoneProfileHeight(profileTfmArea.getHeight());
		double x = profileTfmArea.getTopLeftPoint().getX();
		double z = profileTfmArea.getTopLeftPoint().getZ();
		// Same centre rule as createFTP: the X offset and depth are the top-left point plus half
		// the width and height.
		model.setZoneProfileXOffset(x + profileTfmArea.getWidth()/2.0);
		model.setZoneProfileDepth(z + profileTfmArea.getHeight()/2.0);
			
		FtpInfo profileFtpInfo = new FtpInfo();
		profileFtpInfo.setCountOfPixelX((int)(profileTfmArea.getWidth() / profileTfmArea.getHorizontalStep() + 1.0));
		profileFtpInfo.setCountOfPixelY((int)(profileTfmArea.getHeight() / profileTfmArea.getVerticalStep() + 1.0));
		model.setZoneProfileFtpInfo(profileFtpInfo);
		
		// Ray paths of the profile area
		PieceParametrique pieceParametrique = ObjectFactoryFromCRAPI.createPiece(specimen, scan, transducer);
		Materiau materiau = ObjectFactoryFromCRAPI.createMateriau(specimen.getMaterial());
		// The profile ray paths use the profile pixel grid, width and X offset with a zero last
		// argument.
		NativeTrajetFTP nativeTrajetFTP = new NativeTrajetFTP(profileFtpInfo, pieceParametrique.getGeometrie(), materiau, model.getZoneProfileWidth(), EnumFTPMode.LL, model.getZoneProfileXOffset(), 0.0);		
		model.setZoneProfileRayPaths(nativeTrajetFTP);
		
		// Setting Specimen Area 
		ITfmArea specimenArea = atfmSalvo.getSpecimenArea();
		model.setZoneInspectionWidth(specimenArea.getWidth());
		model.setZoneInspectionHeight(specimenArea.getHeight());
		double xS = specimenArea.getTopLeftPoint().getX();
		double zS = specimenArea.getTopLeftPoint().getZ();
		model.setZoneInspectionXOffset(xS + specimenArea.getWidth()/2.0);
		model.setZoneInspectionDepth(zS + specimenArea.getHeight()/2.0);
			
		FtpInfo specimenFtpInfo = new FtpInfo();
		specimenFtpInfo.setCountOfPixelX((int)(specimenArea.getWidth() / specimenArea.getHorizontalStep() + 1.0));
		specimenFtpInfo.setCountOfPixelY((int)(specimenArea.getHeight() / specimenArea.getVerticalStep() + 1.0));
		model.setZoneInspectionFtpInfo(specimenFtpInfo);
		
		// The inspection ray paths are built the same way from the specimen area's grid, width and
		// offset.
		model.setTrajets(new NativeTrajetFTP(specimenFtpInfo, pieceParametrique.getGeometrie(), materiau, model.getZoneInspectionWidth(), EnumFTPMode.LL, model.getZoneInspectionXOffset(), 0.0));

		// Note : Setting minimal options
		model.setOptions(ObjectFactoryEx.createOptionsATFM());
		// This flag is what createRafale later reads to choose the rafale's signal form.
		model.getOptions().getMaterialZone().setMaterialZoneEnvelopEnabled(getEnumSignalForm(atfmSalvo) == EnumSignalForm.ENVELOPE);

		return model;
	}
	
	/**
	 * Builds the TOFD calibration that createRafale uses for TOFD salvos: marked not calibrated,
	 * with lateral and back-wall gates both made from the salvo's first gate without
	 * synchronisation, so the salvo needs at least one gate.
	 */
	public static CalibrationTirs createCalibrationTofdConv(ISalvo salvo, ITransducer transducer, ISpecimen specimen, IScan scan) throws ConfigurationNotSupportedException
	{
		CalibrationTofdConv calibrationTofdConv = new CalibrationTofdConv();
		ITofdSettings tofdSettings = salvo.asStandardSalvo().getTofdSettings();
		
		double computedPCS = tofdSettings.getPcs(); 
		double computedTD = tofdSettings.getTimeDelay();
		boolean calibrated = false;
		
		calibrationTofdConv.setCalibrated(calibrated);
		
		
		Porte portLaLateral=createPorte(salvo.asStandardSalvo().getGates().get(0),EnumTypeSynchronisation.NON); 
		Porte portBackWall=createPorte(salvo.asStandardSalvo().getGates().get(0),EnumTypeSynchronisation.NON); 
		
		calibrationTofdConv.setGateLateral(portLaLateral);
		calibrationTofdConv.setGateBackWall(portBackWall);

		return calibrationTofdConv;
	}
	
	/**
	 * Chooses the shot calibration by sweep type (sectorial, linear, compound, custom) and salvo
	 * kind (standard, TFM, ATFM): standard salvos get a balayage with delay-law paths, TFM salvos
	 * an FTP area, ATFM salvos an ATFM model. No sweep gives null; a sweep of none of these types
	 * gives a TOFD calibration for a standard salvo with TOFD settings and null for one without.
	 */
	public static CalibrationTirs createCalibrationBalayage(ISalvo salvo, ITransducer transducer, ISpecimen specimen, IScan scan) throws ConfigurationNotSupportedException
	{
		// Calibration (Balayage)
		CalibrationTirs calibrationTirs = null;
		
		ISweep sweep = salvo.getSweep();
		if(sweep != null)
		{
			EWaveType waveType = sweep.getWaveType();
			List<IShot> shots = sweep.getShots();
			
			if(sweep.asSectorial() != null)
			{
				ISectorialSweep sectorialSweep = sweep.asSectorial();
				if(salvo.asStandardSalvo() != null) 
				{
					BalayageSectoriel balayageSectoriel = new BalayageSectoriel();
					
					EnumTypeOnde typeOnde = CrapiTools.computeTypeOnde(waveType); 
					balayageSectoriel.setTypeOnde(typeOnde);
					balayageSectoriel.setAngleDebut(sectorialSweep.getInitialAngle());
					balayageSectoriel.setAngleFin(sectorialSweep.getFinalAngle());
					balayageSectoriel.setPasAngulaire(sectorialSweep.getAngleStep());
					
					// An angle step of exactly 0.5 is refused with
					// ConfigurationNotSupportedException, so createImpact shows its popup; the
					// object built so far is dropped.
					if (sectorialSweep.getAngleStep() == 0.5) {
						throw new ConfigurationNotSupportedException("Half step is not supported.");
					}
					
					// standard aperture
					StandardAperture standardAperture = new StandardAperture();
					// Element indices move up by one from the API to the model: first element 0
					// becomes 1; the same shift applies to first and last elements of linear and
					// compound sweeps.
					standardAperture.setFirstElement(sectorialSweep.getApertureFirstElement() + 1);
					standardAperture.setElementCount(sectorialSweep.getApertureElementCount());
					balayageSectoriel.setAperture(standardAperture);

					// Sectorial list
					balayageSectoriel.setTrajets(new SectorialScanNativeTrajetDTO(sweep.getShots(), CrapiTools.computeSpecimenInputIndex(transducer), typeOnde));
					balayageSectoriel.setLawsValidity(true);											

					CalibrationBalayage calibrationBalayage = new CalibrationBalayage();
					calibrationBalayage.setBalayage(balayageSectoriel);
					calibrationTirs = calibrationBalayage;
				}
				else if(salvo.asTfmSalvo() != null)
				{
					// The sectorial sweep is handed to createFTP, which keeps its angles.
					FTP sectorialFTP = createFTP(salvo.asTfmSalvo(), sectorialSweep);
					
					CalibrationBalayage calibrationBalayage = new CalibrationBalayage();
					calibrationBalayage.setBalayage(sectorialFTP);
					calibrationTirs = calibrationBalayage;
				}
				else if(salvo.asAtfmSalvo() != null)
				{
					ATFM atfm = createATFM(salvo.asAtfmSalvo(), specimen, scan, transducer);
					
					CalibrationBalayage calibrationBalayage = new CalibrationBalayage();
					calibrationBalayage.setBalayage(atfm);
					calibrationTirs = calibrationBalayage;
				}
				else
					throw new UnsupportedOperationException();
			}
			else if(sweep.asLinear() != null)
			{
				ILinearSweep linearSweep = sweep.asLinear();
				if(salvo.asStandardSalvo() != null) 
				{
					BalayageElectronique balayageElectronique = new BalayageElectronique();
					
					EnumTypeOnde typeOnde = CrapiTools.computeTypeOnde(waveType); 
					balayageElectronique.setTypeOnde(typeOnde);
					balayageElectronique.setAngle(linearSweep.getAngle());
					// The aperture step is stored as the electronic scan step and must not be 0.5.
					balayageElectronique.setPas(linearSweep.getApertureStep());	
					
					if (linearSweep.getApertureStep() == 0.5) {
						throw new ConfigurationNotSupportedException("Half step is not supported.");
					}

					// always use the minimal values (min aperture value even if it is an optimised aperture)
					balayageElectronique.setOuverture(linearSweep.getApertureElementCount());
					balayageElectronique.setPremierElement(linearSweep.getApertureFirstElement() + 1);
					balayageElectronique.setDernierElement(linearSweep.getApertureLastElement() + 1);
					
					// Linear trajet list
					balayageElectronique.setTrajets(new LinearScanNativeTrajetDTO(sweep.getShots(), CrapiTools.computeSpecimenInputIndex(transducer), typeOnde));
					balayageElectronique.setLawsValidity(true);

					CalibrationBalayage calibrationBalayage = new CalibrationBalayage();
					calibrationBalayage.setBalayage(balayageElectronique);
					calibrationTirs = calibrationBalayage;
				}
				else if(salvo.asTfmSalvo() != null)
				{
					FTP linearFTP = createFTP(salvo.asTfmSalvo(), linearSweep);
					
					CalibrationBalayage calibrationBalayage = new CalibrationBalayage();
					calibrationBalayage.setBalayage(linearFTP);
					calibrationTirs = calibrationBalayage;
				}
				else if(salvo.asAtfmSalvo() != null)
				{
					ATFM atfm = createATFM(salvo.asAtfmSalvo(), specimen, scan, transducer);
					
					CalibrationBalayage calibrationBalayage = new CalibrationBalayage();
					calibrationBalayage.setBalayage(atfm);
					calibrationTirs = calibrationBalayage;
				}
				else
					throw new UnsupportedOperationException();
			}
			else if(sweep.asCompound() != null)
			{
				ICompoundSweep compoundSweep = sweep.asCompound();
				if(salvo.asStandardSalvo() != null) {
					BalayageCompound balayageCompound = new BalayageCompound();

					EnumTypeOnde typeOnde = CrapiTools.computeTypeOnde(waveType); 
					balayageCompound.setTypeOnde(typeOnde);

					balayageCompound.setAngleDebut(compoundSweep.getInitialAngle());
					balayageCompound.setAngleFin(compoundSweep.getFinalAngle());

					balayageCompound.setOuverture(compoundSweep.getApertureElementCount());
					balayageCompound.setPremierElement(compoundSweep.getApertureFirstElement() + 1);
					balayageCompound.setDernierElement(compoundSweep.getApertureLastElement() + 1);

					// Compound resolution is derived from the aperture step through CrapiTools.
					balayageCompound.setResolution(CrapiTools.computeResolution(compoundSweep.getApertureStep()));

					balayageCompound.setTrajets(new CompoundScanNativeTrajetDTO(sweep.getShots(), CrapiTools.computeSpecimenInputIndex(transducer), typeOnde));

					balayageCompound.setLawsValidity(true);

					CalibrationBalayage calibrationBalayage = new CalibrationBalayage();
					calibrationBalayage.setBalayage(balayageCompound);
					calibrationTirs = calibrationBalayage;
				}
				else if(salvo.asTfmSalvo() != null)
				{
					FTP compoundFTP = createFTP(salvo.asTfmSalvo(), compoundSweep);
					
					CalibrationBalayage calibrationBalayage = new CalibrationBalayage();
					calibrationBalayage.setBalayage(compoundFTP);
					calibrationTirs = calibrationBalayage;
				}
				else if(salvo.asAtfmSalvo() != null)
				{
					ATFM compoundATFM = createATFM(salvo.asAtfmSalvo(), specimen, scan, transducer);
					
					CalibrationBalayage calibrationBalayage = new CalibrationBalayage();
					calibrationBalayage.setBalayage(compoundATFM);
					calibrationTirs = calibrationBalayage;
				}
				else
					throw new UnsupportedOperationException();
			}
			else if(sweep.asCustom() != null)
			{
				ICustomSweep customSweep =sweep.asCustom();
				if(salvo.asStandardSalvo() != null) {
					BalayageImportCivaLaws importCivaLaws = new BalayageImportCivaLaws();

					importCivaLaws.setTypeOnde(CrapiTools.computeTypeOnde(waveType));

					// Custom law set: Ns is the number of shots and Nt is fixed at 1, so the shot
					// count equals Ns.
					int Ns = shots.size();
					int Nt = 1;
					importCivaLaws.setNs(Ns);
					importCivaLaws.setNt(Nt);

					int count = Ns*Nt;
					importCivaLaws.setCountShots(count);

					// Look for max emitters & receivers values in the law set
					int hMax = 0;
					int iMax = 0;
					for(int index=0; index < shots.size(); index++) {
						IShot shot = shots.get(index);

						// Get emission channels
						Set<Integer> emission = shot.getAperture().getEmmissionChannels();
						if(emission != null) {
							if( emission.size() > iMax) {
								iMax  = emission.size();
							}
						}

						// Get reception channels
						Set<Integer> reception = shot.getAperture().getReceptionChannels();
						if(reception != null) {
							if( reception.size() > hMax) {
								hMax  = reception.size();
							}
						}
					}
					importCivaLaws.setCountMaxEmitters(iMax);
					importCivaLaws.setCountMaxReceivers(hMax);	

					CalibrationBalayage calibrationBalayage = new CalibrationBalayage();
					calibrationBalayage.setBalayage(importCivaLaws);
					calibrationTirs = calibrationBalayage;
				}
				else if(salvo.asTfmSalvo() != null)
				{
					FTP customFTP = createFTP(salvo.asTfmSalvo(), customSweep);
					
					CalibrationBalayage calibrationBalayage = new CalibrationBalayage();
					calibrationBalayage.setBalayage(customFTP);
					calibrationTirs = calibrationBalayage;
				}
				else if(salvo.asAtfmSalvo() != null)
				{
					ATFM customATFM = createATFM(salvo.asAtfmSalvo(), specimen, scan, transducer);
					
					CalibrationBalayage calibrationBalayage = new CalibrationBalayage();
					calibrationBalayage.setBalayage(customATFM);
					calibrationTirs = calibrationBalayage;
				}
				else
					throw new ConfigurationNotSupportedException("Unknwon Configuration.");
			}
			else if (salvo.asStandardSalvo() != null) 
			{
				ITofdSettings tofdSettings = salvo.asStandardSalvo().getTofdSettings();
				if(tofdSettings != null)
				{
					CalibrationTofdConv calibrationTofdConv = new CalibrationTofdConv();
					

					// Wave type comes from the TOFD settings; PCS, time delay, lateral-wave and
					// back-wall echo times are copied as they are.
					calibrationTofdConv.setWaveType(CrapiTools.computeWaveType(tofdSettings));
					
					double computedPCS= tofdSettings.getPcs();  
					double computedTD =tofdSettings.getTimeDelay();  


				    calibrationTofdConv.setComputedPCS(computedPCS);
				    calibrationTofdConv.setComputedTD(computedTD);
						
				    double lateralWaveTime = tofdSettings.getLateralWaveTime();
				    double backWallEchoTime = tofdSettings.getBackWallEchoTime();
				    calibrationTofdConv.setLateralWaveTime(lateralWaveTime);
				    calibrationTofdConv.setBackWallEchoTime(backWallEchoTime);
				    
			
					IGate lateralWaveGate =tofdSettings.getLateralWaveGate();
					
					//// add the ports
					if(lateralWaveGate != null)
					{
						calibrationTofdConv.setGateLateral(createPorteSimple(lateralWaveGate));
						calibrationTofdConv.getGateLateral().setDetection(EnumModeDetection.PREMIER_PIC);
						calibrationTofdConv.getGateLateral().setEnregistrement(EnumTypeEnregistrement.PIC);
					}

					IGate backWallEchoGate = tofdSettings.getBackWallEchoGate();
					// Without a back-wall gate the lateral-wave gate is reused; both gates are
					// forced to first-peak detection and peak recording, overriding what
					// createPorte set.
					if(backWallEchoGate == null)
						backWallEchoGate = lateralWaveGate;
					if(backWallEchoGate != null)
					{
						calibrationTofdConv.setGateBackWall(createPorteSimple(backWallEchoGate));
						calibrationTofdConv.getGateBackWall().setDetection(EnumModeDetection.PREMIER_PIC);
						calibrationTofdConv.getGateBackWall().setEnregistrement(EnumTypeEnregistrement.PIC);
					}
					
					calibrationTirs = calibrationTofdConv;
				}

			}
			else
			{
				throw new UnsupportedOperationException();
			}

		}
		
		return calibrationTirs;
	}
	
	/**
	 * Turns a standard salvo's gates into Portes. The digitization gate only decides whether the
	 * digitized signal is recorded; the synchro gate becomes porteSynchro with SYNCHRO_GATE_ID;
	 * every other gate is numbered from 0 in list order and colored by that number. A custom sweep
	 * with a synchro gate is refused.
	 */
	public static Portes createPortes(IStandardSalvo salvo, List<IGate> gates, IGate digitGate) throws ConfigurationNotSupportedException
	{
		Portes portes = new Portes();
		portes.setGain(ObjectFactoryEx.createGain());
		if(digitGate == null)
			portes.setEnregistrementPorteNum(false);
		else
			portes.setEnregistrementPorteNum(digitGate.getRecording().hasSignal());
		
		IGate synchroGate = salvo.getSynchroGate();
		
		// Note : if an active gate is a synchronised gate, we need to get the 
		// porteIds of its synchronisable gate to compute its one. These ids
		// are keeped in a map for this purpose. 
		Map<IGate, Integer> porteIdByGateMap = new HashMap<>();
		
		if(synchroGate != null)
		{
			if(salvo.getSweep().type() == ESweepType.CUSTOM)
				throw new ConfigurationNotSupportedException("Custom sweep");
			
			Porte porteSynchro = createPorteSynchronisante(synchroGate);
			portes.setPorteSynchro(porteSynchro);

			porteSynchro.setId(ModelConstants.SYNCHRO_GATE_ID);

			porteIdByGateMap.put(synchroGate, porteSynchro.getId());
		}
		
		// porteId counts only the gates kept: with gates [digit, g1, g2] the kept gates get ids 0
		// and 1.
		int porteId = 0;
		for(IGate gate : gates)
		{
			// the digitization gate and the synchronizing gate are not added as regular gates
			if(gate != digitGate)
				if(synchroGate != gate )
				{
					porteIdByGateMap.put(gate, porteId);
					
					Porte porte;
					if(gate.getSynchronizingGate() != null)
					{
						porte = createPorteSynchronisee(gate);
						// The synchronizing gate's id comes from the map, which holds the synchro
						// gate and the gates already numbered; a synchronizing gate placed later
						// in the list is not there yet and gives a null id.
						Integer synchroId = porteIdByGateMap.get(gate.getSynchronizingGate());
						porte.setSynchroId(synchroId);
					}
					else
						porte = createPorteSimple(gate);
	
					porte.setId(porteId);
					// The color depends only on the porte id, so porte 0 is always yellow.
					porte.setCouleur(getCouleurPorte(porteId));
					++porteId;
					portes.getPorte().add(porte);
				}
		}

		return portes;
	}

	/**
	 * Colors by porte id: 0 to 5 get yellow, white, green, red, blue and orange; every higher id
	 * gets cyan, so portes 6 and 9 share a color.
	 */
	private static int getCouleurPorte(int type) {
		switch (type) {
		case 0:
			return Color.YELLOW.getRGB();
		case 1:
			return Color.WHITE.getRGB();
		case 2:
			return Color.GREEN.getRGB();
		case 3:
			return Color.RED.getRGB();
		case 4:
			return Color.BLUE.getRGB();
		case 5:
			return Color.ORANGE.getRGB();
		default:
			return Color.CYAN.getRGB();
		}
	}

	public static Porte createPorteSimple(IGate gate) throws ConfigurationNotSupportedException
	{
		return createPorte(gate, EnumTypeSynchronisation.NON);
	}

	public static Porte createPorteSynchronisante(IGate gate) throws ConfigurationNotSupportedException
	{
		return createPorte(gate, EnumTypeSynchronisation.SYNCHRONISANTE);
	}

	public static Porte createPorteSynchronisee(IGate gate) throws ConfigurationNotSupportedException
	{
		return createPorte(gate, EnumTypeSynchronisation.SYNCHRONISEE);
	}
	
	/**
	 * Common builder: sets the synchronisation type, detection mode when given, recording (SIGNAL
	 * when the gate records its signal, PIC otherwise), threshold and range. An unsupported
	 * detection mode becomes ConfigurationNotSupportedException so createImpact can show its
	 * popup; an unknown threshold type or range kind throws UnsupportedOperationException.
	 */
	public static Porte createPorte(IGate gate, EnumTypeSynchronisation typeSynchro) throws ConfigurationNotSupportedException
	{
		Porte porte = new Porte();
		porte.setSynchronisation(typeSynchro);
		
		try
		{
			EDetectionMode detectionMode = gate.getDetectionMode();
			if (detectionMode != null)
				porte.setDetection(CrapiTools.computeModeDetection(detectionMode));
		}
		catch(UnsupportedOperationException uoe)
		{
			throw new ConfigurationNotSupportedException(uoe.getMessage());
		}
		
		if(gate.getRecording().hasSignal())
			porte.setEnregistrement(EnumTypeEnregistrement.SIGNAL);
		else
			porte.setEnregistrement(EnumTypeEnregistrement.PIC);
		
		IThreshold threshold = gate.getThreshold();
		if(threshold != null)
		{
			Threshold porteThreshold = new Threshold();
			EThresholdType type = threshold.getThresholdType();
			EnumThresholdType enumThresholdType = CrapiTools.computeThresholdType(type);

			porteThreshold.setType(enumThresholdType);
			
			double level;
			// Positive and absolute thresholds keep the positive value; a negative threshold
			// stores the magnitude of its negative value, so -0.3 becomes 0.3 with type NEGATIVE.
			switch (type)
			{
			case POSITIVE:
			case ABSOLUTE:
				level = threshold.getPositiveValue();
				break;
			case NEGATIVE:
				level = Math.abs(threshold.getNegativeValue());
				break;
			default:
				throw new UnsupportedOperationException();
			}
			porteThreshold.setLevel(level);
			
			porte.setThreshold(porteThreshold);
		}
		
		// The range type follows the API range: a soundpath range keeps start and end times, a
		// depth range keeps start and end depths.
		IRange range = gate.getRange();
		Range porteRange;
		if(range.asSoundpathRange() != null)
			porteRange = createRange(range.asSoundpathRange());
		else if(range.asDepthRange() != null)
			porteRange = createRange(range.asDepthRange());
		else
			throw new UnsupportedOperationException();
		porte.setRange(porteRange); 
		
		return porte;
	}
	
	public static SoundpathRange createRange(ISoundpathRange range)
	{
		SoundpathRange rangeSP = new SoundpathRange();
		
		rangeSP.setStart(range.getStartTime());
		rangeSP.setEnd(range.getEndTime());
		
		return rangeSP;
	}
	
	public static DepthRange createRange(IDepthRange range)
	{
		DepthRange rangeD = new DepthRange();
		
		rangeD.setStart(range.getStartDepth());
		rangeD.setEnd(range.getEndDepth());
		
		return rangeD;
	}
	
	/**
	 * The weld is optional; the geometry gets the same weld, since cylinder orientation and nozzle
	 * fillets read it.
	 */
	public static PieceParametrique createPiece(ISpecimen specimen, IScan scan, ITransducer transducer) throws ConfigurationNotSupportedException
	{
		PieceParametrique pieceParametrique = new PieceParametrique();
		IWeld weld = specimen.getWeld();
		pieceParametrique.setGeometrie(createGeometrie(specimen.getGeometry(), weld, scan, transducer));
		if(weld != null)
			pieceParametrique.setWeld(createWeld(weld, specimen.getGeometry()));
		pieceParametrique.setMateriau(createMateriau(specimen.getMaterial()));
		return pieceParametrique;
	}
	
	public static Materiau createMateriau(IMaterial material) throws ConfigurationNotSupportedException
	{
		Materiau materiau = new Materiau();
		materiau.setIdNom(material.getName());
		materiau.setDensity(material.getDensity());
		materiau.setVitesseOndeL(material.getLWSpeed());
		// Longitudinal and shear wave speeds fill the L and T speeds.
		materiau.setVitesseOndeT(material.getSWSpeed());
		return materiau;
	}
	
	/**
	 * Symmetric welds use the doubled chamfer angle.
	 */
	private static double computeAngle(EWeldSymmetry symmetry, double rawAngle) throws UnsupportedOperationException
	{
		double angle;
		
		switch (symmetry)
		{
		case SYMMETRIC:
			// A symmetric 30 degree chamfer becomes 60; a one-sided 30 stays 30.
			angle = rawAngle*2.0;
			break;
		case ONE_SIDED:
			angle = rawAngle;
			break;
		default:
			throw new UnsupportedOperationException();
		}

		return angle;
	}
	
	/**
	 * Maps the API weld. A basic weld becomes a WeldSTS whose chamfer class is picked by symmetry
	 * and by top and bottom chamfer shapes (V, U, or a two-part top); a tee weld keeps V chamfers
	 * and beads per side; a nozzle weld gives a null Weld. Shapes outside these cases throw
	 * UnsupportedOperationException.
	 */
	public static Weld createWeld(IWeld weld, IGeometry geometry) throws ConfigurationNotSupportedException
	{
		Weld resultWeld;
		if(weld.asBasicWeld() != null)
		{
			IBasicWeld basicWeld = weld.asBasicWeld();
			WeldSTS weldSTS = new WeldSTS();
			IWeldChamfer topChamfer = basicWeld.getTopChamfer();
			IWeldChamfer bottomChamfer = basicWeld.getBottomChamfer();
			Chamfer chamfer = null;
			EWeldSymmetry symmetry = basicWeld.getSymmetry();
			// Symmetric welds: top chamfer alone gives V or U; top plus bottom gives the X family;
			// a two-part top gives double or triple forms; no chamfer gives a straight edge.
			if (symmetry == EWeldSymmetry.SYMMETRIC)
			{
				if (topChamfer != null)
				{
					if (topChamfer.asVChamfer() != null)
					{
						IWeldVChamfer vChamfer = topChamfer.asVChamfer();
						if (bottomChamfer != null)
						{
							if (bottomChamfer.asVChamfer() != null)
							{
								IWeldVChamfer vChamfer2 = bottomChamfer.asVChamfer();
								ChamferXVV chamferXVV = new ChamferXVV();
								chamferXVV.setSpacing(basicWeld.getGap());
								chamferXVV.setAngle1(computeAngle(symmetry, vChamfer.getAngle()));
								chamferXVV.setAngle2(computeAngle(symmetry, vChamfer2.getAngle()));

								// S is the thickness left after both chamfer heights and H is the
								// bottom height plus half of S: thickness 20 with heights 8 and 6
								// gives S = 6 and H = 9.
								double s = geometry.getThickness() - (vChamfer.getHeight() + vChamfer2.getHeight());
								chamferXVV.setS(s);
								chamferXVV.setH(vChamfer2.getHeight() + s / 2.0);
								chamfer = chamferXVV;
							}
							else if (bottomChamfer.asUChamfer() != null)
							{
								IWeldUChamfer uChamfer = bottomChamfer.asUChamfer();
								ChamferXVU chamferXVU = new ChamferXVU();
								chamferXVU.setSpacing(basicWeld.getGap());
								chamferXVU.setAngle1(computeAngle(symmetry, vChamfer.getAngle())); 
								chamferXVU.setAngle2(computeAngle(symmetry, uChamfer.getAngle()));
								double s = geometry.getThickness() - (vChamfer.getHeight() + uChamfer.getHeight());
								chamferXVU.setS(s);
								chamferXVU.setH(uChamfer.getHeight() + s / 2.0);
								chamferXVU.setR(uChamfer.getRadius());
								chamfer = chamferXVU;
							}
							else
								throw new UnsupportedOperationException();
						}
						else
						{							
							ChamferV chamferV = new ChamferV();
							chamferV.setSpacing(basicWeld.getGap());
							chamferV.setAngle(computeAngle(symmetry, vChamfer.getAngle()));
							// With a single chamfer S is thickness minus its height: thickness 20
							// and height 8 give 12.
							chamferV.setS(geometry.getThickness() - vChamfer.getHeight());
							chamfer = chamferV;
						}
					}
					else if (topChamfer.asUChamfer() != null)
					{
						IWeldUChamfer uChamfer = topChamfer.asUChamfer();
						if (bottomChamfer != null)
						{
							if (bottomChamfer.asVChamfer() != null)
							{
								IWeldVChamfer vChamfer = bottomChamfer.asVChamfer();
								ChamferXUV chamferXUV = new ChamferXUV();
								chamferXUV.setSpacing(basicWeld.getGap());
								chamferXUV.setAngle1(computeAngle(symmetry, uChamfer.getAngle())); 
								chamferXUV.setAngle2(computeAngle(symmetry, vChamfer.getAngle()));
								double s = geometry.getThickness() - (uChamfer.getHeight() + vChamfer.getHeight());
								chamferXUV.setS(s);
								chamferXUV.setH(vChamfer.getHeight() + s / 2.0);
								chamferXUV.setR(uChamfer.getRadius());
								chamfer = chamferXUV;
							}
							else if (bottomChamfer.asUChamfer() != null)
							{
								IWeldUChamfer uChamfer2 = bottomChamfer.asUChamfer();
								ChamferXUU chamferXUU = new ChamferXUU();
								chamferXUU.setSpacing(basicWeld.getGap());
								chamferXUU.setAngle1(computeAngle(symmetry, uChamfer.getAngle())); 
								chamferXUU.setAngle2(computeAngle(symmetry, uChamfer2.getAngle()));
								double s = geometry.getThickness() - (uChamfer.getHeight() + uChamfer2.getHeight());
								chamferXUU.setS(s);
								chamferXUU.setH(uChamfer2.getHeight() + s / 2.0);
								chamferXUU.setR1(uChamfer.getRadius());
								chamferXUU.setR2(uChamfer2.getRadius());
								chamfer = chamferXUU;
							}
							else
								throw new UnsupportedOperationException();
						}
						else
						{	
							ChamferU chamferU = new ChamferU();
							chamferU.setSpacing(basicWeld.getGap());
							chamferU.setAngle(computeAngle(symmetry, uChamfer.getAngle()));
							chamferU.setS(geometry.getThickness() - uChamfer.getHeight());
							chamferU.setR(uChamfer.getRadius());
							chamfer = chamferU;
						}
					}
					else if (topChamfer.asMultiChamfer() != null)
					{
						// Only two-part top chamfers are handled, both V or both U; the second
						// part feeds angle1, H and R1, the first part angle2 and R2.
						List<IWeldChamfer> list = topChamfer.asMultiChamfer().getChamferList();
						// Special case for double chamfers
						if(list.size() != 2)
							throw new UnsupportedOperationException();
						
						IWeldChamfer topChamfer2 = list.get(0);
						IWeldChamfer topChamfer3 = list.get(1);

						if (topChamfer2.asVChamfer() != null)
						{	
							IWeldVChamfer vChamfer = topChamfer2.asVChamfer();
							if (topChamfer3.asVChamfer() != null)
							{
								IWeldVChamfer vChamfer2 = topChamfer3.asVChamfer();
								if (bottomChamfer != null)
								{
									if (bottomChamfer.asVChamfer() != null)
									{
										IWeldVChamfer vChamfer3 = bottomChamfer.asVChamfer();
										ChamferXVVV chamferXVVV = new ChamferXVVV();
										chamferXVVV.setSpacing(basicWeld.getGap());
										chamferXVVV.setAngle1(computeAngle(symmetry, vChamfer2.getAngle())); 
										chamferXVVV.setAngle2(computeAngle(symmetry, vChamfer.getAngle()));
										chamferXVVV.setAngle3(computeAngle(symmetry, vChamfer3.getAngle()));
										// Thickness 30 with parts of 5 and 5 and a bottom of 8
										// gives S = 12, H2 = 8 + 6 = 14 and H = 30 - 5 = 25.
										double s = geometry.getThickness() - (vChamfer2.getHeight() + vChamfer.getHeight() + vChamfer3.getHeight());
										chamferXVVV.setS(s);
										chamferXVVV.setH2(vChamfer3.getHeight() + s / 2.0);
										chamferXVVV.setH(geometry.getThickness() - vChamfer2.getHeight());
										chamfer = chamferXVVV;
									}
									else if (bottomChamfer.asUChamfer() != null)
									{
										IWeldUChamfer uChamfer = bottomChamfer.asUChamfer();
										ChamferXVVU chamferXVVU = new ChamferXVVU();
										chamferXVVU.setSpacing(basicWeld.getGap());
										chamferXVVU.setAngle1(computeAngle(symmetry, vChamfer2.getAngle())); 
										chamferXVVU.setAngle2(computeAngle(symmetry, vChamfer.getAngle()));
										chamferXVVU.setAngle3(computeAngle(symmetry, uChamfer.getAngle()));
										double s = geometry.getThickness() - (vChamfer2.getHeight() + vChamfer.getHeight() + uChamfer.getHeight());
										chamferXVVU.setS(s);
										chamferXVVU.setH2(uChamfer.getHeight() + s / 2.0);
										chamferXVVU.setH(geometry.getThickness() - vChamfer2.getHeight());
										chamferXVVU.setR(uChamfer.getRadius());
										chamfer = chamferXVVU;
									}
									else
										throw new UnsupportedOperationException();
								}
								else
								{
									ChamferDoubleV chamferDoubleV = new ChamferDoubleV();
									chamferDoubleV.setSpacing(basicWeld.getGap());
									// Without a bottom chamfer: thickness 20, second part 5 and
									// first part 4 give H2 = 15 and S = 11.
									double h2 = geometry.getThickness() - vChamfer2.getHeight();
									chamferDoubleV.setH2(h2);
									chamferDoubleV.setS(h2 - vChamfer.getHeight());
									chamferDoubleV.setAngle1(computeAngle(symmetry, vChamfer2.getAngle()));
									chamferDoubleV.setAngle2(computeAngle(symmetry, vChamfer.getAngle()));
									chamfer = chamferDoubleV;
								}
							}
							else
								throw new UnsupportedOperationException();
						}
						else if (topChamfer2.asUChamfer() != null)
						{	
							IWeldUChamfer uChamfer = topChamfer2.asUChamfer();
							if (topChamfer3.asUChamfer() != null)
							{
								IWeldUChamfer uChamfer2 = topChamfer3.asUChamfer();
								if (bottomChamfer != null)
								{
									if (bottomChamfer.asVChamfer() != null)
									{
										IWeldVChamfer vChamfer = bottomChamfer.asVChamfer();
										ChamferXUUV chamferXUUV = new ChamferXUUV();
										chamferXUUV.setSpacing(basicWeld.getGap());
										chamferXUUV.setAngle1(computeAngle(symmetry, uChamfer2.getAngle())); 
										chamferXUUV.setAngle2(computeAngle(symmetry, uChamfer.getAngle()));
										chamferXUUV.setAngle3(computeAngle(symmetry, vChamfer.getAngle()));
										double s = geometry.getThickness() - (uChamfer2.getHeight() + uChamfer.getHeight() + vChamfer.getHeight());
										chamferXUUV.setS(s);
										chamferXUUV.setH2(vChamfer.getHeight() + s / 2.0);
										chamferXUUV.setH(geometry.getThickness() - uChamfer2.getHeight());
										chamferXUUV.setR1(uChamfer2.getRadius());
										chamferXUUV.setR2(uChamfer.getRadius());
										chamfer = chamferXUUV;
									}
									else if (bottomChamfer.asUChamfer() != null)
									{
										IWeldUChamfer uChamfer3 = bottomChamfer.asUChamfer();
										ChamferXUUU chamferXUUU = new ChamferXUUU();
										chamferXUUU.setSpacing(basicWeld.getGap());
										chamferXUUU.setAngle1(computeAngle(symmetry, uChamfer2.getAngle())); 
										chamferXUUU.setAngle2(computeAngle(symmetry, uChamfer.getAngle()));
										chamferXUUU.setAngle3(computeAngle(symmetry, uChamfer3.getAngle()));
										double s = geometry.getThickness() - (uChamfer2.getHeight() + uChamfer.getHeight() + uChamfer3.getHeight());
										chamferXUUU.setS(s);
										chamferXUUU.setH2(uChamfer3.getHeight() + s / 2.0);
										chamferXUUU.setH(geometry.getThickness() - uChamfer2.getHeight());
										chamferXUUU.setR1(uChamfer2.getRadius());
										chamferXUUU.setR2(uChamfer.getRadius());
										chamferXUUU.setR3(uChamfer3.getRadius());
										chamfer = chamferXUUU;
									}
									else
										throw new UnsupportedOperationException();
								}
								else
								{
									ChamferDoubleU chamferDoubleU = new ChamferDoubleU();
									chamferDoubleU.setSpacing(basicWeld.getGap());
									// Same rule as the double V, with H2 from the second part and
									// S from the first.
									double h2 = geometry.getThickness() - topChamfer3.getHeight();
									chamferDoubleU.setH2(h2);
									chamferDoubleU.setS(h2 - uChamfer.getHeight());
									chamferDoubleU.setAngle1(computeAngle(symmetry, uChamfer2.getAngle()));
									chamferDoubleU.setAngle2(computeAngle(symmetry, uChamfer.getAngle()));
									chamferDoubleU.setR1(uChamfer2.getRadius());
									chamferDoubleU.setR2(uChamfer.getRadius());
									chamfer = chamferDoubleU;
								}
							}
							else
								throw new UnsupportedOperationException();
						}
						else
							throw new UnsupportedOperationException();
					}
					else
						throw new UnsupportedOperationException();
				}
				else
				{
					// A symmetric weld with no top chamfer accepts no bottom chamfer and keeps
					// only the gap.
					if (bottomChamfer != null)
						throw new UnsupportedOperationException();

					ChamferStraight chamferStraight = new ChamferStraight();
					chamferStraight.setSpacing(basicWeld.getGap());
					chamfer = chamferStraight;
				}
			}
			else if (symmetry == EWeldSymmetry.ONE_SIDED)
			{
				// One-sided welds need a top chamfer: alone it gives Y (V) or J (U), with a bottom
				// chamfer the K family; computeAngle leaves their angles as given.
				if (topChamfer == null)
					throw new UnsupportedOperationException();
				if (topChamfer.asVChamfer() != null)
				{
					IWeldVChamfer vChamfer = topChamfer.asVChamfer();
					if (bottomChamfer != null)
					{
						if (bottomChamfer.asVChamfer() != null)
						{
							IWeldVChamfer vChamfer2 = bottomChamfer.asVChamfer();
							ChamferK chamferK = new ChamferK();
							chamferK.setSpacing(basicWeld.getGap());
							chamferK.setAngle1(computeAngle(symmetry, vChamfer.getAngle())); 
							chamferK.setAngle2(computeAngle(symmetry, vChamfer2.getAngle()));
							double s = geometry.getThickness() - (vChamfer.getHeight() + vChamfer2.getHeight());
							chamferK.setS(s);
							chamferK.setH(vChamfer2.getHeight() + s / 2.0);
							chamfer = chamferK;
						}
						else if (bottomChamfer.asUChamfer() != null)
						{
							IWeldUChamfer uChamfer = bottomChamfer.asUChamfer();
							ChamferKVU chamferKVU = new ChamferKVU();
							chamferKVU.setSpacing(basicWeld.getGap());
							chamferKVU.setAngle1(computeAngle(symmetry, vChamfer.getAngle())); 
							chamferKVU.setAngle2(computeAngle(symmetry, uChamfer.getAngle()));
							double s = geometry.getThickness() - (vChamfer.getHeight() + uChamfer.getHeight());
							chamferKVU.setS(s);
							chamferKVU.setH(uChamfer.getHeight() + s / 2.0);
							chamferKVU.setR(uChamfer.getRadius());
							chamfer = chamferKVU;
						}
						else
							throw new UnsupportedOperationException();
					}
					else
					{
						ChamferY chamferY = new ChamferY();
						chamferY.setSpacing(basicWeld.getGap());
						chamferY.setAngle(computeAngle(symmetry, vChamfer.getAngle()));
						chamferY.setS(geometry.getThickness() - vChamfer.getHeight());
						chamfer = chamferY;
					}
				}
				else if (topChamfer.asUChamfer() != null)
				{
					IWeldUChamfer uChamfer = topChamfer.asUChamfer();
					if (bottomChamfer != null)
					{
						if (bottomChamfer.asVChamfer() != null)
						{
							IWeldVChamfer vChamfer = bottomChamfer.asVChamfer();
							ChamferKUV chamferKUV = new ChamferKUV();
							chamferKUV.setSpacing(basicWeld.getGap());
							chamferKUV.setAngle1(computeAngle(symmetry, uChamfer.getAngle()));
							chamferKUV.setAngle2(computeAngle(symmetry, vChamfer.getAngle()));
							double s = geometry.getThickness() - (uChamfer.getHeight() + vChamfer.getHeight());
							chamferKUV.setS(s);
							chamferKUV.setH(vChamfer.getHeight() + s / 2.0);
							chamferKUV.setR(uChamfer.getRadius());
							chamfer = chamferKUV;
						}
						else if (bottomChamfer.asUChamfer() != null)
						{
							IWeldUChamfer uChamfer2 = bottomChamfer.asUChamfer();
							ChamferKUU chamferKUU = new ChamferKUU();
							chamferKUU.setSpacing(basicWeld.getGap());
							chamferKUU.setAngle1(computeAngle(symmetry, uChamfer.getAngle())); 
							chamferKUU.setAngle2(computeAngle(symmetry, uChamfer2.getAngle()));
							double s = geometry.getThickness() - (uChamfer.getHeight() + uChamfer2.getHeight());
							chamferKUU.setS(s);
							chamferKUU.setH(uChamfer2.getHeight() + s / 2.0);
							chamferKUU.setR1(uChamfer.getRadius());
							chamferKUU.setR2(uChamfer2.getRadius());
							chamfer = chamferKUU;
						}
						else
							throw new UnsupportedOperationException();
					}
					else
					{
						ChamferJ chamferJ = new ChamferJ();
						chamferJ.setSpacing(basicWeld.getGap());
						chamferJ.setAngle(computeAngle(symmetry, uChamfer.getAngle()));
						chamferJ.setS(geometry.getThickness() - uChamfer.getHeight());
						chamferJ.setR(uChamfer.getRadius());
						chamfer = chamferJ;
					}
				}
				else
					throw new UnsupportedOperationException();
			}
			else
				throw new UnsupportedOperationException();
			
			// HAZ is optional; CHAMFER maps to along-bevel, STRAIGHT to straight, any other type
			// throws RuntimeException.
			if (basicWeld.getHaz() != null)
			{
				Haz haz = new Haz();
				
				EHazType hazType = basicWeld.getHaz().getType();
				switch (hazType)
				{
				case CHAMFER:
					haz.setHazType(EnumHazType.ALONG_BEVEL);
					break;
				case STRAIGHT:
					haz.setHazType(EnumHazType.STRAIGHT);
					break;
				default:
					throw new RuntimeException("Unknown HAZ type.");
				}
				
				haz.setWidth(basicWeld.getHaz().getWidth());
				
				weldSTS.setHaz(haz);
			}
			// Heel width is computed once the chamfer subtype and gap are known, from the chamfer,
			// its spacing and the thickness.
			chamfer.setHeelWidth(TempGapCalculator.calculateHeelWidth(chamfer, chamfer.getSpacing(), geometry.getThickness()));
			weldSTS.setChamfer(chamfer);
			resultWeld = weldSTS;
		}
		else if(weld.asTeeWeld() != null)
		{
			ITeeWeld iTeeWeld = weld.asTeeWeld();
			TeeWeld teeWeld = new TeeWeld();

			IWeldChamfer leftChamfer = iTeeWeld.getLeftChamfer();
			// Each tee side is optional but, when present, must be a V chamfer; its height and raw
			// angle are copied without computeAngle.
			if(leftChamfer != null)
			{
				IWeldVChamfer vChamfer = leftChamfer.asVChamfer();
				if (vChamfer != null)
				{
					TeeWeldChamfer chamfer = new TeeWeldChamfer();
					chamfer.setHc(vChamfer.getHeight());
					chamfer.setA(vChamfer.getAngle());
					
					teeWeld.setTeeWeldChamfer1(chamfer);
				}
				else
					throw new UnsupportedOperationException();
			}

			IWeldChamfer rightChamfer = iTeeWeld.getRightChamfer();
			if(rightChamfer != null)
			{
				IWeldVChamfer vChamfer = rightChamfer.asVChamfer();
				if (vChamfer != null)
				{
					TeeWeldChamfer chamfer = new TeeWeldChamfer();
					chamfer.setHc(vChamfer.getHeight());
					chamfer.setA(vChamfer.getAngle());
					
					teeWeld.setTeeWeldChamfer2(chamfer);
				}
				else
					throw new UnsupportedOperationException();
			}

			
			IWeldBead leftBead = iTeeWeld.getLeftBead();
			if(leftBead != null)
			{
				// Each bead present becomes a back strip of the same height and length.
				BackStrip backStrip1 = createBackStrip(leftBead);
				teeWeld.setBackStrip1(backStrip1);
			}

			IWeldBead rightBead = iTeeWeld.getRightBead();
			if(rightBead != null)
			{
				BackStrip backStrip2 = createBackStrip(rightBead);
				teeWeld.setBackStrip2(backStrip2);
			}
			
			
			resultWeld = teeWeld;
		}
		else if(weld.asNozzleWeld() != null)
		{
			
			INozzleWeld iNozzleWeld = weld.asNozzleWeld();
			// The nozzle branch yields no Weld; createGeometrie builds the fillet from this same
			// weld.
			resultWeld = null;
		}
		else 
			throw new UnsupportedOperationException();
		
		return resultWeld;
	}
	
	
	public static BackStrip createBackStrip(IWeldBead iBead)
	{
		BackStrip backStrip = new BackStrip();
		
		backStrip.setH(iBead.getHeight());
		backStrip.setL(iBead.getLength());
		
		return backStrip;
	}
	
	public static Fillet createFillet(INozzleWeld iNozzleWeld)
	{
		Fillet fillet = new Fillet();
		
		fillet.setInnerRadius(iNozzleWeld.getInnerRadius());
		fillet.setOuterRadius(iNozzleWeld.getOutterRadius());
		
		return fillet;
	}
	
	/**
	 * Decides whether a cylinder is inspected along or across. A basic weld's own orientation
	 * decides; other weld kinds throw. Without a weld the transducer orientation decides: with
	 * main axis Y, 0 or 180 degrees (sine near zero) give ACROSS and 90 or 270 (cosine near zero)
	 * give ALONG; THETA swaps them. Other angles, such as 45, or directions throw.
	 */
	public static EnumOrientation computeCylinderOrientation(ICylinder iCylinder, IWeld weld, IScan scan, ITransducer transducer)
	{
		EnumOrientation enumOrientation;
		if(weld != null)
		{
			IBasicWeld iBasicWeld = weld.asBasicWeld();
			if(iBasicWeld != null)
				enumOrientation = CrapiTools.computeOrientation(iBasicWeld.getOrientation());
			else
				throw new UnsupportedOperationException();
		}
		else
		{
			double transducerOrientation = scan.getTransducerOrientation(transducer);	
			// The tolerance applies to the sine or cosine, not the angle: 0.05 degrees off 0 gives
			// a sine of about 0.00087, still accepted.
			double eps = 1e-3;
			
			EAxisDirection firstAxisDirection = scan.getMainAxisDirection();	
			switch (firstAxisDirection)
			{
			case Y:
				if(MathUtil.compare(Math.sin(Math.toRadians(transducerOrientation)), 0.0, eps) == 0)
					enumOrientation = EnumOrientation.ACROSS;
				else if(MathUtil.compare(Math.cos(Math.toRadians(transducerOrientation)), 0.0, eps) == 0)
					enumOrientation = EnumOrientation.ALONG;
				else
					throw new UnsupportedOperationException();
				break;
			case THETA:
				if(MathUtil.compare(Math.sin(Math.toRadians(transducerOrientation)), 0.0, eps) == 0)
					enumOrientation = EnumOrientation.ALONG;
				else if(MathUtil.compare(Math.cos(Math.toRadians(transducerOrientation)), 0.0, eps) == 0)
					enumOrientation = EnumOrientation.ACROSS;
				else 
					throw new UnsupportedOperationException();
				break;
			default:
				throw new UnsupportedOperationException();
			}
		}
		
		return enumOrientation;
	}
	
	/**
	 * Maps the specimen geometry: plane to Parallelepipede, cylinder to CylindreExterne with
	 * computed orientation, an assembly of two planes to a tee-weld piece, of two cylinders to a
	 * nozzle; anything else throws UnsupportedOperationException.
	 */
	public static Geometrie createGeometrie(IGeometry geometry, IWeld weld, IScan scan, ITransducer transducer)
	{
		Geometrie geometrie;	
		if(geometry.asPlane() != null)
		{
			IPlane iPlane = geometry.asPlane();
			Parallelepipede parallelepipede = new Parallelepipede();
			// Width goes to longueur and length to largeur.
			parallelepipede.setLongueur(iPlane.getWidth());
			parallelepipede.setLargeur(iPlane.getLength());
			parallelepipede.setEpaisseur(iPlane.getThickness());
			geometrie = parallelepipede;
		}
		else if(geometry.asCylinder() != null)
		{
			ICylinder iCylinder = geometry.asCylinder();
			CylindreExterne cylindreExterne = createCylindreExterne(iCylinder);	
			
			EnumOrientation enumOrientation = computeCylinderOrientation(iCylinder, weld, scan, transducer);
			cylindreExterne.setOrientation(enumOrientation);
			geometrie = cylindreExterne;
		}
		else if(geometry.asAssembly() != null)
		{
			IAssembly assembly = geometry.asAssembly();
			IGeometry mainGeeometry = assembly.getMainGeometry();
			IGeometry secondaryGeometry = assembly.getSecondaryGeometry();
			if((mainGeeometry.asPlane() != null) && (secondaryGeometry.asPlane() != null))
			{
				IPlane mainPlane = mainGeeometry.asPlane();
				IPlane secondaryPlane = secondaryGeometry.asPlane();
				PieceTeeWeld pieceTeeWeld = new PieceTeeWeld();
				// L1 and L3 come from the main plane's length and width, L2 from the weld offset,
				// L4 from the secondary length; E1 and E2 are the thicknesses.
				pieceTeeWeld.setAngle(assembly.getWeldAngle());
				pieceTeeWeld.setL1(mainPlane.getLength());
				pieceTeeWeld.setL2(assembly.getWeldOffset());
				pieceTeeWeld.setL3(mainPlane.getWidth());
				pieceTeeWeld.setL4(secondaryPlane.getLength());	
				pieceTeeWeld.setE1(mainPlane.getThickness());
				pieceTeeWeld.setE2(secondaryPlane.getThickness());
				geometrie = pieceTeeWeld;
			}
			else if((mainGeeometry.asCylinder() != null) && (secondaryGeometry.asCylinder() != null))
			{
				ICylinder mainCylinder = mainGeeometry.asCylinder();
				ICylinder secondaryCylinder = secondaryGeometry.asCylinder();
				Nozzle nozzle = new Nozzle();
				nozzle.setNozzleAngle(assembly.getWeldAngle());
				nozzle.setFirstCylinder(createCylindreExterne(mainCylinder));	
				nozzle.setSecondCylinder(createCylindreExterne(secondaryCylinder));

				// control type from the geometry inspected by the first transducer
				IGeometry controlledGeometry = scan.getInspectedGeometry(scan.getTransducers().iterator().next());
				
				// Control type is MAIN or SECOND by the geometry inspected by the scan's first
				// transducer; a nozzle also needs a nozzle weld for its fillet.
				boolean isMainGeomatry=CrapiTools.isMainGeometry(controlledGeometry,assembly);
				nozzle.setControlType(isMainGeomatry?EnumControlType.MAIN:EnumControlType.SECOND);
				
				INozzleWeld iNozzleWeld = weld.asNozzleWeld();
				if(iNozzleWeld != null)
					nozzle.setFillet(createFillet(iNozzleWeld));
				else
					throw new UnsupportedOperationException();
				geometrie = nozzle;
			}
			else 
				throw new UnsupportedOperationException();
		}
		else 
			throw new UnsupportedOperationException();
	
		return geometrie;
	}
	
	
	public static CylindreExterne createCylindreExterne(ICylinder iCylinder)
	{
		CylindreExterne cylindreExterne = new CylindreExterne();
		cylindreExterne.setLongueur(iCylinder.getLength());
		cylindreExterne.setRayonExterne(iCylinder.getExternalRadius());
		cylindreExterne.setEpaisseur(iCylinder.getThickness());
		cylindreExterne.setSecteurAngulaire(iCylinder.getOpeningAngle());
		return cylindreExterne;
	}
	
	/**
	 * Builds one model transducer per API transducer in list order, stopping after NB_SALVO_MAX,
	 * and records each pair in transducerMap when one is given. A transducer counts as TOFD when a
	 * standard salvo with TOFD settings emits or receives through one of its probes.
	 */
	public static Transducers createTransducers(IAcquisition capture, List<ITransducer> inputTransducers, Map<ITransducer, Transducer> transducerMap)
	{
		Transducers transducers = new Transducers();
		List<Transducer> transducerList = transducers.getTransducer();	
		
		int transducerCnt = 0;
		for (ITransducer inputTransducer : inputTransducers)
		{
			// The transducer is TOFD when a TOFD salvo emits or receives with one of its probes.
			boolean isTOFD = false;
			// The loop runs over every salvo; the flag only ever changes from false to true.
			for (ISalvo salvo : capture.getSalvos())
				if ((inputTransducer.getProbes().contains(salvo.getEmitter()) || inputTransducer.getProbes().contains(salvo.getReceiver()))
						&& salvo.type() == ESalvoType.STANDARD && salvo.asStandardSalvo().getTofdSettings() != null)
					isTOFD = true;
			Transducer transducer = createTransducer(inputTransducer, isTOFD);
			
			if(transducerMap != null)
				transducerMap.put(inputTransducer, transducer);
			transducerList.add(transducer);
			
			++transducerCnt;
			
			// at most NB_SALVO_MAX transducers
			if(transducerCnt == NB_SALVO_MAX)
				break;
		}

		return transducers;
	}
	
	/**
	 * Each call draws a fresh random UUID, so converting one acquisition twice gives different
	 * transducer ids. Wedge angles and dicing come from the first probe.
	 */
	public static Transducer createTransducer(ITransducer transducer, boolean isTOFD)
	{
		Transducer res = new Transducer();
		
		String uuid = String.valueOf(UUID.randomUUID());
		res.setTransducerID(uuid);
		
		res.setIdNom(transducer.getName());
		
		RepereTransducer repereTransducer = new RepereTransducer();
		repereTransducer.setRepereSabot(CrapiTools.computeRepereSabot(transducer.getReference()));
		res.setRepereTransducer(repereTransducer);
		
		IProbe probe = transducer.getProbes().get(0);
		IWedge wedge = transducer.getWedge();
		if(wedge != null)
		{		
			Sabot sabot = new Sabot();		
			GeometrieSabot geometrieSabot = createGeometrieSabot(wedge);
			// A wedge with zero length and zero width is named Coupling, any other Wedge.
			if(geometrieSabot.getLongueur()==0.0&&geometrieSabot.getLargeur()==0.0)
				sabot.setIdNom("Coupling");
			else
			sabot.setIdNom("Wedge");
			// Two-probe transducers get a TRL wedge from twice the first probe's magnitudes: tilt
			// -3 gives a roof angle of 6, spin 2 a squint of 4, offset 1.5 a gap of 3.
			if(transducer.getProbes().size() == 2)
			{
				WedgeTRL wedgeTRL = new WedgeTRL();
				
				wedgeTRL.setRoofAngle(Math.abs(probe.getTiltAngle())*2.0);
				wedgeTRL.setSquint(Math.abs(probe.getSpinAngle())*2.0);
				wedgeTRL.setGap(Math.abs(probe.getOffset())*2.0);
				
				geometrieSabot.setTrl(wedgeTRL);
			}
			
			sabot.setGeometrieSabot(geometrieSabot);
			res.setSabot(sabot);
		}

		Sonde sonde = new Sonde();

		sonde.setFreqCentrale(transducer.getFrequency());
		
		ConfigurationSonde configurationSonde = createConfigurationSonde(transducer.getProbes(), isTOFD);
		sonde.setConfigurationSonde(configurationSonde);
		
		Decoupage decoupage;
		decoupage = createDecoupage(probe.getElementDicing());

		sonde.setDecoupage(decoupage);
		
		res.setSonde(sonde);
		
		return res;
	}
	
	
	/**
	 * One probe gives a TOFD or simple configuration by isTOFD; two probes give TRL; any other
	 * count throws UnsupportedOperationException.
	 */
	public static ConfigurationSonde createConfigurationSonde(List<IProbe> probeList, boolean isTOFD)
	{
		ConfigurationSonde configurationSonde;
		IProbe emitterProbe, receiverProbe;
		
		if (probeList.size() == 1) 
		{
			emitterProbe = probeList.get(0);
			if (isTOFD)
				configurationSonde = new ConfigSondeTOFD();
			else 
				configurationSonde = new ConfigSondeSimple();
		}
		else 
		if (probeList.size() == 2) 
		{
			ConfigSondeTRL configSondeTRL = new ConfigSondeTRL();
			emitterProbe = probeList.get(0);
			receiverProbe = probeList.get(1);
			configurationSonde = configSondeTRL;
		} 
		else
			throw new UnsupportedOperationException();

		return configurationSonde;
	}
	
	
	/**
	 * Classifies dicing by element counts: 1 by 1 is a mono rectangle; n by 1 with n above 1 a
	 * linear array; n by m with both above 1 a matrix; one longitudinal element with several
	 * transversal ones, or a count below 1, throws. Circular dicing is a mono circular element.
	 */
	public static Decoupage createDecoupage(IElementDicing iDicing)
	{
		Decoupage decoupage;
		if(iDicing.asRectangularDicing() != null)
		{
			IRectangularDicing iRectDecoupage = iDicing.asRectangularDicing();
			int nbElementsLongitudinal = iRectDecoupage.getLongitudinalElementCount();
			int nbElementsTransversal = iRectDecoupage.getTransversalElementCount();
			if(nbElementsLongitudinal == 1)
			{
				if(nbElementsTransversal != 1)
					throw new UnsupportedOperationException();
				
				DecMonoRectangle decMonoRectangle = new DecMonoRectangle();
				decMonoRectangle.setLongueur(iRectDecoupage.getLongitudinalPitch());
				decMonoRectangle.setLargeur(iRectDecoupage.getTransversalPitch());
				// Mono elements get a fixed connector and channel 0 for emission and reception;
				// circular ones get CHANNEL_1.
				decMonoRectangle.setConnector(EnumConnector.PAUT_128_LEMO_SPLITTER);
				decMonoRectangle.setEmissionChannel(0);
				decMonoRectangle.setReceptionChannel(0);
				decoupage = decMonoRectangle;
			}	
			else if(nbElementsLongitudinal > 1)
			{
				if(nbElementsTransversal == 1)
				{
					DecMultiLineaire decMultiLineaire = new DecMultiLineaire();
					decMultiLineaire.setNbElements(iRectDecoupage.getLongitudinalElementCount());
					decMultiLineaire.setLargeur(iRectDecoupage.getTransversalPitch());
					decMultiLineaire.setEspaceInter(iRectDecoupage.getLongitudinalGap());
					decMultiLineaire.setPitch(iRectDecoupage.getLongitudinalPitch());
					decoupage = decMultiLineaire;
				}
				else if(nbElementsTransversal > 1)
				{
					DecMultiMatriciel decMultiMatriciel = new DecMultiMatriciel();
					decMultiMatriciel.setNbEltLongueur(iRectDecoupage.getLongitudinalElementCount());
					decMultiMatriciel.setNbEltLargeur(iRectDecoupage.getTransversalElementCount());
					decMultiMatriciel.setEspaceInterLongueur(iRectDecoupage.getLongitudinalGap());
					decMultiMatriciel.setEspaceInterLargeur(iRectDecoupage.getTransversalGap());
					decMultiMatriciel.setPitchLongueur(iRectDecoupage.getLongitudinalPitch());
					decMultiMatriciel.setPitchLargeur(iRectDecoupage.getTransversalPitch());
					decoupage = decMultiMatriciel;
				}
				else 
					throw new UnsupportedOperationException();
			}
			else 
				throw new UnsupportedOperationException();
		}
		else if(iDicing.asCircularDicing() != null)
		{
			ICircularDicing iCircularDicing = iDicing.asCircularDicing();
			DecMonoCirculaire decMonoCirculaire = new DecMonoCirculaire();
			decMonoCirculaire.setDiametre(iCircularDicing.getDiameter());
			decMonoCirculaire.setConnector(EnumConnector.PAUT_128_LEMO_SPLITTER);
			decMonoCirculaire.setChannelNumberE(EnumChannelNumber.CHANNEL_1);
			decMonoCirculaire.setChannelNumberR(EnumChannelNumber.CHANNEL_1);
			decoupage = decMonoCirculaire;
		}
		else
			throw new UnsupportedOperationException();
		
		
		return decoupage;
	}
	
	/**
	 * Flat wedges keep length, width, speed and height; angled wedges add incident angle, wave
	 * type, convention A, beam exit offset as A and two heights. Other kinds throw.
	 */
	public static GeometrieSabot createGeometrieSabot(IWedge iWedge)
	{
		GeometrieSabot geometrieSabot;
		if(iWedge.asFlatWedge() != null)
		{
			IFlatWedge iFlatWedge = iWedge.asFlatWedge();
			SabotPlat sabotPlat = new SabotPlat();
			sabotPlat.setLongueur(iFlatWedge.getLength());
			sabotPlat.setLargeur(iFlatWedge.getWidth());
			sabotPlat.setVitesse(iFlatWedge.getLWSpeed());
			sabotPlat.setHauteur(iFlatWedge.getHeight());
			geometrieSabot = sabotPlat;
		}
		else if(iWedge.asAngledWedge() != null)
		{
			IAngledWedge iAngledWedge = iWedge.asAngledWedge();
			SabotIncline sabotIncline = new SabotIncline();
			sabotIncline.setLongueur(iAngledWedge.getLength());
			sabotIncline.setLargeur(iAngledWedge.getWidth());
			sabotIncline.setVitesse(iAngledWedge.getLWSpeed());
			sabotIncline.setAngle(iAngledWedge.getIncidentAngle());
			EnumTypeOnde typeOnde = CrapiTools.computeTypeOnde(iAngledWedge.getWaveType());
			sabotIncline.setTypeOnde(typeOnde);
			sabotIncline.setRepereConvention(EnumRepereConvention.A);
			sabotIncline.setA(iAngledWedge.getBeamExitOffset());
			sabotIncline.setHa(iAngledWedge.getHeight());	
			sabotIncline.setHb(iAngledWedge.getOrthoHeight());
			geometrieSabot = sabotIncline;
		}
		else
			throw new UnsupportedOperationException();
		
		return geometrieSabot;
	}
	
	/**
	 * Picks a base view from ObjectFactoryEx: E, S and FTP scans share the sectorial view; D,
	 * cumulative D and both B types the D view; C variants and top view the C view; 3D its own;
	 * others the generic scan. Every view gets 100 by 100 bounds.
	 */
	public static Scan createScan(EnumScanType type)
	{
		Scan scan;
		
		switch (type)
		{
		case A_SCAN:
			scan = ObjectFactoryEx.createScanAScan();
			break;
		case E_SCAN:
		case S_SCAN:
		case FTP_SCAN:
			scan = ObjectFactoryEx.createScanSScan();
			break;
		case D_SCAN:
		case D_SCAN_CUMUL:
		case B_SCAN_MECA:
			scan = ObjectFactoryEx.createScanDScan();	
			break;
		case B_SCAN_INC:
			scan = ObjectFactoryEx.createScanDScan();	
			break;
		case C_SCAN:
		case C_SCAN_TIR_FIXE:
		case C_SCAN_CUMUL:
		case C_SCAN_PROFILE:
		case TOP_VIEW:
			scan = ObjectFactoryEx.createScanCScan();	
			break;
		case VIEW_3_D:
			scan = ObjectFactoryEx.createScan3D();	
			break;
		default:
			scan = ObjectFactoryEx.createScan();
		}
		// set the size of Scan
		Bounds bounds = new Bounds();
		bounds.setWidth(100);
		bounds.setHeight(100);
		scan.setBounds(bounds);

		return scan;
	}
	
	/**
	 * A salvo is TOFD when it is a standard salvo with TOFD settings.
	 */
	private static boolean isTofdAvailable(IAcquisition capture, int scanIndex) {
		boolean isTOFD = false;

		// The index must lie within the salvo list.
		ISalvo salvo = capture.getSalvos().get(scanIndex);
		if(salvo.type() ==  ESalvoType.STANDARD && salvo.asStandardSalvo().getTofdSettings()!=null)
			isTOFD = true;

		return isTOFD;
	}
	
	/**
	 * Maps the digitization's signal form one to one; any other value throws
	 * UnsupportedOperationException, which createApplication and createATFM do not catch.
	 */
	private static EnumSignalForm getEnumSignalForm(ISalvo salvo)
	{
		IDigitization digitParam = salvo.getDigitization();
		ESignalForm signalForm = digitParam.getSignalForm();
		switch (signalForm)
		{
		case ENVELOPE:
			return EnumSignalForm.ENVELOPE;
		case RECTIFIED:
			return EnumSignalForm.RECTIFIED;
		case WAVE:
			return EnumSignalForm.WAVE;
		default:
			throw new UnsupportedOperationException();
		}
	}
}
