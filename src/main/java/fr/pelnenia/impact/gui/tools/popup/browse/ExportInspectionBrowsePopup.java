package fr.pelnenia.impact.gui.tools.popup.browse;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

/**
 * The Class ExportInspectionBrowsePopup.
 *
 * @see ExportDataFileBrowsePopup
 */
public class ExportInspectionBrowsePopup extends ExportDataFileBrowsePopup {
	/**
	 * Instantiates a new export inspection browse popup.
	 */
	public ExportInspectionBrowsePopup() {
		// Export popup titled for an inspection; its behaviour comes from the export base class.
		super(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.General.PopUp.ImportExport.LBL_EXPORT_INSPECTION));
	}
}
