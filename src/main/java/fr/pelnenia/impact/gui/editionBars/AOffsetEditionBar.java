/*
 * Builds an abstract bottom edition bar for transducer offsets: one row holding a transducer
 * selector, scanning and increment offset entries with unit labels, a skew entry that can switch
 * between typing and choosing, and a time delay entry in microseconds. Every widget is created
 * lazily by its getter on first call and cached, so initIHM and any subclass share the same
 * instances no matter which calls first. initIHM runs the base setup, arranges the widgets in a
 * matrix panel and places that panel on the west side of the inherited center panel. Subclasses
 * supply the matching settings popup through getSettingPopup.
 */
package fr.pelnenia.impact.gui.editionBars;

import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiAreaFirstAxisBase;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiReferences;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.ImpactComboSelector;
import fr.pelnenia.impact.swing.combobox.NumberImpactComboBox;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.CardPanel;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Holds only layout and widget construction; the values shown in these widgets are set and read
 * elsewhere through the public getters.
 */
public abstract class AOffsetEditionBar extends AEditionBar {

    private ImpactComboSelector<Integer> transducerSelector;
    private ImpactLabel transducerScanningOffsetLabel;
    private NumberImpactTextField<Double> transducerScanningOffsetField;
    private ImpactLabelMulti<EnumUnit> transducerScanningOffsetUnitLabel;

    private ImpactLabel transducerIncrementOffsetLabel;
    private NumberImpactTextField<Double> transducerIncrementOffsetField;
    private ImpactLabelMulti<EnumUnit> transducerIncrementOffsetUnitLabel;

    private JLabel transducerSkewLabel;
    private CardPanel<UiReferences.EnumEditionMode> transducerSkewField;
    private NumberImpactTextField<Double> transducerSkewTextField;
    private NumberImpactComboBox<Double> transducerSkewComboField;
    private JLabel transducerSkewUnitLabel;

    private ImpactLabel delayLabel;
    private NumberImpactTextField<Double> delayField;
    private ImpactUnitLabel delayUnitLabel;

    /**
     * Preferred width in pixels of the scanning and increment offset fields; the skew and delay
     * fields are sized by column count instead.
     */
    private static final int FIELD_WIDTH = 70;

    public AOffsetSettingsPopup settingPopup;

    @Override
    public void initIHM() {
        super.initIHM();

        // Six column widths and a single row of height 0; the five boxes added below sit at
        // positions 0 to 4 of that row.
        int[] colW = new int[] { 100, 80, 80, 100, 60, 80 };
        int[] rowH = new int[] { 0 };
        ImpactMatrixPanel matIhm = new ImpactMatrixPanel(colW, rowH);
        // Default insets are read as top, left, bottom, right, so the selector gets a 15 pixel
        // left margin.
        matIhm.setDefaultInsets(new Insets(10, 15, 5, 5));

        matIhm.addComponent(createLeftBox(null, getTransducerSelector()), 0, 0, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH);

        // The defaults are changed only after the selector is added, so every later box gets 5
        // pixels left and 15 pixels bottom instead of the selector's margins.
        matIhm.setDefaultInsets(new Insets(10, 5, 15, 5));
        // Both axis boxes are built with a null separator, so only label, field and unit are
        // placed.
        matIhm.addComponent(createAxisCenterBox(null, getTransducerScanningOffsetLabel(),
                getTransducerScanningOffsetField(), getTransducerScanningOffsetUnitLabel()), 1, 0);
        matIhm.addComponent(createAxisCenterBox(null, getTransducerIncrementOffsetLabel(),
                getTransducerIncrementOffsetField(), getTransducerIncrementOffsetUnitLabel()), 2, 0);
        matIhm.addComponent(
                createCenterBox(null, getTransducerSkewLabel(), getTransducerSkewField(), getTransducerSkewUnitLabel()),
                3, 0);
        // Only the delay box receives a separator, which visually splits it from the skew box
        // before it.
        matIhm.addComponent(
                createCenterBox(createFieldSeperator(), getDelayLabel(), getDelayField(), getDelayUnitLabel()), 4, 0);

        // The inherited center panel is given a BorderLayout with 5 pixel gaps, replacing whatever
        // layout it had.
        getCenterPanel().setLayout(new BorderLayout(5, 5));
        getCenterPanel().add(matIhm, BorderLayout.WEST);
    }

    /**
     * Lays out one labelled entry: an optional separator spanning two rows at the far left, the
     * label above the field in the same column, and the unit to the right of the field; any null
     * argument is skipped, so the box works with fewer parts.
     */
    public JPanel createAxisCenterBox(JSeparator _separator, JLabel _label, JComponent _field, JComponent _unitLabel) {
        ImpactMatrixPanel boxPanel = new ImpactMatrixPanel();
        boxPanel.setLayout(new GridBagLayout());
        boxPanel.setDefaultInsets(new Insets(0, 5, 2, 0));

        // Spans two rows with vertical fill so the separator runs next to both the label and the
        // field.
        if (_separator != null)
            boxPanel.addComponent(_separator, 0, 0, 1, 2, GridBagConstraints.WEST, GridBagConstraints.VERTICAL);
        if (_label != null)
            boxPanel.addComponent(_label, 2, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE);
        if (_field != null)
            boxPanel.addComponent(_field, 2, 1, 1, 1, GridBagConstraints.WEST);

        if (_unitLabel != null)
            boxPanel.addComponent(_unitLabel, 3, 1, 1, 1, GridBagConstraints.WEST);

        return boxPanel;
    }

    public ImpactLabel getTransducerScanningOffsetLabel() {
        if (transducerScanningOffsetLabel == null) {
            transducerScanningOffsetLabel = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Cursors.Short.Scan));
        }
        return transducerScanningOffsetLabel;
    }

    public NumberImpactTextField<Double> getTransducerScanningOffsetField() {
        if (transducerScanningOffsetField == null) {
            transducerScanningOffsetField = UiFactory.createDoubleTextFieldWithBorder(UiAreaFirstAxisBase.createTextFieldBorder(UiColorFactory.General.View.Scale.SCANNING));
            transducerScanningOffsetField.setPreferredSize(new Dimension(FIELD_WIDTH, 40));
            transducerScanningOffsetField.setHorizontalAlignment(SwingConstants.CENTER);
        }
        return transducerScanningOffsetField;
    }

    /**
     * Registers localized text for three units only, degrees, millimetres and inches, so only
     * those units can be shown by this label.
     */
    public ImpactLabelMulti<EnumUnit> getTransducerScanningOffsetUnitLabel() {
        if (transducerScanningOffsetUnitLabel == null) {
            transducerScanningOffsetUnitLabel = UiLabelFactory.createLabelMulti(EnumUnit.class);
            transducerScanningOffsetUnitLabel.addValue(EnumUnit.DEGREE, UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE));
            transducerScanningOffsetUnitLabel.addValue(EnumUnit.MILIMETER, UnitStringUtilities.createLocalizedUnit(EnumUnit.MILIMETER));
            transducerScanningOffsetUnitLabel.addValue(EnumUnit.INCH, UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH));
        }
        return transducerScanningOffsetUnitLabel;
    }

    public ImpactLabel getTransducerIncrementOffsetLabel() {
        if (transducerIncrementOffsetLabel == null) {
            transducerIncrementOffsetLabel = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Cursors.Short.Increment));
        }
        return transducerIncrementOffsetLabel;
    }

    public NumberImpactTextField<Double> getTransducerIncrementOffsetField() {
        if (transducerIncrementOffsetField == null) {
            transducerIncrementOffsetField = UiFactory.createDoubleTextFieldWithBorder(UiAreaFirstAxisBase.createTextFieldBorder(UiColorFactory.General.View.Scale.INCREMENT));
            transducerIncrementOffsetField.setPreferredSize(new Dimension(FIELD_WIDTH, 40));
            transducerIncrementOffsetField.setHorizontalAlignment(SwingConstants.CENTER);
        }
        return transducerIncrementOffsetField;
    }

    /**
     * Returns the ImpactLabel type, while the cached widget is the multi-value label built with
     * the same three units as the scanning label.
     */
    public ImpactLabel getTransducerIncrementOffsetUnitLabel() {
        if (transducerIncrementOffsetUnitLabel == null) {
            transducerIncrementOffsetUnitLabel = UiLabelFactory.createLabelMulti(EnumUnit.class);
            transducerIncrementOffsetUnitLabel.addValue(EnumUnit.DEGREE, UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE));
            transducerIncrementOffsetUnitLabel.addValue(EnumUnit.MILIMETER, UnitStringUtilities.createLocalizedUnit(EnumUnit.MILIMETER));
            transducerIncrementOffsetUnitLabel.addValue(EnumUnit.INCH, UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH));
        }
        return transducerIncrementOffsetUnitLabel;
    }

    public JLabel getTransducerSkewLabel() {
        if (transducerSkewLabel == null) {
            transducerSkewLabel = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.Motion.Interior.References.LBL_ORIENTATION));
        }
        return transducerSkewLabel;
    }

    /**
     * Card panel keyed by edition mode: the text field is the EDITION card and the combo box the
     * SELECTION card; calling both getters here makes sure each child exists before it is added.
     */
    public CardPanel<UiReferences.EnumEditionMode> getTransducerSkewField() {
        if (transducerSkewField == null) {
            transducerSkewField = new CardPanel<UiReferences.EnumEditionMode>();
            transducerSkewField.add(getTransducerSkewTextField(), UiReferences.EnumEditionMode.EDITION);
            transducerSkewField.add(getTransducerSkewComboField(), UiReferences.EnumEditionMode.SELECTION);
        }
        return transducerSkewField;
    }

    public NumberImpactTextField<Double> getTransducerSkewTextField() {
        if (transducerSkewTextField == null) {
            transducerSkewTextField = UiFactory.createDoubleTextField();
            transducerSkewTextField.setHorizontalAlignment(SwingConstants.CENTER);
            // Three columns keep the skew entry narrow, unlike the fixed 70 pixel offset fields.
            transducerSkewTextField.setColumns(3);
        }
        return transducerSkewTextField;
    }

    public NumberImpactComboBox<Double> getTransducerSkewComboField() {
        if (transducerSkewComboField == null) {
            transducerSkewComboField = new NumberImpactComboBox<Double>();
        }
        return transducerSkewComboField;
    }

    public JLabel getTransducerSkewUnitLabel() {
        if (transducerSkewUnitLabel == null) {
            // The skew unit is always shown as degrees, unlike the offset units.
            transducerSkewUnitLabel = UnitStringUtilities.createLabelClassicDegreeUnit();
        }
        return transducerSkewUnitLabel;
    }

    public ImpactLabel getDelayLabel() {
        if (delayLabel == null) {
            delayLabel = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.EditionBar.Offset.LBL_TIME_DELAY));
        }
        return delayLabel;
    }

    public NumberImpactTextField<Double> getDelayField() {
        if (delayField == null) {
            delayField = UiFactory.createDoubleTextField();
            delayField.setColumns(3);
            delayField.setHorizontalAlignment(SwingConstants.CENTER);
        }
        return delayField;
    }

    public ImpactUnitLabel getDelayUnitLabel() {
        if (delayUnitLabel == null) {
            // The delay unit is fixed to microseconds when the label is created.
            delayUnitLabel = new ImpactUnitLabel(EnumUnit.MICROSECONDS);
        }
        return delayUnitLabel;
    }

    public ImpactComboSelector<Integer> getTransducerSelector() {
        if (transducerSelector == null) {
            // The selector opens its drop-down upward.
            transducerSelector = new ImpactComboSelector<Integer>(ImpactComboSelector.DropDirection.UP);
        }
        return transducerSelector;
    }

    /**
     * Each concrete bar returns its own popup for editing the group offsets.
     */
    abstract public AOffsetSettingsPopup getSettingPopup();
}
