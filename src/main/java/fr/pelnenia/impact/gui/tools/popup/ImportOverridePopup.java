package fr.pelnenia.impact.gui.tools.popup;

import fr.pelnenia.impact.gui.tools.ImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

/**
 * This class is used for all the popup ask for confirmation before saving the external settings file if the file already exists.
 */
@SuppressWarnings("serial")
public class ImportOverridePopup extends ImpactPopupCancelValid {

	/**
	 * Reuses the override title and button, but with the overwrite message.
	 */
	public ImportOverridePopup() {
		super(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_SAVE_APPLICATION_OVERRIDE));
		setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.MSG_SAVE_OVERWRITE));
		getBtnValider().setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.BTN_SAVE_APPLICATION_OVERRIDE));
	}

}
