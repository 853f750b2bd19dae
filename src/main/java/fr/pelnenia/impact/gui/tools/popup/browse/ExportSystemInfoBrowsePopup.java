package fr.pelnenia.impact.gui.tools.popup.browse;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

/**
 * The Class ExportSystemInfoBrowsePopup.
 *
 * @see ExportDataFileBrowsePopup
 */
public class ExportSystemInfoBrowsePopup extends ExportDataFileBrowsePopup {

	/**
	 * Instantiates a new export system info browse popup.
	 */
	public ExportSystemInfoBrowsePopup() {
		// Export popup titled for system information; its behaviour comes from the export base
		// class.
		super(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.General.PopUp.ImportExport.LBL_EXPORT_SYSTEM_INFO));
	}
}
