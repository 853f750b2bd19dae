/*
 * Presenter for the CIVA law import browse popup: install sets the CIVA law data-file controller
 * as the browse controller, and the cell-controller override returns that same singleton, so
 * listing and cell display go through one controller.
 */
package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.utils.io.CivaLawDataFileController;
import fr.pelnenia.impact.core.utils.io.IBrowseFileController;
import fr.pelnenia.impact.gui.tools.popup.browse.ImportCivaLawBrowsePopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

public class ImportCivaLawBrowsePopupPr extends AImportDataFileBrowsePopupPr<ImportCivaLawBrowsePopup> {

    public ImportCivaLawBrowsePopupPr(IGlobalContext globalContext, ImportCivaLawBrowsePopup component) {
        super(globalContext, component, new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Browse.LBL_CIVA_LAW), true);
    }

    @Override
    public void install() {
        super.install();
        setBrowseFileController(CivaLawDataFileController.getSingleton());
    }
    
    
    /**
     * Returns the singleton directly rather than the field set in install, so it does not depend
     * on install having run.
     */
    @Override
    public IBrowseFileController getBrowseCellController() {
        return CivaLawDataFileController.getSingleton();
    }
}
