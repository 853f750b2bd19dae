/*
 * Presenter for the screenshot export browse popup: after the base export setup, it binds the
 * popup's validate and cancel buttons to their screenshot-export action topics.
 */
package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.tools.popup.browse.ExportScreenshotBrowsePopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

public class ExportScreenshotBrowsePopupPr extends AExportDataFileBrowsePopupPr<ExportScreenshotBrowsePopup> {

    public ExportScreenshotBrowsePopupPr(IGlobalContext globalContext, ExportScreenshotBrowsePopup component) {
        super(globalContext, component, new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Browse.LBL_SCREEN_SHOT));
    }

    @Override
    public void install() {
        // Each addAction below pairs a topic string with a button, so any subscriber to these
        // validate and cancel actions must use exactly these strings.
        super.install();

        // Validate
        addAction("Home_ManageScreenshotPopup_ExportScreenshotPopup_Validate", getComponent().getBtnValider());

        // Cancel
        addAction("Home_ManageScreenshotPopup_ExportScreenshotPopup_Cancel", getComponent().getBtnAnnuler());
    }
}
