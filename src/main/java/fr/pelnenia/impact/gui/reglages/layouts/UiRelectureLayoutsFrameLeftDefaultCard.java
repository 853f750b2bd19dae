package fr.pelnenia.impact.gui.reglages.layouts;

/**
 * Choice of the layout of the views, for the review.
 */
public class UiRelectureLayoutsFrameLeftDefaultCard extends ALayoutsFrameLeftDefaultCard {

	public UiRelectureLayoutsFrameLeftDefaultCard() {
		// Adds nothing to the parent card; only the subclass type differs.
		super();
	}
}
