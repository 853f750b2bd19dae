/*
 * Presenter for the logo import browse popup; it gives the import base class the empty localized
 * label and true, and during install it selects the shared image file controller.
 */
package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.utils.io.ImageImpactFileController;
import fr.pelnenia.impact.gui.tools.popup.browse.ImportLogoBrowsePopup;
import fr.m2m.resources.LocalizedStringEmpty;

public class ImportLogoBrowsePopupPr extends AImportDataFileBrowsePopupPr<ImportLogoBrowsePopup> {

    public ImportLogoBrowsePopupPr(IGlobalContext globalContext, ImportLogoBrowsePopup component) {
        super(globalContext, component, LocalizedStringEmpty.INSTANCE, true);
    }

    @Override
    public void install() {
        super.install();
        setBrowseFileController(ImageImpactFileController.getSingleton());
    }
}
