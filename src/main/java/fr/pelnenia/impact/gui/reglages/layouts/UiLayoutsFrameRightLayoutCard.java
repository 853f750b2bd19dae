package fr.pelnenia.impact.gui.reglages.layouts;

/**
 * Settings of the views of the chosen layout, for the acquisition.
 */
public class UiLayoutsFrameRightLayoutCard extends ALayoutsFrameRightLayoutCard {

	public UiLayoutsFrameRightLayoutCard() {
		// Adds nothing to the parent card; only the subclass type differs.
		super();
	}
}
