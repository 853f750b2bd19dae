package fr.pelnenia.impact.gui.tools.popup.browse;

import fr.pelnenia.impact.presenter.tools.popup.browse.AImportDataFileBrowsePopupPr;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

import java.io.File;

/**
 * Pop up import data files
 * 
 * @see ABrowsePopup
 */
public class ImportDataFileBrowsePopup extends ABrowsePopup {

	/**
	 * Instantiates a new import data file browse popup.
	 *
	 * @param string the title
	 */
	public ImportDataFileBrowsePopup(final ILocalizedString string) {
		super(string);
	}

	/**
	 * Inits the i HM.
	 */
	@Override
	public void initIHM() {
		super.initIHM();
		initComponents();
	}

	/**
	 * Inits the components.
	 */
	private void initComponents() {
		getBtnValider().setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.General.PopUp.ImportExport.BTN_IMPORT_DATAFILE));
	}

	/**
	 * Return le fichier courant
	 * 
	 * @return the selected file
	 */
	@Override
	public File getSelectedFile() {
		// Returns the file held by the presenter. The presenter must be an
		// AImportDataFileBrowsePopupPr or the cast fails.
		return ((AImportDataFileBrowsePopupPr) getPresenter()).getSelectedFile();
	}

}
