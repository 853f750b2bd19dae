package fr.pelnenia.impact.gui.tools.popup;

import fr.pelnenia.impact.gui.tools.ImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

/**
 * This class is used for the popup asking for confirmation before exporting a screenshot if the file already exists.
 */
@SuppressWarnings("serial")
public class ScreenshotExportOverridePopup extends ImpactPopupCancelValid {

	/**
	 * Constructor
	 */
	public ScreenshotExportOverridePopup() {
		// Uses the same title, message and button texts as ExportOverridePopup; only the class
		// type distinguishes screenshot export.
		super(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_SAVE_APPLICATION_OVERRIDE));

		setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.MSG_SAVE_APPLICATION_OVERRIDE));
		getBtnValider()
				.setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.BTN_SAVE_APPLICATION_OVERRIDE));
	}

}
