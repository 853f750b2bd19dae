/*
 * Palette selector popup for preferences that only passes the LBL_TOF_TITLE key to the shared base
 * as its title.
 */
package fr.pelnenia.impact.gui.palette;

import fr.pelnenia.impact.gui.palette.base.UiPaletteSelectorBase;
import fr.pelnenia.impact.resources.LocalizedResources;

@SuppressWarnings("serial")
public class UiPrefPaletteSelectorTof extends UiPaletteSelectorBase {
    public UiPrefPaletteSelectorTof() {
        super(LocalizedResources.General.Palette.LBL_TOF_TITLE);
    }
}
