/*
 * Sets the overlay colour of each colour map in the salvo and gate palettes of the acquisition
 * layout, taking the preferences' colour wherever a map holds 0 and keeping every other value.
 */
package fr.pelnenia.impact.util.coherency;

import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.uimodel.GatePalette;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.LayoutAcquisition;
import fr.pelnenia.impact.uimodel.Preferences;
import fr.pelnenia.impact.uimodel.SalvoPalette;

/**
 * Brings a model of version 3.4 up to 4.0: the palettes have an overlay colour.
 */
public final class ModelCoherency_3_4_to_4_0 {

	private ModelCoherency_3_4_to_4_0() {
	}

	private static void check(ColorMap map, int overlayColor) {
		// Zero counts as no overlay colour, so only a map holding 0 is overwritten; a null map is
		// skipped rather than created.
		if (map != null && map.getOverlayColor() == 0) {
			map.setOverlayColor(overlayColor);
		}
	}

	/**
	 * Gives the palettes without overlay colour the one of the preferences.
	 */
	public static void checkOverlayColor(Impact impact, Preferences preferences) {
		// A missing link from the impact down to the layout leaves no palettes to update, so
		// nothing is done.
		LayoutAcquisition layout = impact == null || impact.getApplication() == null || impact.getApplication().getFamilleApp() == null ? null
				: impact.getApplication().getFamilleApp().getLayoutAcquisition();
		if (layout == null || preferences == null) {
			return;
		}
		// Read once and shared by all four kinds of map.
		int overlayColor = preferences.getOverlayColor();
		if (layout.getSalvoPaletteMap() != null) {
			for (SalvoPalette palette : layout.getSalvoPaletteMap().getSalvoPalette()) {
				check(palette.getAmpColorMap(), overlayColor);
				check(palette.getTofdAmpColorMap(), overlayColor);
			}
		}
		// Checked separately from the salvo map, so a missing salvo map does not skip the gate
		// palettes.
		if (layout.getGatePaletteMap() != null) {
			for (GatePalette palette : layout.getGatePaletteMap().getGatePalette()) {
				check(palette.getDepthColorMap(), overlayColor);
				check(palette.getTofColorMap(), overlayColor);
			}
		}
	}
}
