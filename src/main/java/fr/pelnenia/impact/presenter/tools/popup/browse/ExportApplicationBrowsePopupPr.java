/*
 * Presenter for the application export browse popup. It titles the chooser with the localized
 * applications label and deletes the selected entry by wrapping it as an application data file.
 */
package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.gui.tools.popup.browse.ExportApplicationBrowsePopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

import java.io.File;

public class ExportApplicationBrowsePopupPr extends AExportDataFileBrowsePopupPr<ExportApplicationBrowsePopup> {

	public ExportApplicationBrowsePopupPr(final IGlobalContext appContext, final ExportApplicationBrowsePopup component) {
		super(appContext, component, new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.General.PopUp.Browse.LBL_APPLICATIONS));
	}

	@Override
	public void deleteFile() {
		// Deletes whatever File the selection node holds, going through the application data file
		// wrapper rather than a plain file delete.
		File currentFile = (File) getCurrentFileSelectedNode().getValue();
		new ApplicationImpactDataFile(currentFile).delete();
	}
}
