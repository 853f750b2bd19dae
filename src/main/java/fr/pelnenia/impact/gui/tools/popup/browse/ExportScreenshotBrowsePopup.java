package fr.pelnenia.impact.gui.tools.popup.browse;

import fr.pelnenia.impact.presenter.tools.popup.browse.AExportDataFileBrowsePopupPr;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

import java.io.File;
import java.util.ArrayList;

/**
 * The Class ExportScreenshotBrowsePopup.
 *
 * @see ExportDataFileBrowsePopup
 */
public class ExportScreenshotBrowsePopup extends ExportDataFileBrowsePopup {

	/** The selected file. */
	private ArrayList<File> selectedFile;

	/**
	 * Instantiates a new export screenshot browse popup.
	 */
	public ExportScreenshotBrowsePopup() {
		super(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.General.PopUp.ImportExport.LBL_EXPORT_SCREENSHOT));
	}

	/**
	 * Gets the selected file.
	 *
	 * @return the selected file
	 */
	@Override
	public File getSelectedFile() {
		// Returns the target directory; the list of files to export is held separately in
		// selectedFile.
		return ((AExportDataFileBrowsePopupPr) getPresenter()).getSelectedDirectory();
	}

	/**
	 * Gets the selected file list.
	 *
	 * @return the selected file list
	 */
	public ArrayList<File> getSelectedFileList() {
		// Returns null until setSelectedFileList is called. The list is returned as stored, not
		// copied.
		return selectedFile;
	}

	/**
	 * Sets the selected file list.
	 *
	 * @param selectedFile the new selected file list
	 */
	public void setSelectedFileList(ArrayList<File> selectedFile) {
		// Stores the caller's list itself, so later changes made by the caller are seen here.
		this.selectedFile = selectedFile;
	}

}
