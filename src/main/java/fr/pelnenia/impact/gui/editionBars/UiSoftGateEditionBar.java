package fr.pelnenia.impact.gui.editionBars;

import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.swing.UiFactory;

/**
 * Edition bar of a software gate (a gate applied to the recorded data, during the analysis).
 */
public class UiSoftGateEditionBar extends AGateEditionBar {

    /**
     * Null until getSettingsPopup first builds it.
     */
    private UiSoftGateSettingsPopup settingsPopup;

    @Override
    public EditionMode getEditionMode() {
        // SoftGate sets this bar apart from the acquisition gate bar, which reports Gate.
        return EditionMode.SoftGate;
    }

    /**
     * The validation button of the bar applies the edited gate.
     */
    public JShapedButton getApplyButton() {
        return getOkButton();
    }

    /**
     * Built once on first request; later calls return the same popup.
     */
    public UiSoftGateSettingsPopup getSettingsPopup() {
        if (settingsPopup == null) {
            settingsPopup = UiFactory.createUi(UiSoftGateSettingsPopup.class);
        }
        return settingsPopup;
    }
}
