package fr.pelnenia.impact.gui.reglages.layouts;

/**
 * Choice of the layout of the views, for the acquisition.
 */
public class UiLayoutsFrameLeftDefaultCard extends ALayoutsFrameLeftDefaultCard {

	public UiLayoutsFrameLeftDefaultCard() {
		// Adds nothing to the parent card; only the subclass type differs.
		super();
	}
}
