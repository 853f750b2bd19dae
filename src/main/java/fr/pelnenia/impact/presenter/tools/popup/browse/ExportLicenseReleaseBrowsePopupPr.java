/*
 * Presenter for the license-release export browse popup; it hands the context, the popup and the
 * localized license-release label to the export base class, and its install override only runs the
 * base setup.
 */
package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.tools.popup.browse.ExportLicenseReleaseBrowsePopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

public class ExportLicenseReleaseBrowsePopupPr extends AExportDataFileBrowsePopupPr<ExportLicenseReleaseBrowsePopup> {

    public ExportLicenseReleaseBrowsePopupPr(IGlobalContext globalContext, ExportLicenseReleaseBrowsePopup component) {
        super(globalContext, component, new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Browse.LBL_LICENSE_RELEASE));
    }

    @Override
    public void install() {
        super.install();
    }
}
