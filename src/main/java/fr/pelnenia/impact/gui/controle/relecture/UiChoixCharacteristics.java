/*
 * Supplies a UiChoixBase with a localized label for loading capture measurements, plus the title
 * and message of its delete-file confirmation popup.
 */
package fr.pelnenia.impact.gui.controle.relecture;

import fr.pelnenia.impact.gui.tools.UiChoixBase;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

public class UiChoixCharacteristics extends UiChoixBase {

	public UiChoixCharacteristics() {
		// The label key comes from the Delete popup group, and the true and false flags pass to
		// UiChoixBase unchanged.
		super(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Delete.LBL_LOAD_CAPTURE_MEASUREMENT), true, false);
	}

	/**
	 * Each getter builds a new LocalizedString from the default resource bundle on every call;
	 * none is cached.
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
