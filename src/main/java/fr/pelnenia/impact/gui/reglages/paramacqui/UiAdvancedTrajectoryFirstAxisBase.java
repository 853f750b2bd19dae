/*
 * Builds the first-axis section of the advanced trajectory popup as four stacked rows: a preset
 * position row, an inverted-direction checkbox, an auto-stop checkbox and a trigger-type row. Each
 * component is created on the first call to its getter and cached in a field, so the layout built
 * by initIHM and outside callers share the same instances. Nothing is placed on this panel until
 * initIHM runs. The trigger row is a two-choice selector between the Axis and Continuous trigger
 * types, and its two buttons are also exposed on their own.
 */
package fr.pelnenia.impact.gui.reglages.paramacqui;

import fr.pelnenia.impact.core.node.model.MotionTriggerNode;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.button.SelectItemButton;
import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.BoolChoiceSelector;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

public abstract class UiAdvancedTrajectoryFirstAxisBase extends APanelEx {

    /**
     * Icon name for the preset reset button; public because UiAdvancedTrajectorySecondAxisBase
     * builds its two reset buttons from the same name.
     */
    public static final String PRESET_RESET_ICON = "preset.png";
    /**
     * Preferred size of the preset number field, 70 wide and 40 high;
     * UiAdvancedTrajectorySecondAxisBase uses it for both of its preset fields.
     */
    public static final Dimension DEFAULT_PRESET_FIELD_SIZE = new Dimension(70, 40);

    /**
     * Looked up once when the class loads; the label and selector getters use it, while the two
     * checkbox getters fetch the default bundle again when they create their component.
     */
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    /**
     * Row containers that each group a label with its controls; initComponents adds each one as a
     * whole row.
     */
    private ImpactMatrixPanel encodedPresetPanel;
    private ImpactMatrixPanel triggerTypePanel;

    private ImpactLabel encodedPresetLabel;
    private JShapedButton encodedPresetResetButton;
    private NumberImpactTextField<Double> encodedPresetField;
    private ImpactUnitLabel encodedPresetUnitLabel;
    /**
     * Built by getDirectionField and labelled with the scanner inverted-direction text.
     */
    private ImpactCheckBox axisDirectionField;
    private ImpactCheckBox autoStopCheckBox;

    private ImpactLabel triggerTypeLabel;
    private BoolChoiceSelector<MotionTriggerNode.TriggerType> triggerTypeSelector;

    /**
     * The only step that places anything on this panel; calling a getter earlier just creates the
     * component without adding it here.
     */
    @Override
    public void initIHM() {
        initComponents();
    }

    /**
     * Stacks the rows top to bottom as preset, direction, auto-stop, trigger. Each row gets
     * weights 1.0 and 0.0, so it widens with the panel but takes no extra height.
     */
    private void initComponents() {
        final ImpactMatrixPanel matrixPanel = new ImpactMatrixPanel();
        matrixPanel.setLayout(new GridBagLayout());
        matrixPanel.addComponent(getEncodedPresetPanel(), 0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 1.0, 0.0);
        matrixPanel.addComponent(getDirectionField(), 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 1.0, 0.0);
        matrixPanel.addComponent(getAutoStopChexBox(), 0, 2, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 1.0, 0.0);
        matrixPanel.addComponent(getTriggerTypePanel(), 0, 3, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 1.0, 0.0);

        // Putting the grid in CENTER lets it fill the whole panel; the 5 gaps matter only if other
        // regions are used.
        setLayout(new BorderLayout(5, 5));
        add(matrixPanel, BorderLayout.CENTER);
    }

    /**
     * Cached after the first call, so callers get the same checkbox that initComponents placed.
     */
    public ImpactCheckBox getAutoStopChexBox() {
        if (autoStopCheckBox == null) {
            autoStopCheckBox = UiFactory.createCheckBox(
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.CHKBX_AUTO_STOP));
        }

        return autoStopCheckBox;
    }

    public ImpactLabel getTriggerTypeLabel() {
        if (triggerTypeLabel == null) {
            triggerTypeLabel = UiLabelFactory
                    .createLabelParametre(new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_TRIGGER));
            triggerTypeLabel.setHorizontalAlignment(SwingConstants.LEFT);
        }
        return triggerTypeLabel;
    }

    /**
     * The enum values Axis and Continuous are the selector keys, and Axis is shown with the
     * scanner label. The two button getters below look up their buttons by these same keys.
     */
    public BoolChoiceSelector<MotionTriggerNode.TriggerType> getTriggerTypeSelector() {
        if (triggerTypeSelector == null) {
            triggerTypeSelector = new BoolChoiceSelector<MotionTriggerNode.TriggerType>(MotionTriggerNode.TriggerType.Axis,
                    new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.TGLBTN_SCANNER),
                    MotionTriggerNode.TriggerType.Continuous, new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.TGLBTN_CONTINUOUS));
        }
        return triggerTypeSelector;
    }

    /**
     * Goes through getTriggerTypeSelector, so calling this first also creates the selector; the
     * button is looked up in the selector's button map under TriggerType.Axis.
     */
    public SelectItemButton getTriggerTypeSelectorBtnAxis() {
        return getTriggerTypeSelector().getButtons().get(MotionTriggerNode.TriggerType.Axis);
    }

    public SelectItemButton getTriggerTypeSelectorBtnContinuous() {
        return getTriggerTypeSelector().getButtons().get(MotionTriggerNode.TriggerType.Continuous);
    }

    public JPanel getTriggerTypePanel() {
        if (triggerTypePanel == null) {
            triggerTypePanel = new ImpactMatrixPanel();
            triggerTypePanel.setLayout(new GridBagLayout());

            // Label at the left with insets of 5 top, 8 left and 2 bottom. The selector is
            // anchored east with no fill, so it keeps its own size at the right edge.
            triggerTypePanel.addComponent(getTriggerTypeLabel(), 0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 8, 2, 0), 0.25, 0.3);
            triggerTypePanel.addComponent(getTriggerTypeSelector(), 1, 0, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 2, 0),
                    0.25, 0.3);
        }
        return triggerTypePanel;
    }

    public ImpactCheckBox getDirectionField() {
        if (axisDirectionField == null) {
            axisDirectionField = UiFactory.createCheckBox(
                    new LocalizedString(ResourceService.getDefault().getBundle(), fr.pelnenia.impact.resources.LocalizedResources.Specific.Equipment.Scanner.Interior.INVERTED));
        }

        return axisDirectionField;
    }

    /**
     * A row of four cells, left to right: label, reset button, number field, unit label. Only the
     * label and the button get insets; the field and unit label use the call without Insets.
     */
    public JPanel getEncodedPresetPanel() {
        if (encodedPresetPanel == null) {
            encodedPresetPanel = new ImpactMatrixPanel();
            encodedPresetPanel.setLayout(new GridBagLayout());

            encodedPresetPanel.addComponent(getEncodedPresetLabel(), 0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 8, 2, 0),
                    0.25, 0.3);
            encodedPresetPanel.addComponent(getEncodedPresetResetButton(), 1, 0, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 2, 0),
                    0.25, 0.3);
            encodedPresetPanel.addComponent(getEncodedPresetField(), 2, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0.25, 0.3);
            encodedPresetPanel.addComponent(getEncodedPresetUnitLabel(), 3, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE, 0.25, 0.3);
        }
        return encodedPresetPanel;
    }

    public ImpactLabel getEncodedPresetLabel() {
        if (encodedPresetLabel == null) {
            encodedPresetLabel = UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.UiAdvancedTrajectoryPopup.LBL_PRESET_POSITION));
            encodedPresetLabel.setHorizontalAlignment(SwingConstants.LEFT);
        }

        return encodedPresetLabel;
    }

    public JShapedButton getEncodedPresetResetButton() {
        if (encodedPresetResetButton == null) {
            // Only the icon is set here; this class attaches no action to the button.
            encodedPresetResetButton = UiButtonFactory.createImpactPushButton(PRESET_RESET_ICON);
        }

        return encodedPresetResetButton;
    }

    public NumberImpactTextField<Double> getEncodedPresetField() {
        if (encodedPresetField == null) {
            // The border uses the SCANNING scale colour through
            // UiAreaFirstAxisBase.createTextFieldBorder, whereas the second-axis fields use
            // INCREMENT. The text is centered and the preferred size comes from
            // DEFAULT_PRESET_FIELD_SIZE.
            encodedPresetField = UiFactory.createDoubleTextFieldWithBorder(UiAreaFirstAxisBase.createTextFieldBorder(UiColorFactory.General.View.Scale.SCANNING));
            encodedPresetField.setHorizontalAlignment(SwingConstants.CENTER);
            encodedPresetField.setPreferredSize(DEFAULT_PRESET_FIELD_SIZE);
        }
        return encodedPresetField;
    }

    public ImpactUnitLabel getEncodedPresetUnitLabel() {
        if (encodedPresetUnitLabel == null) {
            // Unit label constructed with millimetre, inch and degree as its units.
            encodedPresetUnitLabel = new ImpactUnitLabel(EnumUnit.MILIMETER, EnumUnit.INCH, EnumUnit.DEGREE);
        }

        return encodedPresetUnitLabel;
    }
}
