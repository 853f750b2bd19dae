/*
 * Presenter for image import browse popups, generic over the popup type so that subtypes of
 * ImportImageBrowsePopup can reuse it; install binds the validate button to its topic and then
 * selects the image file controller.
 */
package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.utils.io.ImageImpactFileController;
import fr.pelnenia.impact.gui.tools.popup.browse.ImportImageBrowsePopup;
import fr.m2m.resources.LocalizedStringEmpty;

/**
 * This class displays the import image browser.
 */
public class ImportImageBrowsePopupPr<T extends ImportImageBrowsePopup> extends AImportDataFileBrowsePopupPr<T> {

    public ImportImageBrowsePopupPr(IGlobalContext globalContext, T component) {
        super(globalContext, component, LocalizedStringEmpty.INSTANCE, true);
    }

    @Override
    public void install() {
        super.install();

        // Validate
        addAction("_ImportImagesPopup_Validate", getComponent().getBtnValider());

        setBrowseFileController(ImageImpactFileController.getSingleton());
    }
}
