package fr.pelnenia.impact.gui.tools.popup;

import fr.pelnenia.impact.gui.tools.ImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

/**
 * This class is used for the popup asking for confirmation before saving a report if the file already exists.
 */
@SuppressWarnings("serial")
public class SaveReportOverridePopup extends ImpactPopupCancelValid {
	/**
	 * Shares the application override button label, with report-specific title and message.
	 */
	public SaveReportOverridePopup() {
		super(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_SAVE_REPORT_OVERRIDE));
		setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.MSG_SAVE_REPORT_OVERRIDE));
		getBtnValider().setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.BTN_SAVE_APPLICATION_OVERRIDE));
	}
}
