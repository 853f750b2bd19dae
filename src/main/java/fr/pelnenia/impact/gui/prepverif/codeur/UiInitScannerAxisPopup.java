/*
 * Concrete popup whose sole constructor forwards the given localized string to
 * AInitScannerAxisPopup.
 */
package fr.pelnenia.impact.gui.prepverif.codeur;

import fr.m2m.resources.ILocalizedString;

public class UiInitScannerAxisPopup extends AInitScannerAxisPopup {

	public UiInitScannerAxisPopup(ILocalizedString iLocalizedString) {
	       super(iLocalizedString);
	}
}
