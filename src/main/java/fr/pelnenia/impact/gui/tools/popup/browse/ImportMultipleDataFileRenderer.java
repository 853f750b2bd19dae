package fr.pelnenia.impact.gui.tools.popup.browse;

import fr.pelnenia.impact.core.utils.io.IBrowseFileController;
import fr.pelnenia.impact.gui.accueil.BrowseCellRenderer;

/**
 * Renderer of the files of an import of several files: each file is shown as in the browse
 * popups, every selected one highlighted.
 */
@SuppressWarnings("serial")
public class ImportMultipleDataFileRenderer extends BrowseCellRenderer {

	/**
	 * Rendering is left wholly to BrowseCellRenderer with the given controller.
	 */
	public ImportMultipleDataFileRenderer(IBrowseFileController browseCellController) {
		super(browseCellController);
	}
}
