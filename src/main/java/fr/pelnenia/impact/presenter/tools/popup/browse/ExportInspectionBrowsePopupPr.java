/*
 * Presenter for the inspection export browse popup: the export base class drives browsing, and
 * this class supplies the acquisition label and replaces file deletion so the selected entry is
 * removed as an inspection data file.
 */
package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.gui.tools.popup.browse.ExportInspectionBrowsePopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

public class ExportInspectionBrowsePopupPr extends AExportDataFileBrowsePopupPr<ExportInspectionBrowsePopup>  {

    public ExportInspectionBrowsePopupPr(IGlobalContext globalContext, ExportInspectionBrowsePopup component) {
        super(globalContext, component, new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Browse.LBL_ACQUISITION));
    }

    @Override
    public void install() {
        super.install();
    }

    /**
     * Wraps the selected file node's value in an InspectionImpactDataFile and deletes through that
     * wrapper instead of the base deletion.
     */
    @Override
    public void deleteFile() {
        new InspectionImpactDataFile(getCurrentFileSelectedNode().getValue()).delete();
    }
}
