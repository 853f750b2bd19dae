/*
 * Builds a cancel/validate popup titled from the localized sizing resource, with two rows: minimal
 * scan and minimal index. Each row holds a parameter label, an editable double text field and a
 * unit label offering millimetre and inch. The two fields and two unit labels are created lazily
 * by public getters, so callers can get them before or after the layout is built and always get
 * the same instances. initIHM runs the base popup setup first and then builds the grid inside the
 * content panel.
 */
package fr.pelnenia.impact.gui.editionBars;

import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public final class UiAdvancedSizingSettingsPopup extends EmptyImpactPopupCancelValid
{
    /**
     * Null until the matching getter is first called; after that the getter returns the same
     * component on each call.
     */
    private NumberImpactTextField<Double> txtCriteriaMinimalScan;
    private NumberImpactTextField<Double> txtCriteriaMinimalIndex;
    private ImpactUnitLabel unitLabelMinimalScan;
    private ImpactUnitLabel unitLabelMinimalIndex;

    public UiAdvancedSizingSettingsPopup()
    {
        super(new LocalizedString(ResourceService.getDefault().getBundle(),
                                  LocalizedResources.General.PopUp.Sizing.LBL_ADVANCED_SIZING_POPUP), -1);
        
    }
    @Override
    public void initIHM()
    {
        // The base popup setup runs first because initComponents works on getContentPanel() and
        // setFixedWidth from the base class.
        super.initIHM();
        initComponents();
    }

    private void initComponents()
    {
        // The width is fixed at 350 pixels, and the 12-pixel empty border keeps the grid off the
        // popup edges.
        setFixedWidth(350);
        getContentPanel().setBorder(new EmptyBorder(12, 12, 12, 12));
        getContentPanel().setLayout(new BorderLayout());

        JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
        getContentPanel().add(panel, BorderLayout.CENTER);
        // The grid has five columns of equal weight 1.0, so extra width is split evenly across all
        // five even though only columns 0 to 2 receive components. The two rows have a 40-pixel
        // minimum height and share extra height equally.
        GridBagLayout gbl_panel = new GridBagLayout();
        gbl_panel.columnWidths = new int[] {0, 0, 0, 0, 0 };
        gbl_panel.rowHeights = new int[] {40, 40 };
        gbl_panel.columnWeights = new double[] {1.0, 1.0, 1.0, 1.0, 1.0 };
        gbl_panel.rowWeights = new double[] {1.0, 1.0 };
        panel.setLayout(gbl_panel);

        // CriteriaMinimalScan
        JLabel lblParamGroup1 = UiLabelFactory.createLabelParametre(new LocalizedString(
                                                                                        ResourceService.getDefault()
                                                                                        .getBundle(),
                                                                                        LocalizedResources.General.PopUp.Sizing.LBL_ADVANCED_SIZING_MINIMAL_SCAN));
        // Row 0, column 0 holds the minimal scan label, with a 5-pixel gap below it.
        GridBagConstraints gbc_lblParamGroup1 = new GridBagConstraints();
        gbc_lblParamGroup1.insets = new Insets(0, 0, 5, 0);
        gbc_lblParamGroup1.fill = GridBagConstraints.WEST;
        gbc_lblParamGroup1.gridx = 0;
        gbc_lblParamGroup1.gridy = 0;
        panel.add(lblParamGroup1, gbc_lblParamGroup1);

        GridBagConstraints gbc_textField_7 = new GridBagConstraints();
        gbc_textField_7.insets = new Insets(0, 0, 5, 0);
        gbc_textField_7.fill = GridBagConstraints.BOTH;
        gbc_textField_7.gridx = 1;
        gbc_textField_7.gridy = 0;
        // Calling the getter here creates the field if no caller has asked for it yet. The field
        // stretches to fill its cell in both directions.
        panel.add(getTxtCriteriaMinimalScan(), gbc_textField_7);

        GridBagConstraints gbc_imperialPanel2 = new GridBagConstraints();
        gbc_imperialPanel2.insets = new Insets(0, 0, 5, 0);
        gbc_imperialPanel2.fill = GridBagConstraints.WEST;
        gbc_imperialPanel2.gridx = 2;
        gbc_imperialPanel2.gridy = 0;
        // Column 2 holds the unit label shown next to the minimal scan value.
        panel.add(getUnitLabelMinimalScan(), gbc_imperialPanel2);

        // CriteriaMinimalIndex
        JLabel lblParamGroup2 = UiLabelFactory.createLabelParametre(new LocalizedString(
                                                                                        ResourceService.getDefault()
                                                                                        .getBundle(),
                                                                                        LocalizedResources.General.PopUp.Sizing.LBL_ADVANCED_SIZING_MINIMAL_INDEX));
        // Row 1 repeats the layout of row 0 for the minimal index label, field and unit label.
        GridBagConstraints gbc_lblParamGroup2 = new GridBagConstraints();
        gbc_lblParamGroup2.insets = new Insets(0, 0, 5, 0);
        gbc_lblParamGroup2.fill = GridBagConstraints.WEST;
        gbc_lblParamGroup2.gridx = 0;
        gbc_lblParamGroup2.gridy = 1;
        panel.add(lblParamGroup2, gbc_lblParamGroup2);

        GridBagConstraints gbc_textField_2 = new GridBagConstraints();
        gbc_textField_2.insets = new Insets(0, 0, 5, 0);
        gbc_textField_2.fill = GridBagConstraints.BOTH;
        gbc_textField_2.gridx = 1;
        gbc_textField_2.gridy = 1;
        panel.add(getTxtCriteriaMinimalIndex(), gbc_textField_2);

        GridBagConstraints gbc_imperialPanel = new GridBagConstraints();
        gbc_imperialPanel.insets = new Insets(0, 0, 5, 0);
        gbc_imperialPanel.fill = GridBagConstraints.WEST;
        gbc_imperialPanel.gridx = 2;
        gbc_imperialPanel.gridy = 1;
        panel.add(getUnitLabelMinimalIndex(), gbc_imperialPanel);

    }
    /**
     * @return the txtCriteriaMinimalScan
     */
    public NumberImpactTextField<Double> getTxtCriteriaMinimalScan()
    {
        // The field is created on first access with the "0.###" pattern and made editable. Later
        // calls skip this block and return the same field.
        if (txtCriteriaMinimalScan == null)
        {
            txtCriteriaMinimalScan = UiFactory.createDoubleTextField("0.###");
            txtCriteriaMinimalScan.setEditable(true);

        }
        return txtCriteriaMinimalScan;
    }

    /**
     * @return the txtCriteriaMinimalIndex
     */
    public NumberImpactTextField<Double> getTxtCriteriaMinimalIndex()
    {
        if (txtCriteriaMinimalIndex == null)
        {
            // This is built the same way as the minimal scan field, so both rows accept and show
            // values with the same pattern.
            txtCriteriaMinimalIndex = UiFactory.createDoubleTextField("0.###");
            txtCriteriaMinimalIndex.setEditable(true);

        }
        return txtCriteriaMinimalIndex;
    }

    /**
     * @return the unitLabelMinimalScan
     */
    public ImpactUnitLabel getUnitLabelMinimalScan()
    {
        if (unitLabelMinimalScan == null)
        {
            // The label is built with millimetre as its first unit and inch as its second. Which
            // unit is displayed depends on ImpactUnitLabel.
            unitLabelMinimalScan = new ImpactUnitLabel(EnumUnit.MILIMETER, EnumUnit.INCH);
        }
        return unitLabelMinimalScan;
    }
    /**
     * This lazily creates the unit label for the minimal index row, with the same millimetre and
     * inch units as the scan row.
     */
    public ImpactUnitLabel getUnitLabelMinimalIndex()
    {
        if (unitLabelMinimalIndex == null)
        {
            unitLabelMinimalIndex = new ImpactUnitLabel(EnumUnit.MILIMETER, EnumUnit.INCH);
        }
        return unitLabelMinimalIndex;
    }
}
