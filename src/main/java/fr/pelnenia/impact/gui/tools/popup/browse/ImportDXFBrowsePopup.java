/*
 * DXF import browser built on the multiple-file variant. Its list allows multiple interval
 * selection and uses the multiple-file cell renderer.
 */
package fr.pelnenia.impact.gui.tools.popup.browse;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

/**
 * The Class ImportDXFBrowsePopup.
 *
 * @see ImportMultipleDataFileBrowsePopup
 */
public class ImportDXFBrowsePopup extends ImportMultipleDataFileBrowsePopup {

	public ImportDXFBrowsePopup() {
		// The title uses the probe DXF browse key. The selection mode is already set by the parent
		// constructor.
		super(new LocalizedString(ResourceService.getDefault().getBundle(),
				 LocalizedResources.Specific.Equipment.Probe.LBL_IMPORT_DXF_BROWSE));
	}
}
