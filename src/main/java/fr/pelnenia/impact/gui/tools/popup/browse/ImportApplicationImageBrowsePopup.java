package fr.pelnenia.impact.gui.tools.popup.browse;

/**
 * Pop up importing the image of an application.
 *
 * @see ImportImageBrowsePopup
 */
public class ImportApplicationImageBrowsePopup extends ImportImageBrowsePopup {

	/**
	 * All behaviour comes from ImportImageBrowsePopup; nothing is added here.
	 */
	public ImportApplicationImageBrowsePopup() {
		super();
	}

}
