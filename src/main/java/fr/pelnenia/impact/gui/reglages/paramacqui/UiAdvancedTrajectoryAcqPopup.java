/*
 * Supplies the acquisition variants of the two axis panels to the shared trajectory popup layout.
 * Each getter builds its panel on the first call through UiFactory.createUiEx, turns off opacity
 * so the popup background shows through, and caches it in the base class field for later calls.
 */
package fr.pelnenia.impact.gui.reglages.paramacqui;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.swing.UiFactory;

public class UiAdvancedTrajectoryAcqPopup extends UiAdvancedTrajectoryPopupBase {

    public UiAdvancedTrajectoryAcqPopup() {
        // Same title key and fixed width as UiAdvancedTrajectoryPopup; the -1 mode is passed to
        // the base popup unchanged.
        super(LocalizedResources.Specific.Configuration.Motion.Interior.UiAdvancedTrajectoryPopup.LBL_TITLE, -1);
        setFixedWidth(450);
    }

    @Override
    public UiAdvancedTrajectoryFirstAxisBase getFirstAxisPanel() {
        if (firstAxisPanel == null) {
            firstAxisPanel = UiFactory.createUiEx(UiAdvancedTrajectoryAcqFirstAxis.class);
            firstAxisPanel.setOpaque(false);
        }
        return firstAxisPanel;
    }

    @Override
    public UiAdvancedTrajectorySecondAxisBase getSecondAxisPanel() {
        if (secondAxisPanel == null) {
            secondAxisPanel = UiFactory.createUiEx(UiAdvancedTrajectoryAcqSecondAxis.class);
            secondAxisPanel.setOpaque(false);
        }
        return secondAxisPanel;
    }
}
