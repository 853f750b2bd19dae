/*
 * Single-file import browser titled with the Cao2D5 geometry DXF label. The selected file and the
 * import button label come from the parent.
 */
package fr.pelnenia.impact.gui.tools.popup.browse;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

/**
 * The Class ImportCao2D5BrowsePopup.
 *
 * @see ImportDataFileBrowsePopup
 */
public class ImportCao2D5BrowsePopup extends ImportDataFileBrowsePopup {

	public ImportCao2D5BrowsePopup() {
		// The title key is specific to equipment geometry, not shared with the general
		// import-export popups.
		super(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.LBL_IMPORT_DXF));
	}
}
