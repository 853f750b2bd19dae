package fr.pelnenia.impact.util.coherency;

import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.EnumRepereSabot;
import fr.pelnenia.impact.uimodel.GatePalette;
import fr.pelnenia.impact.uimodel.GatePaletteMap;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.LayoutAcquisition;
import fr.pelnenia.impact.uimodel.Preferences;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.RepereTransducer;
import fr.pelnenia.impact.uimodel.SalvoPalette;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.util.IPaletteManager;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.Map;
import java.util.UUID;

/**
 * Brings a model of a version before 2.3 up to date: palettes by key, probes with an id and a
 * reference, salvoes with both probes, inspection faces that the specimen has.
 */
public final class ModelCoherency_x_to_2_3 {

	/**
	 * Only static methods; the class is not meant to be instantiated.
	 */
	private ModelCoherency_x_to_2_3() {
	}

	/**
	 * Adds the palette of the gate of the salvo, its maps taken from the preferences.
	 */
	public static void addGatePalette(Impact impact, Preferences preferences, GatePaletteMap map, int salvoId, int gateId) {
		// The palette is always appended, so a second call for the same salvo and gate adds a
		// second entry rather than replacing the first.
		GatePalette palette = new GatePalette();
		palette.setSalvoId(salvoId);
		palette.setGateId(gateId);
		palette.setDepthColorMap(ModelCoherency.copy(preferences.getDepthColorMap()));
		palette.setTofColorMap(ModelCoherency.copy(preferences.getTofColorMap()));
		map.getGatePalette().add(palette);
	}

	/**
	 * Sets the inspection faces of the positionings that the specimen does not have (the faces 2
	 * of a tee weld) to the first face.
	 */
	public static void checkInspectionFace(Impact impact) {
		// A model missing any of these levels is left unchanged.
		if (impact == null || impact.getCalibration() == null || impact.getCalibration().getRafales() == null
				|| impact.getCalibration().getRafales().getMapTransducerPositionning() == null) {
			return;
		}
		// Worked out once, since it holds for every positioning of the model.
		boolean teeWeld = ImpactTools.isTeeWeld(impact);
		for (TransducerPositionning positionning : impact.getCalibration().getRafales().getMapTransducerPositionning().getTransducerPositionning()) {
			EnumInspectionFace face = positionning.getInspectionFace();
			// && binds tighter than ||, so a null face is always reset, and P_2_A or P_2_B are
			// reset only when the specimen is not a tee weld.
			if (face == null || !teeWeld && (face == EnumInspectionFace.P_2_A || face == EnumInspectionFace.P_2_B)) {
				positionning.setInspectionFace(EnumInspectionFace.P_1_A);
			}
		}
	}

	/**
	 * Gives each salvo a reception probe: the emission one when it has none.
	 */
	public static void checkSalvoCoherency(Impact impact) {
		if (impact == null || impact.getCalibration() == null || impact.getCalibration().getRafales() == null) {
			return;
		}
		for (Rafale rafale : impact.getCalibration().getRafales().getRafale()) {
			if (rafale.getTransducerReception() == null) {
				// The same probe object then both emits and receives; a salvo with neither probe
				// keeps a null reception.
				rafale.setTransducerReception(rafale.getTransducerEmission());
			}
		}
	}

	/**
	 * Gives the probe an id and a reference (the front of the wedge) when it has none.
	 */
	public static void checkTransducer(Transducer transducer) {
		if (transducer == null) {
			return;
		}
		// An empty id counts as missing. The new id is a random UUID, so it differs on every run.
		if (transducer.getTransducerID() == null || transducer.getTransducerID().isEmpty()) {
			transducer.setTransducerID(String.valueOf(UUID.randomUUID()));
		}
		// An existing reference is kept as it is, whatever its wedge setting.
		if (transducer.getRepereTransducer() == null) {
			RepereTransducer repere = new RepereTransducer();
			repere.setRepereSabot(EnumRepereSabot.AVANT);
			transducer.setRepereTransducer(repere);
		}
	}

	/**
	 * Sets the colours of every palette of the inspection from the palettes of the program.
	 */
	public static void updateAllColorMaps(Impact impact, IPaletteManager paletteManager) {
		// Null when the application, its family or its layout is missing; nothing is updated then.
		LayoutAcquisition layout = impact == null || impact.getApplication() == null || impact.getApplication().getFamilleApp() == null ? null
				: impact.getApplication().getFamilleApp().getLayoutAcquisition();
		if (layout == null || paletteManager == null) {
			return;
		}
		Map<String, ColorMap> palettes = paletteManager.getPaletteMap();
		if (layout.getSalvoPaletteMap() != null) {
			for (SalvoPalette palette : layout.getSalvoPaletteMap().getSalvoPalette()) {
				// Salvo palettes fall back on the amplitude and TOFD defaults, gate palettes on
				// the depth and tof ones.
				updateMap(palette.getAmpColorMap(), palettes, paletteManager.getDefaultAmpPaletteKey());
				updateMap(palette.getTofdAmpColorMap(), palettes, paletteManager.getDefaultTofdPaletteKey());
			}
		}
		if (layout.getGatePaletteMap() != null) {
			for (GatePalette palette : layout.getGatePaletteMap().getGatePalette()) {
				updateMap(palette.getDepthColorMap(), palettes, paletteManager.getDefaultDepthPaletteKey());
				updateMap(palette.getTofColorMap(), palettes, paletteManager.getDefaultTofPaletteKey());
			}
		}
	}

	/**
	 * Sets the colours of the map from the palette of its key, or from the default palette (its
	 * key then taken) when it has none or an unknown one; its bounds are kept.
	 */
	public static void updateMap(ColorMap map, Map<String, ColorMap> palettes, String defaultKey) {
		if (map == null || palettes == null) {
			return;
		}
		// A key the manager does not know is replaced: a map keyed "x" with no "x" palette takes
		// defaultKey.
		String key = map.getKey() != null && palettes.containsKey(map.getKey()) ? map.getKey() : defaultKey;
		ColorMap palette = palettes.get(key);
		// When the default key is unknown or null too, the map is left untouched, its key
		// included.
		if (palette == null) {
			return;
		}
		// The key is written only once a palette is found, so it always names a palette of the
		// manager.
		map.setKey(key);
		map.setColorMode(palette.getColorMode());
		map.getColorItems().clear();
		// The colour items come from a deepClone of the palette, while the positions below are
		// taken from the palette's own list.
		map.getColorItems().addAll(palette.<ColorMap>deepClone().getColorItems());
		map.getPositions().clear();
		map.getPositions().addAll(palette.getPositions());
		// A palette without these colours clears them on the map.
		map.setBelowMinColor(palette.getBelowMinColor() == null ? null : palette.getBelowMinColor().deepClone());
		map.setAboveMaxColor(palette.getAboveMaxColor() == null ? null : palette.getAboveMaxColor().deepClone());
	}
}
