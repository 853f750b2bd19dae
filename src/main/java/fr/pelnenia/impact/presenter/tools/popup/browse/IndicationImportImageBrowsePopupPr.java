/*
 * Presenter for the indication image import popup: once the base install has run, it ties the
 * popup's validate button to the analysis indications import-images topic and selects the image
 * file controller.
 */
package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.utils.io.ImageImpactFileController;
import fr.pelnenia.impact.gui.tools.popup.browse.IndicationImportImageBrowsePopup;
import fr.m2m.resources.LocalizedStringEmpty;

/**
 * This class displays the import image browser.
 */
public class IndicationImportImageBrowsePopupPr extends AImportDataFileBrowsePopupPr<IndicationImportImageBrowsePopup> {

    /**
     * Hands the import base class the empty localized label and true, as the other image import
     * presenters do.
     */
    public IndicationImportImageBrowsePopupPr(IGlobalContext globalContext, IndicationImportImageBrowsePopup component) {
        super(globalContext, component, LocalizedStringEmpty.INSTANCE, true);
    }

    @Override
    public void install() {
        super.install();

        // Validate
        addAction("Analysis_IndicationsPopup_ImportImagesPopup_Validate", getComponent().getBtnValider());

        setBrowseFileController(ImageImpactFileController.getSingleton());
    }
}
