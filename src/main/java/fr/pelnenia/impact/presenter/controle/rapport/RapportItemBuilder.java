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

/**
 * Builds the report items (inspection context, specimen, transducers) from an Impact and its
 * JobDetails. Every method is static and returns a new item holding freshly built element lists.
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
	 * The bundle is fetched once, when the class loads. Labels built from it therefore use that
	 * bundle even if the default service later returns another.
	 */
	private static final IResourceBundle resourceBundle =  ResourceService.getDefault().getBundle();
	
	private static final IToStringConverter mmInchConverter = new ReportMmInchConverter();

	/**
	 * Convert value in meters per second to a String according to the current measurement units
	 */
	private static final IToStringConverter speedMmInchConverter = new ReportSpeedMeterInchConverter();
	
	/**
	 * Convert value in grams per cm to a String according to the current measurement units
	 */
	private static final IToStringConverter densityConverter = new ReportDensityCmInchConverter();
	

	private static final IToStringConverter kilohertzConverter = new RapportUnitConverter(KiloherzUnit.get());
	private static final IToStringConverter megahertzConverter = new RapportUnitConverter(MegaherzUnit.get());
	private static final IToStringConverter secondConverter =new RapportUnitConverter(SecondUnit.get());
	private static final IToStringConverter microsecondConveter = new RapportUnitConverter(MicrosecondUnit.get());
	private static final IToStringConverter milimeterConveter = new RapportUnitConverter(MilimeterUnit.get());
	private static final IToStringConverter degreeConverter = new RapportUnitConverter(DegreeUnit.get());
	private static final IToStringConverter percentConverter = new RapportUnitConverter(PercentUnit.get());
	private static final IToStringConverter decibelConverter = new RapportUnitConverter(DecibelUnit.get());

	/**
	 * The value is concatenated as is, so a null value prints as "null" followed by the unit.
	 */
	private static final IToStringConverter elementsConverter = new IToStringConverter(){
		@Override
		public String valueToString(Object value) {
			return value+" "+UnitStringUtilities.createLocalizedElmtsUnit().getValue();
		}
	};

	private static final IToStringConverter twoDecimalDegreeConverter = new IToStringConverter(){
		@Override
		public String valueToString(Object value) {
			return value+" "+UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue();
		}
	};

	private static final IToStringConverter resolutionMmInchConverter = new ReportResolutionMmInchConverter();
	
	private static final IToStringConverter resolutionDegreeConverter = new ReportResolutionDegreeConverter();

	/**
	 * A null value gives null rather than the text "null", so an empty entry stays empty.
	 */
	private static final IToStringConverter defaultConverter = new IToStringConverter() {
		@Override
		public String valueToString(Object value)  {
			if(value == null) return null;
			return "" + value;
		}
	};

	/**
	 * Every job field becomes one string row, in the order the fields are returned, except
	 * COMMENTS fields, which are left out of this item.
	 */
	public static ARapportItem<?> buildInspectionContextItem(JobDetails jobDetails) {
		List<ARapportItemElement<?>> contexItemList = new ArrayList<ARapportItemElement<?>>();

		for(JobField field : jobDetails.getJobFields().getFields()) {
			if(field.getFieldType() != EnumJobFieldType.COMMENTS) {
				String fieldLabel = field.getLocalizedName();
				String fieldValue = field.getFieldValue();
				boolean forceNewRow = true;
				// Only the system calibration date row is built with the last flag false; every
				// other field row is built with it true.
				if(field.getFieldType() == EnumJobFieldType.SYSTEM_CALIBRATION_DATE) {
					forceNewRow = false;
				}
				contexItemList.add(new RapportItemElement<String>(fieldLabel, new BasicStringEntry(fieldValue), false, forceNewRow));
			}
		}

		return new RapportItem<List<ARapportItemElement<?>>>(RapportItemCategory.INSPECTION_CONTEXT, contexItemList);
	}
		
	public static ARapportItem<?> buildSpecimenItem(Impact impact) {
		List<ARapportItemElement<?>> specimenItemList = new ArrayList<ARapportItemElement<?>>();
		// The piece must be a PieceParametrique, or this cast throws ClassCastException before any
		// row is added.
		PieceParametrique specimen = (PieceParametrique) impact.getPrepVerif().getPiece();
		buildGeometrieItem(specimenItemList, specimen);
		
		Weld weld = specimen.getWeld();
		
		// Only WeldSTS and NozzleWeld add a weld row. Any other weld type, including null, adds
		// none, and the remaining rows still follow.
		if(weld instanceof WeldSTS) {
			WeldSTS weldSTS = (WeldSTS) weld;
			ILocalizedString weldLab = new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_WELD);
			Chamfer chamfer = weldSTS.getChamfer();
			ILocalizedString chamferValue =  new LocalizedString(resourceBundle,LangUtils.getBundleKey(chamfer)); //$NON-NLS-1$
			specimenItemList.add(new RapportItemElement<String>(weldLab.getValue(), new BasicStringEntry(chamferValue.getValue()), false, false));
		} else if(weld instanceof NozzleWeld) {
			NozzleWeld nozzeWeld = (NozzleWeld) weld;
			ILocalizedString weldLab = new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_WELD);
			ILocalizedString nozzeWeldValue =  new LocalizedString(resourceBundle,LangUtils.getBundleKey(nozzeWeld));
			specimenItemList.add(new RapportItemElement<String>(weldLab.getValue(), new BasicStringEntry(nozzeWeldValue.getValue()), false, false));
		}
				
		ILocalizedString waveVelocityLab = new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_LW_VELOCITY);
		// The icon flag comes from the material, so each velocity row shows the calibration mark
		// only when that particular wave velocity was calibrated.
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
		specimenItemList.add(new RapportItemElement<Double>(densityLab.getValue(), new BasicDoubleEntry(specimen.getMateriau().getDensity(), densityConverter,EEntryValueUnit.NONE), false, false));
				
		ILocalizedString dxfLab = new LocalizedString(resourceBundle, LocalizedResources.Specific.Analysis.Rapport.Generation.Specimen.LBL_DXF_IMAGE);
		PieceParametrique pieceParametrique = (PieceParametrique) impact.getPrepVerif().getPiece();
		// Each DXF adds its own row, and all of them use the same label. With no DXF, no such row
		// appears.
		for (int i=0;i<pieceParametrique.getDxf().size();i++){
		specimenItemList.add(new RapportItemElement<String>(dxfLab.getValue(), new BasicStringEntry(((Dxf) pieceParametrique.getDxf().get(i)).getName()), false, false));
		}
				
		// The specimen image path is turned into a file URI string, so the renderer gets a URI
		// rather than a platform path.
		return new RapportItem<List<ARapportItemElement<?>>>(RapportItemCategory.SPECIMEN, specimenItemList, new File(ResourceService.getDefault().getSpecimenImagePath(specimen)).toURI().toString());
	}
	
	/**
	 * The name rows are added before the dimension rows, and that order is the order they appear
	 * in the report.
	 */
	private static void buildGeometrieItem(List<ARapportItemElement<?>> itemList, PieceParametrique specimen) {
		
		buildGeometrieNameItem(itemList, specimen);
		
		buildGeometrieDimensionItem(itemList, specimen.getGeometrie());
			
	}
	
	private static void buildGeometrieNameItem(List<ARapportItemElement<?>> itemList, PieceParametrique specimen) {
		String label = ImpactRapportTextResourceProvider.getSpecimenGeometrieLabel();
		itemList.add(new RapportItemElement<String>(label, new BasicStringEntry(UiGeometrie.getGeometryName(specimen)), false, false));
		
		Geometrie geometrie = specimen.getGeometrie();
		// For Cao2D5 shapes an extrusion type row follows the name. A Cao2D5 subtype other than
		// plane or cylinder throws instead of being skipped.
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
	 * Produces one dimension table for the given geometry and appends it to itemList. Unsupported
	 * geometry types throw UnsupportedOperationException.
	 */
	private static void buildGeometrieDimensionItem(List<ARapportItemElement<?>> itemList, Geometrie geometrie){
	
		// At most one of these flags can matter, because the branches below are tested in this
		// order and the first match wins.
		boolean isCylindre= geometrie instanceof CylindreExterne;
		boolean isTuyau = geometrie instanceof Parallelepipede;
		boolean isNozzle = geometrie instanceof Nozzle;
		boolean isPiquage = geometrie instanceof PieceTeeWeld;
		double length= 0d;
		double diameter = 0d;
		double width= 0d;
		double thickness = 0d;
		if(isCylindre) {
			CylindreExterne cylindreExterne= (CylindreExterne) geometrie;
			length = RapportItemBuilder.formatDouble(CylindreExterne.class, "longueur", cylindreExterne.getLongueur());
			// The report shows a diameter while the model stores a radius, so the value is
			// doubled. For example, a radius of 25 gives a diameter of 50.
			diameter = RapportItemBuilder.formatDouble(CylindreExterne.class, "rayonExterne", cylindreExterne.getRayonExterne())*2;
			thickness = RapportItemBuilder.formatDouble(CylindreExterne.class, "epaisseur", cylindreExterne.getEpaisseur());
		} else if(isTuyau) {
			Parallelepipede tuyau = (Parallelepipede) geometrie;
			length = RapportItemBuilder.formatDouble(Parallelepipede.class, "longueur", tuyau.getLargeur());
			width = RapportItemBuilder.formatDouble(Parallelepipede.class, "largeur", tuyau.getLongueur());
			thickness = RapportItemBuilder.formatDouble(Parallelepipede.class, "epaisseur", tuyau.getEpaisseur());
		} else if(isNozzle) {
			Nozzle nozzle = (Nozzle) geometrie;
			// A nozzle has no dimensions of its own. Each of its two cylinders adds its own table
			// through the cylinder branch, so a nozzle yields two tables.
			buildGeometrieDimensionItem(itemList, nozzle.getFirstCylinder());
			buildGeometrieDimensionItem(itemList, nozzle.getSecondCylinder());
			// Returning here keeps the common table at the end from adding a third table filled
			// with zeros.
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
					ElementTab cao2D5PlaneRotationElementTab = new ElementTab(new BasicTabColumn[] {extrusionDimTabColumn});
					itemList.add(new RapportTabItemElement(ImpactRapportTextResourceProvider.getSpecimenDimensionsLabel(), cao2D5PlaneRotationElementTab, false, false));
					return;
				} else if (geometrie instanceof Cao2D5Cyl) {
					Cao2D5Cyl piquage = (Cao2D5Cyl) geometrie;
					BasicDoubleTabColumn revolutionRadiusTabColumn = new BasicDoubleTabColumn(ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.Revolution.LBL_RADIUS),
																							new BasicDoubleEntry(piquage.getRayonRevol(), mmInchConverter, EEntryValueUnit.NONE));
					BasicDoubleTabColumn revolutionAngularSectorTabColumn = new BasicDoubleTabColumn(ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.Revolution.LBL_ANGULAR_SECTOR),
																							new BasicDoubleEntry(piquage.getSecteurAngulaire(), degreeConverter, EEntryValueUnit.NONE));
					ElementTab cylindreRotationElementTab = new ElementTab(new BasicTabColumn[] {revolutionRadiusTabColumn, revolutionAngularSectorTabColumn});
					itemList.add(new RapportTabItemElement(ImpactRapportTextResourceProvider.getSpecimenDimensionsLabel(), cylindreRotationElementTab, false, false));
					return;
				} else {
					// This point is reached only for a Cao2D5 subtype that is neither plane nor
					// cylinder, matching the same throw in buildGeometrieNameItem.
					throw new UnsupportedOperationException();
				}
			} else {
				throw new UnsupportedOperationException();
			}
		}
		
		
		// Lengths go through mmInchConverter, so the text follows the current measurement unit
		// setting and not the stored value's unit.
		BasicDoubleTabColumn lengthCol = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getSpecimenLengthLabel(), new BasicDoubleEntry(length, mmInchConverter, EEntryValueUnit.NONE));
		// The middle column is labelled and filled as a width only for a Parallelepipede. Every
		// other shape that reaches this point gets the diameter label and the diameter value,
		// which stays 0 unless the cylinder branch set it.
		BasicDoubleTabColumn widthOrDiameterCol = new BasicDoubleTabColumn((isTuyau) ? ImpactRapportTextResourceProvider.getSpecimenWidthLabel() : ImpactRapportTextResourceProvider.getSpecimenDiameterLabel(), new BasicDoubleEntry((isTuyau) ? width : diameter, mmInchConverter, EEntryValueUnit.NONE));
		BasicDoubleTabColumn thicknessCol = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getSpecimenThicknessLabel(), new BasicDoubleEntry(thickness, mmInchConverter, EEntryValueUnit.NONE));
		ElementTab lengthTab = new ElementTab(new BasicTabColumn[] {lengthCol, widthOrDiameterCol, thicknessCol});
		itemList.add(new RapportTabItemElement(ImpactRapportTextResourceProvider.getSpecimenDimensionsLabel(), lengthTab, false, false));
	}

	public static ARapportItem<?> buildTransducersItem(Impact impact, JobDetails jobDetails) {
		List<ARapportItemElement<?>> transducersItemList = new ArrayList<ARapportItemElement<?>>();

		List<Transducer> transducersArray = impact.getPrepVerif().getTransducers().getTransducer();

		// Transducers are handled in list order. Each one yields a single indexed element holding
		// its probe, wedge and calibration sub-elements, added in that order.
		for(int i = 0 ; i< transducersArray.size() ; i++) {
			Transducer transducer = transducersArray.get(i);
			List<ARapportItemElement<?>> transducerElements = new ArrayList<ARapportItemElement<?>>();

			//Sonde
			buildProbeSubElement(impact, transducer, transducerElements);

			//Coin
			buildWedgeSubElement(transducer, transducerElements);

			//Calibration
			buildCalibrationSubElement(impact, transducer, jobDetails, transducerElements);

			PieceParametrique specimen = (PieceParametrique) impact.getPrepVerif().getPiece();
			// The displayed index starts at 1, so the first transducer is labelled "#1". The image
			// URI depends on both the transducer and the specimen.
			transducersItemList.add(new RapportIndexItemElement<MultipleElement>(ImpactRapportTextResourceProvider.getTransducersTransducerLabel()+" #"+(i+1), new MultipleElement(transducerElements), false, false, new File(ResourceService.getDefault().getTransducerImagePath(transducer,specimen)).toURI().toString()));
		}

		return new RapportItemList(RapportItemCategory.TRANSDUCERS, transducersItemList);
	}

}
