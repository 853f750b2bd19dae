/*
 * Presenter for the application import browse popup: the import base class handles browsing,
 * install plugs in the application data-file controller, and the validate button's enabled state
 * comes from a computed node that checks only that a directory is displayed.
 */
package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFileController;
import fr.pelnenia.impact.gui.tools.popup.browse.ImportApplicationBrowsePopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

import java.io.File;

public class ImportApplicationBrowsePopupPr extends AImportDataFileBrowsePopupPr<ImportApplicationBrowsePopup> {

    public ImportApplicationBrowsePopupPr(IGlobalContext globalContext, ImportApplicationBrowsePopup component) {
        super(globalContext, component, new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Browse.LBL_APPLICATIONS), false);
    }

    @Override
    public void install() {
        super.install();
        // Chooses the application data-file controller once the base setup has run.
        setBrowseFileController(ApplicationImpactDataFileController.getSingleton());
    }

    /**
     * The node recomputes whenever the displayed-directory node changes. It yields true for any
     * non-null directory and false when none is shown, so validating does not require a selected
     * file.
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
