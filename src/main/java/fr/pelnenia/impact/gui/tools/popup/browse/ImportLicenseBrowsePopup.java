/*
 * License import browser that only sets a title. A single file is chosen, and the presenter
 * supplies it through the inherited getSelectedFile.
 */
package fr.pelnenia.impact.gui.tools.popup.browse;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

public class ImportLicenseBrowsePopup extends ImportDataFileBrowsePopup {

	/**
	 * Instantiates a new import license browse popup.
	 */
	public ImportLicenseBrowsePopup() {
		// The title uses the license title key, while the parent sets the import datafile button
		// label.
		super(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.General.PopUp.ImportExport.LBL_IMPORT_LICENSE_TITLE));
	}
}
