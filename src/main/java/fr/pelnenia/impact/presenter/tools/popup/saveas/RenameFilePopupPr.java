/*
 * Applies the name-based validate-button logic of ASaveAsFilePopupPr to a RenameFilePopup and adds
 * no behavior of its own.
 */
package fr.pelnenia.impact.presenter.tools.popup.saveas;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.tools.popup.saveas.RenameFilePopup;

public class RenameFilePopupPr extends ASaveAsFilePopupPr<RenameFilePopup> {

	public RenameFilePopupPr(IGlobalContext applicationContext, RenameFilePopup component) {
		super(applicationContext, component);
	}
}
