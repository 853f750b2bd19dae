package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.utils.io.ImageImpactFileController;
import fr.pelnenia.impact.gui.tools.popup.browse.ImportApplicationImageBrowsePopup;
import fr.m2m.resources.LocalizedStringEmpty;

/**
 * Presenter for the application image import browser, which shows no title label and lists image
 * files.
 */
public class ImportApplicationImageBrowsePopupPr extends AImportDataFileBrowsePopupPr<ImportApplicationImageBrowsePopup> {

    public ImportApplicationImageBrowsePopupPr(IGlobalContext globalContext, ImportApplicationImageBrowsePopup component) {
        super(globalContext, component, LocalizedStringEmpty.INSTANCE, true);
    }

    @Override
    public void install() {
        super.install();
        // This shares the image controller with the logo and indication image browsers.
        setBrowseFileController(ImageImpactFileController.getSingleton());
    }
}
