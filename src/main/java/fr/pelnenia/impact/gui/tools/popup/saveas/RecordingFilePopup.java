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
public class RecordingFilePopup extends ASaveAsFilePopup {

	/**
	 * Instancie une nouvelle RecordingFilePopup avec un titre et un message donné.
	 */
	public RecordingFilePopup() {
		// The title key and the save-as message key are resolved against the default bundle by
		// this class and its parent.
		super(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.General.PopUp.Generic.LBL_ADD_INSPECTION),
				LocalizedResources.General.PopUp.Generic.LBL_SAVE_AS);
	}
}
