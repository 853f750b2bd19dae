package fr.pelnenia.impact.gui.editionBars;

/**
 * Popup editing the offsets of the group of probes, during the acquisition.
 */
public class UiAcquisitionOffsetSettingsPopup extends AOffsetSettingsPopup {

    /**
     * Adds nothing to the shared popup; the separate type exists for the acquisition bar.
     */
    public UiAcquisitionOffsetSettingsPopup() {
        super();
    }
}
