/*
 * Supplies the wedge-specific texts for a UiChoixBase chooser: its title, passed to the base
 * constructor together with true, and the title and confirmation message of the delete-file popup.
 */
package fr.pelnenia.impact.gui.prepverif.sabot;

import fr.pelnenia.impact.gui.tools.UiChoixBase;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

public class UiChoixSabot extends UiChoixBase {

	public UiChoixSabot() {
		super(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Delete.LBL_TITLE_WEDGE), true);
	}
	
	@Override
	public ILocalizedString getDeleteFilePopupTitle() {
		// Each call builds a new LocalizedString from the default bundle.
		return new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Delete.LBL_DELETE_TITLE_WEDGE);
	}

	@Override
	public ILocalizedString getDeleteFilePopupMessage() {
		return new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Delete.LBL_CONFIRMATION_WEDGE);
	}

}
