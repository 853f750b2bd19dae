/*
 * Presenter for the CIVA import browse popup: it passes the localized CIVA label and true to the
 * import base class and, after the base install, selects the CIVA data-file controller.
 */
package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.utils.io.CIVADataFileController;
import fr.pelnenia.impact.gui.tools.popup.browse.ImportCivaBrowsePopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

public class ImportCivaBrowsePopupPr extends AImportDataFileBrowsePopupPr<ImportCivaBrowsePopup> {

    public ImportCivaBrowsePopupPr(IGlobalContext globalContext, ImportCivaBrowsePopup component) {
        super(globalContext, component, new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Browse.LBL_CIVA), true);
    }

    @Override
    public void install() {
        super.install();
        setBrowseFileController(CIVADataFileController.getSingleton());
    }
}
