/*
 * Builds a popup with cancel and validate actions for editing group offsets: a reference button, a
 * group heading, and increment and scanning offset entries whose labels and units can show
 * different axes and units. initIHM runs the base popup setup first, then initComponents places
 * the widgets in a lazily created matrix panel and puts that panel at the center of the content
 * panel. Each widget getter creates its widget on first call and caches it. A specimen origin
 * combo box is also built on demand by its getter.
 */
package fr.pelnenia.impact.gui.editionBars;

import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.icon.ColorIcon;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiReferences;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValidEx;
import fr.pelnenia.impact.gui.tools.EnumAxisName;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.swing.renderer.CellRenderer;
import fr.pelnenia.impact.swing.renderer.DefaultComboBoxModelRenderer;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;

public class AOffsetSettingsPopup extends EmptyImpactPopupCancelValidEx {

    /**
     * Fetched once when the class loads and shared by the axis label builders, while the other
     * getters ask the resource service again on each first creation.
     */
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    private ImpactMatrixPanel centerPanel;
    private JLabel groupLabel;

    private JButton btnReference;
    private ImpactLabelMulti<EnumAxisName> groupScanningOffsetLabel;
    private NumberImpactTextField<Double> groupScanningOffsetField;
    private ImpactLabelMulti<EnumUnit> groupScanningOffsetUnitLabel;

    private ImpactLabelMulti<EnumAxisName> groupIncrementOffsetLabel;
    private NumberImpactTextField<Double> groupIncrementOffsetField;
    private ImpactLabelMulti<EnumUnit> groupIncrementOffsetUnitLabel;

    private ImpactComboBox<UiReferences.EOrigin> specimenOriginField;

    @Override
    public void initIHM() {
        super.initIHM();
        // Must run after the base setup, since the components are added to the content panel that
        // the base popup provides.
        initComponents();
    }

    private void initComponents() {
        // Fixes the popup width at 550 pixels.
        setFixedWidth(550);
        setPopupTitle(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Analysis.EditionBar.OFFSETS_EDITION));

        // The reference button spans five columns starting at column 2 in the first row.
        getCenterPanel().addComponent(getBtnReference(), 2, 0, 5, 1, GridBagConstraints.WEST);

        getCenterPanel().addComponent(getGroupLabel(), 1, 1, 1, 1, GridBagConstraints.WEST);
        // The increment trio fills columns 1 to 3 of row 2, with column 2 holding the 70 pixel
        // wide field.
        getCenterPanel().addComponent(getGroupIncrementOffsetLabel(), 1, 2, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE);
        getCenterPanel().addComponent(getGroupIncrementOffsetField(), 2, 2);
        getCenterPanel().addComponent(getGroupIncrementOffsetUnitLabel(), 3, 2, 1, 1, GridBagConstraints.WEST);

        // The scanning trio fills columns 5 to 7 of row 2; column 4, 50 pixels wide, leaves a gap
        // between the two trios and column 6 is the second 70 pixel field column.
        getCenterPanel().addComponent(getGroupScanningOffsetLabel(), 5, 2, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE);
        getCenterPanel().addComponent(getGroupScanningOffsetField(), 6, 2);
        getCenterPanel().addComponent(getGroupScanningOffsetUnitLabel(), 7, 2, 1, 1, GridBagConstraints.WEST);

        getContentPanel().add(getCenterPanel(), BorderLayout.CENTER);
    }

    public JButton getBtnReference() {
        if (btnReference == null) {
            btnReference = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.Motion.Interior.References.BTN_SET_REFERENCE));
        }
        return btnReference;
    }

    public ImpactMatrixPanel getCenterPanel() {
        if (centerPanel == null) {
            centerPanel = new ImpactMatrixPanel();
            // Nine column widths and seven row heights; columns 2 and 6 are 70 pixels for the
            // number fields, column 4 is a 50 pixel spacer, and zero-width entries size to their
            // content.
            int[] colW = new int[] { 0, 0, 70, 0, 50, 0, 70, 0, 0 };
            int[] rowH = new int[] { 0, 0, 0, 0, 0, 0, 0 };
            centerPanel.setLayout(colW, rowH);
            centerPanel.setDefaultInsets(new Insets(5, 5, 5, 5));
        }
        return centerPanel;
    }

    private JLabel getGroupLabel() {
        if (groupLabel == null) {
            groupLabel = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.Motion.Interior.References.LBL_GROUP));
            // Adds a 12 pixel yellow color icon beside the group heading.
            groupLabel.setIcon(new ColorIcon(Color.yellow, 12));
        }
        return groupLabel;
    }

    public ImpactLabelMulti<EnumAxisName> getGroupScanningOffsetLabel() {
        if (groupScanningOffsetLabel == null) {
            groupScanningOffsetLabel = UiLabelFactory.createLabelMulti(EnumAxisName.class);
            // Registers one text per axis: the axis short name followed by the offset suffix, so
            // the label can show whichever axis is selected.
            for (EnumAxisName axis : EnumAxisName.values()) {
                groupScanningOffsetLabel.addValue(axis, new LocalizedStringConcat(new ILocalizedString[] {
                        new LocalizedString(resourceBundle, LangUtils.getBundleKeyAxisNameShort(axis)),
                        new LocalizedString(resourceBundle, LocalizedResources.General.Axis.OFFSET_SUFFIX) }));
            }
        }
        return groupScanningOffsetLabel;
    }

    public NumberImpactTextField<Double> getGroupScanningOffsetField() {
        if (groupScanningOffsetField == null) {
            groupScanningOffsetField = UiFactory.createDoubleTextField();
        }
        return groupScanningOffsetField;
    }

    public ImpactLabel getGroupScanningOffsetUnitLabel() {
        if (groupScanningOffsetUnitLabel == null) {
            groupScanningOffsetUnitLabel = UiLabelFactory.createLabelMulti(EnumUnit.class);
            // Same three units as the edition bar's offset labels: degrees, millimetres and
            // inches.
            groupScanningOffsetUnitLabel.addValue(EnumUnit.DEGREE, UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE));
            groupScanningOffsetUnitLabel.addValue(EnumUnit.MILIMETER, UnitStringUtilities.createLocalizedUnit(EnumUnit.MILIMETER));
            groupScanningOffsetUnitLabel.addValue(EnumUnit.INCH, UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH));
        }
        return groupScanningOffsetUnitLabel;
    }

    public ImpactLabelMulti<EnumAxisName> getGroupIncrementOffsetLabel() {
        if (groupIncrementOffsetLabel == null) {
            groupIncrementOffsetLabel = UiLabelFactory.createLabelMulti(EnumAxisName.class);
            for (EnumAxisName axis : EnumAxisName.values()) {
                // Builds the same axis name plus offset suffix text as the scanning label, wrapped
                // in one more single-element concatenation.
                groupIncrementOffsetLabel.addValue(axis, new LocalizedStringConcat(new ILocalizedString[] {
                        new LocalizedStringConcat(new ILocalizedString[] {
                            new LocalizedString(resourceBundle, LangUtils.getBundleKeyAxisNameShort(axis)),
                            new LocalizedString(resourceBundle, LocalizedResources.General.Axis.OFFSET_SUFFIX) }) }));
            }
        }
        return groupIncrementOffsetLabel;
    }

    public NumberImpactTextField<Double> getGroupIncrementOffsetField() {
        if (groupIncrementOffsetField == null) {
            groupIncrementOffsetField = UiFactory.createDoubleTextField();
        }
        return groupIncrementOffsetField;
    }

    public ImpactLabelMulti<EnumUnit> getGroupIncrementOffsetUnitLabel() {
        if (groupIncrementOffsetUnitLabel == null) {
            groupIncrementOffsetUnitLabel = UiLabelFactory.createLabelMulti(EnumUnit.class);
            groupIncrementOffsetUnitLabel.addValue(EnumUnit.DEGREE, UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE));
            groupIncrementOffsetUnitLabel.addValue(EnumUnit.MILIMETER, UnitStringUtilities.createLocalizedUnit(EnumUnit.MILIMETER));
            groupIncrementOffsetUnitLabel.addValue(EnumUnit.INCH, UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH));
        }
        return groupIncrementOffsetUnitLabel;
    }

    /**
     * Lazily builds a combo box offering three specimen origins.
     */
    public ImpactComboBox<UiReferences.EOrigin> getSpecimenOriginField() {
        if (specimenOriginField == null) {
            specimenOriginField = UiFactory.createComboBox();

            // Order fixes the list order shown: corner, border, center; a DefaultComboBoxModel
            // built from an array selects its first element, so corner is the starting choice.
            UiReferences.EOrigin[] values = new UiReferences.EOrigin[] { UiReferences.EOrigin.SPECIMEN_CORNER, UiReferences.EOrigin.SPECIMEN_BORDER, UiReferences.EOrigin.SPECIMEN_CENTER };
            CellRenderer cellRenderer = new DefaultComboBoxModelRenderer<UiReferences.EOrigin>();
            specimenOriginField.setRenderer(cellRenderer);
            DefaultComboBoxModel<UiReferences.EOrigin> model = new DefaultComboBoxModel<UiReferences.EOrigin>(values);
            specimenOriginField.setModel(model);
            // The renderer is given its parent combo box only after both the renderer and the
            // model are attached to it.
            cellRenderer.setParent(specimenOriginField);
        }
        return specimenOriginField;
    }
}
