/*
 * Presenter for the error-log export browse popup; it passes the shared context, the popup and a
 * localized error-report label to the export base class, and its install override only runs the
 * base setup.
 */
package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.tools.popup.browse.ExportErrorLogBrowsePopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

public class ExportErrorLogBrowsePopupPr extends AExportDataFileBrowsePopupPr<ExportErrorLogBrowsePopup> {

    public ExportErrorLogBrowsePopupPr(IGlobalContext globalContext, ExportErrorLogBrowsePopup component) {
        super(globalContext, component, new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Browse.LBL_ERROR_REPORT));
    }

    @Override
    public void install() {
        super.install();
    }
}
