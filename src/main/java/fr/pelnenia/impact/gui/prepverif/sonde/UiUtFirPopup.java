package fr.pelnenia.impact.gui.prepverif.sonde;

/**
 * Popup of the digital (FIR) filter opened from the ultrasound edition bar.
 */
public class UiUtFirPopup extends UiFirPopup {

    public UiUtFirPopup() {
        // Adds nothing to the parent filter popup; only the subclass type differs.
        super();
    }
}
