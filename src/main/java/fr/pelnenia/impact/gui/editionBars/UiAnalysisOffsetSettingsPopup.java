package fr.pelnenia.impact.gui.editionBars;

/**
 * Popup editing the offsets of the group of probes, during the analysis.
 */
public class UiAnalysisOffsetSettingsPopup extends AOffsetSettingsPopup {

    /**
     * Adds nothing to the shared popup; the separate type exists for the analysis bar.
     */
    public UiAnalysisOffsetSettingsPopup() {
        super();
    }
}
