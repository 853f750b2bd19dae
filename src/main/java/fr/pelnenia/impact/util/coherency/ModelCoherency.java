package fr.pelnenia.impact.util.coherency;

import fr.m2m.resources.AcquisitionInfoProperties;
import fr.pelnenia.impact.core.IAppProperties;
import fr.pelnenia.impact.core.IExternalRepositoryProperties;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.uimodel.GatePalette;
import fr.pelnenia.impact.uimodel.GatePaletteMap;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.InfoVersion;
import fr.pelnenia.impact.uimodel.LayoutAcquisition;
import fr.pelnenia.impact.uimodel.Preferences;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.SalvoPalette;
import fr.pelnenia.impact.uimodel.SalvoPaletteMap;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.InvalidModelException;
import fr.pelnenia.impact.util.VersionTools;

/**
 * Checks a model read from a file against this version of the program, and brings it up to
 * date: the steps of each version (ModelCoherency_a_to_b) and the palettes of the salvoes and
 * gates.
 */
public final class ModelCoherency {

	private ModelCoherency() {
	}

	// ------------------------------------------------------------------ versions

	/**
	 * @return true when the version is older than the reference, or unknown (a file older than
	 *         the versions)
	 */
	private static boolean isPrevious(InfoVersion version, String reference) {
		// A file with no version counts as older than every reference, so every update step
		// applies to it.
		if (version == null || version.getSoftwareVersion() == null) {
			return true;
		}
		// An unreadable version name on either side throws InvalidSoftwareVersion.
		return VersionTools.getSoftwareVersionValue(version.getSoftwareVersion()) < VersionTools.getSoftwareVersionValue(reference);
	}

	/**
	 * @return true when the inspection file was created by a version older than the reference
	 */
	public static boolean isPreviousVersion(Impact impact, String reference) {
		return isPrevious(impact.getCreationVersion(), reference);
	}

	/**
	 * @return true when the application of the file was created by a version older than the
	 *         reference
	 */
	public static boolean isPreviousApplicationCreationVersion(Impact impact, String reference) {
		return isPrevious(impact.getApplicationCreationVersion(), reference);
	}

	/**
	 * @return true when the analysis of the file was last modified by a version older than the
	 *         reference
	 */
	public static boolean isPreviousAnalysisLastModificationVersion(Impact impact, String reference) {
		// A file with no application is treated as an unknown version, that is, as older.
		return isPrevious(impact.getApplication() == null ? null : impact.getApplication().getAnalysisLastModificationVersion(), reference);
	}

	// ------------------------------------------------------------------ checks

	/**
	 * Checks the counts of the model against the limits of the program and brings it up to date.
	 *
	 * @throws InvalidModelException
	 *             when the model has more salvoes or probes than the program handles
	 */
	public static void checkModel(IAppProperties properties, Impact impact, boolean desktop) throws InvalidModelException {
		// The limits come first, so no update step changes a model that is then refused.
		checkLimits(properties, impact);
		ModelCoherency_x_to_2_3.checkSalvoCoherency(impact);
		ModelCoherency_x_to_2_3.checkInspectionFace(impact);
		// false keeps the salvoes whose probe is not in the list; only the salvoes that are found
		// get repointed.
		ModelCoherency_3_1_to_3_2.checkSalvoTransducers(impact, false);
		ModelCoherency_3_1_to_3_2.checkViewToolsEyePopupDisplay(impact);
	}

	/**
	 * Checks a model to review an acquisition: the limits of the program (when its properties
	 * are given) and the salvoes that the recording holds.
	 *
	 * @throws InvalidModelException
	 *             when the model cannot be reviewed
	 */
	public static void checkModelRelecture(IAppProperties properties, AcquisitionInfoProperties acquisitionInfo, Impact impact) throws InvalidModelException {
		// Unlike checkModel, a review refuses a model without salvoes instead of passing over it.
		if (impact == null || impact.getCalibration() == null || impact.getCalibration().getRafales() == null) {
			throw new InvalidModelException("The inspection has no salvo");
		}
		// Without properties, the limits are not checked.
		if (properties != null) {
			checkLimits(properties, impact);
		}
		ModelCoherency_x_to_2_3.checkSalvoCoherency(impact);
		ModelCoherency_3_1_to_3_2.checkSalvoTransducers(impact, false);
	}

	private static void checkLimits(IAppProperties properties, Impact impact) throws InvalidModelException {
		int salvoCount = ImpactTools.getCountRafaleForImpactFile(impact);
		// A count equal to the maximum is accepted.
		if (salvoCount > properties.getCountOfSalvoMax()) {
			throw new InvalidModelException("Too many salvoes: " + salvoCount + " > " + properties.getCountOfSalvoMax());
		}
		// Without a probe list, the probe count is not checked.
		if (impact.getPrepVerif() != null && impact.getPrepVerif().getTransducers() != null) {
			int transducerCount = impact.getPrepVerif().getTransducers().getTransducer().size();
			if (transducerCount > properties.getCountOfTransducerMax()) {
				throw new InvalidModelException("Too many probes: " + transducerCount + " > " + properties.getCountOfTransducerMax());
			}
		}
	}

	// ------------------------------------------------------------------ palettes

	private static LayoutAcquisition getLayoutAcquisition(Impact impact) {
		if (impact == null || impact.getApplication() == null || impact.getApplication().getFamilleApp() == null) {
			return null;
		}
		return impact.getApplication().getFamilleApp().getLayoutAcquisition();
	}

	/**
	 * Gives each salvo its palettes and each of its gates a palette, taken from the preferences;
	 * when updating, the palettes already there take the maps of the preferences as well.
	 */
	public static void checkModelColorMap(Impact impact, Preferences preferences, boolean update) {
		LayoutAcquisition layout = getLayoutAcquisition(impact);
		if (layout == null || preferences == null) {
			return;
		}
		if (layout.getSalvoPaletteMap() == null) {
			layout.setSalvoPaletteMap(new SalvoPaletteMap());
		}
		// Salvo ids are the positions 0 to count − 1. The count is read again on each turn.
		for (int salvoId = 0; salvoId < ImpactTools.getCountRafaleForImpactFile(impact); salvoId++) {
			SalvoPalette palette = ImpactTools.findSalvoPalette(impact, salvoId);
			boolean refresh = update;
			if (palette == null) {
				palette = new SalvoPalette();
				palette.setSalvoId(salvoId);
				layout.getSalvoPaletteMap().getSalvoPalette().add(palette);
				// A new palette always takes the maps of the preferences and passes refresh on, so
				// the gates of its salvo are refreshed too.
				refresh = true;
			}
			if (refresh || palette.getAmpColorMap() == null) {
				// Each palette gets its own deepClone of the preference map, not the map itself.
				palette.setAmpColorMap(copy(preferences.getAmpColorMap()));
			}
			if (refresh || palette.getTofdAmpColorMap() == null) {
				palette.setTofdAmpColorMap(copy(preferences.getTofdAmpColorMap()));
			}
			// refresh is passed on, so an updated or new salvo also updates its existing gate
			// palettes.
			checkGateColorMap(impact, preferences, ImpactTools.getRafaleForImpactFile(impact, salvoId), salvoId, refresh);
		}
	}

	/**
	 * Gives each gate of the salvo a palette, taken from the preferences; when updating, the
	 * palettes already there take the maps of the preferences as well.
	 */
	public static void checkGateColorMap(Impact impact, Preferences preferences, Rafale rafale, int salvoId, boolean update) {
		LayoutAcquisition layout = getLayoutAcquisition(impact);
		if (layout == null || preferences == null) {
			return;
		}
		if (layout.getGatePaletteMap() == null) {
			layout.setGatePaletteMap(new GatePaletteMap());
		}
		for (int gateId : ImpactTools.getGatesId(rafale)) {
			GatePalette palette = ImpactTools.findGatePalette(impact, salvoId, gateId);
			// A missing gate palette is added whether updating or not; update only touches
			// palettes already there.
			if (palette == null) {
				ModelCoherency_x_to_2_3.addGatePalette(impact, preferences, layout.getGatePaletteMap(), salvoId, gateId);
			} else if (update) {
				palette.setDepthColorMap(copy(preferences.getDepthColorMap()));
				palette.setTofColorMap(copy(preferences.getTofColorMap()));
			}
		}
	}

	static ColorMap copy(ColorMap map) {
		// A null map in the preferences leaves the palette map null.
		return map == null ? null : map.deepClone();
	}

	// ------------------------------------------------------------------ equipment files

	/**
	 * Brings a probe read from the equipment repository up to date (looked up by reflection
	 * for the class of the model read): an id, a reference, the physical channels of a
	 * mono-element.
	 *
	 * @return the probe
	 */
	public static Transducer checkModelEquipmentCoherency(IExternalRepositoryProperties properties, Transducer transducer) {
		// The probe is changed in place and returned as the same object.
		ModelCoherency_x_to_2_3.checkTransducer(transducer);
		ModelCoherency_3_3_to_3_4.checkConvChannel(transducer);
		return transducer;
	}
}
