/*
 * Supplies the capture-measurement texts for a choice layout. The constructor hands the parent a
 * localized load label and two flags. The two overrides return the title and the confirmation
 * message for the delete-file popup. Each text is built fresh from the default resource bundle on
 * every call.
 */
package fr.pelnenia.impact.gui.reglages.indicators;

import fr.pelnenia.impact.gui.reglages.layouts.AChoixLayout;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

public class UiChoixIndicators extends AChoixLayout {
    public UiChoixIndicators() {
        super(new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.General.PopUp.Delete.LBL_LOAD_CAPTURE_MEASUREMENT),true,false);
    }

    @Override
    public ILocalizedString getDeleteFilePopupTitle() {
        return new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.General.PopUp.Delete.LBL_DELETE_TITLE_CAPTURE_MEASUREMENT);
    }

    @Override
    public ILocalizedString getDeleteFilePopupMessage() {
        return new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.General.PopUp.Delete.LBL_CONFIRMATION_CAPTURE_MEASUREMENT);
    }
}
