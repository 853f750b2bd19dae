/*
 * Turns an inspection model (Impact), job details and capture indications into the report item
 * tree, with categories for inspection context, specimen, transducers, scanning setup, ultrasound
 * setup, indications, screenshots and remarks. Each public build method creates a fresh list of
 * ARapportItemElement children and lets private helpers append labelled rows or tables (ElementTab
 * of typed columns) to that shared list. It then wraps the list in a RapportItem or
 * RapportItemList. Numbers go through formatDouble/formatInteger, which hand them to the facade's
 * number validators, and are then shown through the static IToStringConverter fields. The last
 * helpers map report elements back to screenshot files and toggle an invisible suffix on their
 * names.
 */
package fr.pelnenia.impact.presenter.controle.rapport;

import fr.pelnenia.civavisu.us.common.rapport.model.ARapportItem;
import fr.pelnenia.civavisu.us.common.rapport.model.ARapportItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.MultipleElement;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportIndexItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportItem;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportItemCategory;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportItemList;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportTabItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicDoubleEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicDoubleTabColumn;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicStringEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicTabColumn;
import fr.pelnenia.civavisu.us.common.rapport.model.values.EEntryValueUnit;
import fr.pelnenia.civavisu.us.common.rapport.model.values.ElementTab;
import fr.pelnenia.common.ui.fmt.IToStringConverter;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.gui.prepverif.piece.UiGeometrie;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.imagerie.ibst.unit.DecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.DegreeUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.KiloherzUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MegaherzUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MicrosecondUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MilimeterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.PercentUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.SecondUnit;
import fr.pelnenia.impact.presenter.controle.rapport.calibration.CalibratedBasicDoubleEntry;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.Cao2D5Cyl;
import fr.pelnenia.impact.uimodel.Cao2D5Plane;
import fr.pelnenia.impact.uimodel.Chamfer;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.Dxf;
import fr.pelnenia.impact.uimodel.EnumJobFieldType;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.JobDetails;
import fr.pelnenia.impact.uimodel.JobField;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.NozzleWeld;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.Weld;
import fr.pelnenia.impact.uimodel.WeldSTS;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportItemElementProperty;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicIntegerEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicIntegerTabColumn;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicStringTabColumn;
import fr.pelnenia.impact.core.node.model.EnumConfigSonde;
import fr.pelnenia.impact.presenter.controle.rapport.calibration.CalibratedBasicStringEntry;
import fr.pelnenia.impact.presenter.infos.InfoTransducer;
import fr.pelnenia.impact.uimodel.CalibrationTofdConv;
import fr.pelnenia.impact.uimodel.ConfigSondeTOFD;
import fr.pelnenia.impact.uimodel.DecMono;
import fr.pelnenia.impact.uimodel.DecMonoCirculaire;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumRepereConvention;
import fr.pelnenia.impact.uimodel.Equilibrage;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.ReglageHardTransducer;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.Sonde;
import fr.pelnenia.impact.uimodel.WedgeTRL;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ImpactTools;
import java.util.Arrays;
import fr.pelnenia.impact.context.MotionContext;
import fr.pelnenia.impact.presenter.accueil.ImpactModelPreviewBuilder;
import fr.pelnenia.impact.resources.LocalizedResources.General;
import fr.pelnenia.impact.resources.LocalizedResources.Specific;
import fr.pelnenia.impact.uimodel.AcquisitionTransducerReference;
import fr.pelnenia.impact.uimodel.AnalysisOffset;
import fr.pelnenia.impact.uimodel.AxeCodeur;
import fr.pelnenia.impact.uimodel.AxisTrigger;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.Motion;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.uimodel.TimeTrigger;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.TrajectoryIncrementAxis;
import fr.pelnenia.impact.uimodel.TrajectoryTimeAxis;
import fr.pelnenia.impact.uimodel.TransducerReference;
import fr.pelnenia.impact.util.ObjectFactoryEx;
import org.jdesktop.beansbinding.Converter;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicEntry;
import fr.pelnenia.impact.access.EmbeddedControlUS;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.gainAccess.IGainAccess;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.converter.unit.PointPerInchConverter;
import fr.pelnenia.impact.presenter.tools.navigation.converter.TimeDepthConverterBuilder;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.JobRecording;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Preferences;
import fr.pelnenia.impact.uimodel.SoftGate;
import fr.pelnenia.impact.uimodel.SoundpathRange;
import fr.pelnenia.impact.util.DataFileTools;
import fr.pelnenia.impact.util.ImpactUnitTools;
import java.io.IOException;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpPercentUnit;
import fr.pelnenia.impact.uimodel.DepthRange;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.Threshold;
import fr.pelnenia.impact.uimodel.Zone1D;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicNumberEntry;
import fr.pelnenia.impact.uimodel.AVG;
import fr.pelnenia.impact.uimodel.Beam;
import fr.pelnenia.impact.uimodel.BeamBalancing;
import fr.pelnenia.impact.uimodel.CalibrationAmplitude;
import fr.pelnenia.impact.uimodel.CalibrationAmplitudeMulti;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.Curve;
import fr.pelnenia.impact.uimodel.EnumBeamBalancingMode;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.coherency.ModelCoherency;
import fr.pelnenia.impact.gui.calibration.calibbal.UiCalibrationBalayage;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageCompound;
import fr.pelnenia.impact.uimodel.BalayageElectronique;
import fr.pelnenia.impact.uimodel.BalayageImportCivaLaws;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.uimodel.CalibrationTirs;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.uimodel.FocalisationDistance;
import fr.pelnenia.impact.uimodel.FocalisationParcoursUT;
import fr.pelnenia.impact.uimodel.FocalisationProfondeur;
import fr.pelnenia.impact.uimodel.ProfondeurBE;
import fr.pelnenia.impact.core.utils.io.AImpactDataFile;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.RafaleParamAcq;
import fr.pelnenia.civavisu.us.common.rapport.model.MultipleImage;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicImageEntry;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureIndicationSelectable;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicProvider;
import fr.pelnenia.impact.uimodel.Indication;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import org.apache.commons.io.FilenameUtils;

/**
 * Every member is static, so the class is used without an instance. The field initialisers below
 * call GekkoUtil.getApplication() and its language manager, so the application must be reachable
 * when the class is first loaded. The converters are created once and shared by every report built
 * afterwards.
 */
public class RapportItemBuilder {

	/**
	* Localized formatter keeping at most one decimal.
	*/
	public static final DecimalFormat formatterOneDecimal = GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.#");
	
	/**
	* Localized formatter keeping at most two decimals.
	*/
	public static final  DecimalFormat formatterTwoDecimal = GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.##");
	
	/**
	 * Bundle fetched once at class load. Most labels built here read from it, either through
	 * LocalizedString or getString; a few places fetch ResourceService.getDefault().getBundle()
	 * again instead.
	 */
	private static final IResourceBundle resourceBundle =  ResourceService.getDefault().getBundle();
	
	/**
	 * Shared length converter. Specimen and probe dimensions, pitches, wedge sizes, PCS, gate
	 * soundpath bounds, TFM zone sizes and focusing depths all pass through it.
	 */
	private static final IToStringConverter mmInchConverter = new ReportMmInchConverter();

	/**
	 * Convert value in meters per second to a String according to the current measurement units
	 */
	private static final IToStringConverter speedMmInchConverter = new ReportSpeedMeterInchConverter();
	
	/**
	 * Convert value in grams per cm to a String according to the current measurement units
	 */
	private static final IToStringConverter densityConverter = new ReportDensityCmInchConverter();
	

	/**
	 * Each converter wraps one unit singleton, and callers prepare the number before handing it
	 * over. For example, the PRF is divided by 1000 before it reaches the kilohertz converter, and
	 * the sampling frequency is computed as 1000 over the sampling period before it reaches the
	 * megahertz converter.
	 */
	private static final IToStringConverter kilohertzConverter = new RapportUnitConverter(KiloherzUnit.get());
	private static final IToStringConverter megahertzConverter = new RapportUnitConverter(MegaherzUnit.get());
	private static final IToStringConverter secondConverter =new RapportUnitConverter(SecondUnit.get());
	private static final IToStringConverter microsecondConveter = new RapportUnitConverter(MicrosecondUnit.get());
	private static final IToStringConverter milimeterConveter = new RapportUnitConverter(MilimeterUnit.get());
	private static final IToStringConverter degreeConverter = new RapportUnitConverter(DegreeUnit.get());
	private static final IToStringConverter percentConverter = new RapportUnitConverter(PercentUnit.get());
	private static final IToStringConverter decibelConverter = new RapportUnitConverter(DecibelUnit.get());

	/**
	 * Appends the localized element-count unit to the raw value, separated by a space, so 64
	 * becomes "64 " followed by that unit. Used for the probe element count and for active
	 * apertures.
	 */
	private static final IToStringConverter elementsConverter = new IToStringConverter(){
		@Override
		public String valueToString(Object value) {
			return value+" "+UnitStringUtilities.createLocalizedElmtsUnit().getValue();
		}
	};

	/**
	 * Concatenates the value's own toString with a space and the localized degree unit, so no
	 * rounding happens here. Used for the angular step of sectorial and compound scans, whose
	 * precision therefore comes entirely from the value passed in.
	 */
	private static final IToStringConverter twoDecimalDegreeConverter = new IToStringConverter(){
		@Override
		public String valueToString(Object value) {
			return value+" "+UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue();
		}
	};

	/**
	 * The scanning setup picks one of these two per encoder axis. Millimetre axes get
	 * resolutionMmInchConverter; an axis in any other unit gets the degree one.
	 */
	private static final IToStringConverter resolutionMmInchConverter = new ReportResolutionMmInchConverter();
	
	private static final IToStringConverter resolutionDegreeConverter = new ReportResolutionDegreeConverter();

	/**
	 * Plain toString fallback that keeps null as null rather than producing the text "null". A
	 * Double 3.0 prints as "3.0", which is why the linear-scan step and the electronic
	 * beam-balancing shot numbers show a decimal part.
	 */
	private static final IToStringConverter defaultConverter = new IToStringConverter() {
		@Override
		public String valueToString(Object value)  {
			if(value == null) return null;
			return "" + value;
		}
	};

	/**
	 * Builds one string row per job field, in the order the job fields list them. COMMENTS fields
	 * are left out here because buildRemarksItem reports them separately.
	 */
	public static ARapportItem<?> buildInspectionContextItem(JobDetails jobDetails) {
		List<ARapportItemElement<?>> contexItemList = new ArrayList<ARapportItemElement<?>>();

		for(JobField field : jobDetails.getJobFields().getFields()) {
			if(field.getFieldType() != EnumJobFieldType.COMMENTS) {
				String fieldLabel = field.getLocalizedName();
				String fieldValue = field.getFieldValue();
				boolean forceNewRow = true;
				// Every other field is built with forceNewRow true; only the system calibration
				// date is built with it set to false.
				if(field.getFieldType() == EnumJobFieldType.SYSTEM_CALIBRATION_DATE) {
					forceNewRow = false;
				}
				contexItemList.add(new RapportItemElement<String>(fieldLabel, new BasicStringEntry(fieldValue), false, forceNewRow));
			}
		}

		return new RapportItem<List<ARapportItemElement<?>>>(RapportItemCategory.INSPECTION_CONTEXT, contexItemList);
	}
		
	/**
	 * Appends rows in a fixed order: geometry name and dimensions, weld (only for WeldSTS or
	 * NozzleWeld), longitudinal then shear velocity with their calibration flags, material name,
	 * density, and finally one row per DXF file. The piece must be a PieceParametrique, otherwise
	 * the cast throws ClassCastException. The returned item also carries the specimen image path
	 * as a file URI.
	 */
	public static ARapportItem<?> buildSpecimenItem(Impact impact) {
		List<ARapportItemElement<?>> specimenItemList = new ArrayList<ARapportItemElement<?>>();
		PieceParametrique specimen = (PieceParametrique) impact.getPrepVerif().getPiece();
		buildGeometrieItem(specimenItemList, specimen);
		
		Weld weld = specimen.getWeld();
		
		if(weld instanceof WeldSTS) {
			WeldSTS weldSTS = (WeldSTS) weld;
			ILocalizedString weldLab = new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_WELD);
			Chamfer chamfer = weldSTS.getChamfer();
			// The localized weld value comes from the chamfer's bundle key, not from a stored
			// label; the nozzle weld branch below does the same with the weld itself.
			ILocalizedString chamferValue =  new LocalizedString(resourceBundle,LangUtils.getBundleKey(chamfer)); //$NON-NLS-1$
			specimenItemList.add(new RapportItemElement<String>(weldLab.getValue(), new BasicStringEntry(chamferValue.getValue()), false, false));
		} else if(weld instanceof NozzleWeld) {
			NozzleWeld nozzeWeld = (NozzleWeld) weld;
			ILocalizedString weldLab = new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_WELD);
			ILocalizedString nozzeWeldValue =  new LocalizedString(resourceBundle,LangUtils.getBundleKey(nozzeWeld));
			specimenItemList.add(new RapportItemElement<String>(weldLab.getValue(), new BasicStringEntry(nozzeWeldValue.getValue()), false, false));
		}
				
		ILocalizedString waveVelocityLab = new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_LW_VELOCITY);
		// The calibration flag is handed to CalibratedBasicDoubleEntry alongside the velocity. The
		// number itself goes through speedMmInchConverter, and the shear-wave row repeats the
		// pattern with its own flag.
		boolean displayCalibrationIcon = specimen.getMateriau().isVitesseOndeLCalibrated();
		CalibratedBasicDoubleEntry vitesseOndeL = new CalibratedBasicDoubleEntry(specimen.getMateriau().getVitesseOndeL(), speedMmInchConverter,EEntryValueUnit.NONE, displayCalibrationIcon);
		specimenItemList.add(new RapportItemElement<Double>(waveVelocityLab.getValue(), vitesseOndeL, false, false));
		
		waveVelocityLab = new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_SW_VELOCITY);
		displayCalibrationIcon = specimen.getMateriau().isVitesseOndeTCalibrated();
		CalibratedBasicDoubleEntry vitesseOndeT = new CalibratedBasicDoubleEntry(specimen.getMateriau().getVitesseOndeT(), speedMmInchConverter,EEntryValueUnit.NONE, displayCalibrationIcon);
		specimenItemList.add(new RapportItemElement<Double>(waveVelocityLab.getValue(), vitesseOndeT, false, false));

		ILocalizedString materialLab = new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_MATERIAL);
		specimenItemList.add(new RapportItemElement<String>(materialLab.getValue(), new BasicStringEntry(specimen.getMateriau().getIdNom()), false, false));

		ILocalizedString densityLab = new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_DENSITY);
		// Density is shown through densityConverter without first going through a validator,
		// unlike the geometry dimensions.
		specimenItemList.add(new RapportItemElement<Double>(densityLab.getValue(), new BasicDoubleEntry(specimen.getMateriau().getDensity(), densityConverter,EEntryValueUnit.NONE), false, false));
				
		ILocalizedString dxfLab = new LocalizedString(resourceBundle, LocalizedResources.Specific.Analysis.Rapport.Generation.Specimen.LBL_DXF_IMAGE);
		PieceParametrique pieceParametrique = (PieceParametrique) impact.getPrepVerif().getPiece();
		// Each DXF gets its own row under the same label. A specimen with no DXF adds no row, and
		// one with three DXF files adds three rows that all carry that label.
		for (int i=0;i<pieceParametrique.getDxf().size();i++){
		specimenItemList.add(new RapportItemElement<String>(dxfLab.getValue(), new BasicStringEntry(((Dxf) pieceParametrique.getDxf().get(i)).getName()), false, false));
		}
				
		// The image path is wrapped in File and converted with toURI, so the report receives a
		// file: URI string rather than a bare file-system path.
		return new RapportItem<List<ARapportItemElement<?>>>(RapportItemCategory.SPECIMEN, specimenItemList, new File(ResourceService.getDefault().getSpecimenImagePath(specimen)).toURI().toString());
	}
	
	/**
	 * Adds the name rows before the dimension table, so the geometry label always comes before its
	 * numbers in the specimen item.
	 */
	private static void buildGeometrieItem(List<ARapportItemElement<?>> itemList, PieceParametrique specimen) {
		
		buildGeometrieNameItem(itemList, specimen);
		
		buildGeometrieDimensionItem(itemList, specimen.getGeometrie());
			
	}
	
	/**
	 * Adds the geometry name. For Cao2D5 pieces it adds a second row telling whether the extrusion
	 * is planar or by revolution. A Cao2D5 of any other subtype throws
	 * UnsupportedOperationException, which stops the whole specimen item from being built.
	 */
	private static void buildGeometrieNameItem(List<ARapportItemElement<?>> itemList, PieceParametrique specimen) {
		String label = ImpactRapportTextResourceProvider.getSpecimenGeometrieLabel();
		itemList.add(new RapportItemElement<String>(label, new BasicStringEntry(UiGeometrie.getGeometryName(specimen)), false, false));
		
		Geometrie geometrie = specimen.getGeometrie();
		if (geometrie instanceof Cao2D5) {
			if (geometrie instanceof Cao2D5Plane) {
				itemList.add(new RapportItemElement<String>(ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.LBL_TYPE_EXTRUSION),
						new BasicStringEntry(ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.LBL_PLANAR)), false, false));
			} else if (geometrie instanceof Cao2D5Cyl) {
				itemList.add(new RapportItemElement<String>(ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.LBL_TYPE_EXTRUSION),
						new BasicStringEntry(ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.LBL_REVOLUTION)), false, false));
			} else {
				throw new UnsupportedOperationException();
			}
		}
	}
	
	/**
	 * Fills one three-column table (length, width or diameter, thickness) for the cylinder,
	 * parallelepiped and tee-weld cases. Each value goes through formatDouble with the attribute
	 * name it has in its source class. A Nozzle recurses once per cylinder and returns, giving two
	 * tables. Cao2D5 pieces get their own one- or two-column table and return early. Any other
	 * geometry throws UnsupportedOperationException.
	 */
	private static void buildGeometrieDimensionItem(List<ARapportItemElement<?>> itemList, Geometrie geometrie){
	
		boolean isCylindre= geometrie instanceof CylindreExterne;
		boolean isTuyau = geometrie instanceof Parallelepipede;
		boolean isNozzle = geometrie instanceof Nozzle;
		boolean isPiquage = geometrie instanceof PieceTeeWeld;
		// These values stay 0 unless the matching branch sets them; the table after the type
		// dispatch always reads all four.
		double length= 0d;
		double diameter = 0d;
		double width= 0d;
		double thickness = 0d;
		if(isCylindre) {
			CylindreExterne cylindreExterne= (CylindreExterne) geometrie;
			length = RapportItemBuilder.formatDouble(CylindreExterne.class, "longueur", cylindreExterne.getLongueur());
			// The model stores an outer radius, so the diameter is twice the formatted radius: a
			// radius of 50 is reported as 100.
			diameter = RapportItemBuilder.formatDouble(CylindreExterne.class, "rayonExterne", cylindreExterne.getRayonExterne())*2;
			thickness = RapportItemBuilder.formatDouble(CylindreExterne.class, "epaisseur", cylindreExterne.getEpaisseur());
		} else if(isTuyau) {
			Parallelepipede tuyau = (Parallelepipede) geometrie;
			length = RapportItemBuilder.formatDouble(Parallelepipede.class, "longueur", tuyau.getLongueur());
			width = RapportItemBuilder.formatDouble(Parallelepipede.class, "largeur", tuyau.getLargeur());
			thickness = RapportItemBuilder.formatDouble(Parallelepipede.class, "epaisseur", tuyau.getEpaisseur());
		} else if(isNozzle) {
			Nozzle nozzle = (Nozzle) geometrie;
			// Each cylinder re-enters this method with the same list, so the first cylinder's
			// table is appended before the second's. The early return skips the shared table at
			// the end.
			buildGeometrieDimensionItem(itemList, nozzle.getFirstCylinder());
			buildGeometrieDimensionItem(itemList, nozzle.getSecondCylinder());
			return;
		} else if(isPiquage){
			PieceTeeWeld piquage = (PieceTeeWeld) geometrie;
			length = RapportItemBuilder.formatDouble(PieceTeeWeld.class, "l1", piquage.getL1());
			width = RapportItemBuilder.formatDouble(PieceTeeWeld.class, "l3", piquage.getL3());
			thickness = RapportItemBuilder.formatDouble(PieceTeeWeld.class, "e1", piquage.getE1());
		} else {
			if (geometrie instanceof Cao2D5) {
				if (geometrie instanceof Cao2D5Plane) {
					Cao2D5Plane cao2D5Plane= (Cao2D5Plane) geometrie;
					BasicDoubleTabColumn extrusionDimTabColumn = new BasicDoubleTabColumn(ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.Planar.LBL_LENGTH),
																							new BasicDoubleEntry(cao2D5Plane.getDimExtrusion(), mmInchConverter, EEntryValueUnit.NONE));
					// A planar extrusion shows only its extrusion length, in a single-column
					// table.
					ElementTab cao2D5PlaneRotationElementTab = new ElementTab(new BasicTabColumn[] {extrusionDimTabColumn});
					itemList.add(new RapportTabItemElement(ImpactRapportTextResourceProvider.getSpecimenDimensionsLabel(), cao2D5PlaneRotationElementTab, false, false));
					return;
				} else if (geometrie instanceof Cao2D5Cyl) {
					Cao2D5Cyl piquage = (Cao2D5Cyl) geometrie;
					BasicDoubleTabColumn revolutionRadiusTabColumn = new BasicDoubleTabColumn(ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.Revolution.LBL_RADIUS),
																							new BasicDoubleEntry(piquage.getRayonRevol(), mmInchConverter, EEntryValueUnit.NONE));
					BasicDoubleTabColumn revolutionAngularSectorTabColumn = new BasicDoubleTabColumn(ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.Revolution.LBL_ANGULAR_SECTOR),
																							new BasicDoubleEntry(piquage.getSecteurAngulaire(), degreeConverter, EEntryValueUnit.NONE));
					// A revolution shows two columns, the revolution radius through the length
					// converter and the angular sector through the degree converter.
					ElementTab cylindreRotationElementTab = new ElementTab(new BasicTabColumn[] {revolutionRadiusTabColumn, revolutionAngularSectorTabColumn});
					itemList.add(new RapportTabItemElement(ImpactRapportTextResourceProvider.getSpecimenDimensionsLabel(), cylindreRotationElementTab, false, false));
					return;
				} else {
					throw new UnsupportedOperationException();
				}
			} else {
				throw new UnsupportedOperationException();
			}
		}
		
		
		BasicDoubleTabColumn lengthCol = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getSpecimenLengthLabel(), new BasicDoubleEntry(length, mmInchConverter, EEntryValueUnit.NONE));
		// The middle column takes the width label and the width value only for Parallelepipede;
		// every other case that reaches here takes the diameter label and the diameter variable.
		BasicDoubleTabColumn widthOrDiameterCol = new BasicDoubleTabColumn((isTuyau) ? ImpactRapportTextResourceProvider.getSpecimenWidthLabel() : ImpactRapportTextResourceProvider.getSpecimenDiameterLabel(), new BasicDoubleEntry((isTuyau) ? width : diameter, mmInchConverter, EEntryValueUnit.NONE));
		BasicDoubleTabColumn thicknessCol = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getSpecimenThicknessLabel(), new BasicDoubleEntry(thickness, mmInchConverter, EEntryValueUnit.NONE));
		ElementTab lengthTab = new ElementTab(new BasicTabColumn[] {lengthCol, widthOrDiameterCol, thicknessCol});
		itemList.add(new RapportTabItemElement(ImpactRapportTextResourceProvider.getSpecimenDimensionsLabel(), lengthTab, false, false));
	}

	/**
	 * Adds one indexed element per transducer, numbered from 1 in list order ("#1", "#2" ...).
	 * Each element groups the probe, wedge and calibration sub-elements in that order and carries
	 * the transducer image URI. The wedge and calibration parts may be absent, because their
	 * builders add nothing when their conditions fail.
	 */
	public static ARapportItem<?> buildTransducersItem(Impact impact, JobDetails jobDetails) {
		List<ARapportItemElement<?>> transducersItemList = new ArrayList<ARapportItemElement<?>>();

		List<Transducer> transducersArray = impact.getPrepVerif().getTransducers().getTransducer();

		for(int i = 0 ; i< transducersArray.size() ; i++) {
			Transducer transducer = transducersArray.get(i);
			List<ARapportItemElement<?>> transducerElements = new ArrayList<ARapportItemElement<?>>();

			//Sonde
			buildProbeSubElement(impact, transducer, transducerElements);

			//Coin
			buildWedgeSubElement(transducer, transducerElements);

			//Calibration
			buildCalibrationSubElement(impact, transducer, jobDetails, transducerElements);

			// The piece is cast only because the transducer image path lookup takes the specimen
			// as an argument.
			PieceParametrique specimen = (PieceParametrique) impact.getPrepVerif().getPiece();
			transducersItemList.add(new RapportIndexItemElement<MultipleElement>(ImpactRapportTextResourceProvider.getTransducersTransducerLabel()+" #"+(i+1), new MultipleElement(transducerElements), false, false, new File(ResourceService.getDefault().getTransducerImagePath(transducer,specimen)).toURI().toString()));
		}

		return new RapportItemList(RapportItemCategory.TRANSDUCERS, transducersItemList);
	}
	
	/**
	 * Builds a single property element whose children are name, configuration, geometry, the
	 * parameter table and, for single-element cuttings, connector and channel rows. The parameter
	 * table columns are added in this order: centre frequency, element count, pitch or pitches,
	 * diameter or length and width, PCS for TOFD, sampling frequency, FIR.
	 */
	private static void buildProbeSubElement(Impact impact, Transducer transducer, List<ARapportItemElement<?>> elements) 
	{
		final String label = ImpactRapportTextResourceProvider.getTransducersProbeLabel();
		
		// first data, name
		final RapportItemElement nameElement = new RapportItemElement(
				ImpactRapportTextResourceProvider.getTransducersNameLabel(),
				new BasicStringEntry(transducer.getIdNom()),
				false, false);
		
		// second data, configuration
		final RapportItemElement configurationElement = new RapportItemElement(
				ImpactRapportTextResourceProvider.getTransducersConfigurationLabel(),
				new BasicStringEntry(resourceBundle.getString(EnumConfigSonde.getEnumConfigSonde(transducer.getSonde().getConfigurationSonde()))),
				false, false);
		
		// third data, geometry
		final RapportItemElement geometryElement = new RapportItemElement(
				ImpactRapportTextResourceProvider.getTransducersGeometryLabel(),
				new BasicStringEntry(resourceBundle.getString(LangUtils.getBundleKey(transducer.getSonde().getDecoupage()))),
				false, false);		
		
		// parameters table
		final List<BasicTabColumn<?, ?>> probeParametersTableColumns = new ArrayList<BasicTabColumn<?, ?>>();

		// parameter frequency
		double frequency = formatDouble(Sonde.class, "freqCentrale", transducer.getSonde().getFreqCentrale()); //$NON-NLS-1$
		// The frequency has already passed the Sonde freqCentrale validator and is shown through
		// the megahertz converter.
		probeParametersTableColumns.add(new BasicDoubleTabColumn(
				ImpactRapportTextResourceProvider.getTransducersFrequencyLabel(), 
				new BasicDoubleEntry[] { new BasicDoubleEntry(frequency, megahertzConverter, EEntryValueUnit.NONE)}));

		// element number
		probeParametersTableColumns.add(new BasicIntegerTabColumn(
				ImpactRapportTextResourceProvider.getTransducersEltNumberLabel(), 
				new BasicIntegerEntry[] { new BasicIntegerEntry(ImpactTools.computeNbElements(transducer), elementsConverter, EEntryValueUnit.NONE) }));

		// pitch row only if not null
		final double[] pitches = ImpactTools.computePitches(transducer.getSonde().getDecoupage());
		// When computePitches returns null, no pitch column is added. An array of length 1 gives a
		// single pitch; any longer array is read as a length pitch at index 0 and a width pitch at
		// index 1, each with its own validator attribute.
		if (pitches != null) {
			if (pitches.length == 1) {

				double pitchLength = formatDouble(DecMultiLineaire.class, "pitch", pitches[0]);
				probeParametersTableColumns.add(new BasicDoubleTabColumn(
						ImpactRapportTextResourceProvider.getTransducersPitchLabel(), 
						new BasicDoubleEntry[] { new BasicDoubleEntry(pitchLength, mmInchConverter, EEntryValueUnit.NONE) }));
			} else {

				double pitchLength = formatDouble(DecMultiMatriciel.class, "pitchLongueur", pitches[0]);
				probeParametersTableColumns.add(new BasicDoubleTabColumn(
						ImpactRapportTextResourceProvider.getTransducersPitchLengthLabel(), 
						new BasicDoubleEntry[] { new BasicDoubleEntry(pitchLength, mmInchConverter, EEntryValueUnit.NONE) }));

				double pitchWidth = formatDouble(DecMultiMatriciel.class, "pitchLargeur", pitches[1]);
				probeParametersTableColumns.add(new BasicDoubleTabColumn(
						ImpactRapportTextResourceProvider.getTransducersPitchWidthLabel(), 
						new BasicDoubleEntry[] { new BasicDoubleEntry(pitchWidth, mmInchConverter, EEntryValueUnit.NONE) }));
			}
		}

		Decoupage decoupage = transducer.getSonde().getDecoupage();
		// Circular single elements report one diameter, computed with computeDecoupageLength. All
		// other cuttings report length and width separately, using the length and width helpers.
		if (decoupage instanceof DecMonoCirculaire) {
			// diameter row only if single circular
			final double length = ImpactTools.computeDecoupageLength(decoupage);
			probeParametersTableColumns.add(new BasicDoubleTabColumn(
					ImpactRapportTextResourceProvider.getTransducersDiameterLabel(), 
					new BasicDoubleEntry[] { new BasicDoubleEntry(length, mmInchConverter, EEntryValueUnit.NONE) }));
		} else {
			// length and width
			final double length = ImpactTools.computeDecoupageLength(decoupage);
			probeParametersTableColumns.add(new BasicDoubleTabColumn(
					ImpactRapportTextResourceProvider.getTransducersLengthLabel(), 
					new BasicDoubleEntry[] { new BasicDoubleEntry(length, mmInchConverter, EEntryValueUnit.NONE) }));
					
			final double width = ImpactTools.computeDecoupageWidth(decoupage);
			probeParametersTableColumns.add(new BasicDoubleTabColumn(
					ImpactRapportTextResourceProvider.getTransducersWidthLabel(), 
					new BasicDoubleEntry[] { new BasicDoubleEntry(width, mmInchConverter, EEntryValueUnit.NONE) }));
		}

		//Add PCS for TOFD
		if (transducer.getSonde().getConfigurationSonde() instanceof ConfigSondeTOFD) {

			// The PCS is read from this transducer's positioning in the calibration and then goes
			// through the CalibrationTofdConv computedPCS validator before display.
			double tofdPCS = ImpactTools.findTransducerPositionning(impact.getCalibration(), transducer).getPcs();
			tofdPCS = formatDouble(CalibrationTofdConv.class, "computedPCS", tofdPCS);
			probeParametersTableColumns.add(new BasicDoubleTabColumn(
					ImpactRapportTextResourceProviderEx.getTransducersPCSLabel(),
					new BasicDoubleEntry[] { new BasicDoubleEntry(tofdPCS, mmInchConverter, EEntryValueUnit.NONE) }));
		}

		// The sampling frequency is 1000 divided by the sampling period before validation, so a
		// period of 10 gives 100, which is then shown through the megahertz converter.
		double freqEch = formatDouble(ReglageHardTransducer.class, "freqEch", 1000d/transducer.getReglageHardTransducer().getSamplingPeriod()); 
		probeParametersTableColumns.add(new BasicDoubleTabColumn(
				ImpactRapportTextResourceProvider.getUltrasoundSetupFrequencyLabel(), 
				new BasicDoubleEntry[] { new BasicDoubleEntry(freqEch, megahertzConverter, EEntryValueUnit.NONE) }));

		String firStr;
		// The FIR column shows the filter description only when the probe's filter is on;
		// otherwise it shows the localized off label.
		if (transducer.getSonde().isFilterOn())
			firStr = InfoTransducer.getFirInfoTransducer(transducer.getSonde()).getValue(); 
		else
			firStr = ImpactRapportTextResourceProvider.getUltrasoundSetupFIROffLabel();

		probeParametersTableColumns.add(new BasicStringTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupFIRLabel(), 
				new BasicStringEntry[] { new BasicStringEntry(firStr) }
				));

		
		// create table column
		final RapportTabItemElement parametersElement = new RapportTabItemElement(
				"", new ElementTab(probeParametersTableColumns), false, false);
						
		// sub elements containers
		final List<ARapportItemElement<?>> subElements = new ArrayList<ARapportItemElement<?>>();
		
		// add sub elements to container
		subElements.addAll(Arrays.asList(
				new ARapportItemElement<?>[] { nameElement, configurationElement, geometryElement, parametersElement}));

		
		// for transducer mono, add connector specification if needed
		if (decoupage instanceof DecMono) {
			// Connector and channel rows exist only for DecMono cuttings. Channels are stored
			// zero-based and shown one-based, so channel 0 appears as 1.
			final DecMono dec1et1 = (DecMono) decoupage;
			final RapportItemElement connectorElement = new RapportItemElement(
					ImpactRapportTextResourceProvider.getTransducersConnectorLabel(),
					new BasicStringEntry(resourceBundle.getString(LangUtils.getBundleKey(dec1et1.getConnector()))),
					false, false);
			subElements.add(connectorElement);

			// add emission channel property
			final RapportItemElement emissionChannelElement = new RapportItemElement(
					ImpactRapportTextResourceProvider.getTransducersEmissionChannelLabel(),
					new BasicIntegerEntry(dec1et1.getEmissionChannel() + 1, EEntryValueUnit.NONE),
					false, false);
			subElements.add(emissionChannelElement);

			// add reception channel property if needed
			if (ImpactTools.isTRL(transducer) || ImpactTools.isTOFD(transducer)) {
				final RapportItemElement receptionChannelElement = new RapportItemElement(
						ImpactRapportTextResourceProvider.getTransducersReceptionChannelLabel(),
						new BasicIntegerEntry(dec1et1.getReceptionChannel() + 1, EEntryValueUnit.NONE),
						false, false);
				subElements.add(receptionChannelElement);
			}
		}
		

		
		// add transducer property from sub elements
		final RapportItemElementProperty transducerElement = new RapportItemElementProperty(
				label,
				new MultipleElement(subElements), false, false);
		elements.add(transducerElement);
				
	}

	/**
	 * Adds nothing when the transducer has no wedge. Otherwise the wedge property holds its name
	 * and one table of columns in this order: angle (inclined wedges only), height with convention
	 * suffix, length, width, velocity, amplitude balancing (when calibrated) and TRL columns when
	 * present.
	 */
	private static void buildWedgeSubElement(Transducer transducer, List<ARapportItemElement<?>> elements) 
	{
		if (transducer.getSabot() != null) {
			// label
			final String label = ImpactRapportTextResourceProvider.getTransducersWedgeLabel();

			// first data, name
			final RapportItemElement nameElement = new RapportItemElement(
					ImpactRapportTextResourceProvider.getTransducersNameLabel(),
					new BasicStringEntry(transducer.getSabot().getIdNom()),
					false, false);
			
			// second data, table
			final List<BasicTabColumn<?, ?>> wedgeParametersTableColumns = new ArrayList<BasicTabColumn<?, ?>>();

			// Starts false so that, for wedges that are not inclined, the height calibration icon
			// depends only on the zero calibration.
			boolean angleCalibrationOK = false; 

			// parameter angle if needed
			if (SabotIncline.class.isAssignableFrom(((Object) transducer.getSabot().getGeometrieSabot()).getClass())) 
			{
				angleCalibrationOK = ((SabotIncline) transducer.getSabot().getGeometrieSabot()).isAngleHeightCalibrated();
				double angle = formatDouble(SabotIncline.class, "angle", ((SabotIncline) transducer.getSabot().getGeometrieSabot()).getAngle()); //$NON-NLS-1$
				wedgeParametersTableColumns.add(new BasicDoubleTabColumn(
						ImpactRapportTextResourceProvider.getTransducersAngleLabel(), 
						new BasicDoubleEntry[] { new CalibratedBasicDoubleEntry(angle, degreeConverter, EEntryValueUnit.NONE, angleCalibrationOK) }));

			}

			// height (depending on convention)
			EnumRepereConvention repereConvention = ImpactTools.getRepereConventionSabotIncline(transducer.getSabot());
			// A null convention leaves the height label bare. Otherwise the convention's toString
			// is appended in parentheses after a space.
			String heightSuffix = ""; 
			if (repereConvention != null)
				heightSuffix = " (" + repereConvention.toString() + ")";
				
			// The height is the computed wedge height and is validated with the SabotIncline "ha"
			// attribute whatever the wedge geometry is.
			double haSabotPlat = formatDouble(SabotIncline.class, "ha", ImpactTools.computeHauteurSabot(transducer.getSabot())); 
			// The height is flagged calibrated when either the zero calibration or the
			// angle-height calibration is done.
			wedgeParametersTableColumns.add(new BasicDoubleTabColumn(
					ImpactRapportTextResourceProvider.getTransducersHeightLabel() + heightSuffix,
					new BasicDoubleEntry[] { new CalibratedBasicDoubleEntry(haSabotPlat, mmInchConverter, EEntryValueUnit.NONE, transducer.getSabot().getGeometrieSabot().isZeroCalibrated() || angleCalibrationOK) }));

			// length
			double length = formatDouble(SabotIncline.class, "longueur", transducer.getSabot().getGeometrieSabot().getLongueur()); //$NON-NLS-1$
			wedgeParametersTableColumns.add(new BasicDoubleTabColumn(
					ImpactRapportTextResourceProvider.getTransducersLengthLabel(), 
					new BasicDoubleEntry[] { new BasicDoubleEntry(length, mmInchConverter, EEntryValueUnit.NONE) }));

			// width
			double width = formatDouble(SabotIncline.class, "largeur", transducer.getSabot().getGeometrieSabot().getLargeur()); //$NON-NLS-1$
			wedgeParametersTableColumns.add(new BasicDoubleTabColumn(
					ImpactRapportTextResourceProvider.getTransducersWidthLabel(), 
					new BasicDoubleEntry[] { new BasicDoubleEntry(width, mmInchConverter, EEntryValueUnit.NONE) }));

			// speed
			double speed = transducer.getSabot().getGeometrieSabot().getVitesse();
			String speedLabel = resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.LBL_VELOCITY);
			wedgeParametersTableColumns.add(new BasicDoubleTabColumn(speedLabel, 
					new BasicDoubleEntry[]{new CalibratedBasicDoubleEntry(speed, speedMmInchConverter, EEntryValueUnit.NONE, transducer.getSabot().getGeometrieSabot().isVitesseCalibrated())}));

			// amplitude balancing
			Equilibrage equilibrage = transducer.getEquilibrage();
			// The balancing column appears only when balancing exists and is calibrated. Its entry
			// has an empty value and a true flag, and it overrides getCalibratedLabel to show the
			// localized OK text instead of a number.
			if (equilibrage != null && equilibrage.isCalibrated())
				wedgeParametersTableColumns.add(new BasicStringTabColumn(
						new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Probe.Interior.AmplitudeBalancing.LBL_AMPLITUDE_BALANCING).getValue(),
						new BasicStringEntry[] { new CalibratedBasicStringEntry("", true) {
							@Override
							public String getCalibratedLabel() {
								return resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.AmplitudeBalancing.LBL_OK);
							}} }));				
			
			// TRL columns are appended last, so they follow velocity and balancing in the wedge
			// table.
			if (transducer.getSabot().getGeometrieSabot().getTrl() != null)
				buildTRLWedge(transducer.getSabot().getGeometrieSabot().getTrl(), wedgeParametersTableColumns);
			
			// create table column
			final RapportTabItemElement parametersElement = new RapportTabItemElement(
					"", new ElementTab(wedgeParametersTableColumns), false, false);

			// add wedge property from sub elements
			final RapportItemElementProperty wedgeElement = new RapportItemElementProperty(
					label,
					new MultipleElement(new ARapportItemElement<?>[] { nameElement, parametersElement}), false, false);
			elements.add(wedgeElement);
		}
	}

	/**
	 * Adds a per-channel amplitude balancing table only when four conditions all hold. The
	 * transducer has balancing, the balancing is calibrated, at least one salvo uses TCG or
	 * balanced beam, and the job asks for calibration tables. In any other case the transducer
	 * gets no calibration sub-element at all.
	 */
	private static void buildCalibrationSubElement(Impact impact, Transducer transducer, JobDetails jobDetails, List<ARapportItemElement<?>> elements) 
	{
		// display TCG and Balanced beam only if defined for at least one shot
		boolean insertTCG = getVisibleInsertTCGTable(impact);

		// insert calib table if needed
		final boolean insertTCGTable = jobDetails.getJobRecording().isInsertCalibTable();
		
		// insert amplitude balancing table if needed (TCG is OK and calibration table is enabled) 
		final Equilibrage amplitudeBalancing = transducer.getEquilibrage();
		if (amplitudeBalancing != null && amplitudeBalancing.isCalibrated() && insertTCG && insertTCGTable) {

			// -- calibration parameters subelement --
			
			List<Double> probeGain = transducer.getEquilibrage().getAmplicationParVoie();
			List<Integer> disabledChannels = transducer.getEquilibrage().getDisabledChannels();
						

			// first data, table name
			final String label = ImpactRapportTextResourceProvider.getTransducersCalibrationLabel();
			// All three column arrays are sized by the gain list, so disabled-channel indexes
			// beyond that length never show up in the table.
			final BasicIntegerEntry[] probeCalibrationList = new BasicIntegerEntry[probeGain.size()];
			final BasicStringEntry[] probeCalibrationGainList = new BasicStringEntry[probeGain.size()];
			final BasicStringEntry[] probeCalibrationActiveList= new BasicStringEntry[probeGain.size()];
			
			// second data channel
			DecimalFormat df = new DecimalFormat("#.##");    // 2 digit max after the comma 
			// Adds one row per channel of the balancing gain list. Channel numbers are shown
			// one-based, while the disabled-channel list is checked with the zero-based index.
			for (int i=0; i < probeGain.size(); i++) {
				probeCalibrationList[i] = new BasicIntegerEntry(i+1, EEntryValueUnit.NONE);
				// Linear gain becomes decibels as 20·log10(gain). A gain of 2.0 gives about 6.0206
				// and prints "6.02"; a gain of 1.0 gives 0 and prints "0".
				double gain = 20 * Math.log10(probeGain.get(i));
				String gainLabel = df.format(gain);
				// A zero gain gives log10(0), which is negative infinity, so the cell shows "NA"
				// instead of the formatter's infinity text.
				if (Double.isInfinite(gain)) 
					gainLabel = "NA";
				probeCalibrationGainList[i] = new BasicStringEntry(gainLabel);
				// A channel listed in disabledChannels is marked "No", every other channel "Yes";
				// these literals are not localized.
				if (disabledChannels.contains(i))
					probeCalibrationActiveList[i] = new BasicStringEntry("No");
				else 
					probeCalibrationActiveList[i] = new BasicStringEntry("Yes");
			}

			
			ElementTab amplitudeBalancingTable = new ElementTab(
					new BasicTabColumn[] {
							new BasicIntegerTabColumn(ImpactRapportTextResourceProvider.getTransducersCalibrationChannelLabel(), 
									probeCalibrationList),
							new BasicStringTabColumn(ImpactRapportTextResourceProvider.getTransducersCalibrationGainLabel(),
									probeCalibrationGainList),
							new BasicStringTabColumn(ImpactRapportTextResourceProvider.getTransducersCalibrationActivatedLabel(),
									probeCalibrationActiveList)
					}
					);

			// create table column
			final RapportTabItemElement amplitudeBalancingElement = new RapportTabItemElement(
					"", amplitudeBalancingTable, false, false);

			// add amplitude balancing property from sub elements
			final RapportItemElementProperty amplitubeBalancingRootElement = new RapportItemElementProperty(
					label,
					new MultipleElement(new ARapportItemElement<?>[] { amplitudeBalancingElement }), false, false);		
			elements.add(amplitubeBalancingRootElement); 

		}
	}

	/**
	 * Scans salvos in order and stops at the first one with TCG or balanced beam. An empty salvo
	 * list gives false, which suppresses every amplitude balancing table.
	 */
	private static boolean getVisibleInsertTCGTable(Impact impact) 
	{
		List<Rafale> rafales = impact.getCalibration().getRafales().getRafale();

		boolean insertTCG = false;
		for (int i=0, len=rafales.size(); i < len && !insertTCG; i++) {
			Rafale r = rafales.get(i);
			if (ImpactCalibrationTools.hasTCG(r.getCalibAmplitude()) || ImpactCalibrationTools.hasBalancedBeam(r))
				insertTCG = true;
		}

		return insertTCG;
	}
	
	/**
	 * Appends roof angle (degree converter), gap (length converter) and squint (degree converter)
	 * to the caller's column list, in that order. Unlike most values here, these are not passed
	 * through a validator. The method is public, so other builders can add TRL columns to their
	 * own tables.
	 */
	public static void buildTRLWedge(WedgeTRL trl, List<BasicTabColumn<?, ?>> wedgeParametersTableColumns){ 
		
		double angleRoof = trl.getRoofAngle();
		wedgeParametersTableColumns.add(new BasicDoubleTabColumn(
	            resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.TRL.LBL_ROOF_ANGLE),
	            new BasicDoubleEntry[] { new BasicDoubleEntry(angleRoof, degreeConverter, EEntryValueUnit.NONE) }));
		
		double gap = trl.getGap();
		wedgeParametersTableColumns.add(new BasicDoubleTabColumn(
	            resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.TRL.LBL_GAP),
	            new BasicDoubleEntry[] { new BasicDoubleEntry(gap, mmInchConverter, EEntryValueUnit.NONE) }));
		
		double squint = trl.getSquint();
		wedgeParametersTableColumns.add(new BasicDoubleTabColumn(
	            resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.TRL.LBL_SQUINT),
	            new BasicDoubleEntry[] { new BasicDoubleEntry(squint, degreeConverter, EEntryValueUnit.NONE) }));
	}

    /**
     * Configuration balayage
     *
     * @param impact
     * @param fromAnalysisOffset true = the trajectory and the offsets are taken from the analysis offset,
     *            false = they are taken from the motion settings.
     */
    public static ARapportItem<?> buildScanningSetupItem(Impact impact, boolean fromAnalysisOffset) {

        // The motion is read in both modes. Its references supply the offsets when
        // fromAnalysisOffset is false, and its specimen reference gives the origin row either way.
        Motion motion = impact.getReglage().getMotion();
        MotionTrajectory trajectory;
        // The flag chooses where the trajectory comes from, and the same flag later decides where
        // the offsets are read.
        if (fromAnalysisOffset) {
            trajectory = impact.getApplication().getFamilleApp().getLayoutAcquisition().getAnalysisOffset().getTrajectory();
        } else {
            trajectory = motion.getTrajectory();
        }
        Geometrie tribunal = ((PieceParametrique) impact.getPrepVerif().getPiece()).getGeometrie();
        // The distance unit from the preferences is combined with each encoded axis to work out
        // that axis's display unit.
        EnumUnit distanceUnit = getFacade().getPreferencesNode().getDistanceUnitNode().getValue();
        // Stays null unless the first axis is encoder driven; at the end it decides which
        // RapportItem constructor is used.
        String scannerImageUri = null;
        List elements = new ArrayList<>();

        // TYPE TRAJECTOIRE
        String typeTrajectoryKey = resourceBundle.getString(Specific.Configuration.Motion.Interior.LBL_TRAJECTORY);
        // The trajectory type is computed from the trajectory and the encoder setup, then
        // localized through its bundle key.
        BasicStringEntry typeBasicStringEntry = new BasicStringEntry(resourceBundle.getString(LangUtils.getBundleKey(ImpactTools.computeTypeTrajectory(trajectory,
                impact.getPrepVerif().getCodeur()))));
        String orientationTrajectoryStr;
        if (trajectory.getOrientation() == EnumOrientation.ALONG) {
            orientationTrajectoryStr = resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.RDB_ALONG);
        } else {
            orientationTrajectoryStr = resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.RDB_ACROSS);
        }

        // Axis triggers are reported as scanner and time triggers as time. Any other trigger, null
        // included, is reported as continuous.
        String triggerTypeStr;
        if (trajectory.getTrigger() instanceof AxisTrigger) {
            triggerTypeStr = resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.TGLBTN_SCANNER);
        } else if (trajectory.getTrigger() instanceof TimeTrigger) {
            triggerTypeStr = resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.TGLBTN_TIME);
        } else {
            triggerTypeStr = resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.TGLBTN_CONTINUOUS);
        }
        ElementTab typeTrajectoryElement = new ElementTab(new BasicTabColumn[]{new BasicStringTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.LBL_TYPE_SHORT), typeBasicStringEntry),
                new BasicStringTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.References.LBL_ORIENTATION), new BasicStringEntry(orientationTrajectoryStr)),
                new BasicStringTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.LBL_TRIGGER), new BasicStringEntry(triggerTypeStr)),});
        // The first row of the item is a three-column summary of trajectory type, orientation and
        // trigger.
        elements.add(new RapportTabItemElement(typeTrajectoryKey, typeTrajectoryElement));

        // The specimen origin row sits between the trajectory summary and the axis tables.
        buildOriginScanning(impact, elements);
        String labelGroup = resourceBundle.getString(Specific.Configuration.Motion.Interior.References.LBL_GROUP);
        // Groupe

        // scanning axis
        if (trajectory.getFirstAxis() instanceof TrajectoryEncodedAxis) {
            TrajectoryEncodedAxis encodedAxis = (TrajectoryEncodedAxis) trajectory.getFirstAxis();
            AxeCodeur axisCoder = ImpactTools.findCoderAxis(impact.getPrepVerif().getCodeur(),
                    encodedAxis.getInput());
            BasicIntegerEntry inputNumber = null;
            // When no coder axis matches the input, the input and resolution entries stay null and
            // their columns are built with null entries.
            if (axisCoder != null) {
                // Encoder inputs are stored zero-based, so input 0 is shown as 1.
                inputNumber = new BasicIntegerEntry(axisCoder.getInput() + 1, EEntryValueUnit.NONE);
            }
            EnumUnit scanUnit = MotionContext.computeAxisUnit(encodedAxis, distanceUnit);
            // The last argument of getDistanceConverter is 0 for the scan axis and 1 for the index
            // axis, which matches how the offsets are converted further down.
            Converter scanUnitConverter = ImpactModelPreviewBuilder.getDistanceConverter(scanUnit, impact, 0);
            DistanceConverter scanDistanceConverter = new DistanceConverter(scanUnitConverter, scanUnit);
            IToStringConverter resolutionConverter;
            // Resolution formatting follows the axis's own unit: a millimetre axis uses the
            // mm/inch resolution converter, an axis in any other unit uses the degree one.
            if (encodedAxis.getUnit() == EnumUnit.MILIMETER) {
                resolutionConverter = resolutionMmInchConverter;
            } else {
                resolutionConverter = resolutionDegreeConverter;
            }
            BasicDoubleEntry startNumber = new BasicDoubleEntry(encodedAxis.getStart(), scanDistanceConverter, EEntryValueUnit.NONE);
            BasicDoubleEntry endNumber = new BasicDoubleEntry(encodedAxis.getEnd(), scanDistanceConverter, EEntryValueUnit.NONE);
            BasicDoubleEntry stepNumber = new BasicDoubleEntry(encodedAxis.getStep(), scanDistanceConverter, EEntryValueUnit.NONE);
            CalibratedBasicDoubleEntry resolutionNumber = null;
            if (axisCoder != null) {
                resolutionNumber = new CalibratedBasicDoubleEntry(axisCoder.getResolution(), resolutionConverter, EEntryValueUnit.NONE, axisCoder.isResolutionCalibrated());
            }
            ElementTab scanningAxisElement = new ElementTab(new BasicTabColumn[]{
                        new BasicDoubleTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.LBL_START), startNumber),
                        new BasicDoubleTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.LBL_END), endNumber),
                        new BasicDoubleTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.LBL_STEP), stepNumber),
                        new BasicIntegerTabColumn(ImpactRapportTextResourceProviderEx.getScannerInputLabel(), inputNumber),
                        new BasicDoubleTabColumn(ImpactRapportTextResourceProviderEx.getScannerResolutionLabel(), resolutionNumber)
                    });
            // The row label joins the localized group label and the scan axis name with " - ".
            elements.add(new RapportTabItemElement(labelGroup + " - " + resourceBundle.getString(General.Axis.Long.SCAN_AXIS), scanningAxisElement));
            // The scanner image is attached only in this encoded scan-axis case.
            scannerImageUri = new File(ResourceService.getDefault().getScannerImagePath(impact.getPrepVerif().getCodeur())).toURI().toString();
        } else if (trajectory.getFirstAxis() instanceof TrajectoryTimeAxis) {
            // A time axis always starts at 0 and ends at its duration, with its step; all three go
            // through the second converter.
            TrajectoryTimeAxis timeAxis = (TrajectoryTimeAxis) trajectory.getFirstAxis();
            ElementTab scanningAxisElement = new ElementTab(new BasicTabColumn[]{
                        new BasicDoubleTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.LBL_START), new BasicDoubleEntry(0., secondConverter, EEntryValueUnit.NONE)),
                        new BasicDoubleTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.LBL_END), new BasicDoubleEntry(timeAxis.getDuration(), secondConverter, EEntryValueUnit.NONE)),
                        new BasicDoubleTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.LBL_STEP), new BasicDoubleEntry(timeAxis.getStep(), secondConverter, EEntryValueUnit.NONE))
                    });
            elements.add(new RapportTabItemElement(ImpactRapportTextResourceProvider.getScanningSetupTimeLabel(), scanningAxisElement));
        }

        // index axis
        if (trajectory.getSecondAxis() instanceof TrajectoryEncodedAxis) {
            TrajectoryEncodedAxis encodedAxis = (TrajectoryEncodedAxis) trajectory.getSecondAxis();
            AxeCodeur axisCoder = ImpactTools.findCoderAxis(impact.getPrepVerif().getCodeur(),
                    encodedAxis.getInput());
            BasicIntegerEntry inputNumber = null;
            if (axisCoder != null) {
                inputNumber = new BasicIntegerEntry(axisCoder.getInput() + 1, EEntryValueUnit.NONE);
            }
            EnumUnit indexUnit = MotionContext.computeAxisUnit(encodedAxis, distanceUnit);
            Converter indexUnitConverter = ImpactModelPreviewBuilder.getDistanceConverter(indexUnit, impact, 1);
            DistanceConverter indexDistanceConverter = new DistanceConverter(indexUnitConverter, indexUnit);
            IToStringConverter resolutionIndexConverter;
            if (encodedAxis.getUnit() == EnumUnit.MILIMETER) {
                resolutionIndexConverter = resolutionMmInchConverter;
            } else {
                resolutionIndexConverter = resolutionDegreeConverter;
            }
            BasicDoubleEntry startNumber = new BasicDoubleEntry(encodedAxis.getStart(), indexDistanceConverter, EEntryValueUnit.NONE);
            BasicDoubleEntry endNumber = new BasicDoubleEntry(encodedAxis.getEnd(), indexDistanceConverter, EEntryValueUnit.NONE);
            BasicDoubleEntry stepNumber = new BasicDoubleEntry(encodedAxis.getStep(), indexDistanceConverter, EEntryValueUnit.NONE);
            CalibratedBasicDoubleEntry resolutionNumber = null;
            if (axisCoder != null) {
                resolutionNumber = new CalibratedBasicDoubleEntry(axisCoder.getResolution(), resolutionIndexConverter, EEntryValueUnit.NONE, axisCoder.isResolutionCalibrated());
            }
            ElementTab indexAxisElement = new ElementTab(new BasicTabColumn[]{
                        new BasicDoubleTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.LBL_START), startNumber),
                        new BasicDoubleTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.LBL_END), endNumber),
                        new BasicDoubleTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.LBL_STEP), stepNumber),
                        new BasicIntegerTabColumn(ImpactRapportTextResourceProviderEx.getScannerInputLabel(), inputNumber),
                        new BasicDoubleTabColumn(ImpactRapportTextResourceProviderEx.getScannerResolutionLabel(), resolutionNumber)
                    });
            elements.add(new RapportTabItemElement(labelGroup + " - " + resourceBundle.getString(General.Axis.Long.INDEX_AXIS), indexAxisElement));
        } else if (trajectory.getSecondAxis() instanceof TrajectoryIncrementAxis) {
            // An increment axis has no coder, so only start, end and step are shown, converted for
            // the index direction.
            TrajectoryIncrementAxis incAxis = (TrajectoryIncrementAxis) trajectory.getSecondAxis();
            EnumUnit indexUnit = MotionContext.computeAxisUnit(incAxis, distanceUnit);
            Converter indexUnitConverter = ImpactModelPreviewBuilder.getDistanceConverter(indexUnit, impact, 1);
            DistanceConverter indexDistanceConverter = new DistanceConverter(indexUnitConverter, indexUnit);
            ElementTab incAxisElement = new ElementTab(new BasicTabColumn[]{
                        new BasicDoubleTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.LBL_START), new BasicDoubleEntry(incAxis.getStart(), indexDistanceConverter, EEntryValueUnit.NONE)),
                        new BasicDoubleTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.LBL_END), new BasicDoubleEntry(incAxis.getEnd(), indexDistanceConverter, EEntryValueUnit.NONE)),
                        new BasicDoubleTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.LBL_STEP), new BasicDoubleEntry(incAxis.getStep(), indexDistanceConverter, EEntryValueUnit.NONE))
                    });
            elements.add(new RapportTabItemElement(labelGroup + " - " + resourceBundle.getString(General.Axis.Long.INDEX_AXIS), incAxisElement));
        }

        // OFFSET - REFERENTIALS
        AnalysisOffset analysisOffset = impact.getApplication().getFamilleApp().getLayoutAcquisition().getAnalysisOffset();
        if (analysisOffset == null) {
            analysisOffset = ObjectFactoryEx.cloneOffset(impact);
        }
        // Offset units come from the trajectory and the specimen geometry, not from the axis types
        // above. Only MILIMETER, INCH and DEGREE are handled; any other unit throws
        // UnsupportedOperationException.
        EnumUnit scanUnit = MotionContext.computeOffsetUnit(trajectory, tribunal, 0);
        Converter scanUnitConverter = ImpactModelPreviewBuilder.getDistanceConverter(scanUnit, impact, 0);
        List<? extends TransducerReference> refITMTL = analysisOffset.getMapTransducerReference().getTransducerReference();
        // References and transducers are matched by index, so the transducer list must hold at
        // least as many entries as the reference map, and row i names transducer i.
        for (int i = 0; i < refITMTL.size(); i++) {
            TransducerReference reference = refITMTL.get(i);
            Transducer source = (Transducer) impact.getPrepVerif().getTransducers().getTransducer().get(i);
            DecimalFormat scanFormat;
            String scanUnitString;
            switch (scanUnit) {
                // For millimetre offsets the unit label follows the distance preference, so it
                // reads inch when the user works in inches. The value still passes through
                // scanUnitConverter before it is formatted.
                case MILIMETER:
                    if (getFacade().getPreferencesNode().getDistanceUnitNode().getValue() == EnumUnit.INCH) {
                        scanUnitString = UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH).getValue();
                    } else {
                        scanUnitString = UnitStringUtilities.createLocalizedUnit(EnumUnit.MILIMETER).getValue();
                    }
                    scanFormat = (DecimalFormat) getFacade().getPreferencesNode().getDecimalFormatNode().getValue();
                    break;
                case INCH:
                    scanUnitString = UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH).getValue();
                    scanFormat = (DecimalFormat) getFacade().getPreferencesNode().getDecimalFormatNode().getValue();
                    break;
                case DEGREE:
                    scanUnitString = UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue();
                    // Angular offsets use the fixed two-decimal formatter instead of the
                    // preference format, so 12.3456 prints as "12.35" and 90.0 prints as "90".
                    scanFormat = formatterTwoDecimal;
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
            // Applies the same unit switch as for the scan offset, this time to the index
            // direction with converter index 1.
            EnumUnit indexUnit = MotionContext.computeOffsetUnit(trajectory, tribunal, 1);
            Converter indexUnitConverter = ImpactModelPreviewBuilder.getDistanceConverter(indexUnit, impact, 1);
            DecimalFormat indexFormat;
            String indexUnitString;
            switch (indexUnit) {
                case MILIMETER:
                    if (getFacade().getPreferencesNode().getDistanceUnitNode().getValue() == EnumUnit.INCH) {
                        indexUnitString = UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH).getValue();
                    } else {
                        indexUnitString = UnitStringUtilities.createLocalizedUnit(EnumUnit.MILIMETER).getValue();
                    }
                    indexFormat = (DecimalFormat) getFacade().getPreferencesNode().getDecimalFormatNode().getValue();
                    break;
                case INCH:
                    indexUnitString = UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH).getValue();
                    indexFormat = (DecimalFormat) getFacade().getPreferencesNode().getDecimalFormatNode().getValue();
                    break;
                case DEGREE:
                    indexUnitString = UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue();
                    indexFormat = formatterTwoDecimal;
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
            double scanDouble, indexDouble;
            // With analysis offsets, each reference has its own scan and index offset. With motion
            // settings, a single acquisition reference supplies the values; otherwise the group
            // reference does, so every transducer row then shows the same offsets.
            if (fromAnalysisOffset) {
                scanDouble = reference.getScanOffset();
                indexDouble = reference.getIndexOffset();
            } else {
                List<AcquisitionTransducerReference> acquisitionReferences = motion.getReferences().getMapTransducerReference().getTransducerReference();
                if (acquisitionReferences.size() == 1) {
                    AcquisitionTransducerReference acquisitionTransducerReference = acquisitionReferences.get(0);
                    scanDouble = acquisitionTransducerReference.getScanOffset();
                    indexDouble = acquisitionTransducerReference.getIndexOffset();
                } else {
                    scanDouble = motion.getReferences().getGroupReference().getScanOffset();
                    indexDouble = motion.getReferences().getGroupReference().getIndexOffset();
                }
            }

            // Each row has four columns: scan and index offsets as preformatted strings with unit,
            // orientation in degrees, and the wedge reference label of the matching transducer.
            ElementTab groupRefElement = new ElementTab(new BasicTabColumn[]{new BasicStringTabColumn(resourceBundle.getString(General.Axis.Long.SCAN_AXIS),
                        new BasicStringEntry(scanFormat.format(scanUnitConverter.convertForward(scanDouble)) + " " + scanUnitString)),
                        new BasicStringTabColumn(resourceBundle.getString(General.Axis.Long.INDEX_AXIS),
                        new BasicStringEntry(indexFormat.format(indexUnitConverter.convertForward(indexDouble)) + " " + indexUnitString)),
                        new BasicDoubleTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.References.LBL_ORIENTATION), new BasicDoubleEntry(reference.getOrientation(), degreeConverter, EEntryValueUnit.NONE)),
                        new BasicStringTabColumn(resourceBundle.getString(Specific.Equipment.Probe.Interior.References.LBL_REFERENCE), new BasicStringEntry(resourceBundle.getString(LangUtils.getBundleKey(source.getRepereTransducer().getRepereSabot())))),});
            // The row title is the transducer label, its one-based number and the transducer name.
            elements.add(new RapportTabItemElement(ImpactRapportTextResourceProvider.getTransducersTransducerLabel() + " #" + (i + 1) + " - " + source.getIdNom(), groupRefElement));
        }
        // Uses the three-argument constructor with the scanner image when one was found, and the
        // two-argument one otherwise.
        if (scannerImageUri != null) {
            return new RapportItem(RapportItemCategory.SCANNING_SETUP, elements, scannerImageUri);
        }
        return new RapportItem(RapportItemCategory.SCANNING_SETUP, elements);
    }

    /**
     * When the layout has no analysis offset, cloneOffset is called before the origin is read. The
     * row then shows the localized origin of the motion's specimen reference.
     */
    private static void buildOriginScanning(Impact impact, List<ARapportItemElement<?>> commonScanningChildren) {
        if (impact.getApplication().getFamilleApp().getLayoutAcquisition().getAnalysisOffset() == null) {
            ObjectFactoryEx.cloneOffset(impact);
        }
        String originSpecimenValue = resourceBundle.getString(LangUtils.getBundleKey(impact.getReglage().getMotion()
                .getReferences().getSpecimenReference().getOrigin()));
        commonScanningChildren.add(new RapportItemElement(resourceBundle
                .getString(LocalizedResources.Specific.Configuration.Motion.Interior.References.LBL_SPECIMEN),
                new BasicStringEntry(originSpecimenValue)));
    }

    /**
     * Builds the ultrasound setup categories of the app
     *
     * @param impact
     *            the impact element
     * @return the ultrasound setup report item
     */
    public static ARapportItem<?> buildUltrasoundSetupItem(Impact impact, JobDetails jobDetails, boolean withImageIDs) {
        // Adds one indexed element per salvo, numbered from 1. Each element's children come in a
        // fixed order: name, emission/reception probes, hardware table, delay laws (multi-element
        // salvos only), gates, TCG/AVG, dynamic, gain group, recording. The index i is also used
        // to read per-salvo lists in the layout acquisition (dynamic, gain soft, time delay), so
        // those lists must follow the salvo order.
        final List<Rafale> salvos = impact.getCalibration().getRafales().getRafale();
        final List<Transducer> transducers = impact.getPrepVerif().getTransducers().getTransducer();

        final List<ARapportItemElement<?>> ultrasoundSetupSalvosItems = new ArrayList<>();
        final PreferencesNode preferencesNode = getFacade().getPreferencesNode();
        for (int i = 0; i < salvos.size(); i++) {
            final List<ARapportItemElement<?>> children = new ArrayList<>();

            final Rafale salvo = salvos.get(i);
            final Transducer emissionTransducer = salvo.getTransducerEmission();
            final Transducer receptionTransducer = salvo.getTransducerReception();

            // The salvo name depends on the salvo, its emission transducer and the full salvo and
            // transducer lists, not on the salvo alone.
            children.add(new RapportItemElement(ImpactRapportTextResourceProvider.getUltrasoundSetupNameLabel(),
                    new BasicStringEntry(ImpactModelUtilities.getSalvoName(salvo, emissionTransducer, salvos, transducers).getValue())));
            children.add(buildERProbeItem(emissionTransducer, receptionTransducer));
            buildHardwareSetupItem(impact, preferencesNode.getValue(), children, salvo, emissionTransducer,
                    receptionTransducer);
            // Mono salvos get no delay-laws table.
            if (!ImpactTools.isMono(salvo)) {
                buildDelayLawsItem(children, salvo);
            }
            // The full soft-gate list is passed on because buildGatesItem matches each soft gate
            // by gate index and salvo index.
            final List<SoftGate> softGates = impact.getApplication().getFamilleApp().getLayoutAcquisition().getSoftGateMap().getSoftGate();
            buildGatesItem(impact, preferencesNode.getValue(), children, salvo, jobDetails.getJobRecording(), softGates, i);
            // withImageIDs reaches buildTcgAvgItem as isExport. There it reduces each TCG table to
            // curve and zone counts instead of point lists.
            buildTcgAvgItem(impact, preferencesNode.getValue(), children, i, jobDetails, withImageIDs);
            buildAnalysisItem(impact, children, i);
            buildGainItem(impact, children, i);
            buildRecordingItem(impact, jobDetails.getJobRecording(), children, i);

            ultrasoundSetupSalvosItems.add(new RapportIndexItemElement(
                    ImpactRapportTextResourceProvider.getUltrasoundSetupSalvoLabel() + " #" + (i + 1),
                    new MultipleElement(children), false, false));
        }
        return new RapportItemList(RapportItemCategory.ULTRASOUND_SETUP, ultrasoundSetupSalvosItems);
    }

    /**
     * Builds the recording item.
     *
     * @param impact
     *            the impact element
     * @param jobRecording
     *            the job recording configuration
     * @param children
     *            the children of the recording item
     * @param salvoIndex
     *            the salvo index
     */
    @SuppressWarnings("rawtypes")
    private static void buildRecordingItem(Impact impact, JobRecording jobRecording, List<ARapportItemElement<?>> children,
                                           int salvoIndex) {
        final Rafale salvo = impact.getCalibration().getRafales().getRafale().get(salvoIndex);

        // Nothing is reported for FTP or ATFM salvos. Every other salvo gets a compression row,
        // then optional longitudinal-wave and shear-wave resolution rows.
        if (ImpactTools.isBalayageFTP(salvo) || ImpactTools.isBalayageATFM(salvo)) {
            return;
        }

        final Transducer emissionTransducer = salvo.getTransducerEmission();
        int factorCompression;
        if (ImpactTools.isTOFDMode(salvo)) {
            // In TOFD mode the compression factor is reported as 1
            factorCompression = 1;
        } else {
            factorCompression = salvo.getRafaleParamAcq().getFactorCompression();
        }
        // A factor of 1 is shown as the localized "none" label and any other factor as its number,
        // so 4 prints "4". In TOFD mode this always gives "none".
        children.add(new RapportItemElement(
                new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.JobDetails.LBL_DATA_FACTOR_COMPRESSION).getValue(),
                new BasicStringEntry(
                        factorCompression == 1 ? new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.JobDetails.Interior.LBL_NONE)
                                .getValue() : factorCompression + "")));

        // Each wave type's row needs both data of that type and the data compression setting being
        // visible.
        boolean containsSW = DataFileTools.containsSW(impact) && DataFileTools.isDataCompressionVisible(impact);
        boolean containsLW = DataFileTools.containsLW(impact) && DataFileTools.isDataCompressionVisible(impact);

        String pointPerUint;
        if (ImpactUnitTools.get().useInch()) {
            pointPerUint = UnitStringUtilities.createLocalizedUnit(EnumUnit.POINT_PER_INCH).getValue();
        } else {
            pointPerUint = UnitStringUtilities.createLocalizedUnit(EnumUnit.POINT_PER_MILIMETER).getValue();
        }
        // Two preference formats built from different argument pairs: df formats the point spacing
        // and df2 the point density.
        DecimalFormat df = (DecimalFormat) DefaultContext
                .getGlobalContext()
                .getPreferencesNode()
                .getDecimalFormatNode(3, 4).getValue();
        DecimalFormat df2 = (DecimalFormat) DefaultContext
                .getGlobalContext()
                .getPreferencesNode()
                .getDecimalFormatNode(2, 3).getValue();
        if (containsLW) {
            // computeSpeedResolution receives the material velocity, the sampling frequency as
            // 1/dt and the compression factor. The result is labelled with the
            // points-per-millimetre unit, or with points-per-inch after PointPerInchConverter in
            // inch mode.
            double theoreticalLWmm = DataFileTools.computeSpeedResolution(
                    ((PieceParametrique) impact.getPrepVerif().getPiece()).getMateriau().getVitesseOndeL(),
                    1.0d / ImpactTools.getDt(emissionTransducer), factorCompression);
            if (ImpactUnitTools.get().useInch()) {
                theoreticalLWmm = PointPerInchConverter.get().convertForward(theoreticalLWmm);
            }
            // The spacing is the inverse of the density: 20 points per unit gives 0.05, printed as
            // "0.05 <unit> (20 <points unit>)". A density of 0 would give infinity.
            double lengthLWmm = 1 / theoreticalLWmm;
            String unit;
            if (ImpactUnitTools.get().useInch()) {
                unit = UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH).getValue();
            } else {
                unit = UnitStringUtilities.createLocalizedUnit(EnumUnit.MILIMETER).getValue();
            }
            children.add(new RapportItemElement(new LocalizedString(resourceBundle,
                    LocalizedResources.Specific.Configuration.JobDetails.LBL_LW_RESOLUTION).getValue(),
                    new BasicStringEntry(df.format(lengthLWmm) + " " + unit + " (" + df2.format(theoreticalLWmm) + " " + pointPerUint + ")")));
        }
        // The shear-wave row repeats the longitudinal-wave logic with the transverse velocity and
        // its own label.
        if (containsSW) {
            double theoreticalSWmm = DataFileTools.computeSpeedResolution(
                    ((PieceParametrique) impact.getPrepVerif().getPiece()).getMateriau().getVitesseOndeT(),
                    1.0d / ImpactTools.getDt(emissionTransducer), factorCompression);
            if (ImpactUnitTools.get().useInch()) {
                theoreticalSWmm = PointPerInchConverter.get().convertForward(theoreticalSWmm);
            }
            double lengthSWmm = 1 / theoreticalSWmm;
            String unit;
            if (ImpactUnitTools.get().useInch()) {
                unit = UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH).getValue();
            } else {
                unit = UnitStringUtilities.createLocalizedUnit(EnumUnit.MILIMETER).getValue();
            }
            children.add(new RapportItemElement(new LocalizedString(resourceBundle,
                    LocalizedResources.Specific.Configuration.JobDetails.LBL_SW_RESOLUTION).getValue(),
                    new BasicStringEntry(df.format(lengthSWmm) + " " + unit + " (" + df2.format(theoreticalSWmm) + " " + pointPerUint + ")")));
        }
    }

    /**
     * Builds the gain item.
     *
     * @param impact
     *            the impact element
     * @param children
     *            the children of the gain item
     * @param salvoIndex
     *            the salvo index
     */
    private static void buildGainItem(Impact impact, List<ARapportItemElement<?>> children, int salvoIndex) {

        // Gain group rows, in order: profile gain (ATFM only), reference gain, adjustment gain,
        // analysis gain. The reference gain is the analog elementary gain plus the digital sum.
        // The adjustment comes from the model unless acquired data can supply it.
        final Rafale salvo = impact.getCalibration().getRafales().getRafale().get(salvoIndex);

        BasicEntry gainValue;

        double gainAnaElementaire;
        double gainNumSomme;
        double gainNumAjustement;

        gainAnaElementaire = salvo.getRafaleParamAcq().getGain().getGainAnaElementaire();
        gainNumSomme = salvo.getRafaleParamAcq().getGain().getGainNumSomme();
        gainNumAjustement = salvo.getRafaleParamAcq().getGain().getGainNumAjustement();

        // When a control data file is open and an embedded control exists for this salvo, the
        // adjustment gain is replaced by the one stored with the acquired data. That value is read
        // at the first frame id and the middle shot of the first gate; 101 shots give shot 50.
        if (RelectureViewProvider.getSingleton().getUtilities().getControlImpactDataFile() != null) {
            EmbeddedControlUS embeddedControlUS = RelectureViewProvider.getSingleton().getUtilities().getControl(salvoIndex);
            if (embeddedControlUS != null) {
                // Uses the first gate, the first frame and the middle shot.
                int gateId = embeddedControlUS.getGateIds().iterator().next();
                IDataAccess dataAccess = embeddedControlUS.getApplication(gateId).getDataAccess();
                int partiId = dataAccess.getFrameIds().get(0);
                int shot = dataAccess.getShotCount() / 2;
                try {
                    IGainAccess gainAccess = embeddedControlUS.getApplication(gateId).getGainAccess();
                    // Without gain access, the adjustment read from the salvo model is kept.
                    if (gainAccess != null) {
                        gainNumAjustement = gainAccess.getGainData(partiId, shot).getAdjustmentGain();
                    }
                } catch (IOException e) {
                    // I/O failures while reading gain data propagate as an unchecked
                    // RuntimeException wrapping the original exception.
                    throw new RuntimeException(e);
                }
            }
        }

        final List<Double> values = impact.getApplication().getFamilleApp().getLayoutAcquisition().getGainSoft();
        final List<ARapportItemElement<?>> gainItems = new ArrayList<>();
        if (!ImpactTools.isBalayageATFM(salvo)) {
            gainValue = new BasicDoubleEntry(gainAnaElementaire + gainNumSomme, decibelConverter, EEntryValueUnit.NONE);
        } else {
            // ATFM salvos add the profile gain row first. They then show the reference gain as a
            // text sum: the total, then "(= analog label : A + digital label : D)", each number
            // through the decibel converter.
            double gainProfil = ImpactTools.getBalayageATFM(salvo).getGainNumZoneProfile();
            gainItems.add(new RapportItemElement(
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Navigation.LBL_GAIN_PROFIL).getValue(),
                    (new BasicDoubleEntry(gainProfil, decibelConverter, EEntryValueUnit.NONE))));
            String tmp = String.format("%s (= %s : %s + %s : %s)",
                    decibelConverter.valueToString(gainAnaElementaire + gainNumSomme),
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Navigation.LBL_GAIN_ANALOG).getValue(),
                    decibelConverter.valueToString(gainAnaElementaire),
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Navigation.LBL_GAIN_DIGITAL).getValue(),
                    decibelConverter.valueToString(gainNumSomme));
            gainValue = new BasicStringEntry(tmp);
        }
        gainItems.add(new RapportItemElement(
                new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Navigation.LBL_GAIN_REF).getValue(),
                gainValue));
        gainItems.add(new RapportItemElement(
                new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Navigation.LBL_GAIN_ADJUSTMENT).getValue(),
                (new BasicDoubleEntry(gainNumAjustement, decibelConverter, EEntryValueUnit.NONE))));
        // The analysis gain is read from the gain-soft list at the salvo index, so that list needs
        // one entry per salvo.
        gainItems.add(new RapportItemElement(
                new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Navigation.LBL_GAIN_ANALYSIS).getValue(),
                (new BasicDoubleEntry(values.get(salvoIndex), decibelConverter, EEntryValueUnit.NONE))));

        // The gain rows are grouped under a single property labelled with the ultrasound-setup
        // gain label.
        children.add(new RapportItemElementProperty(ImpactRapportTextResourceProvider.getUltrasoundSetupGainLabel(), new MultipleElement(gainItems)));
    }

    /**
     * Builds the analysis item
     *
     * @param impact
     *            the impact element
     * @param children
     *            the children of the analysis item
     * @param salvoIndex
     *            the salvo index
     */
    private static void buildAnalysisItem(Impact impact, List<ARapportItemElement<?>> children, int salvoIndex) {
        final List<Double> dynamicValues = impact.getApplication().getFamilleApp().getLayoutAcquisition().getDynamic();
        // The dynamic is stored as a fraction and truncated, not rounded, to an integer percent:
        // 0.755 gives 75.5, then "75%".
        final String dynamicValue = (int) (dynamicValues.get(salvoIndex) * 100) + "%";
        children.add(new RapportItemElement(
                new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Navigation.LBL_DYNAMIC).getValue(),
                new BasicStringEntry(dynamicValue)));
    }

    /**
     * Builds the gates item.
     *
     * @param impact
     *            the impact element
     * @param preferences
     *            the preferences
     * @param children
     *            the children of the gates item
     * @param salvo
     *            the salvo
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void buildGatesItem(Impact impact, Preferences preferences, List<ARapportItemElement<?>> children,
                                       Rafale salvo, JobRecording jobRecording, List<SoftGate> softGatesList, int salvoIndex) {

        // A salvo without portes, or with an empty list, adds no gates element at all.
        final List<Porte> gates = salvo.getPortes() != null ? salvo.getPortes().getPorte() : null;

        if (gates != null && !gates.isEmpty()) {
            final List<ARapportItemElement<?>> gateItems = new ArrayList<>();
            for (int gateIndex = 0; gateIndex < gates.size(); gateIndex++) {

                SoftGate softGate = null;
                // Soft gates are matched on gate index and salvo index, and if several match, the
                // last one in the list wins. A matched soft gate replaces the model gate for both
                // the type and the position tables.
                for (SoftGate sg : softGatesList) {
                    if (sg.getGateId() == gateIndex && sg.getSalvoId() == salvoIndex) {
                        softGate = sg;
                    }
                }

                final Porte gate = gates.get(gateIndex);

                boolean synchro = false;
                // The depth converter gets the synchro flag only for gates whose synchronisation
                // is SYNCHRONISEE.
                if (gate.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE) {
                    synchro = true;
                }
                final Converter<Double, Double> depthConverter = TimeDepthConverterBuilder.buildDepthConverterTrajetCentral(
                        impact,
                        preferences.getUnit(),
                        salvo,
                        synchro);
                final ARapportItemElement gateNameElement = buildGateName(gates, gateIndex);

                ARapportItemElement gateTypeElement;
                ARapportItemElement gatePositionElement;

                if (softGate != null) {
                    gateTypeElement = buildGateTypeItem(softGate, jobRecording, salvo);
                    gatePositionElement = buildGatePositionItem(depthConverter, softGate, salvo);
                } else {
                    gateTypeElement = buildGateTypeItem(gate, jobRecording, salvo);
                    gatePositionElement = buildGatePositionItem(depthConverter, gate, salvo);
                }

                // Each gate becomes an indexed element numbered from 1, holding name, type table
                // and position table in that order.
                gateItems.add(new RapportIndexItemElement(ImpactRapportTextResourceProvider.getUltrasoundSetupGateLabel() + " #" + (gateIndex + 1),
                        new MultipleElement(new ARapportItemElement[]{gateNameElement, gateTypeElement, gatePositionElement}), false, false));
            }
            children.add(new RapportItemElement(ImpactRapportTextResourceProvider.getUltrasoundSetupGatesLabel(), new MultipleElement(gateItems)));
        }
    }

    /**
     * Builds the gate name item.
     *
     * @param gates
     *            the gates
     * @param gateIndex
     *            the gate index
     * @return the gate name item
     */
    private static ARapportItemElement<?> buildGateName(List<Porte> gates, int gateIndex) {
        // The gate name depends only on the gate index.
        final String gateName = ImpactModelUtilities.getGateName(gateIndex).getValue();
        return new RapportItemElement(ImpactRapportTextResourceProvider.getUltrasoundSetupNameLabel(), new BasicStringEntry(gateName));
    }

    /**
     * Builds the gate type item.
     *
     * @param gate
     *            the gate
     * @param jobRecording
     *            the job recording configuration
     * @param salvo
     *            the salvo
     * @return the gate type item
     */
    private static ARapportItemElement<?> buildGateTypeItem(Porte gate, JobRecording jobRecording, Rafale salvo) {
        // A synchronised gate shows the name of the gate it synchronises on, looked up by its
        // synchro id; any other gate shows the off label.
        final String synchroName = gate.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE
                ? ImpactModelUtilities.getGateName(gate.getSynchroId()).getValue()
                : ImpactRapportTextResourceProvider.getUltrasoundSetupSynchroOffLabel();
        final String echType = resourceBundle.getString(LangUtils.getBundleKey(gate.getDetection()));
        final String syncType = resourceBundle.getString(LangUtils.getBundleKey(gate.getThreshold().getType()));
        final String recordingType = resourceBundle.getString(LangUtils.getBundleKey(jobRecording.getRecordingMode()));
        // A SoundpathRange is reported as soundpath and any other range type as true depth.
        final String rangeType = gate.getRange() instanceof SoundpathRange
                ? resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.RDB_TYPE_SOUNDPATH)
                : resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.RDB_TYPE_TRUEDEPTH);
        // Gates from the model always report floating as no; only soft gates can report yes.
        final String floatingType = resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.FLOATING_RDB_NO);

        BasicStringTabColumn synchroElement = new BasicStringTabColumn(
                ImpactRapportTextResourceProvider.getUltrasoundSetupSynchroLabel(),
                new BasicStringEntry[]{new BasicStringEntry(synchroName)});
        BasicStringTabColumn rangeElement = new BasicStringTabColumn(
                ImpactRapportTextResourceProvider.getUltrasoundSetupGateTypeLabel(),
                new BasicStringEntry[]{new BasicStringEntry(rangeType)});
        BasicStringTabColumn detectionElement = new BasicStringTabColumn(
                ImpactRapportTextResourceProvider.getUltrasoundSetupDetectionLabel(),
                new BasicStringEntry[]{new BasicStringEntry(echType)});
        BasicStringTabColumn thresholdElement = new BasicStringTabColumn(
                ImpactRapportTextResourceProvider.getUltrasoundSetupThresholdLabel(),
                new BasicStringEntry[]{new BasicStringEntry(syncType)});
        BasicStringTabColumn recordingElement = new BasicStringTabColumn(
                ImpactRapportTextResourceProvider.getUltrasoundSetupRecordingLabel(),
                new BasicStringEntry[]{new BasicStringEntry(recordingType)});
        BasicStringTabColumn floatingElement = new BasicStringTabColumn(
                resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.FLOATING_LBL),
                new BasicStringEntry[]{new BasicStringEntry(floatingType)});

        ElementTab elementTab;
        // L0 and mono salvos leave out the range-type column, giving five columns. Other salvos
        // put the range type first in a six-column table.
        if (ImpactTools.isBalayageL0(salvo)) {
            elementTab = new ElementTab(new BasicTabColumn[]{synchroElement, detectionElement, thresholdElement, recordingElement, floatingElement});
        } else {
            if (!ImpactTools.isMono(salvo)) {
                elementTab = new ElementTab(new BasicTabColumn[]{rangeElement, synchroElement, detectionElement, thresholdElement, recordingElement, floatingElement});
            } else {
                elementTab = new ElementTab(new BasicTabColumn[]{synchroElement, detectionElement, thresholdElement, recordingElement, floatingElement});

            }
        }
        return new RapportTabItemElement(ImpactRapportTextResourceProvider.getUltrasoundSetupTypeLabel(), elementTab, false, false);
    }

	/**
	 * Uses the same table layout as the model-gate overload with two differences. Synchronisation
	 * shows a generic on/off label rather than the name of a target gate, and the floating column
	 * follows the soft gate's activation flag.
	 */
	private static ARapportItemElement<?> buildGateTypeItem(SoftGate soft, JobRecording recording, Rafale rafale)
	{
		ElementTab tab = null;
		String synchro = soft.getSynchonization() == EnumTypeSynchronisation.SYNCHRONISEE 
				? ImpactRapportTextResourceProvider.getUltrasoundSetupSynchroOnLabel()
				: ImpactRapportTextResourceProvider.getUltrasoundSetupSynchroOffLabel();
		
		String detection = resourceBundle.getString(LangUtils.getBundleKey(soft.getDetection()));
		String threshold = resourceBundle.getString(LangUtils.getBundleKey(soft.getThreshold().getType()));
		String mode = resourceBundle.getString(LangUtils.getBundleKey(recording.getRecordingMode()));

		String type = soft.getRange() instanceof SoundpathRange
				? resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.RDB_TYPE_SOUNDPATH)
				: resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.RDB_TYPE_TRUEDEPTH);

		String flottante = soft.getFloatingGate().isActivation()	
				? resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.FLOATING_RDB_YES)
				: resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.FLOATING_RDB_NO)
				 ;
				
		BasicStringTabColumn synchroColumn = new BasicStringTabColumn( 
				ImpactRapportTextResourceProvider.getUltrasoundSetupSynchroLabel(), 
				new BasicStringEntry[] { new BasicStringEntry(synchro) });
		BasicStringTabColumn typeColumn = new BasicStringTabColumn( 
				ImpactRapportTextResourceProvider.getUltrasoundSetupGateTypeLabel(), 
				new BasicStringEntry[] { new BasicStringEntry(type)});
		BasicStringTabColumn detectionColumn = new BasicStringTabColumn( 
				ImpactRapportTextResourceProvider.getUltrasoundSetupDetectionLabel(), 
				new BasicStringEntry[] { new BasicStringEntry(detection)});
		BasicStringTabColumn thresholdColumn = new BasicStringTabColumn( 
				ImpactRapportTextResourceProvider.getUltrasoundSetupThresholdLabel(), 
				new BasicStringEntry[] { new BasicStringEntry(threshold)});
		BasicStringTabColumn modeColumn = new BasicStringTabColumn( 
				ImpactRapportTextResourceProvider.getUltrasoundSetupRecordingLabel(), 
				new BasicStringEntry[] { new BasicStringEntry(mode)});
		BasicStringTabColumn floatingGateColumn = new BasicStringTabColumn( 
				resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.FLOATING_LBL), 
				new BasicStringEntry[] { new BasicStringEntry(flottante)});
		if(ImpactTools.isBalayageL0(rafale))
		{
			tab = new ElementTab( new BasicTabColumn[] { synchroColumn, detectionColumn, thresholdColumn, modeColumn, floatingGateColumn } );
		}
		else if (!ImpactTools.isMono(rafale))
		{
			tab = new ElementTab( new BasicTabColumn[] { typeColumn, synchroColumn, detectionColumn, thresholdColumn, modeColumn, floatingGateColumn } );
		}
		else
		{
			tab = new ElementTab( new BasicTabColumn[] { synchroColumn, detectionColumn, thresholdColumn, modeColumn, floatingGateColumn } );
		}
		return new RapportTabItemElement(ImpactRapportTextResourceProvider.getUltrasoundSetupTypeLabel(), tab, false, false);
	}

	/**
	 * The table starts with the threshold as an amplitude percentage, followed by start, end and
	 * width columns that depend on the range type. A range that is neither soundpath nor depth
	 * leaves the threshold column alone.
	 */
	private static ARapportItemElement<?> buildGatePositionItem(Converter<Double, Double> ascanConverter, Porte porte, Rafale rafale){
		List positionColumns = new ArrayList<>();
		// threshold
		double threshold = formatDouble(Threshold.class, "level", porte.getThreshold().getLevel());
		BasicDoubleTabColumn thresholdColumn = new BasicDoubleTabColumn( 
				ImpactRapportTextResourceProvider.getUltrasoundSetupThresholdLabel(), 
				new BasicDoubleEntry[] { new BasicDoubleEntry(threshold, new RapportUnitConverter(new AmpPercentUnit(1.)), EEntryValueUnit.NONE) });
		positionColumns.add(thresholdColumn);
		// unit (tof/soundpath)
		int unit = DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue() == EnumAscanUnit.TOF ? 1 : 0;
		boolean isTofdMode = ImpactTools.isTOFDMode(rafale);
		if (porte.getRange() instanceof SoundpathRange ){
			// Soundpath bounds go through the A-scan converter first and only then through the
			// validator.
			double valuePosStart = formatDouble(SoundpathRange.class, "start", ascanConverter.convertForward( ((SoundpathRange)porte.getRange()).getStart()));	
			double valuePosEnd = formatDouble(SoundpathRange.class, "end",  ascanConverter.convertForward(((SoundpathRange)porte.getRange()).getEnd())); 	
			BasicDoubleTabColumn posMin = new BasicDoubleTabColumn( ImpactRapportTextResourceProvider.getUltrasoundSetupPositionMinLabel(),
					new BasicDoubleEntry[] { new BasicDoubleEntry(valuePosStart, unit == 0 && !isTofdMode ? mmInchConverter : microsecondConveter, EEntryValueUnit.NONE) });
			BasicDoubleTabColumn posMax = new BasicDoubleTabColumn( ImpactRapportTextResourceProvider.getUltrasoundSetupPositionMaxLabel(),
					new BasicDoubleEntry[] { new BasicDoubleEntry(valuePosEnd, unit == 0 && !isTofdMode ? mmInchConverter : microsecondConveter, EEntryValueUnit.NONE) });
			// The width is the difference of the formatted bounds, so a start of 10.0 and an end
			// of 35.5 give 25.5.
			BasicDoubleTabColumn posLength = new BasicDoubleTabColumn( ImpactRapportTextResourceProvider.getUltrasoundSetupWidthLabel(),
					new BasicDoubleEntry[] { new BasicDoubleEntry(valuePosEnd - valuePosStart, unit == 0 && !isTofdMode ? mmInchConverter : microsecondConveter, EEntryValueUnit.NONE) });
			positionColumns.add(posMin);
			positionColumns.add(posMax);
			positionColumns.add(posLength);
		}else if(porte.getRange() instanceof DepthRange){
			// Depth bounds skip the A-scan converter and are shown directly with the millimetre
			// unit converter.
			double valuePosStart = formatDouble(Zone1D.class, "start", ((DepthRange)porte.getRange()).getStart());	
			double valuePosEnd = formatDouble(Zone1D.class, "start", ((DepthRange)porte.getRange()).getEnd()); 	
			BasicDoubleTabColumn posMin = new BasicDoubleTabColumn( ImpactRapportTextResourceProvider.getUltrasoundSetupPositionMinLabel(),
					new BasicDoubleEntry[] { new BasicDoubleEntry(valuePosStart, milimeterConveter, EEntryValueUnit.NONE) });
			BasicDoubleTabColumn posMax = new BasicDoubleTabColumn( ImpactRapportTextResourceProvider.getUltrasoundSetupPositionMaxLabel(),
					new BasicDoubleEntry[] { new BasicDoubleEntry(valuePosEnd, milimeterConveter, EEntryValueUnit.NONE) });
			BasicDoubleTabColumn posLength = new BasicDoubleTabColumn( ImpactRapportTextResourceProvider.getUltrasoundSetupWidthLabel(),
					new BasicDoubleEntry[] { new BasicDoubleEntry(valuePosEnd - valuePosStart, milimeterConveter, EEntryValueUnit.NONE) });
			positionColumns.add(posMin);
			positionColumns.add(posMax);
			positionColumns.add(posLength);
		}
		ElementTab posTab = new ElementTab(positionColumns);
		return new RapportTabItemElement(ImpactRapportTextResourceProvider.getUltrasoundSetupPositionLabel(), posTab, false, false);
	}
	/**
	 * Produces the same columns as the model-gate overload, and adds minimum and maximum floating
	 * levels in dB when the soft gate's floating mode is active.
	 */
	private static ARapportItemElement<?> buildGatePositionItem(Converter<Double, Double> ascanConverter, SoftGate soft, Rafale rafale){
		List positionColumns = new ArrayList<>();
		// threshold
		double threshold = formatDouble(Threshold.class, "level", soft.getThreshold().getLevel());
		BasicDoubleTabColumn thresholdColumn = new BasicDoubleTabColumn( 
				ImpactRapportTextResourceProvider.getUltrasoundSetupThresholdLabel(), 
				new BasicDoubleEntry[] { new BasicDoubleEntry(threshold, new RapportUnitConverter(new AmpPercentUnit(1.)), EEntryValueUnit.NONE) });
		positionColumns.add(thresholdColumn);
		// unit (tof/soundpath)
		int unit = DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue() == EnumAscanUnit.TOF ? 1 : 0;
		boolean isTofdMode = ImpactTools.isTOFDMode(rafale);
		if (soft.getRange() instanceof SoundpathRange ){
			double valuePosStart = formatDouble(SoundpathRange.class, "start", ascanConverter.convertForward( ((SoundpathRange)soft.getRange()).getStart()));	
			double valuePosEnd = formatDouble(SoundpathRange.class, "end",  ascanConverter.convertForward(((SoundpathRange)soft.getRange()).getEnd())); 	
			BasicDoubleTabColumn posMin = new BasicDoubleTabColumn( ImpactRapportTextResourceProvider.getUltrasoundSetupPositionMinLabel(),
					new BasicDoubleEntry[] { new BasicDoubleEntry(valuePosStart, unit == 0 && !isTofdMode ? mmInchConverter : microsecondConveter, EEntryValueUnit.NONE) });
			BasicDoubleTabColumn posMax = new BasicDoubleTabColumn( ImpactRapportTextResourceProvider.getUltrasoundSetupPositionMaxLabel(),
					new BasicDoubleEntry[] { new BasicDoubleEntry(valuePosEnd, unit == 0 && !isTofdMode ? mmInchConverter : microsecondConveter, EEntryValueUnit.NONE) });
			BasicDoubleTabColumn posLength = new BasicDoubleTabColumn( ImpactRapportTextResourceProvider.getUltrasoundSetupWidthLabel(),
					new BasicDoubleEntry[] { new BasicDoubleEntry(valuePosEnd - valuePosStart, unit == 0 && !isTofdMode ? mmInchConverter : microsecondConveter, EEntryValueUnit.NONE) });
			positionColumns.add(posMin);
			positionColumns.add(posMax);
			positionColumns.add(posLength);
		}else if(soft.getRange() instanceof DepthRange){
			double valuePosStart = formatDouble(Zone1D.class, "start", ((DepthRange)soft.getRange()).getStart());	
			double valuePosEnd = formatDouble(Zone1D.class, "start", ((DepthRange)soft.getRange()).getEnd()); 	
			BasicDoubleTabColumn posMin = new BasicDoubleTabColumn( ImpactRapportTextResourceProvider.getUltrasoundSetupPositionMinLabel(),
					new BasicDoubleEntry[] { new BasicDoubleEntry(valuePosStart, milimeterConveter, EEntryValueUnit.NONE) });
			BasicDoubleTabColumn posMax = new BasicDoubleTabColumn( ImpactRapportTextResourceProvider.getUltrasoundSetupPositionMaxLabel(),
					new BasicDoubleEntry[] { new BasicDoubleEntry(valuePosEnd, milimeterConveter, EEntryValueUnit.NONE) });
			BasicDoubleTabColumn posLength = new BasicDoubleTabColumn( ImpactRapportTextResourceProvider.getUltrasoundSetupWidthLabel(),
					new BasicDoubleEntry[] { new BasicDoubleEntry(valuePosEnd - valuePosStart, milimeterConveter, EEntryValueUnit.NONE) });
			positionColumns.add(posMin);
			positionColumns.add(posMax);
			positionColumns.add(posLength);
		}
		// The floating levels are added after the position columns and are shown with the DB unit
		// instead of a converter.
		if(soft.getFloatingGate().isActivation()) {
			BasicDoubleTabColumn posMinFloatingLevel = new BasicDoubleTabColumn( resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.FLOATING_LBL_MIN_LEVEL),
					new BasicDoubleEntry[] { new BasicDoubleEntry(soft.getFloatingGate().getLevelMinDB(), EEntryValueUnit.DB) });
			BasicDoubleTabColumn posMaxFloatingLevel = new BasicDoubleTabColumn( resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.FLOATING_LBL_MAX_LEVEL),
					new BasicDoubleEntry[] { new BasicDoubleEntry(soft.getFloatingGate().getLevelMaxDB(), EEntryValueUnit.DB) });
			positionColumns.add(posMinFloatingLevel);
			positionColumns.add(posMaxFloatingLevel);
		}
		ElementTab posTab = new ElementTab(positionColumns);
		return new RapportTabItemElement(ImpactRapportTextResourceProvider.getUltrasoundSetupPositionLabel(), posTab, false, false);
	}

	/**
	 * In export mode the table only counts curves, plus zones for multi calibrations that have
	 * zones. Otherwise it lists every curve point with four columns: shot id, time minus offset in
	 * microseconds, soundpath from the depth converter, and amplitude in percent for mono DAC or
	 * in dB otherwise.
	 */
	private static void buildTcgTableItem(final Impact model, Preferences pref, List<ARapportItemElement<?>> list, Rafale rafale, final String title, final double offset, boolean isExport) {
		CalibrationAmplitude calibAmpl = rafale.getCalibAmplitude();

		final List<Curve> curves = calibAmpl.getDac().getCurve();
		ElementTab tab;
		if (isExport) {
			final BasicIntegerEntry[] curvesCount = new BasicIntegerEntry[] {new BasicIntegerEntry(curves.size(), EEntryValueUnit.NONE)};
			BasicIntegerTabColumn curvesColumn = new BasicIntegerTabColumn(resourceBundle.getString(Specific.Settings.AmplitudeCalibration.Summary.LBL_CURVES), curvesCount);

			if (calibAmpl instanceof CalibrationAmplitudeMulti) {
				final CalibrationAmplitudeMulti calibMulti = (CalibrationAmplitudeMulti) calibAmpl;
				if (calibMulti.getZones() != null) {

					final BasicIntegerEntry[] listElements = new BasicIntegerEntry[] {new BasicIntegerEntry(calibMulti.getZones().size(), EEntryValueUnit.NONE)};
					BasicIntegerTabColumn listColumn = new BasicIntegerTabColumn(resourceBundle.getString(Specific.Settings.AmplitudeCalibration.Summary.LBL_ZONES), listElements);
					tab = new ElementTab(new BasicTabColumn[] {curvesColumn, listColumn});
				} else {
					tab = new ElementTab(new BasicTabColumn[] {curvesColumn});
				}
			} else {
				tab = new ElementTab(new BasicTabColumn[] {curvesColumn});
			}

		} else {
			// The depth converter gets the synchro flag when the salvo has portes that include a
			// synchronisation gate.
			Converter converter = TimeDepthConverterBuilder.buildDepthConverterTrajetCentral(model, pref.getUnit(), rafale, (rafale.getPortes() != null && rafale.getPortes().getPorteSynchro() != null));
			final ILocalizedString colShotTitle = new LocalizedString(resourceBundle, Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.PopUpInformation.LBL_SHOTS);
			final ILocalizedString colTimeTitle = new LocalizedString(resourceBundle, Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.PopUpInformation.LBL_TIME);
			final ILocalizedString colSoundPathTitle = new LocalizedString(resourceBundle, General.Cursors.Short.Soundpath);
			final ILocalizedString colAmplitudeTitle = new LocalizedString(resourceBundle, Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.PopUpInformation.LBL_AMPLITUDE);

			// The column arrays are sized by getNbElementsDac, which must cover every point the
			// loops below write.
			final int nbElements = ImpactCalibrationTools.getNbElementsDac(calibAmpl);

			final BasicIntegerEntry[] colShot = new BasicIntegerEntry[nbElements];
			final BasicDoubleEntry[] colTime = new BasicDoubleEntry[nbElements];
			final BasicDoubleEntry[] colSoundPath = new BasicDoubleEntry[nbElements];
			final BasicDoubleEntry[] colAmplitude = new BasicDoubleEntry[nbElements];
			double amplitudeValue;

			int index = 0;
			final boolean hasDacMono = ImpactCalibrationTools.hasDacMono(calibAmpl);
			final boolean isManual = ImpactCalibrationTools.isManual(calibAmpl);
			for (int i = 0; i < curves.size(); i++) {
				final Curve currentCurve = curves.get(i);

				// The shot id is written once per curve, on the row of its first point, so the
				// other rows of that curve have no shot entry.
				colShot[index] = new BasicIntegerEntry(currentCurve.getIdTir(), EEntryValueUnit.NONE);
				for (int z = 0; z < currentCurve.getNbPoints(); z++) {

					final double time = (double) currentCurve.getTofs().get(z);
					// Times are shifted by the salvo's time delay: a time of flight of 12.5 with
					// an offset of 2.5 is listed as 10.0.
					colTime[index] = new BasicDoubleEntry(Double.valueOf(time - offset), microsecondConveter, EEntryValueUnit.NONE);
					colSoundPath[index] = new BasicDoubleEntry((Double) converter.convertForward(Double.valueOf(time - offset)), mmInchConverter, EEntryValueUnit.NONE);
					if (hasDacMono) {

						double amplitudeInDb = (double) currentCurve.getGains().get(z);
						// Mono DAC gains are stored in dB and turned into percent with dbToPercent
						// and the gain threshold preference.
						amplitudeValue = ImpactCalibrationTools.dbToPercent(amplitudeInDb, DefaultContext.getGlobalContext().getPreferencesNode().getSeuilGainNode().getValue().doubleValue());
						colAmplitude[index] = new BasicDoubleEntry(Double.valueOf(amplitudeValue), percentConverter, EEntryValueUnit.NONE);
					} else {
						colAmplitude[index] = new BasicDoubleEntry((Double) currentCurve.getGains().get(z), decibelConverter, EEntryValueUnit.NONE);
					}

					index = index + 1;
				}

				// In manual mode only the first curve is listed
				if (isManual) {
					// Setting i to the curve count ends the outer loop right after the first
					// curve.
					i = curves.size();
				}
			}

			BasicIntegerTabColumn column1 = new BasicIntegerTabColumn(colShotTitle.getValue(), colShot);
			BasicDoubleTabColumn column2 = new BasicDoubleTabColumn(colTimeTitle.getValue() + " (" + UnitStringUtilities.createLocalizedUnit(EnumUnit.MICROSECONDS).getValue() + ")", colTime);
			// The soundpath header shows the preferred distance unit and the amplitude header
			// shows percent or dB, matching the converter chosen for each cell.
			BasicDoubleTabColumn column3 = new BasicDoubleTabColumn(colSoundPathTitle.getValue() + " (" +
					UnitStringUtilities.createLocalizedUnit(getFacade().getPreferencesNode().getDistanceUnitNode().getValue()).getValue()
					+ ")", colSoundPath);

			final BasicDoubleTabColumn column4 = new BasicDoubleTabColumn(colAmplitudeTitle.getValue() + " (" +
					(hasDacMono ? UnitStringUtilities.createLocalizedUnit(EnumUnit.PERCENT).getValue() : UnitStringUtilities.createLocalizedUnit(EnumUnit.DECIBEL).getValue())
					+ ")", colAmplitude);

			tab = new ElementTab(new BasicTabColumn[] {column1, column2, column3, column4});
		}


		list.add(new RapportTabItemElement(title, tab, false, false));
	}

	/**
	 * Adds nothing when the salvo's amplitude calibration is missing or off. An AVG calibration
	 * gives a single row. A multi calibration gives a beam-balancing part followed by a TCG part.
	 * Any other calibration gives a DAC or TCG table, or a single row when tables are off.
	 */
	private static void buildTcgAvgItem(final Impact model, Preferences pref, List<ARapportItemElement<?>> list, int rafaleIndex, final JobDetails jdet, boolean isExport) {
		final Rafale rafale = (Rafale) model.getCalibration().getRafales().getRafale().get(rafaleIndex);
		final CalibrationAmplitude calibAmpl = rafale.getCalibAmplitude();


		final String amplitudeTitle = resourceBundle.getString(Specific.Settings.AmplitudeCalibration.Interior.Mono.BTN_TCG);
		boolean hasTableInRapport = true;
		final String noneVal = resourceBundle.getString(Specific.Equipment.Probe.Interior.AmplitudeBalancing.LBL_NONE);

		// Without job details, calibration tables are assumed wanted.
		if (jdet != null) {
			hasTableInRapport = jdet.getJobRecording().isInsertCalibTable();
		}

		if ((calibAmpl != null) && calibAmpl.isOn()) {
			if (calibAmpl instanceof AVG) {
				final AVG calibAvg = (AVG) calibAmpl;
				final String avgVal = resourceBundle.getString(Specific.Analysis.Rapport.Generation.AVG);
				RapportItemElement<?> item;
				if (hasTableInRapport) {
					// With tables on, an AVG with a reference shows the AVG label under the TCG
					// title. Without a reference, the row is titled AVG and reads not computed.
					// With tables off, the AVG label always goes under the TCG title.
					if (calibAvg.getCalibrationAVGRef() != null) {
						item = new RapportItemElement<>(amplitudeTitle, new BasicStringEntry(avgVal));
					} else {
						item = new RapportItemElement<>(avgVal, new BasicStringEntry(resourceBundle.getString(Specific.Settings.AmplitudeCalibration.Summary.LBL_TCG_NOT_COMPUTED)));
					}
				} else {
					item = new RapportItemElement<>(amplitudeTitle, new BasicStringEntry(avgVal));
				}
				list.add(item);
			} else {
				double timeDelay;
				final AnalysisOffset analysisOffset = model.getApplication().getFamilleApp().getLayoutAcquisition().getAnalysisOffset();
				// This salvo's time offset comes from the analysis offset when one is present and
				// from the motion settings otherwise; both lists are indexed by salvo.
				if (analysisOffset != null) {
					timeDelay = (double) analysisOffset.getTimeDelay().get(rafaleIndex);
				} else {
					timeDelay = (double) model.getReglage().getMotion().getTimeDelay().get(rafaleIndex);
				}

				if (calibAmpl instanceof CalibrationAmplitudeMulti) {
					final boolean isManual = ImpactCalibrationTools.isManual(rafale.getCalibAmplitude());
					final boolean hasTcg = ImpactCalibrationTools.hasTCG(rafale.getCalibAmplitude());
					// Synchronised mode needs an L0 synchro gate and a model that
					// isPreviousVersion does not flag for the given version label.
					final boolean hasSynchro = GateTools.hasSynchroL0(rafale) && !ModelCoherency.isPreviousVersion(model, "3.1 a12 dev");
					final boolean hasBeamBalancing = ImpactCalibrationTools.hasBalancedBeam(rafale);
					// Electronic or mechanical scanning
					boolean isElectronicScanning = ImpactTools.isBalayageElectronique(rafale);

					if (hasBeamBalancing) {
						String beamBalancingValue = "";
						final CalibrationAmplitudeMulti calibMulti = (CalibrationAmplitudeMulti) calibAmpl;
						final BeamBalancing beamBalancing = calibMulti.getBeamBalancing();
						// N_BEAMS gives the N-beams label; every other mode gives the all-beams
						// label.
						if (beamBalancing.getMode() == EnumBeamBalancingMode.N_BEAMS) {
							beamBalancingValue = resourceBundle.getString(Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.LBL_NBEAMS);
						} else {
							beamBalancingValue = resourceBundle.getString(Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.LBL_ALLBEAMS);
						}

						// Insert curves table
						if (hasTableInRapport) {
							// Init columns
							final int nbBeams = beamBalancing.getBeams().size();
							// The shot calibration must be a CalibrationBalayage, because beam
							// angles are looked up in its scan.
							final CalibrationBalayage calibBalayage = (CalibrationBalayage) rafale.getCalibTirs();
							final BasicDoubleEntry[] columnShotBeamBalancing = new BasicDoubleEntry[nbBeams];
							final BasicDoubleEntry[] columnGainBeamBalancing = new BasicDoubleEntry[nbBeams];

							final ILocalizedString colShot = new LocalizedString(resourceBundle,
									isElectronicScanning ? Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.PopUpInformation.LBL_SHOTS : General.LBL_ANGLE);
							final ILocalizedString colCompensation = new LocalizedString(resourceBundle, Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.LBL_COMPENSATION);

							// Fill arrays with values
							for (int i = 0; i < nbBeams; i++) {
								final Beam currentBeam = (Beam) beamBalancing.getBeams().get(i);
								// Export shot id or angle depending on scanning mode
								if (isElectronicScanning) {
									// Electronic scans list the beam's shot id plus one, so shot 0
									// shows as "1.0" through defaultConverter. Other scans list
									// the angle of that shot in the scan, in degrees.
									columnShotBeamBalancing[i] = new BasicDoubleEntry(Double.valueOf(currentBeam.getShotId() + 1), defaultConverter, EEntryValueUnit.NONE);
								} else {
									// Angle of the beam's shot in the scanning
									final double beamAngle = ImpactModelUtilities.getAngle(calibBalayage.getBalayage(), currentBeam.getShotId());
									columnShotBeamBalancing[i] = new BasicDoubleEntry(Double.valueOf((double) beamAngle), degreeConverter, EEntryValueUnit.NONE);
								}

								columnGainBeamBalancing[i] = new BasicDoubleEntry(Double.valueOf(currentBeam.getGain()), decibelConverter, EEntryValueUnit.NONE);
							}


							// Init table columns
							final BasicDoubleTabColumn column1 = new BasicDoubleTabColumn(isElectronicScanning? colShot.getValue() : colShot.getValue() + " (" + UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue() + ")", columnShotBeamBalancing);
							final BasicDoubleTabColumn column2 = new BasicDoubleTabColumn(colCompensation.getValue() + " (" + UnitStringUtilities.createLocalizedUnit(EnumUnit.DECIBEL).getValue() + ")", columnGainBeamBalancing);

							final ElementTab tabBeamBalancing = new ElementTab(new BasicTabColumn[] {column1, column2});

							// The table title joins the beam-balancing heading and the mode label
							// with " - ".
							String modeTxt = resourceBundle.getString(Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.TTL_BEAM_BALANCING);
							list.add(new RapportTabItemElement(modeTxt + " - " + beamBalancingValue, tabBeamBalancing, false, false));
						} else {
							list.add(new RapportItemElement<>(resourceBundle.getString(Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.TTL_BEAM_BALANCING), new BasicStringEntry(beamBalancingValue)));
						}
					} else {
						// Without beam balancing, a single row shows the localized none label.
						list.add(new RapportItemElement<>(resourceBundle.getString(Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.TTL_BEAM_BALANCING), new BasicStringEntry(noneVal)));
					}

					if (hasTcg) {
						String tcgCalibModeValue = "";
						// Manual TCG is labelled basic, or synchronised when hasSynchro is true;
						// automatic TCG is labelled advanced. The table title joins the TCG title
						// and this mode with " - ".
						if (isManual) {
							tcgCalibModeValue = resourceBundle.getString(Specific.Settings.AmplitudeCalibration.Summary.LBL_MODE_TCG_BASIC);
							if (hasSynchro) {
								tcgCalibModeValue = resourceBundle.getString(Specific.Settings.Gates.Interior.LBL_SYNCHRONISEE);
							}
						} else {
							tcgCalibModeValue = resourceBundle.getString(Specific.Settings.AmplitudeCalibration.Summary.LBL_MODE_TCG_ADVANCED);
						}

						if (hasTableInRapport) {
							buildTcgTableItem(model, pref, list, rafale, amplitudeTitle + " - " + tcgCalibModeValue, timeDelay, isExport);
						} else {
							list.add(new RapportItemElement<>(amplitudeTitle, new BasicStringEntry(tcgCalibModeValue)));
						}
					} else {
						list.add(new RapportItemElement<>(amplitudeTitle, new BasicStringEntry(noneVal)));
					}
				} else {
					// For calibrations that are not multi, the title is DAC for a mono DAC and TCG
					// otherwise. With tables off, the row shows the none label rather than a mode.
					final String title = ImpactCalibrationTools.hasDacMono(rafale.getCalibAmplitude()) ? resourceBundle.getString(Specific.Settings.AmplitudeCalibration.Interior.Mono.BTN_DAC) : resourceBundle.getString(Specific.Settings.AmplitudeCalibration.Interior.Mono.BTN_TCG);

					if (hasTableInRapport) {
						buildTcgTableItem(model, pref, list, rafale, title, timeDelay, isExport);
					} else {
						list.add(new RapportItemElement<>(title, new BasicStringEntry(noneVal)));
					}
				}
			}
		}
	}
	
	
	/**
	 * Adds the focal-law table for the salvo's scan; the shot calibration must be a
	 * CalibrationBalayage. Sectorial is tested first with isAssignableFrom, so subclasses of
	 * BalayageSectoriel are handled there. ATFM returns early after adding two tables, one for the
	 * profile zone and one for the inspection zone. Every other case adds one table, titled TFM
	 * settings for FTP and delay laws otherwise. An unmatched scan type still adds a table with no
	 * columns.
	 */
	private static void buildDelayLawsItem(List<ARapportItemElement<?>> list, Rafale rafale) {
		final CalibrationTirs calibTirs = rafale.getCalibTirs();
		List<BasicTabColumn<?, ?>> listDelayLaws = new ArrayList<>();
		
		// Fill list for report configuration table
		Balayage balayage = ((CalibrationBalayage) calibTirs).getBalayage();
		
		if (BalayageSectoriel.class.isAssignableFrom(balayage.getClass())) {			
			buildSectorialScanItem(listDelayLaws, balayage);
		} else if (balayage instanceof BalayageElectronique) {
			buildLinearScanItem(listDelayLaws, balayage);
		} else if (balayage instanceof BalayageCompound) {
			buildCompoundScanItem(listDelayLaws, balayage);
		} else if (balayage instanceof FTP) {
			buildFTPScanItem(listDelayLaws, balayage, rafale);
		} else if (balayage instanceof ATFM) {
			List<BasicTabColumn<?, ?>> listDelayLawsATFMProfile = new ArrayList<>();
			buildATFMProfileScanItem(listDelayLawsATFMProfile, balayage);
			final RapportTabItemElement rapporATFMProfiletTabItemElement = new RapportTabItemElement(
					ImpactRapportTextResourceProvider.getUltrasoundSetupZoneProfileLabel(),
					new ElementTab(
							listDelayLawsATFMProfile),
					false, false);
			list.add(rapporATFMProfiletTabItemElement);
			
			List<BasicTabColumn<?, ?>> listDelayLawsATFMInspection = new ArrayList<>();
			buildATFMInspectionScanItem(listDelayLawsATFMInspection, balayage);
			final RapportTabItemElement rapporATFMInspectiontTabItemElement = new RapportTabItemElement(
					ImpactRapportTextResourceProvider.getUltrasoundSetupZoneInspectionLabel(),
					new ElementTab(
							listDelayLawsATFMInspection),
					false, false);
			list.add(rapporATFMInspectiontTabItemElement);
			return;
		} else if (balayage instanceof BalayageImportCivaLaws) {
			buildImportCivaLawsScanItem(listDelayLaws, balayage);
		} else if (BalayageImportCivaLaws.class.isAssignableFrom(balayage.getClass())) {
			buildImportCivaLawsScanItem(listDelayLaws, balayage);
		}
		
		String labelDelayLaws = ImpactRapportTextResourceProvider.getUltrasoundSetupDelaysLawsLabel();
		if (balayage instanceof FTP) {
			labelDelayLaws = ImpactRapportTextResourceProvider.getUltrasoundSetupTfmSettingsLabel();
		}
		
		// Add delay laws report item
		final RapportTabItemElement rapportMaintenanceTabItemElement = new RapportTabItemElement(
				labelDelayLaws, new ElementTab(listDelayLaws), false, false);
		list.add(rapportMaintenanceTabItemElement);
	}
	
	/**
	 * Four columns for the profile zone: width, height, depth and X offset, each validated with
	 * its ATFM attribute and shown through the length converter.
	 */
	private static void buildATFMProfileScanItem(List<BasicTabColumn<?, ?>> list, Balayage balayage) {
		final ATFM atfm = ((ATFM) balayage);
		
		final double zoneProfileWidth = formatDouble(ATFM.class, "zoneProfileWidth",
				atfm.getZoneProfileWidth());
		final double zoneProfileHeight = formatDouble(ATFM.class, "zoneProfileHeight",
				atfm.getZoneProfileHeight());
		final double zoneProfileDepth = formatDouble(ATFM.class, "zoneProfileDepth",
				atfm.getZoneProfileDepth());
		final double zoneProfileXOffset = formatDouble(ATFM.class, "zoneProfileXOffset",
				atfm.getZoneProfileXOffset());
		
		final BasicDoubleTabColumn tcolWidth = new BasicDoubleTabColumn(
				ImpactRapportTextResourceProvider.getUltrasoundSetupWidthLabel(),
				new BasicDoubleEntry[] { new BasicDoubleEntry(zoneProfileWidth, mmInchConverter,
						EEntryValueUnit.NONE) });
		final BasicDoubleTabColumn tcolHeight = new BasicDoubleTabColumn(
				ImpactRapportTextResourceProvider.getUltrasoundSetupHeightLabel(),
				new BasicDoubleEntry[] {
						new BasicDoubleEntry(zoneProfileHeight, mmInchConverter, EEntryValueUnit.NONE) });
		final BasicDoubleTabColumn tcolDepth = new BasicDoubleTabColumn(
				ImpactRapportTextResourceProvider.getUltrasoundSetupDepthLabel(),
				new BasicDoubleEntry[] {
						new BasicDoubleEntry(zoneProfileDepth, mmInchConverter, EEntryValueUnit.NONE) });
		final BasicDoubleTabColumn tcolOffset = new BasicDoubleTabColumn(
				ImpactRapportTextResourceProvider.getUltrasoundSetupOffsetLabel(),
				new BasicDoubleEntry[] {
						new BasicDoubleEntry(zoneProfileXOffset, mmInchConverter, EEntryValueUnit.NONE) });
		
		list.add(tcolWidth);
		list.add(tcolHeight);
		list.add(tcolDepth);
		list.add(tcolOffset);
	}
	
	/**
	 * Same four-column layout as the profile builder, reading the inspection-zone attributes
	 * instead.
	 */
	private static void buildATFMInspectionScanItem(List<BasicTabColumn<?, ?>> list, Balayage balayage) {
		final ATFM atfm = ((ATFM) balayage);
		
		final double zoneInspectionWidth = formatDouble(ATFM.class, "zoneInspectionWidth",
				atfm.getZoneInspectionWidth());
		final double zoneInspectionHeight = formatDouble(ATFM.class, "zoneInspectionHeight",
				atfm.getZoneInspectionHeight());
		final double zoneInspectionDepth = formatDouble(ATFM.class, "zoneInspectionDepth",
				atfm.getZoneInspectionDepth());
		final double zoneInspectionXOffset = formatDouble(ATFM.class, "zoneInspectionXOffset",
				atfm.getZoneInspectionXOffset());
		
		final BasicDoubleTabColumn tcolWidth = new BasicDoubleTabColumn(
				ImpactRapportTextResourceProvider.getUltrasoundSetupWidthLabel(),
				new BasicDoubleEntry[] { new BasicDoubleEntry(zoneInspectionWidth, mmInchConverter,
						EEntryValueUnit.NONE) });
		final BasicDoubleTabColumn tcolHeight = new BasicDoubleTabColumn(
				ImpactRapportTextResourceProvider.getUltrasoundSetupHeightLabel(),
				new BasicDoubleEntry[] {
						new BasicDoubleEntry(zoneInspectionHeight, mmInchConverter, EEntryValueUnit.NONE) });
		final BasicDoubleTabColumn tcolDepth = new BasicDoubleTabColumn(
				ImpactRapportTextResourceProvider.getUltrasoundSetupDepthLabel(),
				new BasicDoubleEntry[] {
						new BasicDoubleEntry(zoneInspectionDepth, mmInchConverter, EEntryValueUnit.NONE) });
		final BasicDoubleTabColumn tcolOffset = new BasicDoubleTabColumn(
				ImpactRapportTextResourceProvider.getUltrasoundSetupOffsetLabel(),
				new BasicDoubleEntry[] {
						new BasicDoubleEntry(zoneInspectionXOffset, mmInchConverter, EEntryValueUnit.NONE) });
		
		list.add(tcolWidth);
		list.add(tcolHeight);
		list.add(tcolDepth);
		list.add(tcolOffset);
	}
	
	/**
	 * Imported laws report only the localized scan type name, with no parameters.
	 */
	private static void buildImportCivaLawsScanItem(List<BasicTabColumn<?, ?>> list, Balayage balayage) {
		final String civaLawsName = resourceBundle
				.getString(LangUtils.getBundleKey(UiCalibrationBalayage.EnumTypeBalayage.CIVA_LAWS));
		list.add(new BasicStringTabColumn(
				ImpactRapportTextResourceProvider.getUltrasoundSetupNameLabel(), new BasicStringEntry[] {
						new BasicStringEntry(civaLawsName) }));
	}
	
	/**
	 * Columns in order: name (PWI or FTP), wave type, boost, width, height, depth, resolution,
	 * offset, first element, aperture, processing mode, and finally skew, which is added only for
	 * matrix emission probes.
	 */
	private static void buildFTPScanItem(List<BasicTabColumn<?, ?>> list, Balayage balayage,
			Rafale rafale) {
		final FTP ftp = ((FTP) balayage);
		final boolean isDecoupageMatriciel = ImpactTools
				.isDecoupageMatriciel(rafale.getTransducerEmission());
		final boolean isPWI = ImpactTools.isPWI(ftp);
		final String ftpLabel = resourceBundle.getString(LangUtils.getBundleKey(UiCalibrationBalayage.EnumTypeBalayage.FTP));
		final String pwiLabel = resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.PWI.LBL_PWI);
		list.add(
				new BasicStringTabColumn(
						ImpactRapportTextResourceProvider.getUltrasoundSetupNameLabel(),
						new BasicStringEntry[] { new BasicStringEntry(isPWI ? pwiLabel : ftpLabel) }));
		
		final String waveType = FTPTools.getTextMode(ftp, false);
		final boolean boostMode = ftp.isBoostEnabled();
		final double width = formatDouble(FTP.class, "largeur", ftp.getLargeur());
		final double height = formatDouble(FTP.class, "hauteur", ftp.getHauteur());
		final double depth = formatDouble(FTP.class, "profondeur", ftp.getProfondeur());
		// The resolution is derived from the zone step that is computed from the FTP settings and
		// its info, and it does not go through a validator.
		final double resolution = FTPTools
				.computeZoneResolution(FTPTools.computeZoneStep(ftp, ftp.getFtpInfo()));
		final double xOffset = formatDouble(FTP.class, "offsetX", ftp.getOffsetX());
		final double skewAngle = formatDouble(FTP.class, "skewAngle", ftp.getSkewAngle());
		final int firstElement = formatInteger(FTP.class, "firstElement",
				ftp.getFirstElement());
		final int aperture = formatInteger(FTP.class, "aperture",
				ftp.getAperture());
		
		final BasicStringTabColumn tcolMode = new BasicStringTabColumn(
				resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_WAVE_TYPE),
				new BasicStringEntry[] { new BasicStringEntry(waveType) });
		// With boost on, the column reads custom for PWI and fast otherwise; with boost off it
		// reads standard.
		final BasicStringTabColumn tcolBoost = new BasicStringTabColumn(
				resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_TFM_BOOST_MODE),
				new BasicStringEntry[] {
						new BasicStringEntry(resourceBundle.getString(boostMode
									? (isPWI ? LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.PWI.CUSTOM_BTN
											: LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Options.BTN_TFM_MODE_FAST)
									: LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Options.BTN_TFM_MODE_STANDARD)) });
		final BasicDoubleTabColumn tcolWidth = new BasicDoubleTabColumn(
				ImpactRapportTextResourceProvider.getUltrasoundSetupWidthLabel(),
				new BasicDoubleEntry[] { new BasicDoubleEntry(width, mmInchConverter, EEntryValueUnit.NONE) });
		final BasicDoubleTabColumn tcolHeight = new BasicDoubleTabColumn(
				ImpactRapportTextResourceProvider.getUltrasoundSetupHeightLabel(),
				new BasicDoubleEntry[] {
						new BasicDoubleEntry(height, mmInchConverter, EEntryValueUnit.NONE) });
		final BasicDoubleTabColumn tcolDepth = new BasicDoubleTabColumn(
				ImpactRapportTextResourceProvider.getUltrasoundSetupDepthLabel(),
				new BasicDoubleEntry[] { new BasicDoubleEntry(depth, mmInchConverter, EEntryValueUnit.NONE) });
		// A dedicated resolution converter with a localized one-decimal format is created just for
		// this column.
		final BasicDoubleTabColumn tcolResolution = new BasicDoubleTabColumn(
				resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_TFM_RESOLUTION),
				new BasicDoubleEntry[] {
						new BasicDoubleEntry(
								resolution, new ReportResolutionMmInchConverter(GekkoUtil.getApplication()
										.getLangManager().createLocalizedDecimalFormat("0.#")),
								EEntryValueUnit.NONE) });
		final BasicDoubleTabColumn tcolOffset = new BasicDoubleTabColumn(
				ImpactRapportTextResourceProvider.getUltrasoundSetupOffsetLabel(),
				new BasicDoubleEntry[] {
						new BasicDoubleEntry(xOffset, mmInchConverter, EEntryValueUnit.NONE) });
		final BasicDoubleTabColumn tcolSkew = new BasicDoubleTabColumn(
				resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_SKEW),
				new BasicDoubleEntry[] {
						new BasicDoubleEntry(skewAngle, degreeConverter, EEntryValueUnit.NONE) });
		final BasicIntegerTabColumn tcolFirstOrigin = new BasicIntegerTabColumn(
				resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_FIRST_ELEMENT),
				new BasicIntegerEntry[] {
						new BasicIntegerEntry(firstElement, EEntryValueUnit.NONE) });
		final BasicIntegerTabColumn tcolAperture = new BasicIntegerTabColumn(
				resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_APERTURE),
				new BasicIntegerEntry[] {
						new BasicIntegerEntry(aperture, EEntryValueUnit.ELEMENTS) });
		final BasicStringTabColumn tcolProcessingMode = new BasicStringTabColumn(
				resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_PROCESSING),
				new BasicStringEntry[] { new BasicStringEntry(getProcessingMode(rafale)) });
		
		list.add(tcolMode);
		list.add(tcolBoost);
		list.add(tcolWidth);
		list.add(tcolHeight);
		list.add(tcolDepth);
		list.add(tcolResolution);
		list.add(tcolOffset);
		list.add(tcolFirstOrigin);
		list.add(tcolAperture);
		list.add(tcolProcessingMode);
		if (isDecoupageMatriciel) {
			list.add(tcolSkew);
		}
	}
	
	/**
	 * PCI takes precedence over envelope. A salvo that is not FTP, or an FTP salvo with neither,
	 * gets the localized none label.
	 */
	public static String getProcessingMode(Rafale rafale) {
		if (ImpactTools.isBalayageFTP(rafale)) {
			if (ImpactTools.isPCI(rafale)) {
				return resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_PCI);
			}
			
			if (rafale.getEnumSignalForm() == EnumSignalForm.ENVELOPE) {
				return resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_ENVELOPE);
			}
		}
		
		return resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.AmplitudeBalancing.LBL_NONE);
	}

	// Adds the report rows describing an electronic (linear) scan.
	private static void buildLinearScanItem(final List<BasicTabColumn<?, ?>> items, final Balayage scan) {
		// Columns in order: name, wave type, active aperture, first and last element, step, shot
		// count, optional depth, and the beam angle last.
		final String linearScanLabel = resourceBundle.getString(LangUtils.getBundleKey(UiCalibrationBalayage.EnumTypeBalayage.ELECTRONIQUE));
		items.add(new BasicStringTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupNameLabel(), new BasicStringEntry[] { new BasicStringEntry(linearScanLabel) }));

		final BalayageElectronique linearScan = (BalayageElectronique) scan;
		final int aperture = formatInteger(BalayageElectronique.class, "ouverture", ImpactTools.getAperture(scan));
		// The first element is shown as stored; the aperture, last element and step go through
		// validators.
		final int firstElement = linearScan.getPremierElement();
		final int lastElement = formatInteger(BalayageElectronique.class, "dernierElement", linearScan.getDernierElement());
		final double step = formatDouble(BalayageElectronique.class, "pas", linearScan.getPas());
		final int shots = ImpactTools.computeNbTirs(linearScan);
		final double angle = linearScan.getAngle();
		final BasicStringTabColumn waveType = new BasicStringTabColumn(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_WAVE_TYPE).getValue(), new BasicStringEntry(ImpactTools.convertTypeOnde(linearScan.getTypeOnde())));
		final BasicIntegerTabColumn activeAperture = new BasicIntegerTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupActiveApertureLabel(), new BasicIntegerEntry(aperture, elementsConverter, EEntryValueUnit.NONE));
		final BasicIntegerTabColumn firstEltTabColumn = new BasicIntegerTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupFirstEltLabel(), new BasicIntegerEntry(firstElement, EEntryValueUnit.NONE));
		final BasicIntegerTabColumn lastEltTabColumn = new BasicIntegerTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupLastEltLabel(), new BasicIntegerEntry(lastElement, EEntryValueUnit.NONE));
		// The step goes through defaultConverter, so it prints as the Double's toString with no
		// unit.
		final BasicDoubleTabColumn stepTabColumn = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupStepLabel(), new BasicDoubleEntry(Double.valueOf(step), defaultConverter, EEntryValueUnit.NONE));
		final BasicIntegerTabColumn nbShotsTabColumn = new BasicIntegerTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupNbShotsLabel(), new BasicIntegerEntry(shots, EEntryValueUnit.NONE));
		final BasicDoubleTabColumn beamAngleColumn = new BasicDoubleTabColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.LinearScan.LBL_ANGLE), new BasicDoubleEntry(Double.valueOf(angle), degreeConverter, EEntryValueUnit.NONE));
		items.add(waveType);
		items.add(activeAperture);
		items.add(firstEltTabColumn);
		items.add(lastEltTabColumn);
		items.add(stepTabColumn);
		items.add(nbShotsTabColumn);

		if (linearScan.getProfondeurBE() != null) {
			// pourrait ne pas être défini ?
			final double depth = formatDouble(ProfondeurBE.class, "profondeur", linearScan.getProfondeurBE().getProfondeur());
			final BasicDoubleTabColumn depthColumn = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupDepthLabel(), new BasicDoubleEntry(Double.valueOf(depth), mmInchConverter, EEntryValueUnit.NONE));
			items.add(depthColumn);
		}

		items.add(beamAngleColumn);
	}

	// Adds the report rows describing a sectorial scan and its focusing.
	private static void buildSectorialScanItem(final List<BasicTabColumn<?, ?>> items, final Balayage scan) {
		// Columns: name, wave type, aperture, first element, start and stop angles, angular step,
		// shot count, then focusing columns. Depth focusing adds start and stop, soundpath
		// focusing adds one value, distance focusing adds start and tilt. Any other focusing, or
		// none, adds nothing more.
		final String sectorialScanLabel = resourceBundle.getString(LangUtils.getBundleKey(UiCalibrationBalayage.EnumTypeBalayage.SECTORIEL));
		items.add(new BasicStringTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupNameLabel(), new BasicStringEntry[] { new BasicStringEntry(sectorialScanLabel) }));
		final BalayageSectoriel sectorialScan = (BalayageSectoriel) scan;
		final int aperture = formatInteger(BalayageSectoriel.class, "ouverture", ImpactTools.getAperture(scan));
		final int firstElement = formatInteger(BalayageSectoriel.class, "ouverture", ImpactTools.getFirstElement(scan));
		final double startAngle = formatDouble(BalayageSectoriel.class, "angleDebut", sectorialScan.getAngleDebut());
		final double stopAngle = formatDouble(BalayageSectoriel.class, "angleFin", sectorialScan.getAngleFin());
		final double angularStep = formatDouble(BalayageSectoriel.class, "pasAngulaire", sectorialScan.getPasAngulaire());
		final int shots = ImpactTools.computeNbTirs(sectorialScan);

		final BasicStringTabColumn waveType = new BasicStringTabColumn(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_WAVE_TYPE).getValue(), new BasicStringEntry(ImpactTools.convertTypeOnde(sectorialScan.getTypeOnde())));
		final BasicIntegerTabColumn activeAperture = new BasicIntegerTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupActiveApertureLabel(), new BasicIntegerEntry(aperture, elementsConverter, EEntryValueUnit.NONE));

		final BasicIntegerTabColumn firstEltTabColumn = new BasicIntegerTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupFirstEltLabel(), new BasicIntegerEntry(firstElement, EEntryValueUnit.NONE));

		final BasicDoubleTabColumn startAngleTabColumn = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupStartAngleLabel(), new BasicDoubleEntry(Double.valueOf(startAngle), degreeConverter, EEntryValueUnit.NONE));
		final BasicDoubleTabColumn stopAngleTabColumn = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupStopAngleLabel(), new BasicDoubleEntry(Double.valueOf(stopAngle), degreeConverter, EEntryValueUnit.NONE));
		// The angular step uses twoDecimalDegreeConverter, which appends the degree unit to the
		// raw value.
		final BasicDoubleTabColumn stepAngleTabColumn = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupStepAngleLabel(), new BasicDoubleEntry(Double.valueOf(angularStep), twoDecimalDegreeConverter, EEntryValueUnit.NONE));
		final BasicIntegerTabColumn nbShotsTabColumn = new BasicIntegerTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupNbShotsLabel(), new BasicIntegerEntry(shots, EEntryValueUnit.NONE));
		items.add(waveType);
		items.add(activeAperture);
		items.add(firstEltTabColumn);
		items.add(startAngleTabColumn);
		items.add(stopAngleTabColumn);
		items.add(stepAngleTabColumn);
		items.add(nbShotsTabColumn);

		if ((sectorialScan.getFocalisation() != null) && (sectorialScan.getFocalisation() instanceof FocalisationProfondeur)) {
			FocalisationProfondeur focus = (FocalisationProfondeur) sectorialScan.getFocalisation();
			final double depthStart = formatDouble(FocalisationProfondeur.class, "profondeurDebut", focus.getProfondeurDebut());
			final double depthStop = formatDouble(FocalisationProfondeur.class, "profondeurFin", focus.getProfondeurFin());
			final BasicDoubleTabColumn depthStartColumn = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupDepthStartLabel(), new BasicDoubleEntry(Double.valueOf(depthStart), mmInchConverter, EEntryValueUnit.NONE));
			final BasicDoubleTabColumn depthStopColumn = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupDepthStopLabel(), new BasicDoubleEntry(Double.valueOf(depthStop), mmInchConverter, EEntryValueUnit.NONE));

			items.add(depthStartColumn);
			items.add(depthStopColumn);
		} else if ((sectorialScan.getFocalisation() != null) && (sectorialScan.getFocalisation() instanceof FocalisationParcoursUT)) {
			FocalisationParcoursUT focus = (FocalisationParcoursUT) sectorialScan.getFocalisation();
			final double depthTrack = formatDouble(FocalisationParcoursUT.class, "profondeurTrajet", focus.getProfondeurTrajet());
			final BasicDoubleTabColumn depthTrackColumn = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupSoundpathLabel(), new BasicDoubleEntry(Double.valueOf(depthTrack), mmInchConverter, EEntryValueUnit.NONE));

			items.add(depthTrackColumn);
		} else if ((sectorialScan.getFocalisation() != null) && (sectorialScan.getFocalisation() instanceof FocalisationDistance)) {
			FocalisationDistance focus = (FocalisationDistance) sectorialScan.getFocalisation();
			final double distanceStart = formatDouble(FocalisationDistance.class, "distanceDebut", focus.getDistanceDebut());
			final double distanceTilt = formatDouble(FocalisationDistance.class, "angleInclinaison", focus.getAngleInclinaison());
			final BasicDoubleTabColumn distanceStartColumn = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupDistanceStartLabel(), new BasicDoubleEntry(Double.valueOf(distanceStart), mmInchConverter, EEntryValueUnit.NONE));
			final BasicDoubleTabColumn distanceTiltColumn = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupDistanceTiltLabel(), new BasicDoubleEntry(Double.valueOf(distanceTilt), degreeConverter, EEntryValueUnit.NONE));

			items.add(distanceStartColumn);
			items.add(distanceTiltColumn);
		}
	}

    /**
     * Marker subclass: isInspectionData recognises lists built by buildScreenshotTableItem through
     * this type, without inspecting their content.
     */
    private static class InspectionDataRapportItemList extends RapportItemList {

        public InspectionDataRapportItemList(RapportItemCategory category, List<RapportIndexItemElement> items) {
            super(category, items);
        }

        public InspectionDataRapportItemList(RapportItemCategory category, List<RapportIndexItemElement> items,
                String title) {
            super(category, items, title);
        }
    }

    /**
     * Uses the same column set and focusing branches as the sectorial builder. The only difference
     * is that the angular step is computed by computeAngleStep instead of being read from the
     * scan.
     */
    private static void buildCompoundScanItem(List<BasicTabColumn<?, ?>> entries, Balayage scan) {
        String compoundScanType = resourceBundle.getString(LangUtils.getBundleKey(UiCalibrationBalayage.EnumTypeBalayage.COMPOUND));
        // Scan type
        entries.add(new BasicStringTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupNameLabel(), new BasicStringEntry(compoundScanType)));
        final BalayageCompound compound = (BalayageCompound)scan;
        // Aperture
        final int apertureValue = formatInteger(BalayageCompound.class, "ouverture", ImpactTools.getAperture(scan));
        final int elementNb = compound.getPremierElement();
        // Start angle
        final double startAngle = formatDouble(BalayageCompound.class, "angleDebut", compound.getAngleDebut());
        // Stop angle
        final double stopAngle = formatDouble(BalayageCompound.class, "angleFin", compound.getAngleFin());
        // Step angle
        final double stepAngle = ImpactTools.computeAngleStep(compound);
        // Number of shots
        final int shotsNb = ImpactTools.computeNbTirs(compound);

        // Wave type
        final BasicStringTabColumn typeOndeItem = new BasicStringTabColumn(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_WAVE_TYPE).getValue(), new BasicStringEntry(ImpactTools.convertTypeOnde(compound.getTypeOnde())));

        final BasicIntegerTabColumn apertureItem = new BasicIntegerTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupActiveApertureLabel(), new BasicIntegerEntry(apertureValue, elementsConverter, EEntryValueUnit.NONE));
        final BasicIntegerTabColumn firstElementIndexItem = new BasicIntegerTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupFirstEltLabel(), new BasicIntegerEntry(elementNb, EEntryValueUnit.NONE));
        final BasicDoubleTabColumn startAngleItem = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupStartAngleLabel(), new BasicDoubleEntry(startAngle, degreeConverter, EEntryValueUnit.NONE));
        final BasicDoubleTabColumn stopAngleItem = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupStopAngleLabel(), new BasicDoubleEntry(stopAngle, degreeConverter, EEntryValueUnit.NONE));
        final BasicDoubleTabColumn stepAngleItem = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupStepAngleLabel(), new BasicDoubleEntry(stepAngle, twoDecimalDegreeConverter, EEntryValueUnit.NONE));
        final BasicIntegerTabColumn shotsNbItem = new BasicIntegerTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupNbShotsLabel(), new BasicIntegerEntry(shotsNb, EEntryValueUnit.NONE));
        entries.add(typeOndeItem);
        entries.add(apertureItem);
        entries.add(firstElementIndexItem);
        entries.add(startAngleItem);
        entries.add(stopAngleItem);
        entries.add(stepAngleItem);
        entries.add(shotsNbItem);

        // Focusing
        if (null != compound.getFocalisation()) {
            if (compound.getFocalisation() instanceof FocalisationProfondeur) {
                FocalisationProfondeur focusing = (FocalisationProfondeur)compound.getFocalisation();
                final double startDepth = formatDouble(FocalisationProfondeur.class, "profondeurDebut", focusing.getProfondeurDebut());
                final double stopDepth = formatDouble(FocalisationProfondeur.class, "profondeurFin", focusing.getProfondeurFin());
                final BasicDoubleTabColumn startDepthItem = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupDepthStartLabel(), new BasicDoubleEntry(startDepth, mmInchConverter, EEntryValueUnit.NONE));
                final BasicDoubleTabColumn stopDepthItem = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupDepthStopLabel(), new BasicDoubleEntry(stopDepth, mmInchConverter, EEntryValueUnit.NONE));
                entries.add(startDepthItem);
                entries.add(stopDepthItem);
            } else if (compound.getFocalisation() instanceof FocalisationParcoursUT) {
                FocalisationParcoursUT focusing = (FocalisationParcoursUT)compound.getFocalisation();
                final double soundPath = formatDouble(FocalisationParcoursUT.class, "profondeurTrajet", focusing.getProfondeurTrajet());
                final BasicDoubleTabColumn soundPathItem = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupSoundpathLabel(), new BasicDoubleEntry(soundPath, mmInchConverter, EEntryValueUnit.NONE));
                entries.add(soundPathItem);
            } else if (compound.getFocalisation() instanceof FocalisationDistance) {
                FocalisationDistance focusing = (FocalisationDistance)compound.getFocalisation();
                final double startDistance = formatDouble(FocalisationDistance.class, "distanceDebut", focusing.getDistanceDebut());
                final double studyAngle = formatDouble(FocalisationDistance.class, "angleInclinaison", focusing.getAngleInclinaison());
                final BasicDoubleTabColumn startDistanceItem = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupDistanceStartLabel(), new BasicDoubleEntry(startDistance, mmInchConverter, EEntryValueUnit.NONE));
                final BasicDoubleTabColumn studyAngleItem = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupDistanceTiltLabel(), new BasicDoubleEntry(studyAngle, degreeConverter, EEntryValueUnit.NONE));
                entries.add(startDistanceItem);
                entries.add(studyAngleItem);
            }
        }
    }

    /**
     * Groups the emission probe name and then the reception probe name under one property; both
     * transducers must be non-null.
     */
    private static ARapportItemElement<?> buildERProbeItem(Transducer eTransducer, Transducer rTransducer) {
        final RapportItemElement eProbe = new RapportItemElement(ImpactRapportTextResourceProvider.getUltrasoundSetupEProbeLabel(), new BasicStringEntry(eTransducer.getIdNom()));
        final RapportItemElement rProbe = new RapportItemElement(ImpactRapportTextResourceProvider.getUltrasoundSetupRProbeLabel(), new BasicStringEntry(rTransducer.getIdNom()));

        return new RapportItemElementProperty(ImpactRapportTextResourceProvider.getUltrasoundSetupProbesLabel(), new MultipleElement(eProbe, rProbe));
    }

    /**
     * Builds a nine-column table in this order: PRF, total gain, delay, depth, sampling frequency,
     * voltage, pulse width, averaging, FIR.
     */
    private static void buildHardwareSetupItem(Impact impact, Preferences preferences, List<ARapportItemElement<?>> items, Rafale rafale,
            Transducer eTransducer, Transducer rTransducer) {
        final RafaleParamAcq rafaleParamAcq = rafale.getRafaleParamAcq();
        // The validated PRF is divided by 1000 for the kilohertz converter, so 5000 becomes 5.0.
        final double prf = formatDouble(RafaleParamAcq.class, "prf", rafaleParamAcq.getPrf()) / 1000.0;

        final Gain gain = rafaleParamAcq.getGain();
        // The total gain sums all three parts, adjustment included, each validated separately: 20
        // + 6 + 2 reports 28. The gain group elsewhere shows the reference gain without the
        // adjustment.
        final double gainDb = formatDouble(Gain.class, "gainAnaElementaire", gain.getGainAnaElementaire()) +
                formatDouble(Gain.class, "gainNumSomme", gain.getGainNumSomme()) + formatDouble(Gain.class, "gainNumAjustement", gain.getGainNumAjustement());

        final Materiau m = ((PieceParametrique) impact.getPrepVerif().getPiece()).getMateriau();

        double d;
        double p;
        // ATFM and FTP salvos take their start and range from the TFM zone and the material; all
        // other salvos use the acquisition start and depth.
        if (ImpactTools.isBalayageATFM(rafale)) {
            final CalibrationBalayage calibrationBalayage = (CalibrationBalayage) rafale.getCalibTirs();
            d = FTPTools.getT0(m, (ATFM)calibrationBalayage.getBalayage());
            p = FTPTools.getRange(m, (ATFM)calibrationBalayage.getBalayage());
        } else if (ImpactTools.isBalayageFTP(rafale)) {
            final CalibrationBalayage calibrationBalayage = (CalibrationBalayage) rafale.getCalibTirs();
            d = FTPTools.getT0(m, (FTP)calibrationBalayage.getBalayage());
            p = FTPTools.getRange(m, (FTP)calibrationBalayage.getBalayage());
        } else {
            d = rafaleParamAcq.getDepart();
            p = rafaleParamAcq.getProfondeur();
        }

        // The converter is built with the synchro flag false for every salvo.
        final Converter depthConverter = TimeDepthConverterBuilder.buildDepthConverterTrajetCentral(impact, preferences.getUnit(), rafale, false);
        final double delay = formatDouble(RafaleParamAcq.class, "depart", (Double) depthConverter.convertForward(d));
        final double depth = formatDouble(RafaleParamAcq.class, "profondeur", (Double) depthConverter.convertForward(p));

        final EnumAscanUnit unit = DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue();
        // Delay and depth are shown in microseconds when the A-scan preference is time of flight
        // or the salvo is in TOFD mode, and through the length converter otherwise.
        final int index = (unit == EnumAscanUnit.TOF || ImpactTools.isTOFDMode(rafale)) ? 1 : 0;

        final BasicDoubleTabColumn prfItem = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupPRFLabel(), new BasicDoubleEntry(prf, kilohertzConverter, EEntryValueUnit.NONE));
        final BasicDoubleTabColumn gainItem = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupGainLabel(), new BasicDoubleEntry(gainDb, decibelConverter, EEntryValueUnit.NONE));
        final BasicDoubleTabColumn delayItem = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupDelayLabel(), new BasicDoubleEntry(delay, index != 0 ? microsecondConveter : mmInchConverter, EEntryValueUnit.NONE));
        final BasicDoubleTabColumn depthItem = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupDepthLabel(), new BasicDoubleEntry(depth, index != 0 ? microsecondConveter : mmInchConverter, EEntryValueUnit.NONE));

        final double hardFrequency = formatDouble(ReglageHardTransducer.class, "freqEch", 1000.0 / eTransducer.getReglageHardTransducer().getSamplingPeriod());
        final int tension = formatInteger(ReglageHardTransducer.class, "tensionEmetteur", eTransducer.getReglageHardTransducer().getTensionEmetteur());
        final int largeur = formatInteger(ReglageHardTransducer.class, "largeurPic", eTransducer.getReglageHardTransducer().getLargeurPic());
        // Averaging prints as the prefix "1:" followed by the enum value, for example "1:4".
        final String moyennage = "1:" + eTransducer.getReglageHardTransducer().getMoyennage().value();
        // The FIR comes from the reception transducer, while sampling frequency, voltage, pulse
        // width and averaging come from the emission transducer.
        final String fir = rTransducer.getSonde().isFilterOn() ? InfoTransducer.getFirInfoTransducer(rTransducer.getSonde()).getValue() : ImpactRapportTextResourceProvider.getUltrasoundSetupFIROffLabel();

        final BasicDoubleTabColumn hardFrequencyItem = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupFrequencyLabel(), new BasicDoubleEntry(hardFrequency, megahertzConverter, EEntryValueUnit.NONE));
        final BasicIntegerTabColumn tensionItem = new BasicIntegerTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupVoltageLabel(), new BasicIntegerEntry(tension, EEntryValueUnit.V));
        final BasicIntegerTabColumn largeurItem = new BasicIntegerTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupPulseWidthLabel(), new BasicIntegerEntry(largeur, EEntryValueUnit.NS));
        final BasicStringTabColumn moyennageItem = new BasicStringTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupAveragingLabel(), new BasicStringEntry(moyennage));
        final BasicStringTabColumn firItem = new BasicStringTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupFIRLabel(), new BasicStringEntry(fir));

        final ElementTab hardwareSetupTab = new ElementTab(prfItem, gainItem, delayItem, depthItem, hardFrequencyItem, tensionItem, largeurItem, moyennageItem, firItem);
        final RapportTabItemElement hardwareSetupItem = new RapportTabItemElement(ImpactRapportTextResourceProvider.getUltrasoundSetupHardwareSetupLabel(), hardwareSetupTab, false, false);
        items.add(hardwareSetupItem);
    }

    /**
     * Returns null for an empty list. Each screenshot found in the data file's screenshot folder
     * becomes one indexed element. Missing files are skipped but still consume a number, because
     * the counter follows list position: if the second file is missing, the elements are #1 and
     * #3.
     */
    public static ARapportItem<?> buildScreenshotTableItem(List<String> screenshotsPath, AImpactDataFile<?> file) {
        List<RapportIndexItemElement> itemElements = new  ArrayList<>();
        if(screenshotsPath.size() != 0) {
            int i=0;
            for(String screenshot : screenshotsPath) {
                List<ARapportItemElement<?>> items = new  ArrayList<>();
                buildScreenshotElements(screenshot, itemElements, i, items, file);
                i++;
            }
        } else {
            return null;
        }

        // Wrapped in InspectionDataRapportItemList so that isInspectionData can recognise it.
        return new InspectionDataRapportItemList(RapportItemCategory.INDICATION_TABLE, itemElements);
    }

	/**
	 * Builds rapport indication item for edition context
	 * 
	 * @param indicationStruct
	 */
	public static ARapportItem<?> buildIndicationTableItem(UiGenerationRapportPr.IndicationStruct indicationStruct) {

		// No indication data
		if (indicationStruct == null || indicationStruct.indications == null
				|| indicationStruct.provider == null || indicationStruct.inspectionImpactDataFile == null) {
			// Returns null when any part of the structure is missing or when there are no
			// indications. G-segment indications are skipped. Each kept indication gets a
			// characteristics table and an images element, and is titled with its id.
			return null;
		}

		// Indication list
		List<RapportIndexItemElement> indications = new ArrayList<>();
		int countIndications = indicationStruct.indications.getIndication().size();
		if (countIndications == 0) {
			return null;
		}

		for (int indicationIndex = 0; indicationIndex < countIndications; ++indicationIndex) {
			Indication indication = indicationStruct.indications.getIndication().get(indicationIndex);
			if (CaptureIndicationTools.isGSegmentIndication(indication.getTag())) {
				continue;
			}

			List<ARapportItemElement<?>> elements = new ArrayList<>();

			// Images
			List<String> images = indication.getImages();

			// Table
			ICaptureCharacteristicProvider provider = indicationStruct.provider;
			List<BasicTabColumn> stringTabColumns = new ArrayList<>(provider.getCharacteristicIds().size());

			// One Data instance is shared: each characteristic's print writes its formatted value
			// into it, and the cell is built right after, before the next characteristic
			// overwrites it.
			ICaptureCharacteristicAccessor.Data data = new ICaptureCharacteristicAccessor.Data();
			for (ICaptureCharacteristic characteristic : provider.getCharacteristics()) {
				characteristic.getCharacteristicPrint().printCaptureCharacteristic(indication, data);

				// Each cell is the formatted value, a space and the localized unit. An empty unit
				// still leaves a trailing space.
				stringTabColumns.add(new BasicStringTabColumn(characteristic.getLocalizedLabel(), new BasicStringEntry[] { new BasicStringEntry(data.valueFormat + " " + characteristic.getLocalizedUnit(), 0) }));
			}

			RapportTabItemElement tableElement = new RapportTabItemElement("",
					new ElementTab(stringTabColumns.toArray(new BasicStringTabColumn[stringTabColumns.size()])));
			List<ARapportItemElement<?>> pageableElements = new ArrayList<>();
			if (tableElement != null) {
				pageableElements.add(tableElement);
			}

			MultipleElement tableItem = new MultipleElement(pageableElements);
			elements.add(new RapportItemElementProperty("", tableItem));

			// Images
			buildImagesElement(indicationStruct.inspectionImpactDataFile.getCaptureIndicationFolder(), images, elements);

			// Add ARapportItem to indication element
			buildIndexIndicationElement(indications, indication.getId(), elements);
		}

		return new RapportItemList(RapportItemCategory.INDICATION_TABLE, indications);
	}

	/**
	 * Builds indication table item
	 * 
	 * @param manager
	 */
	public static ARapportItem<?> buildIndicationTableItem(ICaptureIndicationManager manager) {

		// Indication list
		List<RapportIndexItemElement> indications = new ArrayList<>();
		// Same structure as the struct overload, but the characteristics come from the manager's
		// table characteristic provider and the images are resolved against the open control data
		// file's capture folder. Returns null when there are no indications.
		int countIndications = manager.getIndicationModel().getIndicationAccessor().getCountIndications();
		List<ICaptureIndicationSelectable> captureIndications = manager.getIndicationModel().getIndicationAccessor().getCaptureIndications();
		if (countIndications == 0) {
			return null;
		}

		for (int indicationIndex = 0; indicationIndex < countIndications; ++indicationIndex) {
			ICaptureIndication indication = captureIndications.get(indicationIndex).getCaptureIndication();
			if (CaptureIndicationTools.isGSegmentIndication(indication)) {
				continue;
			}

			List<ARapportItemElement<?>> elements = new ArrayList<>();

			// Images
			List<String> images = indication.getImages();

			// Table
			buildIndicationTableElement(manager, indication, elements);

			// Images
			buildImagesElement(RelectureViewProvider.getSingleton().getControlImpactDataFile().getCaptureIndicationFolder(), images, elements);

			// Add ARapportItem to indication element
			buildIndexIndicationElement(indications, indication.getId(), elements);
		}

		return new RapportItemList(RapportItemCategory.INDICATION_TABLE, indications);
	}

	/**
	 * Marks a screenshot file as excluded. switchVisibleFileName puts it in place of the
	 * extension, and isInvisibleFile tests for it.
	 */
	public static String INVISIBLE_SUFFIX = ".invisible";

	/**
	 * Builds screenshot elements
	 * 
	 * @param screenshot
	 * @param indications
	 * @param index
	 * @param dataFile
	 */
	private static void buildScreenshotElements(String screenshot, List<RapportIndexItemElement> indications, int index, List<ARapportItemElement<?>> elements, AImpactDataFile<?> dataFile) {
		// The elements list passed in is filled and then wrapped as the indexed element's content,
		// so callers pass a fresh list for each screenshot.
		List screenshotElements = new ArrayList<>();

		File screenshotFile = new File(dataFile.getScreenshotReportFolder(), screenshot);
		if (screenshotFile.exists()) {
			// The file name without its extension labels the image property.
			String fileNamewithoutExtension = FilenameUtils.removeExtension(screenshot);
			screenshotElements.add(new RapportItemElement("", new BasicImageEntry(screenshotFile.toURI().toString())));

			elements.add(new RapportItemElementProperty(fileNamewithoutExtension, new MultipleImage(screenshotElements)));

			ILocalizedString lbl_screenshot_prefix = new LocalizedString(resourceBundle, LocalizedResources.Specific.Analysis.Rapport.Generation.InspectionData.LBL_SCREENSHOT);
			indications.add(new RapportIndexItemElement(lbl_screenshot_prefix.getValue() + " #" + (index + 1), new MultipleElement(elements), false, true));
		}
	}

	/**
	 * Build indication item header element
	 * 
	 * @param indications
	 * @param id
	 * @param elements
	 */
	private static void buildIndexIndicationElement(List<RapportIndexItemElement> indications, int id, List<ARapportItemElement<?>> elements) {
		// Titles use the indication's stored id rather than its position, so the numbers shown do
		// not depend on which indications were skipped.
		indications.add(new RapportIndexItemElement(ImpactRapportTextResourceProvider.getIndicationTableIndicationLabel() + " #" + id, new MultipleElement(elements), false, false));
	}

	/**
	 * Builds images elements
	 * 
	 * @param images
	 * @param elements
	 */
	private static void buildImagesElement(File indicationDirectory, List<String> images, List<ARapportItemElement<?>> elements) {
		// Images
		if (!images.isEmpty()) {
			// Each name is tried first as given, then relative to the indication folder, then
			// relative to the screenshot library path. Names found nowhere are left out. A
			// non-empty name list whose files are all missing still adds an empty images property.
			List imageElements = new ArrayList<>();

			for (String image : images) {
				File anImage = new File(image);

				boolean imageInCaptureIndicationFolder = anImage.exists();
				if (!imageInCaptureIndicationFolder) {

					// check image is a relative path of the capture indication folder
					anImage = new File(indicationDirectory, image);
					imageInCaptureIndicationFolder = anImage.exists();
					if (!anImage.exists()) {
						anImage = new File(GekkoUtil.getApplication().getAppProperties().getScreenshotLibraryPath(), image);
						imageInCaptureIndicationFolder = anImage.exists();
					}
				}
				if (imageInCaptureIndicationFolder) {
					imageElements.add(new RapportItemElement("", new BasicImageEntry(anImage.toURI().toString())));
				}
			}
			elements.add(new RapportItemElementProperty(ImpactRapportTextResourceProvider.getIndicationTableImagesLabel(), new MultipleImage(imageElements)));
		}
	}

	/**
	 * Builds indication table element
	 * 
	 * @param indication
	 * @param elements
	 */
	private static void buildIndicationTableElement(ICaptureIndicationManager manager, ICaptureIndication indication, List<ARapportItemElement<?>> elements) {
		// The provider is read from the table characteristic manager's node, and each
		// characteristic's accessor supplies its data for this indication.
		ICaptureCharacteristicProvider provider = (ICaptureCharacteristicProvider) manager.getIndicationModel().getTableCharacteristicManager().getCharacteristicProviderNode().getValue();
		List<BasicTabColumn> stringTabColumns = new ArrayList<>(provider.getCharacteristicIds().size());

		for (ICaptureCharacteristic characteristic : provider.getCharacteristics()) {
			ICaptureCharacteristicAccessor.Data data = characteristic.getCharacteristicAccessor().getData(indication);
			stringTabColumns.add(new BasicStringTabColumn(characteristic.getLocalizedLabel(), new BasicStringEntry[] { new BasicStringEntry(data.valueFormat + " " + characteristic.getLocalizedUnit(), 0) }));
		}

		RapportTabItemElement tableElement = new RapportTabItemElement("",
				new ElementTab(stringTabColumns.toArray(new BasicStringTabColumn[stringTabColumns.size()])));
		List<ARapportItemElement<?>> pageableElements = new ArrayList<>();
		if (tableElement != null) {
			pageableElements.add(tableElement);
		}

		MultipleElement tableItem = new MultipleElement(pageableElements);
		elements.add(new RapportItemElementProperty("", tableItem));
	}

	/**
	 * Tests if value is correct
	 */
	public static boolean isValid(double value) {
		// NaN and both infinities are rejected; every finite value, zero and negatives included,
		// is valid.
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return false;
		}
		return true;
	}

	/**
	 * Builds rapport remarks item
	 * 
	 * @param jobDetails
	 */
	public static ARapportItem<?> buildRemarksItem(JobDetails jobDetails) {
		List comments = new ArrayList<>();

		// Returns null when there are no job fields. The first COMMENTS field is reported. When
		// none exists, an empty one is created and added to the job details, so calling this can
		// change its argument.
		if (jobDetails == null || jobDetails.getJobFields() == null) {
			return null;
		}

		JobField commentField = null;
		for (JobField field : jobDetails.getJobFields().getFields()) {
			if (field.getFieldType() == EnumJobFieldType.COMMENTS) {
				commentField = field;
				break;
			}
		}

		if (commentField == null) {
			commentField = ObjectFactoryEx.createJobField(EnumJobFieldType.COMMENTS, "", EnumJobFieldType.COMMENTS.name());
			jobDetails.getJobFields().getFields().add(commentField);
		}

		// The report holds a single remarks row, built with the same forceNewRow flag (true) as
		// most context rows.
		comments.add(new RapportItemElement(commentField.getLocalizedName(), new BasicStringEntry(commentField.getFieldValue()), false, true));

		return new RapportItem(RapportItemCategory.REMARKS, comments);
	}

	/**
	 * Gets facade
	 */
	private static IFacade getFacade() {
		// Every validator lookup and preference read in the class goes through this facade.
		return GekkoUtil.getApplication().getImpactModelFacade();
	}

	/**
	 * Formats Number value
	 * 
	 * @param clazz
	 * @param attributeName
	 */
	@SuppressWarnings("unchecked")
	public static <N extends Number> N formatValue(Class<?> clazz, String attributeName, Class<N> type, N number) {
		// Looks up the facade's validator for the class, attribute name and number type, and
		// returns its formatValue result cast back to the requested type.
		return (N) getFacade().getNumberValidator(clazz, attributeName, type).formatValue(number);
	}

	/**
	 * Formats Double value
	 * 
	 * @param clazz
	 * @param attributeName
	 */
	public static Double formatDouble(Class<?> clazz, String attributeName, Double double1) {
		// Shortcut for formatValue with the Double type. Callers pass the class and the attribute
		// the value belongs to, for example Sonde and "freqCentrale".
		return formatValue(clazz, attributeName, Double.class, double1);
	}

	/**
	 * Formats Integer value
	 * 
	 * @param clazz
	 * @param attributeName
	 */
	public static Integer formatInteger(Class<?> clazz, String attributeName, Integer integer) {
		// Shortcut for formatValue with the Integer type, used for apertures, element indexes,
		// voltage and pulse width.
		return formatValue(clazz, attributeName, Integer.class, integer);
	}

	/**
	 * Tests if rapport item exists
	 * - There are inspection data
	 * - There are some screenshots in report list
	 * @param model
	 */
	public static boolean isInspectionData(ARapportItem<?> model) {
		// Returns true at once for screenshot lists built here. Otherwise it needs four things: an
		// open control data file, the INDICATION_TABLE category, at least one editable element,
		// and an existing screenshot folder.
		boolean result = false;
		
		// Set from inspection edition
		if (model instanceof InspectionDataRapportItemList) {
			result = true;
		}
		// Set from control edition
		else {
			if (RelectureViewProvider.getSingleton().getControlImpactDataFile() != null) {
				File folder = RelectureViewProvider.getSingleton().getControlImpactDataFile().getScreenshotReportFolder();
				if (model.getCategory() == RapportItemCategory.INDICATION_TABLE) {
					for (ARapportItemElement<?> element : model.getElements()) {
						if (element.isEditableValue()) {
							if (folder != null && folder.exists()) {
								result = true;
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Extracts screenshot file for inspection data from RapportIndexItemElement
	 * @param indexElement
	 */
	public static File getScreenshotFile(RapportIndexItemElement<? extends MultipleElement> indexElement) {
		// The first element of the index element must hold a MultipleImage. Its first image's URI
		// is decoded, only the file name is kept, and the file is rebuilt under the current
		// control data file's screenshot folder. Any other content gives null.
		MultipleImage multipleImage = null;
		File result = null;

		if (indexElement.getValue().getElements()[0].getValue() instanceof MultipleImage) {
			multipleImage = (MultipleImage) indexElement.getValue().getElements()[0].getValue();
			
			File existingFile = new File(getFileNameFromURI((BasicImageEntry) multipleImage.getElements().get(0).getValue()));
			result = new File(RelectureViewProvider.getSingleton().getControlImpactDataFile().getScreenshotReportFolder(), existingFile.getName());
		}
		return result;
	}

	/**
	 * Extracts screenshot filename for inspection data from RapportIndexItemElement
	 * @param indexElement
	 */
	public static String getScreenshotFileName(RapportIndexItemElement<? extends MultipleElement> indexElement) {
		// Same lookup as getScreenshotFile, but it returns only the decoded file name.
		MultipleImage multipleImage = null;
		String result = null;

		if (indexElement.getValue().getElements()[0].getValue() instanceof MultipleImage) {
			multipleImage = (MultipleImage) indexElement.getValue().getElements()[0].getValue();
			
			File existingFile = new File(getFileNameFromURI((BasicImageEntry) multipleImage.getElements().get(0).getValue()));
			result = existingFile.getName();
		}
		return result;
	}

	/**
	 * Gets filename from URI string
	 * @param imageEntry
	 */
	public static String getFileNameFromURI(BasicImageEntry imageEntry) {
		// URLDecoder also turns "+" into a space, so "a%20b+c.png" decodes to "a b c.png". The
		// whole string is decoded, scheme included.
		String uri = imageEntry.getValue();
		try {
			return URLDecoder.decode(uri, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Tests if image is considered as invisible
	 * @param indexElement
	 */
	public static boolean isInvisibleElement(RapportIndexItemElement indexElement) {
		// Elements that do not hold a MultipleImage have no file name and count as visible.
		boolean result = false;
		String filename = getScreenshotFileName(indexElement);
		if (filename != null) {
			result = isInvisibleFile(filename);
		}
		return result;
	}

	/**
	 * Tests if file is considered as invisible
	 * @param filename
	 */
	public static boolean isInvisibleFile(String filename) {
		// Only the ending counts: "shot.invisible" matches, "shot.invisible.png" does not.
		return filename.endsWith(INVISIBLE_SUFFIX);
	}

	/**
	 * Switches screenshot filename for inspection data from visible to invisible report image or opposite
	 * @param filename
	 */
	public static String switchVisibleFileName(String filename) {
		// The two forms swap: "shot.png" becomes "shot.invisible" and "shot.invisible" becomes
		// "shot.png". Any other extension is also replaced by the suffix, so "shot.jpg" becomes
		// "shot.invisible".
		String fileNamewithoutExtension = FilenameUtils.removeExtension(filename);
		if (isInvisibleFile(filename)) {
			return fileNamewithoutExtension + ".png";
		}
		return fileNamewithoutExtension + INVISIBLE_SUFFIX;
	}

}
