package fr.pelnenia.impact.gui.editionBars;

import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.CustomedBoolChoiceSelector;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;

/**
 * Edition bar of an acquisition gate; besides the bounds and the threshold it offers whether the
 * gate follows the linearized signal.
 */
public class UiGateEditionBar extends AGateEditionBar {

    /**
     * Null until getSettingsPopup first builds it.
     */
    private UiGateSettingsPopup settingsPopup;
    private ImpactLabel linearizedLabel;
    private CustomedBoolChoiceSelector linearizedSelector;

    @Override
    public EditionMode getEditionMode() {
        return EditionMode.Gate;
    }

    @Override
    public void initIHM() {
        // The shared gate layout is built first; the linearization panel is then added to its
        // centre panel.
        super.initIHM();
        // The linearization choice comes after the fields, on the right of the centre panel.
        ImpactMatrixPanel linearizedPanel = new ImpactMatrixPanel(new int[] { 120 }, new int[] { 0 });
        linearizedPanel.addComponent(createCenterBox(createFieldSeperator(), getLinearizedLabel(), getLinearizedSelector()), 0, 0);
        getCenterPanel().add(linearizedPanel, BorderLayout.CENTER);
    }

    /**
     * The validation button of the bar applies the edited gate.
     */
    public JShapedButton getApplyButton() {
        return getOkButton();
    }

    public ImpactLabel getLinearizedLabel() {
        if (linearizedLabel == null) {
            // The text is looked up in the default resource bundle.
            linearizedLabel = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.EditionBar.Gate.LBL_LINEARIZED));
        }
        return linearizedLabel;
    }

    public CustomedBoolChoiceSelector getLinearizedSelector() {
        if (linearizedSelector == null) {
            linearizedSelector = new CustomedBoolChoiceSelector(CustomedBoolChoiceSelector.PredefinedMode.ON_OFF_MODE, 40);
        }
        return linearizedSelector;
    }

    /**
     * Built once on first request; later calls return the same popup.
     */
    public UiGateSettingsPopup getSettingsPopup() {
        if (settingsPopup == null) {
            settingsPopup = UiFactory.createUi(UiGateSettingsPopup.class);
        }
        return settingsPopup;
    }
}
