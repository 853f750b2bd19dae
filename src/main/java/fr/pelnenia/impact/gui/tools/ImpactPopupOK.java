/*
 * OK-only popup: it passes no cancel command, so no cancel topic is subscribed, and it hides the
 * Cancel button, leaving the OK topic as the close path.
 */
package fr.pelnenia.impact.gui.tools;

import fr.m2m.resources.ILocalizedString;

public class ImpactPopupOK extends ImpactPopupCancelOK
{	
	public ImpactPopupOK(ILocalizedString titlePopup, String commandGuiOK, Runnable okCallback)
	{
		super(titlePopup, -1, commandGuiOK, null, okCallback, null);
		getBtnAnnuler().setVisible(false);
	}
		
	public ImpactPopupOK(ILocalizedString titlePopup, String commandGuiOK)
	{
		super(titlePopup, -1, commandGuiOK, null, null, null);
		getBtnAnnuler().setVisible(false);
	}	
}
