package fr.pelnenia.impact.presenter.controle.rapport;

import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicDoubleEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicDoubleTabColumn;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicIntegerEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicIntegerTabColumn;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicNumberEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicStringEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicStringTabColumn;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicTabColumn;
import fr.pelnenia.civavisu.us.common.rapport.model.values.EEntryValueUnit;
import fr.pelnenia.common.ui.fmt.IToStringConverter;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.gui.calibration.calibbal.UiCalibrationBalayage;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.imagerie.ibst.unit.DegreeUnit;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageElectronique;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.FocalisationDistance;
import fr.pelnenia.impact.uimodel.FocalisationParcoursUT;
import fr.pelnenia.impact.uimodel.FocalisationProfondeur;
import fr.pelnenia.impact.uimodel.ProfondeurBE;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import java.util.List;

public class RapportItemBuilder {

	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	/**
	 * Shared converters are static and built once; they must hold no per-report state since every
	 * report uses the same instances.
	 */
	private static final IToStringConverter mmInchConverter = new ReportMmInchConverter();

	private static final IToStringConverter degreeConverter = new RapportUnitConverter(DegreeUnit.get());

	/**
	 * Appends the localized elements unit to the raw value, e.g. 16 gives "16 " followed by that
	 * unit text; a null value prints as "null".
	 */
	private static final IToStringConverter elementsConverter = new IToStringConverter() {
		@Override
		public String valueToString(final Object value) {
			return value + " " + UnitStringUtilities.createLocalizedElmtsUnit().getValue();
		}
	};

	private static final IToStringConverter twoDecimalDegreeConverter = new IToStringConverter() {
		@Override
		public String valueToString(final Object value) {
			return value + " " + UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue();
		}
	};

	/**
	 * Passes null through unchanged so an absent value stays absent instead of becoming the text
	 * "null".
	 */
	private static final IToStringConverter defaultConverter = new IToStringConverter() {

		@Override
		public String valueToString(final Object value) {
			if (value == null) {
				return null;
			} else {
				return "" + value;
			}
		}

	};

	// Adds the report rows describing an electronic (linear) scan.
	private static void buildLinearScanItem(final List<BasicTabColumn<?, ?>> items, final Balayage scan) {
		// The scan name row is added first so it heads the block for this scan.
		final String linearScanLabel = resourceBundle.getString(LangUtils.getBundleKey(UiCalibrationBalayage.EnumTypeBalayage.ELECTRONIQUE));
		items.add(new BasicStringTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupNameLabel(), new BasicStringEntry[] { new BasicStringEntry(linearScanLabel) }));

		// The cast assumes the caller only passes a BalayageElectronique here; any other Balayage
		// throws ClassCastException before any scan-specific row is added, but after the name row
		// was already appended.
		final BalayageElectronique linearScan = (BalayageElectronique) scan;
		final int aperture = formatInteger(BalayageElectronique.class, "ouverture", ImpactTools.getAperture(scan));
		final int firstElement = linearScan.getPremierElement();
		final int lastElement = formatInteger(BalayageElectronique.class, "dernierElement", linearScan.getDernierElement());
		final double step = formatDouble(BalayageElectronique.class, "pas", linearScan.getPas());
		// The shot count is computed from the scan rather than read, so it reflects the current
		// first element, last element and step.
		final int shots = ImpactTools.computeNbTirs(linearScan);
		final double angle = linearScan.getAngle();
		final BasicStringTabColumn waveType = new BasicStringTabColumn(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_WAVE_TYPE).getValue(), new BasicStringEntry(ImpactTools.convertTypeOnde(linearScan.getTypeOnde())));
		final BasicIntegerTabColumn activeAperture = new BasicIntegerTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupActiveApertureLabel(), new BasicIntegerEntry(aperture, elementsConverter, EEntryValueUnit.NONE));
		final BasicIntegerTabColumn firstEltTabColumn = new BasicIntegerTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupFirstEltLabel(), new BasicIntegerEntry(firstElement, EEntryValueUnit.NONE));
		final BasicIntegerTabColumn lastEltTabColumn = new BasicIntegerTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupLastEltLabel(), new BasicIntegerEntry(lastElement, EEntryValueUnit.NONE));
		// The step is shown with defaultConverter, so it carries no unit text, unlike depths and
		// angles.
		final BasicDoubleTabColumn stepTabColumn = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupStepLabel(), new BasicDoubleEntry(Double.valueOf(step), defaultConverter, EEntryValueUnit.NONE));
		final BasicIntegerTabColumn nbShotsTabColumn = new BasicIntegerTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupNbShotsLabel(), new BasicIntegerEntry(shots, EEntryValueUnit.NONE));
		final BasicDoubleTabColumn beamAngleColumn = new BasicDoubleTabColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.LinearScan.LBL_ANGLE), new BasicDoubleEntry(Double.valueOf(angle), degreeConverter, EEntryValueUnit.NONE));
		items.add(waveType);
		items.add(activeAperture);
		items.add(firstEltTabColumn);
		items.add(lastEltTabColumn);
		items.add(stepTabColumn);
		items.add(nbShotsTabColumn);

		// The depth row is optional: when no ProfondeurBE is set it is left out entirely, so the
		// list has one row fewer rather than an empty cell.
		if (linearScan.getProfondeurBE() != null) {
			// pourrait ne pas être défini ?
			final double depth = formatDouble(ProfondeurBE.class, "profondeur", linearScan.getProfondeurBE().getProfondeur());
			final BasicDoubleTabColumn depthColumn = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupDepthLabel(), new BasicDoubleEntry(Double.valueOf(depth), mmInchConverter, EEntryValueUnit.NONE));
			items.add(depthColumn);
		}

		// The beam angle is built earlier but appended last, so it always follows the optional
		// depth row; keep this order if rows are reordered.
		items.add(beamAngleColumn);
	}

	// Adds the report rows describing a sectorial scan and its focusing.
	private static void buildSectorialScanItem(final List<BasicTabColumn<?, ?>> items, final Balayage scan) {
		// Same layout as the linear scan: the name row goes first, then wave type, aperture, first
		// element and the scan-specific rows.
		final String sectorialScanLabel = resourceBundle.getString(LangUtils.getBundleKey(UiCalibrationBalayage.EnumTypeBalayage.SECTORIEL));
		items.add(new BasicStringTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupNameLabel(), new BasicStringEntry[] { new BasicStringEntry(sectorialScanLabel) }));
		// Like the linear case, this cast requires a BalayageSectoriel; the name row is already in
		// the list if it fails.
		final BalayageSectoriel sectorialScan = (BalayageSectoriel) scan;
		final int aperture = formatInteger(BalayageSectoriel.class, "ouverture", ImpactTools.getAperture(scan));
		// The first element is formatted with the "ouverture" key of BalayageSectoriel, not a
		// first-element key, so it takes the aperture's formatting.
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
		// The angular step uses twoDecimalDegreeConverter, which appends the localized degree unit
		// to the value's plain toString, unlike start and stop angles that go through
		// degreeConverter.
		final BasicDoubleTabColumn stepAngleTabColumn = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupStepAngleLabel(), new BasicDoubleEntry(Double.valueOf(angularStep), twoDecimalDegreeConverter, EEntryValueUnit.NONE));
		final BasicIntegerTabColumn nbShotsTabColumn = new BasicIntegerTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupNbShotsLabel(), new BasicIntegerEntry(shots, EEntryValueUnit.NONE));
		items.add(waveType);
		items.add(activeAperture);
		items.add(firstEltTabColumn);
		items.add(startAngleTabColumn);
		items.add(stopAngleTabColumn);
		items.add(stepAngleTabColumn);
		items.add(nbShotsTabColumn);

		// Only the three focalisation kinds tested below add rows; a null focalisation or any
		// other subtype adds nothing after the shot count.
		if ((sectorialScan.getFocalisation() != null) && (sectorialScan.getFocalisation() instanceof FocalisationProfondeur)) {
			FocalisationProfondeur focus = (FocalisationProfondeur) sectorialScan.getFocalisation();
			final double depthStart = formatDouble(FocalisationProfondeur.class, "profondeurDebut", focus.getProfondeurDebut());
			final double depthStop = formatDouble(FocalisationProfondeur.class, "profondeurFin", focus.getProfondeurFin());
			final BasicDoubleTabColumn depthStartColumn = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupDepthStartLabel(), new BasicDoubleEntry(Double.valueOf(depthStart), mmInchConverter, EEntryValueUnit.NONE));
			final BasicDoubleTabColumn depthStopColumn = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupDepthStopLabel(), new BasicDoubleEntry(Double.valueOf(depthStop), mmInchConverter, EEntryValueUnit.NONE));

			// Start is added before stop so the rows read in scan order.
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
			// The tilt is a degree value, so its row uses degreeConverter while the start distance
			// uses the mm/inch converter.
			final double distanceTilt = formatDouble(FocalisationDistance.class, "angleInclinaison", focus.getAngleInclinaison());
			final BasicDoubleTabColumn distanceStartColumn = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupDistanceStartLabel(), new BasicDoubleEntry(Double.valueOf(distanceStart), mmInchConverter, EEntryValueUnit.NONE));
			final BasicDoubleTabColumn distanceTiltColumn = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupDistanceTiltLabel(), new BasicDoubleEntry(Double.valueOf(distanceTilt), degreeConverter, EEntryValueUnit.NONE));

			items.add(distanceStartColumn);
			items.add(distanceTiltColumn);
		}
	}


}
