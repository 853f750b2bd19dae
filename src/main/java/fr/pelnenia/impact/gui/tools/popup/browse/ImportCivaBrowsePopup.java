package fr.pelnenia.impact.gui.tools.popup.browse;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

/**
 * Pop up importing a file of the simulation software.
 *
 * @see ImportDataFileBrowsePopup
 */
public class ImportCivaBrowsePopup extends ImportDataFileBrowsePopup {

	/**
	 * Instantiates a new import browse popup of simulation files.
	 */
	public ImportCivaBrowsePopup() {
		// Import popup titled for a simulation file.
		super(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.General.PopUp.Browse.LBL_CIVA));
	}

}
