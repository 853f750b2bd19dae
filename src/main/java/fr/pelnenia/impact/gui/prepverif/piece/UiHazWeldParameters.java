/*
 * Panel for a weld's HAZ settings: a bold-labelled combo listing every EnumHazType value, and a
 * width row with a double field and a distance unit. Components are created lazily by their
 * getters and cached, and initIHM places them in a GridBagLayout on this panel. The combo's
 * renderer maps each enum value to its localized text.
 */
package fr.pelnenia.impact.gui.prepverif.piece;

import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.combobox.renderer.LocalizedComboBoxRenderer;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.uimodel.EnumHazType;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class UiHazWeldParameters extends APanelEx {

    /**
     * Resolved once at class load from the default ResourceService.
     */
    public final static IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
    private ImpactComboBox<EnumHazType> CBXTypeHaz;
    private JLabel lblHazType;
    private JLabel lblWidth;
    private NumberImpactTextField<Double> fieldWidth;
    private JLabel lblUnitWidth;

    public UiHazWeldParameters() {
        super();
    }

    @Override
    public void initIHM() {
        initComponents();
    }

    public ImpactComboBox<EnumHazType> getCBXTypeHaz() {
        if (CBXTypeHaz == null) {
            // The renderer knows only ALONG_BEVEL and STRAIGHT. Any other value, including null,
            // reaches the throw with an empty message. Because the model below lists all of
            // EnumHazType.values(), a new enum constant needs its own branch here before it can be
            // shown.
            CBXTypeHaz = UiFactory.createComboBox(new LocalizedComboBoxRenderer<EnumHazType>() {

                @Override
                public ILocalizedString getLocalizedString(EnumHazType t) {
                    if (t == EnumHazType.ALONG_BEVEL) {
                        return new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.CBX_HAZ_TYPE_ALONG_BEVEL);
                    } else if (t == EnumHazType.STRAIGHT) {
                        return new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.CBX_HAZ_TYPE_STRAIGHT);
                    } else throw new RuntimeException("");
                }
            });
            // The model holds the enum values in declaration order; DefaultComboBoxModel built
            // from an array selects its first item.
            CBXTypeHaz.setModel(new DefaultComboBoxModel<>(EnumHazType.values()));
            CBXTypeHaz.setMinimumSize(new Dimension(23, 33));
            CBXTypeHaz.setPreferredSize(new Dimension(28, 33));
        }
        return CBXTypeHaz;
    }

    public JLabel getLblHazType() {
        if (lblHazType == null) {
            lblHazType = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.LBL_HAZ_TYPE));
            lblHazType.setHorizontalAlignment(SwingConstants.TRAILING);
        }
        return lblHazType;
    }

    public JLabel getlblWidth() {
        if (lblWidth == null) {
            lblWidth = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.LBL_WIDTH_HAZ));
            lblWidth.setHorizontalAlignment(SwingConstants.TRAILING);
        }
        return lblWidth;
    }

    public NumberImpactTextField<Double> getFieldWidth() {
        if (fieldWidth == null) {
            fieldWidth = UiFactory.createDoubleTextField();
        }
        return fieldWidth;
    }

    public JLabel getLblUnitWidth() {
        if (lblUnitWidth == null) {
            lblUnitWidth = new ImpactDistanceUnitLabel();
        }
        return lblUnitWidth;
    }

    private void initComponents() {
        this.setOpaque(false);
        GridBagLayout gridBagLayout = new GridBagLayout();
        // Nine columns: a 130 px label column, then 22, 73, 41, 27, 73 and 41 px. Column 7 has
        // weight 1.0 and absorbs extra width, and the last entry pairs a 0 width with
        // Double.MIN_VALUE. Example: the combo spans columns 1 to 5, so its cell is at least
        // 22+73+41+27+73 = 236 px wide, while the width field spans columns 1 and 2, 22+73 = 95
        // px.
        gridBagLayout.columnWidths = new int[]{130, 22, 73, 41, 27, 73, 41, 0, 0};
        gridBagLayout.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
        gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0};
        // The first three rows are sized by their content; the fourth has a 1 px minimum and no
        // component.
        gridBagLayout.rowHeights = new int[]{0, 0, 0, 1};
        this.setLayout(gridBagLayout);

        {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.fill = GridBagConstraints.VERTICAL;
            // The type label only stretches vertically and is anchored EAST. The width label below
            // uses fill BOTH instead and relies on its TRAILING alignment.
            gbc.anchor = GridBagConstraints.EAST;
            // The 20 px top inset on every cell is what spaces the rows apart.
            gbc.insets = new Insets(20, 0, 5, 5);
            gbc.gridx = 0;
            gbc.gridy = 0;
            this.add(getLblHazType(), gbc);
        }
        {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.fill = GridBagConstraints.BOTH;
            gbc.insets = new Insets(20, 0, 5, 5);
            gbc.gridwidth = 5;
            gbc.gridx = 1;
            gbc.gridy = 0;
            this.add(getCBXTypeHaz(), gbc);
        }
        //ligne 1
        {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.fill = GridBagConstraints.BOTH;
            gbc.insets = new Insets(20, 0, 5, 5);
            gbc.gridx = 0;
            gbc.gridy = 1;
            this.add(getlblWidth(), gbc);
        }
        {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.fill = GridBagConstraints.BOTH;
            gbc.insets = new Insets(20, 0, 5, 5);
            gbc.gridwidth = 2;
            gbc.gridx = 1;
            gbc.gridy = 1;
            this.add(getFieldWidth(), gbc);
        }
        {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.fill = GridBagConstraints.BOTH;
            gbc.insets = new Insets(20, 0, 5, 5);
            gbc.gridx = 3;
            gbc.gridy = 1;
            // The unit label sits in column 3, just right of the two columns the width field
            // spans.
            this.add(getLblUnitWidth(), gbc);
        }
    }

}
