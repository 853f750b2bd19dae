package fr.pelnenia.impact.gui.reglages.layouts;

/**
 * Settings of the views of the chosen layout, for the review.
 */
public class UiRelectureLayoutsFrameRightLayoutCard extends ALayoutsFrameRightLayoutCard {

	public UiRelectureLayoutsFrameRightLayoutCard() {
		// Adds nothing to the parent card; only the subclass type differs.
		super();
	}
}
