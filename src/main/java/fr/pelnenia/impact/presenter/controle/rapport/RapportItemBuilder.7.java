package fr.pelnenia.impact.presenter.controle.rapport;
import fr.pelnenia.civavisu.us.common.rapport.model.ARapportItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportTabItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicDoubleEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicDoubleTabColumn;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicIntegerEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicIntegerTabColumn;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicStringEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicStringTabColumn;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicTabColumn;
import fr.pelnenia.civavisu.us.common.rapport.model.values.EEntryValueUnit;
import fr.pelnenia.civavisu.us.common.rapport.model.values.ElementTab;
import fr.pelnenia.common.ui.fmt.IToStringConverter;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.gui.calibration.calibbal.UiCalibrationBalayage;
import fr.pelnenia.impact.imagerie.ibst.unit.DegreeUnit;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageCompound;
import fr.pelnenia.impact.uimodel.BalayageElectronique;
import fr.pelnenia.impact.uimodel.BalayageImportCivaLaws;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.CalibrationTirs;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.IResourceBundle;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the ultrasound report items for the scan types:
 * delay laws, ATFM profile and inspection zones, import of CIVA laws, and FTP scans.
 */
public class RapportItemBuilder {
	
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	private static final IToStringConverter mmInchConverter = new ReportMmInchConverter();
	private static final IToStringConverter degreeConverter = new RapportUnitConverter(
			DegreeUnit.get());
	
	
	private static void buildDelayLawsItem(List<ARapportItemElement<?>> list, Rafale rafale) {
		final CalibrationTirs calibTirs = rafale.getCalibTirs();
		List<BasicTabColumn<?, ?>> listDelayLaws = new ArrayList<>();
		
		// Fill list for report configuration table
		Balayage balayage = ((CalibrationBalayage) calibTirs).getBalayage();
		
		// The cast is unchecked, so every Rafale passed here must carry a CalibrationBalayage, or
		// a ClassCastException is thrown. The type tests run in order and the first match wins, so
		// a class that extends two of the tested types takes the earlier branch. A scan that
		// matches no branch still gets a delay laws table, with no columns.
		if (BalayageSectoriel.class.isAssignableFrom(balayage.getClass())) {			
			buildSectorialScanItem(listDelayLaws, balayage);
		} else if (balayage instanceof BalayageElectronique) {
			buildLinearScanItem(listDelayLaws, balayage);
		} else if (balayage instanceof BalayageCompound) {
			buildCompoundScanItem(listDelayLaws, balayage);
		} else if (balayage instanceof FTP) {
			buildFTPScanItem(listDelayLaws, balayage, rafale);
		} else if (balayage instanceof ATFM) {
			// ATFM yields two separate tables, one for the profile zone and one for the inspection
			// zone, instead of the single delay laws table.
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
			// This early return keeps ATFM from also adding the empty shared delay laws table
			// below.
			return;
		} else if (balayage instanceof BalayageImportCivaLaws) {
			buildImportCivaLawsScanItem(listDelayLaws, balayage);
		} else if (BalayageImportCivaLaws.class.isAssignableFrom(balayage.getClass())) {
			// This condition is true for exactly the same objects as the instanceof test above, so
			// this branch is never reached.
			buildImportCivaLawsScanItem(listDelayLaws, balayage);
		}
		
		String labelDelayLaws = ImpactRapportTextResourceProvider.getUltrasoundSetupDelaysLawsLabel();
		// FTP reuses the shared table but gives it the TFM settings title instead of the delay
		// laws title.
		if (balayage instanceof FTP) {
			labelDelayLaws = ImpactRapportTextResourceProvider.getUltrasoundSetupTfmSettingsLabel();
		}
		
		// Add delay laws report item
		final RapportTabItemElement rapportMaintenanceTabItemElement = new RapportTabItemElement(
				labelDelayLaws, new ElementTab(listDelayLaws), false, false);
		list.add(rapportMaintenanceTabItemElement);
	}
	
	/**
	 * Adds four single-row columns (width, height, depth, X offset), all shown with the mm/inch
	 * converter. Each value goes through formatDouble under its ATFM field name before it is
	 * displayed.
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
	 * Same layout as the profile table, but it reads the inspection zone getters. Both tables use
	 * the same column labels, so only the table title tells them apart.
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
	 * The only column is the localized name of the CIVA laws scan type. Nothing is read from the
	 * scan object itself.
	 */
	private static void buildImportCivaLawsScanItem(List<BasicTabColumn<?, ?>> list, Balayage balayage) {
		final String civaLawsName = resourceBundle
				.getString(LangUtils.getBundleKey(UiCalibrationBalayage.EnumTypeBalayage.CIVA_LAWS));
		list.add(new BasicStringTabColumn(
				ImpactRapportTextResourceProvider.getUltrasoundSetupNameLabel(), new BasicStringEntry[] {
						new BasicStringEntry(civaLawsName) }));
	}
	
	/**
	 * Appends the TFM settings columns. The scan name shows the PWI label when the FTP is PWI, and
	 * the FTP label otherwise.
	 */
	private static void buildFTPScanItem(List<BasicTabColumn<?, ?>> list, Balayage balayage,
			Rafale rafale) {
		final FTP ftp = ((FTP) balayage);
		// Matrix splitting depends on the emission transducer, not on the FTP itself. It decides
		// whether the skew column is added.
		final boolean isDecoupageMatriciel = ImpactTools
				.isDecoupageMatriciel(rafale.getTransducerEmission());
		final boolean isPWI = ImpactTools.isPWI(ftp);
		final String ftpLabel = resourceBundle.getString(LangUtils.getBundleKey(UiCalibrationBalayage.EnumTypeBalayage.FTP));
		// Both labels are fetched every time, but only one of them is shown.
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
		// The resolution is not passed through formatDouble. It is computed from the zone step,
		// and its column uses its own converter.
		final double resolution = FTPTools
				.computeZoneResolution(FTPTools.computeZoneStep(ftp, ftp.getFtpInfo()));
		final double xOffset = formatDouble(FTP.class, "offsetX", ftp.getOffsetX());
		final double skewAngle = formatDouble(FTP.class, "skewAngle", ftp.getSkewAngle());
		// formatDouble and formatInteger take the owning class and a field name, and these names
		// must match the FTP field names ("largeur", "hauteur", "profondeur", "offsetX", ...), not
		// the English labels.
		final int firstElement = formatInteger(FTP.class, "firstElement",
				ftp.getFirstElement());
		final int aperture = formatInteger(FTP.class, "aperture",
				ftp.getAperture());
		
		final BasicStringTabColumn tcolMode = new BasicStringTabColumn(
				resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_WAVE_TYPE),
				new BasicStringEntry[] { new BasicStringEntry(waveType) });
		// The boost column shows Standard when boost is off. When boost is on, it shows the custom
		// label for PWI and the fast-mode label for other FTP scans.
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
		// This converter is created on every call with the "0.#" pattern, which shows at most one
		// decimal place; for example, 0.25 displays as 0.2 or 0.3 depending on rounding.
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
		// The skew column is built on every call but only added for matrix splitting.
		final BasicDoubleTabColumn tcolSkew = new BasicDoubleTabColumn(
				resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_SKEW),
				new BasicDoubleEntry[] {
						new BasicDoubleEntry(skewAngle, degreeConverter, EEntryValueUnit.NONE) });
		final BasicIntegerTabColumn tcolFirstOrigin = new BasicIntegerTabColumn(
				resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_FIRST_ELEMENT),
				new BasicIntegerEntry[] {
						new BasicIntegerEntry(firstElement, EEntryValueUnit.NONE) });
		// The aperture is the only entry tagged with the ELEMENTS unit. The first-element entry
		// has no unit.
		final BasicIntegerTabColumn tcolAperture = new BasicIntegerTabColumn(
				resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_APERTURE),
				new BasicIntegerEntry[] {
						new BasicIntegerEntry(aperture, EEntryValueUnit.ELEMENTS) });
		final BasicStringTabColumn tcolProcessingMode = new BasicStringTabColumn(
				resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_PROCESSING),
				new BasicStringEntry[] { new BasicStringEntry(getProcessingMode(rafale)) });
		
		// The order of these add calls sets the column order in the report table. Skew always
		// comes last, after processing mode.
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
	 * Public so other report code can reuse it. Processing is only reported as PCI or envelope for
	 * FTP scans, and PCI takes priority over envelope. Every other case returns the probe
	 * amplitude-balancing "none" label.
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
}
