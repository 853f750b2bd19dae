/*
 * Presenter for the indication assessment image import popup: after the base install, it binds the
 * popup's validate button to the assessment import-images topic and selects the shared image file
 * controller.
 */
package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.utils.io.ImageImpactFileController;
import fr.pelnenia.impact.gui.tools.popup.browse.IndicationAssessmentImportImageBrowsePopup;
import fr.m2m.resources.LocalizedStringEmpty;

/**
 * This class displays the import image browser.
 */
public class IndicationAssessmentImportImageBrowsePopupPr extends AImportDataFileBrowsePopupPr<IndicationAssessmentImportImageBrowsePopup> {

    /**
     * Passes the empty localized label and true to the import base class.
     */
    public IndicationAssessmentImportImageBrowsePopupPr(IGlobalContext globalContext, IndicationAssessmentImportImageBrowsePopup component) {
        super(globalContext, component, LocalizedStringEmpty.INSTANCE, true);
    }

    @Override
    public void install() {
        super.install();

        // Validate
        addAction("Indications_Assessment_Popup_ImportImagesPopup_Validate", getComponent().getBtnValider());

        setBrowseFileController(ImageImpactFileController.getSingleton());
    }
}
