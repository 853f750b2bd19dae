/*
 * Supplies the right-hand frame's layout card, creating a UiLayoutsFrameRightLayoutCard through
 * UiFactory on the first request and returning that same instance afterwards.
 */
package fr.pelnenia.impact.gui.reglages.layouts;

import fr.pelnenia.impact.swing.UiFactory;

public class UiLayoutsFrameRight extends ALayoutsFrameRight
{

	private UiLayoutsFrameRightLayoutCard uiLayoutsFrameRightLayoutCard;

	@Override
	public ALayoutsFrameRightLayoutCard getALayoutsFrameRightLayoutCard() {
		if ( uiLayoutsFrameRightLayoutCard == null ) {
			uiLayoutsFrameRightLayoutCard = UiFactory.createUiEx( UiLayoutsFrameRightLayoutCard.class );
		}
		return uiLayoutsFrameRightLayoutCard;
	}

}
