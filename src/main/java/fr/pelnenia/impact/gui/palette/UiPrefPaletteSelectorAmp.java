/*
 * Palette selector popup for preferences that only passes the LBL_AMP_TITLE key to the shared base
 * as its title.
 */
package fr.pelnenia.impact.gui.palette;

import fr.pelnenia.impact.gui.palette.base.UiPaletteSelectorBase;
import fr.pelnenia.impact.resources.LocalizedResources;

@SuppressWarnings("serial")
public class UiPrefPaletteSelectorAmp extends UiPaletteSelectorBase {
    public UiPrefPaletteSelectorAmp() {
        super(LocalizedResources.General.Palette.LBL_AMP_TITLE);
    }
}
