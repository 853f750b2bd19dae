package fr.pelnenia.impact.gui.tools.popup.browse;

import fr.m2m.resources.IResourceBundleKey;

/**
 * The Class FileLockedWarningPopup.
 *
 * @see FullDiskWarningPopup
 */
public class FileLockedWarningPopup extends FullDiskWarningPopup {

	/**
	 * Instantiates a new file locked warning popup.
	 *
	 * @param title      the title
	 * @param titleKey   the title key
	 * @param messageKey the message key
	 */
	public FileLockedWarningPopup(String title, IResourceBundleKey titleKey, IResourceBundleKey messageKey) {
		// Same warning colours and message as the full-disk popup; only the keys passed in differ.
		super(title, titleKey, messageKey);
	}
}
