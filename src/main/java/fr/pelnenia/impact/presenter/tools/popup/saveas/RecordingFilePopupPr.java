/*
 * Applies the name-based validate-button logic of ASaveAsFilePopupPr to a RecordingFilePopup and
 * adds no behavior of its own.
 */
package fr.pelnenia.impact.presenter.tools.popup.saveas;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.tools.popup.saveas.RecordingFilePopup;

public class RecordingFilePopupPr extends ASaveAsFilePopupPr<RecordingFilePopup> {

	public RecordingFilePopupPr(IGlobalContext applicationContext, RecordingFilePopup component) {
		super(applicationContext, component);
	}
}
