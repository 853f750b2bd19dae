package fr.pelnenia.impact.gui.tools.popup.browse;

/**
 * Pop up importing an image attached to the assessment of an indication.
 *
 * @see ImportImageBrowsePopup
 */
public class IndicationAssessmentImportImageBrowsePopup extends ImportImageBrowsePopup {

	/**
	 * All behaviour comes from ImportImageBrowsePopup; nothing is added here.
	 */
	public IndicationAssessmentImportImageBrowsePopup() {
		super();
	}

}
