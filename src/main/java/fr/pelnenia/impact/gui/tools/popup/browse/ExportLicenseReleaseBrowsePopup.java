/*
 * Export browser for license release files that only supplies its title. The list, buttons, export
 * label and selected directory all come from the parent.
 */
package fr.pelnenia.impact.gui.tools.popup.browse;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

public class ExportLicenseReleaseBrowsePopup extends ExportDataFileBrowsePopup {

	/**
	 * Instantiates a new license release export popup.
	 */
	public ExportLicenseReleaseBrowsePopup() {
		// The title is read from the default resource bundle when the popup is built.
		super(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.General.PopUp.ImportExport.LBL_EXPORT_LICENSE_RELEASE));
	}

}
