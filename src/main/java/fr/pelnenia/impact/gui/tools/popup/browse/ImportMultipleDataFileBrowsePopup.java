package fr.pelnenia.impact.gui.tools.popup.browse;

import fr.pelnenia.impact.presenter.tools.popup.browse.ABrowsePopupPr;
import fr.pelnenia.impact.presenter.tools.popup.browse.AImportDataFileBrowsePopupPr;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

import java.io.File;

import javax.swing.ListSelectionModel;

/**
 * Pop up import data files
 * 
 * @see ABrowsePopup
 */
public class ImportMultipleDataFileBrowsePopup extends ABrowsePopup {

	/**
	 * Instantiates a new import data file browse popup.
	 *
	 * @param string the title
	 */
	public ImportMultipleDataFileBrowsePopup(final ILocalizedString string) {
		super(string);
		// Calling this in the constructor creates the list early, which calls setCellRenderer and
		// so needs the presenter already. Row-range clicks still clear the selection through the
		// base selection model.
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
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
		// Returns one file from the presenter even though several rows may be selected.
		return ((AImportDataFileBrowsePopupPr) getPresenter()).getSelectedFile();
	}
	
	@Override
	public void setCellRenderer() {
		// Overrides the base renderer with one for multiple selection; the list field must already
		// be set when this runs.
		ImportMultipleDataFileRenderer renderer = new ImportMultipleDataFileRenderer(((ABrowsePopupPr)getPresenter()).getBrowseCellController());		
		list.setCellRenderer(renderer);
	}

}
