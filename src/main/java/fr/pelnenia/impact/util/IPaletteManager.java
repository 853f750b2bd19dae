package fr.pelnenia.impact.util;

import fr.pelnenia.impact.uimodel.ColorMap;

import java.util.Map;

/**
 * The colour palettes of the program, by key, and the keys of the default ones.
 */
public interface IPaletteManager {

	/**
	 * Palettes are found by key, and each default getter gives one such key.
	 */
	Map<String, ColorMap> getPaletteMap();

	String getDefaultAmpPaletteKey();

	String getDefaultTofPaletteKey();

	String getDefaultDepthPaletteKey();

	String getDefaultTofdPaletteKey();
}
