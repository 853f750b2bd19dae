package fr.pelnenia.impact.gui.tools.popup.browse;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

/**
 * The Class ImportCivaLawBrowsePopup.
 *
 * @see ImportDataFileBrowsePopup
 */
public class ImportCivaLawBrowsePopup extends ImportDataFileBrowsePopup {

	/**
	 * Instantiates a new import civa law browse popup.
	 */
	public ImportCivaLawBrowsePopup() {
		// Import popup titled for a CIVA law file.
		super(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.General.PopUp.ImportExport.LBL_IMPORT_CIVA_LAW));
	}

}
