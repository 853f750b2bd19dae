/*
 * Supplies the standard variants of the two axis panels to the shared trajectory popup layout.
 * Each getter builds its panel on the first call through UiFactory.createUiEx, turns off opacity
 * so the popup background shows through, and caches it in the base class field.
 */
package fr.pelnenia.impact.gui.reglages.paramacqui;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.swing.UiFactory;

public class UiAdvancedTrajectoryPopup extends UiAdvancedTrajectoryPopupBase {

    public UiAdvancedTrajectoryPopup() {
        // Same title key, -1 mode and fixed width as UiAdvancedTrajectoryAcqPopup; only the axis
        // panel classes differ.
        super(LocalizedResources.Specific.Configuration.Motion.Interior.UiAdvancedTrajectoryPopup.LBL_TITLE, -1);
        setFixedWidth(450);
    }

    @Override
    public UiAdvancedTrajectoryFirstAxisBase getFirstAxisPanel() {
        if (firstAxisPanel == null) {
            firstAxisPanel = UiFactory.createUiEx(UiAdvancedTrajectoryFirstAxis.class);
            firstAxisPanel.setOpaque(false);
        }
        return firstAxisPanel;
    }

    @Override
    public UiAdvancedTrajectorySecondAxisBase getSecondAxisPanel() {
        if (secondAxisPanel == null) {
            secondAxisPanel = UiFactory.createUiEx(UiAdvancedTrajectorySecondAxis.class);
            secondAxisPanel.setOpaque(false);
        }
        return secondAxisPanel;
    }
}
