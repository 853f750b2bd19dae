package fr.pelnenia.impact.gui.tools.popup.browse;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

/**
 * The Class ImportInspectionBrowsePopup.
 *
 * @see ImportDataFileBrowsePopup
 */
public class ImportInspectionBrowsePopup extends ImportDataFileBrowsePopup {

	/**
	 * Instantiates a new import inspection browse popup.
	 */
	public ImportInspectionBrowsePopup() {
		// Import popup titled for an inspection.
		super(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.General.PopUp.ImportExport.LBL_IMPORT_INSPECTION));
	}

}
