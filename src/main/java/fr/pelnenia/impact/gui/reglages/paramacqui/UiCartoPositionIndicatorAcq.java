package fr.pelnenia.impact.gui.reglages.paramacqui;

/**
 * Position of the scanner on its axes, at the start of an acquisition.
 */
public class UiCartoPositionIndicatorAcq extends UiCartoPositionIndicatorBase {

	public UiCartoPositionIndicatorAcq() {
		// Adds nothing to the shared indicator base; only the subclass type differs.
		super();
	}
}
