/*
 * Applies the name-based validate-button logic of ASaveAsFilePopupPr to a NewFolderPopup and adds
 * no behavior of its own.
 */
package fr.pelnenia.impact.presenter.tools.popup.saveas;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.tools.popup.saveas.NewFolderPopup;

public class NewFolderPopupPr extends ASaveAsFilePopupPr<NewFolderPopup> {

	public NewFolderPopupPr(IGlobalContext applicationContext, NewFolderPopup component) {
		super(applicationContext, component);
	}
}
