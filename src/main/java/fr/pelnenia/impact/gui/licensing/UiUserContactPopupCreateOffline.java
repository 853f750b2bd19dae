package fr.pelnenia.impact.gui.licensing;

/**
 * Popup collecting the user's contact details to create the licence account without a connection (the request is exported).
 */
public class UiUserContactPopupCreateOffline extends AUiUserContactPopup {

	/**
	 * Adds nothing to the parent; all of this popup's behaviour is inherited from
	 * AUiUserContactPopup.
	 */
	public UiUserContactPopupCreateOffline() {
		super();
	}
}
