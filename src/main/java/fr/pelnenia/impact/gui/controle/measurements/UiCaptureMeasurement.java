/*
 * Form panel for choosing a capture measurement, laid out on a six-column grid. Row 0 holds the
 * Categories/Applications selector. Row 1 holds the category and application combo boxes in one
 * cell. Row 2 holds the identity, cursor or gate, and unit combo boxes. Below these sits a grey
 * bordered box showing a multi-line description. Every component is created lazily by its public
 * getter and cached, so layout code and callers share the same instances. Filling the combo boxes,
 * reacting to selections and switching between them is not done in this class.
 */
package fr.pelnenia.impact.gui.controle.measurements;

import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMultiLine;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.measurements.CaptureMeasApplication;
import fr.pelnenia.impact.measurements.CaptureMeasCategory;
import fr.pelnenia.impact.measurements.CaptureMeasCurseur;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.CaptureMeasType;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.OneChoiceSelector;
import fr.pelnenia.impact.swing.renderer.EnumListCellRenderer;
import fr.pelnenia.impact.swing.renderer.ImpactComboBoxCellRenderer;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class UiCaptureMeasurement extends APanel {

    /**
     * Shared by the renderers below to turn each item's key into display text.
     */
    private static final IResourceBundle RB = ResourceService.getDefault().getBundle();

    private JComboBox<CaptureMeasCategory> cbxCategories;

    private JComboBox<CaptureMeasApplication> cbxApplication;

    private JComboBox<CaptureMeasIdentite> cbxIdentite;

    private JComboBox<Integer> cbxGates;

    private JComboBox<CaptureMeasCurseur> cbxCursors;

    private JComboBox<EnumUnit> cbxUnit;

    private ImpactLabelMultiLine lblDesc;

    private OneChoiceSelector<CaptureMeasType> representationSelector;

    public UiCaptureMeasurement() {
        super();
        // init is run straight after super(), so the panel builds its content during construction.
        super.init();
    }

    @Override
    public void initIHM() {
        this.initComponents();
    }

    private void initComponents() {
        // The vertical gap of 10 separates the grid, placed at NORTH and so kept at its preferred
        // height, from anything added below it.
        setLayout(new BorderLayout(0, 10));

        JPanel contentPanel = UiPanelFactoryUtils.createNonOpaquePanel();
        // The panel comes from a factory that makes it non-opaque and is then switched back to
        // opaque, so it paints its own background.
        contentPanel.setOpaque(true);
        add(contentPanel, BorderLayout.NORTH);

        GridBagLayout gridBagLayout = new GridBagLayout();
        // The fixed minimum widths add up to 20+80+300+125+100+20 = 645 px. Columns 0 and 5 are
        // empty margins.
        gridBagLayout.columnWidths = new int[]{20, 80, 300, 125, 100, 20};
        gridBagLayout.rowHeights = new int[]{40, 40, 40, 40, 40, 40};
        // All weights are zero, so extra space is not spread over the cells and GridBagLayout
        // keeps the grid centred at its preferred size.
        gridBagLayout.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        contentPanel.setLayout(gridBagLayout);

        // Row 0: bold label in column 1, right-aligned against the selector in column 2.
        ImpactLabel lblLines = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.General.Measurements.LBL_ORGANIZED));
        GridBagConstraints gbc_lblCategories = new GridBagConstraints();
        gbc_lblCategories.anchor = GridBagConstraints.EAST;
        gbc_lblCategories.insets = new Insets(2, 5, 2, 5);
        gbc_lblCategories.gridx = 1;
        gbc_lblCategories.gridy = 0;
        contentPanel.add(lblLines, gbc_lblCategories);

        GridBagConstraints gbc_rbCategoriesSelected = new GridBagConstraints();
        gbc_rbCategoriesSelected.insets = new Insets(2, 5, 2, 5);
        gbc_rbCategoriesSelected.gridx = 2;
        gbc_rbCategoriesSelected.gridy = 0;
        // The selector keeps the default CENTER anchor and no fill, unlike the combo boxes, which
        // fill their cells.
        contentPanel.add(getRepresentationSelector(), gbc_rbCategoriesSelected);

        ImpactLabel lblCategories = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.General.Measurements.LBL_SELECTION));
        GridBagConstraints gbc_lblCategories1 = new GridBagConstraints();
        gbc_lblCategories1.anchor = GridBagConstraints.EAST;
        gbc_lblCategories1.insets = new Insets(2, 5, 2, 5);
        gbc_lblCategories1.gridx = 1;
        gbc_lblCategories1.gridy = 1;
        contentPanel.add(lblCategories, gbc_lblCategories1);

        // One constraints object is used for both combo boxes below, so application and category
        // land in the same cell at column 2, row 1 and overlap there.
        GridBagConstraints gbc_cbCategories = new GridBagConstraints();
        gbc_cbCategories.anchor = GridBagConstraints.WEST;
        gbc_cbCategories.insets = new Insets(2, 5, 2, 5);
        gbc_cbCategories.fill = GridBagConstraints.BOTH;
        gbc_cbCategories.gridx = 2;
        gbc_cbCategories.gridy = 1;
        contentPanel.add(getCbxApplication(), gbc_cbCategories);
        contentPanel.add(getCbxCategories(), gbc_cbCategories);

        ImpactLabel lblIdentity = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.General.Measurements.LBL_MEASUREMENTS));
        GridBagConstraints gbc_lblIdentity = new GridBagConstraints();
        gbc_lblIdentity.anchor = GridBagConstraints.EAST;
        gbc_lblIdentity.insets = new Insets(2, 5, 2, 5);
        gbc_lblIdentity.gridx = 1;
        gbc_lblIdentity.gridy = 2;
        contentPanel.add(lblIdentity, gbc_lblIdentity);

        GridBagConstraints gbc_cbIdentity = new GridBagConstraints();
        gbc_cbIdentity.anchor = GridBagConstraints.WEST;
        gbc_cbIdentity.fill = GridBagConstraints.BOTH;
        gbc_cbIdentity.insets = new Insets(2, 5, 2, 5);
        gbc_cbIdentity.gridx = 2;
        gbc_cbIdentity.gridy = 2;
        contentPanel.add(getCbxIdentite(), gbc_cbIdentity);

        // As in row 1, cursor and gate combo boxes share this single cell at column 3, row 2.
        GridBagConstraints gbc_cbIndex = new GridBagConstraints();
        gbc_cbIndex.anchor = GridBagConstraints.WEST;
        gbc_cbIndex.fill = GridBagConstraints.BOTH;
        gbc_cbIndex.insets = new Insets(2, 5, 2, 5);
        gbc_cbIndex.gridx = 3;
        gbc_cbIndex.gridy = 2;
        contentPanel.add(getCbxCursor(), gbc_cbIndex);
        contentPanel.add(getCbxGates(), gbc_cbIndex);


        GridBagConstraints gbc_cbUnit = new GridBagConstraints();
        gbc_cbUnit.anchor = GridBagConstraints.WEST;
        gbc_cbUnit.fill = GridBagConstraints.BOTH;
        gbc_cbUnit.insets = new Insets(2, 5, 2, 5);
        gbc_cbUnit.gridx = 4;
        gbc_cbUnit.gridy = 2;
        contentPanel.add(getCbxUnit(), gbc_cbUnit);

        // A left-aligned FlowLayout lets the description label keep its own wrapped size inside
        // the grey box.
        JPanel contentDescPanel = UiPanelFactoryUtils.createBasicPanel();
        contentDescPanel.setBorder(BorderFactory.createLineBorder(Color.black));
        contentDescPanel.setBackground(Color.lightGray);
        contentDescPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        GridBagConstraints gbc_descriptionPanel = new GridBagConstraints();
        contentDescPanel.add(getLblDesc());
        gbc_descriptionPanel.fill = GridBagConstraints.BOTH;
        gbc_descriptionPanel.insets = new Insets(2, 5, 2, 5);
        // Spans columns 1 to 4, at least 80+300+125+100 = 605 px wide, and four rows down from row
        // 3, filling the whole area.
        gbc_descriptionPanel.gridwidth = 4;
        gbc_descriptionPanel.gridheight = 4;
        gbc_descriptionPanel.gridx = 1;
        gbc_descriptionPanel.gridy = 3;
        contentPanel.add(contentDescPanel, gbc_descriptionPanel);

    }

    /**
     * Lazily builds a single-choice selector with one button for each of the two representation
     * types, keyed by CaptureMeasType so the selection can be read back as that enum.
     */
    public OneChoiceSelector<CaptureMeasType> getRepresentationSelector() {
        if (representationSelector == null) {
            representationSelector = new OneChoiceSelector<>(true, true);
            representationSelector.addButtonForKey(CaptureMeasType.Categories, new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.General.Measurements.LBL_MEAS_CAT));
            representationSelector.addButtonForKey(CaptureMeasType.Applications, new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.General.Measurements.LBL_MEAS_APP));
        }
        return representationSelector;
    }

    public JComboBox<CaptureMeasCategory> getCbxCategories() {
        if (cbxCategories == null) {
            cbxCategories = UiFactory.createComboBox();
            // Shows each category through a LocalizedString made from its key, so the text comes
            // from the shared bundle.
            cbxCategories.setRenderer(new ImpactComboBoxCellRenderer<CaptureMeasCategory>() {
                @Override
                public ILocalizedString getTextForLabel(CaptureMeasCategory value) {
                    return new LocalizedString(RB, value.getKey());
                }
            });
        }
        return cbxCategories;
    }

    public JComboBox<CaptureMeasApplication> getCbxApplication() {
        if (cbxApplication == null) {
            cbxApplication = UiFactory.createComboBox();
            // Same rendering as categories: the item key is resolved through the shared bundle.
            cbxApplication.setRenderer(new ImpactComboBoxCellRenderer<CaptureMeasApplication>() {
                @Override
                public ILocalizedString getTextForLabel(CaptureMeasApplication value) {
                    return new LocalizedString(RB, value.getKey());
                }
            });
        }
        return cbxApplication;
    }

    public JComboBox<CaptureMeasIdentite> getCbxIdentite() {
        if (cbxIdentite == null) {
            cbxIdentite = UiFactory.createComboBox();
            // Unlike the other renderers, this one reads the text from the bundle at render time
            // using the item's bundle key name and wraps the result as a constant string.
            cbxIdentite.setRenderer(new ImpactComboBoxCellRenderer<CaptureMeasIdentite>() {
                @Override
                public ILocalizedString getTextForLabel(CaptureMeasIdentite value) {
                    return new LocalizedStringConstant(RB.getString(value.getBundleKeyName()));
                }
            });
        }
        return cbxIdentite;
    }

    public JComboBox<Integer> getCbxGates() {
        if (cbxGates == null) {
            cbxGates = UiFactory.createComboBox();
            // Each Integer item is a gate index, and its label is the gate name value taken from
            // ImpactModelUtilities.
            cbxGates.setRenderer(new ImpactComboBoxCellRenderer<Integer>() {
                @Override
                public ILocalizedString getTextForLabel(Integer value) {
                    return new LocalizedStringConstant(ImpactModelUtilities.getGateName(value).getValue());
                }
            });
        }
        return cbxGates;
    }

    public JComboBox<CaptureMeasCurseur> getCbxCursor() {
        if (cbxCursors == null) {
            cbxCursors = UiFactory.createComboBox();
            // Cursors are labelled through their key, like categories and applications.
            cbxCursors.setRenderer(new ImpactComboBoxCellRenderer<CaptureMeasCurseur>() {
                @Override
                public ILocalizedString getTextForLabel(CaptureMeasCurseur value) {
                    return new LocalizedString(RB, value.getKey());
                }
            });
        }
        return cbxCursors;
    }

    public JComboBox<EnumUnit> getCbxUnit() {
        if (cbxUnit == null) {
            cbxUnit = UiFactory.createComboBox();
            // Unit names come from the unit resource bundle rather than the shared one, through
            // the enum renderer.
            cbxUnit.setRenderer(new EnumListCellRenderer<>(UnitStringUtilities.resourceBundle));
        }
        return cbxUnit;
    }

    public ImpactLabelMultiLine getLblDesc() {
        if (lblDesc == null) {
            lblDesc = new ImpactLabelMultiLine();
            // Text wraps at 450 px, narrower than the 605 px area of the description box, and is
            // shown in 16-point plain Dialog in black.
            lblDesc.setMaxTextWidth(450);
            lblDesc.setForeground(Color.BLACK);
            lblDesc.setFont(new Font("Dialog", Font.PLAIN, 16));
        }
        return lblDesc;
    }
}
