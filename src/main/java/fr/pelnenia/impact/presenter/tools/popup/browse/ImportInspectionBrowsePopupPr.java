/*
 * Presenter for the inspection import browse popup: it passes the acquisition label and false to
 * the import base class, selects the inspection data-file controller in install, and overrides the
 * validate button's enabled state.
 */
package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFileController;
import fr.pelnenia.impact.gui.tools.popup.browse.ImportInspectionBrowsePopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

import java.io.File;

public class ImportInspectionBrowsePopupPr extends AImportDataFileBrowsePopupPr<ImportInspectionBrowsePopup>  {

    public ImportInspectionBrowsePopupPr(IGlobalContext globalContext, ImportInspectionBrowsePopup component) {
        super(globalContext, component, new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Browse.LBL_ACQUISITION), false);
    }

    @Override
    public void install() {
        super.install();
        setBrowseFileController(InspectionImpactDataFileController.getSingleton());
    }

    /**
     * Enabled whenever the displayed directory is non-null, regardless of file selection. The
     * dependency on the displayed-directory node makes the value recompute on each directory
     * change, so a null directory gives false and any folder gives true.
     */
    @Override
    public AComputeNode<Boolean> getBtnValiderEnabledNodeInternal() {
        AComputeNode<Boolean> validerEnabledNode = new AComputeNode<Boolean>(Boolean.class, this) {
            @Override
            public Boolean computePropertyValue() {
                File currentDirectory = getCurrentDirDisplayedNode().getValue();
                return currentDirectory != null;
            }
        };
        validerEnabledNode.addDependency(getCurrentDirDisplayedNode());
        return validerEnabledNode;
    }
}
