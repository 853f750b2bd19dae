/*
 * Provides the left frame's default card, created through UiFactory on the first request and
 * returned as the same instance on each later call.
 */
package fr.pelnenia.impact.gui.reglages.layouts;

import fr.pelnenia.impact.swing.UiFactory;

public class UiRelectureLayoutsFrameLeft extends ALayoutsFrameLeft{
	private UiRelectureLayoutsFrameLeftDefaultCard uiRelectureLayoutsFrameLeftDefaultCard;
	
	/* ----------------- CONSTRUCTION ----------------- */
	
	@Override
	public ALayoutsFrameLeftDefaultCard getALayoutsFrameLeftDefaultCard() {
		if(uiRelectureLayoutsFrameLeftDefaultCard == null) {
			uiRelectureLayoutsFrameLeftDefaultCard = UiFactory.createUiEx(UiRelectureLayoutsFrameLeftDefaultCard.class);
		}
		return uiRelectureLayoutsFrameLeftDefaultCard;
	}

}
