/*
 * Directory picker built on the export browser. It keeps the inherited directory list, back,
 * new-folder and delete buttons, and the presenter-backed selected directory, but relabels the
 * validate button for picking a directory. It also offers a lazily built overwrite confirmation
 * popup.
 */
package fr.pelnenia.impact.gui.tools.popup.browse;

import fr.pelnenia.impact.gui.tools.ImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

public class DirectoryBrowsePopup extends ExportDataFileBrowsePopup {

	private ImpactPopupCancelValid overwritePopup;

	public DirectoryBrowsePopup(final ILocalizedString string) {
		super(string);
	}

	@Override
	public void initIHM() {
		// The parent's initIHM runs first and sets the export label, so the directory label set
		// after it replaces that label. Each initComponents is private, so each level runs its
		// own.
		super.initIHM();
		initComponents();
	}

	private void initComponents() {
		getBtnValider().setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.General.PopUp.ImportExport.BTN_DIRECTORY_OK));
	}

	/**
	 * Renvoi le popup de confirmation d'ecrasement
	 * 
	 * @return
	 */
	public ImpactPopupCancelValid getOverwritePopup() {
		// Built on the first call and reused after that.
		if (overwritePopup == null) {
			overwritePopup = UiFactory.createImpactPopupCancelValid(new LocalizedString(
					ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Browse.LBL_DELETE_FIELD));
		}
		return overwritePopup;
	}

}
