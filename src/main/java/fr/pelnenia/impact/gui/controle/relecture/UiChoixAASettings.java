/*
 * Supplies a UiChoixBase with a localized label for loading AA settings, plus the title and
 * message of its delete-file confirmation popup.
 */
package fr.pelnenia.impact.gui.controle.relecture;

import fr.pelnenia.impact.gui.tools.UiChoixBase;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

public class UiChoixAASettings extends UiChoixBase {

	public UiChoixAASettings() {
		// The label key comes from the Segmentation popup group, and the true and false flags pass
		// to UiChoixBase unchanged.
		super(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Segmentation.LBL_LOAD_AA_SETTINGS), true, false);
	}

	/**
	 * The title and message keys match those in UiChoixCharacteristics, so both choosers show the
	 * same delete popup text.
	 */
	@Override
	public ILocalizedString getDeleteFilePopupTitle() {
		return new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Delete.LBL_DELETE_TITLE_CAPTURE_MEASUREMENT);
	}

	@Override
	public ILocalizedString getDeleteFilePopupMessage() {
		return new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Delete.LBL_CONFIRMATION_CHARACTERISTICS_DELETE);
	}
}
