/*
 * Provides the right frame's layout card, created through UiFactory on the first request and
 * returned as the same instance on each later call.
 */
package fr.pelnenia.impact.gui.reglages.layouts;

import fr.pelnenia.impact.swing.UiFactory;

public class UiRelectureLayoutsFrameRight extends ALayoutsFrameRight{
	private UiRelectureLayoutsFrameRightLayoutCard uiRelectureLayoutsFrameRightLayoutCard;
	
	/* ----------------- CONSTRUCTION ----------------- */
	@Override
	public ALayoutsFrameRightLayoutCard getALayoutsFrameRightLayoutCard() {
		if(uiRelectureLayoutsFrameRightLayoutCard == null) {
			uiRelectureLayoutsFrameRightLayoutCard = UiFactory.createUiEx(UiRelectureLayoutsFrameRightLayoutCard.class);
		}
		return uiRelectureLayoutsFrameRightLayoutCard;
	}

}
