/*
 * Concrete popup that only forwards its localized title to AInitScannerAxisPopup.
 */
package fr.pelnenia.impact.gui.prepverif.codeur;

import fr.m2m.resources.ILocalizedString;

public class UiInitCodeurAxisPopup extends AInitScannerAxisPopup {
	
	public UiInitCodeurAxisPopup(ILocalizedString title) {
		super(title);
	}

}
