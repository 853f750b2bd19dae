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
public class NewFolderPopup extends ASaveAsFilePopup {

	/**
	 * Instancie une nouvelle NewFolderPopup avec un titre et un message donné.
	 */
	public NewFolderPopup() {
		// Title and message both come from the default bundle; the message key is resolved by
		// ASaveAsFilePopup.
		super(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.General.PopUp.Generic.LBL_ADD_FOLDER),
				LocalizedResources.General.PopUp.Generic.LBL_NEW_FOLDER);
	}
}
