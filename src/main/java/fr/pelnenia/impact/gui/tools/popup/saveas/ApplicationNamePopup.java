/*
 * Name-entry popup that reuses the save-as text field, with a fixed application-name title and
 * message.
 */
package fr.pelnenia.impact.gui.tools.popup.saveas;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

public class ApplicationNamePopup extends ASaveAsFilePopup {

	public ApplicationNamePopup() {
		// The title is resolved here from the default bundle; the parent resolves the message key
		// and is given width -1.
		super(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.General.PopUp.Generic.LBL_APPLICATION_NAME),
				LocalizedResources.General.PopUp.Generic.MSG_APPLICATION_NAME);
	}
}
