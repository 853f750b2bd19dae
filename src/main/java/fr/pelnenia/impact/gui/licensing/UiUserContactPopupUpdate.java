package fr.pelnenia.impact.gui.licensing;

/**
 * Popup updating the user's contact details of the licence account.
 */
public class UiUserContactPopupUpdate extends AUiUserContactPopup {

	/**
	 * Adds nothing to the parent; all of this popup's behaviour is inherited from
	 * AUiUserContactPopup.
	 */
	public UiUserContactPopupUpdate() {
		super();
	}
}
