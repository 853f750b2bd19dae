package fr.pelnenia.impact.gui.tools.popup.browse;

/**
 * Pop up importing an image attached to an indication.
 *
 * @see ImportImageBrowsePopup
 */
public class IndicationImportImageBrowsePopup extends ImportImageBrowsePopup {

	/**
	 * All behaviour comes from ImportImageBrowsePopup; nothing is added here.
	 */
	public IndicationImportImageBrowsePopup() {
		super();
	}

}
