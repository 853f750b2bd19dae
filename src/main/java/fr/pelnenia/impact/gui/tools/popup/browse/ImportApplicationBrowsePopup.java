package fr.pelnenia.impact.gui.tools.popup.browse;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

/**
 * Pop up import application.
 * 
 * @see ImportDataFileBrowsePopup
 */
public class ImportApplicationBrowsePopup extends ImportDataFileBrowsePopup {

	/**
	 * Instantiates a new import application browse popup.
	 */
	public ImportApplicationBrowsePopup() {
		// Import popup titled for an application; selection and the returned file follow the
		// import base class.
		super(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.General.PopUp.ImportExport.LBL_IMPORT_APPLICATION));
	}

}
