/*
 * Builds the second-axis section of the advanced trajectory popup as four stacked rows: an encoded
 * preset row, an increment preset row, an inverted-direction checkbox and a reset checkbox. Each
 * component is created on the first call to its getter and cached, so the layout built by initIHM
 * and outside callers share the same instance. Both preset rows reuse the reset icon name and
 * field size published by UiAdvancedTrajectoryFirstAxisBase. Nothing is placed on this panel until
 * initIHM runs.
 */
package fr.pelnenia.impact.gui.reglages.paramacqui;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

public abstract class UiAdvancedTrajectorySecondAxisBase extends APanelEx {

    /**
     * Looked up once when the class loads; the label getters use it, while the two checkbox
     * getters fetch the default bundle again when they create their component.
     */
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    /**
     * Encoded preset row: its container, label, reset button, number field and unit label.
     */
    private ImpactMatrixPanel        encodedPresetPanel;
    private ImpactLabel              encodedPresetLabel;
    private JShapedButton            encodedPresetResetButton;
    private NumberImpactTextField<Double> encodedPresetField;
    private ImpactUnitLabel          encodedPresetUnitLabel;

    /**
     * Increment preset row, laid out like the encoded row but with its own instances.
     */
    private ImpactMatrixPanel        incrementPresetPanel;
    private ImpactLabel              incrementPresetLabel;
    private JShapedButton            incrementPresetResetButton;
    private NumberImpactTextField<Double> incrementPresetField;
    private ImpactUnitLabel          incrementPresetUnitLabel;
    /**
     * Standalone checkbox rows placed under the two preset rows.
     */
    private ImpactCheckBox           axisDirectionField;
    private ImpactCheckBox           incrementResetCheckBox;

    /**
     * The only step that adds anything to this panel; calling a getter earlier just creates the
     * component without placing it here.
     */
    @Override
    public void initIHM() {
        initComponents();
    }

    /**
     * Stacks the rows top to bottom as encoded preset, increment preset, direction, reset. Each
     * row gets weights 1.0 and 0.0, so it widens with the panel but never takes extra height.
     */
    private void initComponents() {
        final ImpactMatrixPanel matrixPanel = new ImpactMatrixPanel();
        matrixPanel.setLayout(new GridBagLayout());
        matrixPanel.addComponent(getEncodedPresetPanel(), 0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 1.0, 0.0);
        matrixPanel.addComponent(getIncrementPresetPanel(), 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 1.0, 0.0);
        matrixPanel.addComponent(getDirectionField(), 0, 2, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 1.0, 0.0);
        matrixPanel.addComponent(getIncrementResetCheckBox(), 0, 3, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 1.0, 0.0);

        // Putting the grid in CENTER lets it fill the whole panel; the 5 gaps matter only if other
        // regions are used.
        setLayout(new BorderLayout(5, 5));
        add(matrixPanel, BorderLayout.CENTER);
    }

    /**
     * Uses the same scanner inverted-direction key as the first-axis panel, but this is a separate
     * checkbox instance.
     */
    public ImpactCheckBox getDirectionField() {
        if (axisDirectionField == null) {
            axisDirectionField = UiFactory.createCheckBox(
                    new LocalizedString(ResourceService.getDefault().getBundle(), fr.pelnenia.impact.resources.LocalizedResources.Specific.Equipment.Scanner.Interior.INVERTED));
        }

        return axisDirectionField;
    }

    /**
     * Labelled with the trajectory reset text; cached after the first call like the other
     * components.
     */
    public ImpactCheckBox getIncrementResetCheckBox() {
        if (incrementResetCheckBox == null) {
            incrementResetCheckBox = UiFactory.createCheckBox(
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.CHKBX_RESET));
        }

        return incrementResetCheckBox;
    }

    /**
     * Four cells, left to right: label, reset button, number field, unit label. Only the label and
     * the button get insets.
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

    /**
     * Same cell layout as getEncodedPresetPanel, filled with the increment components. Because it
     * is a separate GridBag panel, its columns are sized on their own.
     */
    public JPanel getIncrementPresetPanel() {
        if (incrementPresetPanel == null) {
            incrementPresetPanel = new ImpactMatrixPanel();
            incrementPresetPanel.setLayout(new GridBagLayout());

            incrementPresetPanel.addComponent(getIncrementPresetLabel(), 0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 8, 2, 0),
                                              0.25, 0.3);
            incrementPresetPanel.addComponent(getIncrementPresetResetButton(), 1, 0, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 2, 0),
                                              0.25, 0.3);
            incrementPresetPanel.addComponent(getIncrementPresetField(), 2, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0.25, 0.3);
            incrementPresetPanel.addComponent(getIncrementPresetUnitLabel(), 3, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE, 0.25, 0.3);
        }
        return incrementPresetPanel;
    }

    /**
     * Uses the LBL_PRESET_POSITION key, so it shows the same text as the first-axis preset label.
     */
    public ImpactLabel getEncodedPresetLabel() {
        if (encodedPresetLabel == null) {
            encodedPresetLabel = UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.UiAdvancedTrajectoryPopup.LBL_PRESET_POSITION));
            encodedPresetLabel.setHorizontalAlignment(SwingConstants.LEFT);
        }

        return encodedPresetLabel;
    }

    public ImpactLabel getIncrementPresetLabel() {
        if (incrementPresetLabel == null) {
            // Same key as the encoded preset label, so both preset rows show identical label text.
            incrementPresetLabel = UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.UiAdvancedTrajectoryPopup.LBL_PRESET_POSITION));
            incrementPresetLabel.setHorizontalAlignment(SwingConstants.LEFT);
        }

        return incrementPresetLabel;
    }

    public JShapedButton getEncodedPresetResetButton() {
        if (encodedPresetResetButton == null) {
            // Icon name borrowed from UiAdvancedTrajectoryFirstAxisBase; each row gets its own
            // button, so each can carry a separate action.
            encodedPresetResetButton = UiButtonFactory.createImpactPushButton(UiAdvancedTrajectoryFirstAxisBase.PRESET_RESET_ICON);
        }

        return encodedPresetResetButton;
    }

    public JShapedButton getIncrementPresetResetButton() {
        if (incrementPresetResetButton == null) {
            incrementPresetResetButton = UiButtonFactory.createImpactPushButton(UiAdvancedTrajectoryFirstAxisBase.PRESET_RESET_ICON);
        }

        return incrementPresetResetButton;
    }

    public NumberImpactTextField<Double> getEncodedPresetField() {
        if (encodedPresetField == null) {
            // The border uses the INCREMENT scale colour through
            // UiAreaFirstAxisBase.createTextFieldBorder, whereas the first-axis field uses
            // SCANNING. The text is centered and the size is shared with the first axis.
            encodedPresetField = UiFactory.createDoubleTextFieldWithBorder(UiAreaFirstAxisBase.createTextFieldBorder(UiColorFactory.General.View.Scale.INCREMENT));
            encodedPresetField.setHorizontalAlignment(SwingConstants.CENTER);
            encodedPresetField.setPreferredSize(UiAdvancedTrajectoryFirstAxisBase.DEFAULT_PRESET_FIELD_SIZE);
        }
        return encodedPresetField;
    }

    public NumberImpactTextField<Double> getIncrementPresetField() {
        if (incrementPresetField == null) {
            // Same border colour, alignment and preferred size as the encoded field.
            incrementPresetField = UiFactory.createDoubleTextFieldWithBorder(UiAreaFirstAxisBase.createTextFieldBorder(UiColorFactory.General.View.Scale.INCREMENT));
            incrementPresetField.setHorizontalAlignment(SwingConstants.CENTER);
            incrementPresetField.setPreferredSize(UiAdvancedTrajectoryFirstAxisBase.DEFAULT_PRESET_FIELD_SIZE);
        }
        return incrementPresetField;
    }

    public ImpactUnitLabel getEncodedPresetUnitLabel() {
        if (encodedPresetUnitLabel == null) {
            // Unit label constructed with millimetre, inch and degree as its units.
            encodedPresetUnitLabel = new ImpactUnitLabel(EnumUnit.MILIMETER, EnumUnit.INCH, EnumUnit.DEGREE);
        }
        return encodedPresetUnitLabel;
    }

    public ImpactUnitLabel getIncrementPresetUnitLabel() {
        if (incrementPresetUnitLabel == null) {
            // Separate unit label for the increment row, with the same three units.
            incrementPresetUnitLabel = new ImpactUnitLabel(EnumUnit.MILIMETER, EnumUnit.INCH, EnumUnit.DEGREE);
        }

        return incrementPresetUnitLabel;
    }
}
