package fr.pelnenia.impact.gui.tools.popup.browse;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

/**
 * The Class ExportApplicationBrowsePopup.
 *
 * @see ExportDataFileBrowsePopup
 */
public class ExportApplicationBrowsePopup extends ExportDataFileBrowsePopup {

	/**
	 * Instantiates a new export application browse popup.
	 */
	public ExportApplicationBrowsePopup() {
		// Export popup titled for an application; its behaviour comes from the export base class.
		super(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.General.PopUp.ImportExport.LBL_EXPORT_APPLICATION));
	}

}
