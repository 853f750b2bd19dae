/*
 * Builds a probe configuration panel from controls that are created lazily by public getters, each
 * getter making its control on first call and returning the same instance afterwards. Nothing is
 * laid out until initIHM runs initComponents. That method fills a gradient sub-panel with a grid
 * of rows: central frequency field with unit, filter label with bulb button, combo and options
 * button, a filter info line, the probe configuration combo, and a separator. It then places the
 * hardware transducer settings panel under that sub-panel and only afterwards calls its init. The
 * FIR popup is built on demand by its getter and never added to the layout.
 */
package fr.pelnenia.impact.gui.prepverif.sonde;

import fr.pelnenia.impact.core.node.model.EnumConfigSonde;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.editionBars.UiUTEditionBar;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.swing.renderer.DefaultComboBoxModelRenderer;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class UiConfigurationSonde extends APanel {

    private static final long serialVersionUID = -4049136189630389033L;

    private ImpactComboBox<EnumConfigSonde> cbbTypeConfigSonde; // combo-box typ de positionnement de la sonde
    private JLabel lblConfigSonde; // libelle de la combo-box type de positionnement

    /**
     * Created directly in initComponents rather than by a getter, so it stays null until initIHM
     * has run.
     */
    private JPanel panelConfig;

    private UiReglageHardTransducer uiReglageHardTransducer;

    /**
     * Only reachable through getFirPopup, which creates it on first request; it is not part of
     * this panel's layout.
     */
    private UiFirPopup firPopup;

    private ImpactLabel lblFilterType;

    private JShapedButton btnConfigFilter;
    private JShapedButton btnFilterTypeBulb;
    private ImpactComboBox<UiUTEditionBar.EnumUTFilter> cbbFilterType;
    private ImpactLabel lblFilterInfo;
    private NumberImpactTextField<Double> ftfFrqCentrale;
    /**
     * Both frequency labels are built inside initComponents, unlike the getter-backed controls, so
     * they are null before layout.
     */
    private JLabel lblFrqCentrale;
    private JLabel lblFrqCentUnit;
        
    /**
     * This method initializes firPopup
     * 
     * @return UiFirPopup	
     */
    public UiFirPopup getFirPopup() {

        if (firPopup == null) {
            firPopup = UiFactory.createUi(UiFirPopup.class);
        }

        return firPopup;
    }

    /**
     * This method initializes cbbTypeConfigSonde
     *
     * @return javax.swing.JComboBox
     */
    public ImpactComboBox<EnumConfigSonde> getCbbTypeConfigSonde() {
        if (cbbTypeConfigSonde == null) {
            cbbTypeConfigSonde = UiFactory.createComboBox(new DefaultComboBoxModelRenderer());
           
            // The model holds every EnumConfigSonde constant in declaration order, and
            // DefaultComboBoxModel preselects the first one when the array is non-empty.
            cbbTypeConfigSonde.setModel(new DefaultComboBoxModel<>(EnumConfigSonde.values()));
        }
        return cbbTypeConfigSonde;
    }

    /**
     * This method initializes lblConfigSonde
     *
     * @return javax.swing.JLabel
     */
    public JLabel getLblConfigSonde() {
        if (lblConfigSonde == null) {
        	lblConfigSonde = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Probe.Interior.Configuration.LBL_CONFIG_PROBE));
        	// TRAILING alignment pushes the text against the combo in the next column, matching
        	// the other row labels in column 0.
        	lblConfigSonde.setHorizontalAlignment(SwingConstants.TRAILING);
        }
        return lblConfigSonde;
    }

    /**
     * This method initializes btnConfigFilter	
     * 	
     * @return javax.swing.JButton	
     */
    public JShapedButton getBtnConfigFilter() {
        if (btnConfigFilter == null) {
            btnConfigFilter = UiButtonFactory.createImpactAutoSizedButton("optionsButtonSmall.png", 2);       
            // The 40x40 preferred size fits inside column 3, whose minimum width is 42, so the
            // button does not widen that column.
            btnConfigFilter.setPreferredSize(new Dimension(40, 40));
        }
        return btnConfigFilter;
    }

    /**
     * This method initializes btnFilterTypeBulb	
     *
     * @return javax.swing.JButton
     */
    public JShapedButton getBtnFilterTypeBulb() {
        if (btnFilterTypeBulb == null) {

            btnFilterTypeBulb = UiButtonFactory.createImpactAmpouleButton();
        }
        return btnFilterTypeBulb;
    }

    /**
     * This method initializes lblFilterType
     *
     * @return javax.swing.JLabel
     */
    public ImpactLabel getLblFilterType() {
        if (lblFilterType == null) {
        	lblFilterType = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Probe.Interior.Configuration.FirFilter.LBL_FILTER));
        	lblFilterType.setHorizontalAlignment(SwingConstants.CENTER);
        }
        return lblFilterType;
    }

    /**
     * This method initializes cbbFilterType
     *
     * @return javax.swing.JComboBox
     */
    public ImpactComboBox<UiUTEditionBar.EnumUTFilter> getCbbFilterType() {
        if (cbbFilterType == null) {
            cbbFilterType = UiFactory.createComboBox(new DefaultComboBoxModelRenderer());
            // The popup lists at most six filter entries before it needs to scroll.
            cbbFilterType.setMaximumRowCount(6);
            cbbFilterType.setModel(new DefaultComboBoxModel<>(UiUTEditionBar.EnumUTFilter.values()));
            // Column widths in GridBagLayout are only minimums, so this 110 pixel width widens
            // column 2 from its 85 pixel minimum to 110.
            cbbFilterType.setPreferredSize(new Dimension(110, 40));
        }
        return cbbFilterType;
    }

    /**
     * Method that initializes the components editors
     *
     */
    private void initComponents() {

        GridBagLayout layout = new GridBagLayout();
        // The outer grid has one column whose weight 1.0 takes all extra width, and two real rows:
        // config panel, then transducer panel. The array slots holding Double.MIN_VALUE add an
        // empty trailing row and column that absorb leftover space, so the two rows stay packed at
        // the top.
        layout.columnWidths = new int[] { 0, 0 };
        layout.rowHeights = new int[] { 0, 0, 0 };
        layout.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
        layout.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };

        this.setLayout(layout);
        this.setOpaque(false);

        panelConfig = UiPanelFactory.createGradientPanel();
        panelConfig.setOpaque(false);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // 18 pixels above and 10 below separate the config block from the panel edge and from the
        // transducer panel beneath it.
        gridBagConstraints.insets = new Insets(18, 0, 10, 0);
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        add(panelConfig, gridBagConstraints);

        GridBagLayout gridBagLayout = new GridBagLayout();
        // Minimum widths for the four control columns; the fifth column has weight 1.0 and takes
        // spare width so the controls stay left-aligned. Row 1 (the filter row) gets extra height,
        // row 4 holds nothing and the separator sits in row 5.
        gridBagLayout.columnWidths = new int[] { 197, 42, 85, 42, 0 };
        gridBagLayout.rowHeights = new int[] { 0, 42, 0, 0, 0, 0 };
        gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 1.0 };
        gridBagLayout.rowWeights = new double[] { 0.0, 1.0, 0.0, 0.0, 0.0,Double.MIN_VALUE };
        panelConfig.setLayout(gridBagLayout);


        lblFrqCentrale = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.Specific.Equipment.Probe.Interior.Configuration.LBL_CENTRAL_FRENQUENCY));

        lblFrqCentrale.setHorizontalAlignment(SwingConstants.TRAILING);
        GridBagConstraints gbc_lblFrqCentrale = new GridBagConstraints();
        gbc_lblFrqCentrale.insets = new Insets(0, 0, 5, 14);
        gbc_lblFrqCentrale.anchor = GridBagConstraints.EAST;
        gbc_lblFrqCentrale.gridx = 0;
        gbc_lblFrqCentrale.gridy = 0;
        panelConfig.add(lblFrqCentrale, gbc_lblFrqCentrale);
        
        GridBagConstraints gbc_ftfFrqCentrale = new GridBagConstraints();
        gbc_ftfFrqCentrale.insets = new Insets(0, 0, 5, 5);
        gbc_ftfFrqCentrale.fill = GridBagConstraints.HORIZONTAL;
        gbc_ftfFrqCentrale.gridx = 1;
        gbc_ftfFrqCentrale.gridy = 0;
        // Spanning columns 1 and 2 gives the field at least 42 + 85 = 127 pixels less its 5 pixel
        // right inset, wider than either column alone.
        gbc_ftfFrqCentrale.gridwidth = 2;
        panelConfig.add(getFtfFrqCentrale(), gbc_ftfFrqCentrale);
        
        lblFrqCentUnit = UnitStringUtilities.createLabelParametreMHzUnit();
        lblFrqCentUnit.setHorizontalAlignment(SwingConstants.TRAILING);
        GridBagConstraints gbc_lblFrqCentUnit = new GridBagConstraints();
        gbc_lblFrqCentUnit.anchor = GridBagConstraints.WEST;
        gbc_lblFrqCentUnit.insets = new Insets(0, 0, 5, 5);
        gbc_lblFrqCentUnit.gridx = 3;
        gbc_lblFrqCentUnit.gridy = 0;
        panelConfig.add(lblFrqCentUnit, gbc_lblFrqCentUnit);
        
        // Row 1 lines up filter label, bulb button, filter combo and options button in columns 0
        // to 3, each created through its getter.
        GridBagConstraints gbc_lblFilterType = new GridBagConstraints();
        gbc_lblFilterType.anchor = GridBagConstraints.EAST;
        gbc_lblFilterType.insets = new Insets(0, 0, 5, 14);
        gbc_lblFilterType.gridx = 0;
        gbc_lblFilterType.gridy = 1;
        panelConfig.add(getLblFilterType(), gbc_lblFilterType);

        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.CENTER;
        gridBagConstraints1.insets = new Insets(0, 0, 5, 0);
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        panelConfig.add(getBtnFilterTypeBulb(), gridBagConstraints1);

        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.insets = new Insets(0, 0, 5, 5);
        gridBagConstraints2.anchor = GridBagConstraints.CENTER;
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 1;
        panelConfig.add(getCbbFilterType(), gridBagConstraints2);

        GridBagConstraints gbc_btnConfigFilter = new GridBagConstraints();
        gbc_btnConfigFilter.insets = new Insets(0, 0, 5, 5);
        gbc_btnConfigFilter.gridx = 3;
        gbc_btnConfigFilter.gridy = 1;
        gbc_btnConfigFilter.anchor = GridBagConstraints.WEST;
        panelConfig.add(getBtnConfigFilter(), gbc_btnConfigFilter);

        GridBagConstraints gbc_filterInfo = new GridBagConstraints();
        gbc_filterInfo.insets = new Insets(0, 0, 5, 14);
        gbc_filterInfo.fill = GridBagConstraints.HORIZONTAL;
        gbc_filterInfo.gridx = 0;
        gbc_filterInfo.gridy = 2;
        // The 15 pixel strut in column 0 keeps row 2 at least 15 pixels tall while the filter info
        // label shows the empty string it starts with.
        panelConfig.add(Box.createVerticalStrut(15), gbc_filterInfo);

        GridBagConstraints gbc_lblFilterInfo = new GridBagConstraints();
        // Spans columns 1 to 3, under the bulb, combo and options button, so longer info text has
        // room without resizing those columns.
        gbc_lblFilterInfo.gridwidth = 3;
        gbc_lblFilterInfo.insets = new Insets(0, 0, 5, 0);
        gbc_lblFilterInfo.anchor = GridBagConstraints.WEST;
        gbc_lblFilterInfo.gridx = 1;
        gbc_lblFilterInfo.gridy = 2;
        panelConfig.add(getLblFilterInfo(), gbc_lblFilterInfo);

        GridBagConstraints gbc_lblConfigSonde = new GridBagConstraints();
        gbc_lblConfigSonde.fill = GridBagConstraints.BOTH;
        gbc_lblConfigSonde.insets = new Insets(0, 0, 5, 14);
        gbc_lblConfigSonde.gridx = 0;
        gbc_lblConfigSonde.gridy = 3;
        panelConfig.add(getLblConfigSonde(), gbc_lblConfigSonde);

        GridBagConstraints gbc_cbbTypeConfigSonde = new GridBagConstraints();
        // Spans the same three columns as the filter info line, and fill BOTH stretches the combo
        // across them.
        gbc_cbbTypeConfigSonde.gridwidth = 3;
        gbc_cbbTypeConfigSonde.insets = new Insets(1, 0, 5, 5);
        gbc_cbbTypeConfigSonde.fill = GridBagConstraints.BOTH;
        gbc_cbbTypeConfigSonde.anchor = GridBagConstraints.WEST;
        gbc_cbbTypeConfigSonde.gridx = 1;
        gbc_cbbTypeConfigSonde.gridy = 3;
        panelConfig.add(getCbbTypeConfigSonde(), gbc_cbbTypeConfigSonde);

        JSeparator separator = new JSeparator();
        GridBagConstraints gbc_separator = new GridBagConstraints();
        gbc_separator.fill = GridBagConstraints.BOTH;
        gbc_separator.insets = new Insets(10, 10, 0, 10);
        // Spanning all five columns, including the weighted fifth one, makes the separator run the
        // full panel width.
        gbc_separator.gridwidth = 5;
        gbc_separator.gridx = 0;
        gbc_separator.gridy = 5;
        panelConfig.add(separator, gbc_separator);
        // The theme colour is set after adding; it only affects painting, so the order does not
        // change layout.
        separator.setForeground(UiColorFactory.PAINT_SEPARATOR);

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 1;
        // The transducer panel goes into outer row 1, below the config block. Calling the getter
        // here creates it if nothing has yet.
        this.add(getUiReglageHardTransducer(), gridBagConstraints3);
        
    }

	public ImpactLabel getLblFilterInfo() {
		if (lblFilterInfo == null) {
			// Starts with LocalizedStringEmpty, so until its text is set the row height comes from
			// the strut beside it.
			lblFilterInfo = UiLabelFactory.createLabelParametreSmall(LocalizedStringEmpty.INSTANCE);
			lblFilterInfo.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblFilterInfo;
	}

	public NumberImpactTextField<Double> getFtfFrqCentrale() {
		if (ftfFrqCentrale == null) {
			// The field is typed to Double; the "0.##" pattern is handed to the factory unchanged.
			ftfFrqCentrale = UiFactory.createDoubleTextField("0.##");
		}
		return ftfFrqCentrale;
	}

	/**
     * Method init IHM
     */
    @Override
    public void initIHM() {

        // The transducer panel's init runs only after initComponents has created it and added it
        // to this panel's layout.
        initComponents();

        this.getUiReglageHardTransducer().init();

    }

    /**
     * super.updateI18n refreshes the localized labels. The probe configuration combo is only
     * repainted, so its enum items are redrawn by its renderer rather than rebuilt in the model.
     */
    @Override
    public void updateI18n() {
        // MAJ du libelle.
        super.updateI18n();

        // MAJ de la combo-box de configuration de la sonde.
        getCbbTypeConfigSonde().repaint();
    }

    /**
     * This method initializes uiReglageHardTransducer
     * 
     * @return UiReglageHardTransducer
     * 
     */
    public UiReglageHardTransducer getUiReglageHardTransducer() {

        if (uiReglageHardTransducer == null) {

            // Non-opaque like this panel and panelConfig, so the background behind it shows
            // through.
            uiReglageHardTransducer = UiFactory.createUiReglageHardTransducer();
            uiReglageHardTransducer.setOpaque(false);
             
        }
        return uiReglageHardTransducer;
    }

}
