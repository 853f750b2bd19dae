package fr.pelnenia.impact.gui.tools.popup;

import fr.pelnenia.impact.gui.tools.MessagePopupYesNoCancel;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

/**
 * Asks whether to save before leaving; the destination records where to navigate afterwards,
 * ACCUEIL by default.
 */
public class ResumeAccueilPopup extends MessagePopupYesNoCancel {

	public enum DESTINATION {
		ACCUEIL, ACQUISITION
	}

	private DESTINATION destination = DESTINATION.ACCUEIL;

	public ResumeAccueilPopup() {
		super(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_SAVE_APPLICATION));
		getMessageEditorPane().setLocalizedString(
				new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.MSG_SAVE_APPLICATION));
	}

	/**
	 * We should be able to save to file, here we make sure that the savefilefolderpopup is configured to the rest.
	 *
	 * @return the save popup
	 */
	public SaveFileFolderPopup getSaveFileFolderPopup() {
		// configure the browser
		getFrameImpact().getUiImpact().getSaveFileFolderPopup().setSaveFileMode(SaveFileFolderPopup.EnumSaveFileMode.ACCUEIL);

		// Returns the shared popup from the UI, already switched to ACCUEIL mode, which affects
		// any other user of that instance.
		return getFrameImpact().getUiImpact().getSaveFileFolderPopup();
	}

	/**
	 * @param destination
	 *            the destination to set
	 */
	public void setDestination(DESTINATION destination) {
		this.destination = destination;
	}

	/**
	 * @return the destination
	 */
	public DESTINATION getDestination() {
		return destination;
	}

}
