package fr.pelnenia.impact.gui.tools.popup.browse;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

/**
 * Error log export popup.
 *
 * @see ExportDataFileBrowsePopup
 */
public class ExportErrorLogBrowsePopup extends ExportDataFileBrowsePopup {

	/**
	 * Instantiates a new error log export popup.
	 */
	public ExportErrorLogBrowsePopup() {
		// Export popup titled for the error log; its behaviour comes from the export base class.
		super(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.General.PopUp.ImportExport.LBL_EXPORT_ERROR));
	}

}
