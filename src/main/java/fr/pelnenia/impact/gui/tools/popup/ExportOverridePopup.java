package fr.pelnenia.impact.gui.tools.popup;

import fr.pelnenia.impact.gui.tools.ImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

/**
 * This class is used for all the popup ask for confirmation before saving the external settings file if the file already exists.
 */
@SuppressWarnings("serial")
public class ExportOverridePopup extends ImpactPopupCancelValid {

	/**
	 * Title, message and validate label are all fixed here; the second constructor only swaps the
	 * message.
	 */
	public ExportOverridePopup() {
		super(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_SAVE_APPLICATION_OVERRIDE));
		
		setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.MSG_SAVE_APPLICATION_OVERRIDE));
		getBtnValider().setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.BTN_SAVE_APPLICATION_OVERRIDE));
	}
	
	/**
	 * Creates the popup with a custom message instead of the default one.
	 * @param message the message to display
	 */
	public ExportOverridePopup(final ILocalizedString message) {
		// Applies the defaults first so the custom message replaces only the default one.
		this();
		setMessage(message);
	}

}
