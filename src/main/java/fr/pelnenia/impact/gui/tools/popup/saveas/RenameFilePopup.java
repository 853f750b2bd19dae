package fr.pelnenia.impact.gui.tools.popup.saveas;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

/**
 * <p>
 * Classe qui étend d'une popup avec un JTextField et deux boutons Annuler Valider.
 * </p>
 *
 */
public class RenameFilePopup extends ASaveAsFilePopup {

	/**
	 * Instancie une nouvelle RenameFilePopup avec un titre et un message donné.
	 */
	public RenameFilePopup() {
		// Both the title and the "rename to" message come from the default resource bundle.
		super(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.General.PopUp.Generic.LBL_RENAME),
				LocalizedResources.General.PopUp.Generic.LBL_RENAME_TO);
	}
}
