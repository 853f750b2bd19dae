package fr.pelnenia.impact.gui.reglages.paramacqui;

/**
 * Position of the scanner on its axes, in the acquisition settings.
 */
public class UiCartoPositionIndicator extends UiCartoPositionIndicatorBase {

	public UiCartoPositionIndicator() {
		// Adds nothing to the shared indicator base; only the subclass type differs.
		super();
	}
}
