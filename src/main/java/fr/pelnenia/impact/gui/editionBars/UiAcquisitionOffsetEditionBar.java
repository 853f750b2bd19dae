package fr.pelnenia.impact.gui.editionBars;

import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.swing.UiFactory;

/**
 * Edition bar of the offsets of the probes, during the acquisition.
 */
public class UiAcquisitionOffsetEditionBar extends AOffsetEditionBar {

    /**
     * Identifies this bar as the acquisition offsets bar; the analysis offsets bar differs only by
     * this mode and its popup.
     */
    @Override
    public EditionMode getEditionMode() {
        return EditionMode.AcquisitionOffsets;
    }

    /**
     * Built once on first request; later calls return the same popup.
     */
    @Override
    public AOffsetSettingsPopup getSettingPopup() {
        if (settingPopup == null) {
            // The popup is built through UiFactory, not with new.
            settingPopup = UiFactory.createUiEx(UiAcquisitionOffsetSettingsPopup.class);
        }
        return settingPopup;
    }
}
