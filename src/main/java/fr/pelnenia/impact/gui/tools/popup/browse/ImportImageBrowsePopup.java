package fr.pelnenia.impact.gui.tools.popup.browse;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

/**
 * Pop up import image.
 *
 * @see ImportDataFileBrowsePopup
 */
public class ImportImageBrowsePopup extends ImportDataFileBrowsePopup {

	/**
	 * Instantiates a new import image browse popup.
	 */
	public ImportImageBrowsePopup() {
		// Import popup titled for an image.
		super(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.General.PopUp.ImportExport.LBL_IMPORT_IMAGE));
	}

}
