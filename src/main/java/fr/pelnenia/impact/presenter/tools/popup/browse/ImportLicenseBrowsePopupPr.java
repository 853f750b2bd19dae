/*
 * Presenter for the license import browse popup: it passes the empty localized label and true to
 * the import base class and, once the base install has run, chooses the license data-file
 * controller.
 */
package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.utils.io.LicenseImpactDataFileController;
import fr.pelnenia.impact.gui.tools.popup.browse.ImportLicenseBrowsePopup;
import fr.m2m.resources.LocalizedStringEmpty;

public class ImportLicenseBrowsePopupPr extends AImportDataFileBrowsePopupPr<ImportLicenseBrowsePopup> {

    public ImportLicenseBrowsePopupPr(IGlobalContext globalContext, ImportLicenseBrowsePopup component) {
        super(globalContext, component, LocalizedStringEmpty.INSTANCE, true);
    }

    @Override
    public void install() {
        super.install();
        setBrowseFileController(LicenseImpactDataFileController.getSingleton());
    }
}
