package fr.pelnenia.impact.gui.tools.popup.browse;

/**
 * Pop up importing the image of a logo (for the reports).
 *
 * @see ImportImageBrowsePopup
 */
public class ImportLogoBrowsePopup extends ImportImageBrowsePopup {

	/**
	 * All behaviour comes from ImportImageBrowsePopup; nothing is added here.
	 */
	public ImportLogoBrowsePopup() {
		super();
	}

}
