/*
 * The same license popup, with the not-agree button hidden right after construction.
 */
package fr.pelnenia.impact.gui.reglages.jobdetails;

import fr.m2m.resources.ILocalizedString;

public class LicenseAgreementPopupViewOnly extends LicenseAgreementPopup{

    public LicenseAgreementPopupViewOnly(ILocalizedString frame) {
        super(frame);
        getBtnAnnuler().setVisible(false);
    }
}
