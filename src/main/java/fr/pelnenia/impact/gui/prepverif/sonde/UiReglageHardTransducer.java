/*
 * Builds the digitizer and pulser settings panel: one stretching inner panel laid out as a grid,
 * with a digitizer section (sampling frequency with an indicator button, averaging), a separator,
 * then a pulser section (voltage and pulse width, each with its unit label and, for pulse width, a
 * second indicator button). Each control is created lazily by its getter and cached in a field, so
 * initComponents places them by calling the getters and outside code gets the same instances to
 * read or bind. Setters only replace the cached field.
 */
package fr.pelnenia.impact.gui.prepverif.sonde;

import fr.pelnenia.impact.core.node.model.EnumSampleFrequency;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.tools.I18nSupport;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.swing.renderer.DefaultComboBoxModelRenderer;
import fr.pelnenia.impact.uimodel.EnumMoyennage;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Interface homme machine permettent de configurer les paramètre du transducteur
 * au niveau du digitaliseur.
 */
@SuppressWarnings("serial")
public class UiReglageHardTransducer extends APanel implements I18nSupport {
    private JPanel panelConfig;
    private JLabel lblTension;
    private NumberImpactTextField<Integer> ftfTension;
    private JLabel lblVoltUnit;
    private JLabel lblLargeurPic;
    private JFormattedTextField ftfLargeurPic;
    private JLabel lblNanosecondUnit;
    private JLabel lblFreqEch;
    private JShapedButton btnInit;
    private ImpactComboBox<EnumSampleFrequency> cbbFreqEch;
    private JComboBox<EnumMoyennage> cbbMoyennage;
    private JShapedButton btnSamplingBulb;
    private JShapedButton btnPulseBulb;

    /**
     * Delegates to initComponents; each call adds another copy of the inner panel, so it is meant
     * to run once per instance.
     */
    @Override
    public void initIHM() {
        initComponents();
    }

    /**
     * Lays out the panel row by row: 0 digitizer title, 1 sampling frequency, 2 averaging, 3
     * separator, 4 pulser title, 5 voltage, 6 pulse width. Components come from the lazy getters,
     * so a control set beforehand through a setter is the one placed.
     */
    private void initComponents() {
        // Single cell with weight 1.0 on both axes, so the inner panel takes all extra space; the
        // trailing Double.MIN_VALUE entries add an extra near-zero weight.
        GridBagLayout gridBagLayout = new GridBagLayout();
        gridBagLayout.columnWidths = new int[] { 0, 0 };
        gridBagLayout.rowHeights = new int[] { 0, 0 };
        gridBagLayout.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
        gridBagLayout.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
        setLayout(gridBagLayout);
        this.setOpaque(false);
        // This assignment replaces any panel given earlier through setPanelConfig.
        panelConfig = UiPanelFactory.createGradientPanel();
        panelConfig.setOpaque(false);
        GridBagConstraints gbc_panelConfig = new GridBagConstraints();
        gbc_panelConfig.fill = GridBagConstraints.BOTH;
        gbc_panelConfig.gridx = 0;
        gbc_panelConfig.gridy = 0;
        add(panelConfig, gbc_panelConfig);
        GridBagLayout gbl_panelConfig = new GridBagLayout();
        // Columns 0 to 3 hold labels, indicator buttons, fields and units with these base widths,
        // and they have zero weight. Column 4, with weight 1.0, takes the extra width, so the
        // controls stay packed at their widths.
        gbl_panelConfig.columnWidths = new int[] { 197, 42, 85, 55, 0, 0, 0 };
        gbl_panelConfig.rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };
        gbl_panelConfig.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 1.0 };
        gbl_panelConfig.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
        panelConfig.setLayout(gbl_panelConfig);

        ImpactLabel lblLbligique = UiLabelFactory.createLabelParametreBold(new LocalizedString(
                ResourceService.getDefault().getBundle(),
                LocalizedResources.Specific.Equipment.Probe.Interior.Configuration.LBL_DIGITIZER));
        GridBagConstraints gbc_lblLblique = new GridBagConstraints();
        gbc_lblLblique.anchor = GridBagConstraints.WEST;
        // The section title spans columns 0 to 2, and the left inset of 18 indents it from the
        // field labels below.
        gbc_lblLblique.gridwidth = 3;
        gbc_lblLblique.insets = new Insets(0, 18, 5, 5);
        gbc_lblLblique.gridx = 0;
        gbc_lblLblique.gridy = 0;
        panelConfig.add(lblLbligique, gbc_lblLblique);
        GridBagConstraints gbc_lblFreqEch = new GridBagConstraints();
        // Parameter labels are right-aligned in column 0 with a 14-pixel right inset that gaps
        // them from column 1.
        gbc_lblFreqEch.insets = new Insets(0, 0, 5, 14);
        gbc_lblFreqEch.anchor = GridBagConstraints.EAST;
        gbc_lblFreqEch.gridx = 0;
        gbc_lblFreqEch.gridy = 1;
        panelConfig.add(getLblFreqEch(), gbc_lblFreqEch);
        GridBagConstraints gbcBtnSamplingBulb = new GridBagConstraints();
        // The indicator button sits alone in column 1, which is why the combo box beside it starts
        // at column 2.
        gbcBtnSamplingBulb.anchor = GridBagConstraints.CENTER;
        gbcBtnSamplingBulb.insets = new Insets(0, 0, 5, 0);
        gbcBtnSamplingBulb.gridx = 1;
        gbcBtnSamplingBulb.gridy = 1;
        panelConfig.add(getBtnSamplingBulb(), gbcBtnSamplingBulb);

        GridBagConstraints gbc_cbbFreqEch = new GridBagConstraints();
        // Spans columns 2 and 3 so its right edge lines up with the unit labels of the pulser
        // rows.
        gbc_cbbFreqEch.gridwidth = 2;
        gbc_cbbFreqEch.insets = new Insets(0, 1, 5, 5);
        gbc_cbbFreqEch.fill = GridBagConstraints.BOTH;
        gbc_cbbFreqEch.gridx = 2;
        gbc_cbbFreqEch.gridy = 1;
        panelConfig.add(getCbbFreqEch(), gbc_cbbFreqEch);

        ImpactLabel lbl = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.Specific.Equipment.Probe.Interior.Configuration.LBL_AVERAGING));
        GridBagConstraints gbcLbl = new GridBagConstraints();
        gbcLbl.insets = new Insets(0, 0, 5, 14);
        gbcLbl.anchor = GridBagConstraints.EAST;
        gbcLbl.gridx = 0;
        gbcLbl.gridy = 2;
        panelConfig.add(lbl, gbcLbl);

        GridBagConstraints gbc_cbbAveraging = new GridBagConstraints();
        // With no indicator button in this row, the averaging combo box starts at column 1 and
        // spans three columns to end at the same right edge as the frequency combo box.
        gbc_cbbAveraging.gridwidth = 3;
        gbc_cbbAveraging.insets = new Insets(5, 0, 5, 5);
        gbc_cbbAveraging.fill = GridBagConstraints.BOTH;
        gbc_cbbAveraging.gridx = 1;
        gbc_cbbAveraging.gridy = 2;
        panelConfig.add(getCbbMoyennage(), gbc_cbbAveraging);

        final JSeparator separator = new JSeparator();
        GridBagConstraints gbcLineSeparator = new GridBagConstraints();
        gbcLineSeparator.fill = GridBagConstraints.BOTH;
        gbcLineSeparator.insets = new Insets(10, 10, 10, 10);
        // Spans all five weighted columns, including the stretching column 4, so the line runs the
        // whole width of the panel.
        gbcLineSeparator.gridwidth = 5;
        gbcLineSeparator.gridx = 0;
        gbcLineSeparator.gridy = 3;
        panelConfig.add(separator, gbcLineSeparator);
        separator.setForeground(UiColorFactory.PAINT_SEPARATOR);

        ImpactLabel lbl_1 = UiLabelFactory.createLabelParametreBold(new LocalizedString(
                ResourceService.getDefault().getBundle(),
                LocalizedResources.Specific.Equipment.Probe.Interior.Configuration.LBL_PULSER));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.insets = new Insets(0, 18, 5, 5);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        panelConfig.add(lbl_1, gridBagConstraints);
        GridBagConstraints gbcLblTension = new GridBagConstraints();
        gbcLblTension.anchor = GridBagConstraints.EAST;
        gbcLblTension.insets = new Insets(0, 0, 5, 14);
        gbcLblTension.gridx = 0;
        gbcLblTension.gridy = 5;
        panelConfig.add(getLblTension(), gbcLblTension);
        GridBagConstraints gbc_ftfTension = new GridBagConstraints();
        gbc_ftfTension.insets = new Insets(0, 0, 5, 5);
        gbc_ftfTension.fill = GridBagConstraints.HORIZONTAL;
        // The voltage field covers columns 1 and 2, because the pulse-width row uses column 1 for
        // its indicator button.
        gbc_ftfTension.gridwidth = 2;
        gbc_ftfTension.gridx = 1;
        gbc_ftfTension.gridy = 5;
        panelConfig.add(getFtfTension(), gbc_ftfTension);
        GridBagConstraints gbc_lblVoltUnit = new GridBagConstraints();
        gbc_lblVoltUnit.anchor = GridBagConstraints.WEST;
        gbc_lblVoltUnit.insets = new Insets(5, 0, 5, 5);
        gbc_lblVoltUnit.gridx = 3;
        gbc_lblVoltUnit.gridy = 5;
        panelConfig.add(getLblVoltUnit(), gbc_lblVoltUnit);
        GridBagConstraints gbc_lblLargeurPic = new GridBagConstraints();
        gbc_lblLargeurPic.anchor = GridBagConstraints.EAST;
        // The bottom inset is 0 here, unlike the other rows, because this label is in the last
        // row.
        gbc_lblLargeurPic.insets = new Insets(0, 0, 0, 14);
        gbc_lblLargeurPic.gridx = 0;
        gbc_lblLargeurPic.gridy = 6;
        panelConfig.add(getLblLargeurPic(), gbc_lblLargeurPic);

        GridBagConstraints gbcBtnPulseBulb = new GridBagConstraints();
        gbcBtnPulseBulb.anchor = GridBagConstraints.CENTER;
        gbcBtnPulseBulb.insets = new Insets(0, 0, 5, 0);
        gbcBtnPulseBulb.gridx = 1;
        gbcBtnPulseBulb.gridy = 6;
        panelConfig.add(getBtnPulseBulb(), gbcBtnPulseBulb);

        GridBagConstraints gbc_ftfLargeurPic = new GridBagConstraints();
        // Only column 2, since column 1 of this row holds the pulse indicator button; the left
        // inset of 1 matches the sampling combo box.
        gbc_ftfLargeurPic.insets = new Insets(0, 1, 5, 5);
        gbc_ftfLargeurPic.fill = GridBagConstraints.HORIZONTAL;
        gbc_ftfLargeurPic.gridx = 2;
        gbc_ftfLargeurPic.gridy = 6;
        panelConfig.add(getFtfLargeurPic(), gbc_ftfLargeurPic);
        GridBagConstraints gbc_lblNanosecondUnit = new GridBagConstraints();
        gbc_lblNanosecondUnit.anchor = GridBagConstraints.WEST;
        gbc_lblNanosecondUnit.insets = new Insets(5, 0, 5, 5);
        gbc_lblNanosecondUnit.gridx = 3;
        gbc_lblNanosecondUnit.gridy = 6;
        panelConfig.add(getLblNanosecondUnit(), gbc_lblNanosecondUnit);
    }

    /**
     * Getter de btnInit
     *
     * @return le bouton d'initialisation du digitaliseur
     */
    public JButton getBtnInit() {
        if (btnInit == null) {
            // Created on first call with a localized label, then cached; initComponents does not
            // add it to this panel.
            btnInit = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Probe.Interior.Configuration.BTN_INIT));
            // Sets the button height to 43.
            btnInit.setHauteur(43);
        }
        return btnInit;
    }

    public JComboBox<EnumMoyennage> getCbbMoyennage() {
        if (cbbMoyennage == null) {
            cbbMoyennage = UiFactory.createComboBox();
            // At most four entries show in the dropdown before it scrolls.
            cbbMoyennage.setMaximumRowCount(4);
            // The model lists EnumMoyennage constants in declaration order, and
            // DefaultComboBoxModel preselects the first one when the array is not empty.
            cbbMoyennage.setModel(new DefaultComboBoxModel<EnumMoyennage>(EnumMoyennage.values()));
        }
        return cbbMoyennage;
    }

    public ImpactComboBox<EnumSampleFrequency> getCbbFreqEch() {
        if (cbbFreqEch == null) {
            // Unlike the averaging box, this one is built with a DefaultComboBoxModelRenderer to
            // draw its entries.
            cbbFreqEch = UiFactory.createComboBox(new DefaultComboBoxModelRenderer());
            cbbFreqEch.setMaximumRowCount(6);
            // Entries follow EnumSampleFrequency declaration order, and the first constant starts
            // selected.
            cbbFreqEch.setModel(new DefaultComboBoxModel<EnumSampleFrequency>(EnumSampleFrequency.values()));
        }
        return cbbFreqEch;
    }

    public NumberImpactTextField<Integer> getFtfTension() {
        if (ftfTension == null) {
            // Integer-valued field; the volt unit is a separate label in column 3 and not part of
            // the value.
            ftfTension = UiFactory.createIntegerTextField();
        }
        return ftfTension;
    }

    public JFormattedTextField getFtfLargeurPic() {
        if (ftfLargeurPic == null) {
            // Built by the same integer factory as the voltage field, but returned through the
            // wider JFormattedTextField type, so callers read its value without the generic number
            // type.
            ftfLargeurPic = UiFactory.createIntegerTextField();
        }
        return ftfLargeurPic;
    }

    @Override
    public void updateI18n() {
        // The base refresh runs first; the combo boxes are then repainted so their visible items
        // are redrawn after that refresh.
        super.updateI18n();
        getCbbFreqEch().repaint();
        getCbbMoyennage().repaint();
    }

    public JPanel getPanelConfig() {
        // Null until initComponents has run, because this getter, unlike the others, creates
        // nothing.
        return panelConfig;
    }

    public void setPanelConfig(JPanel p) {
        panelConfig = p;
    }

    public JLabel getLblTension() {
        if (lblTension == null) {
            lblTension = UiLabelFactory.createLabelParametre(new LocalizedString(
                    ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Probe.Interior.Configuration.LBL_VOLTAGE));
        }
        return lblTension;
    }

    public void setLblTension(JLabel l) {
        lblTension = l;
    }

    public JLabel getLblVoltUnit() {
        if (lblVoltUnit == null) {
            lblVoltUnit = UnitStringUtilities.createLabelUniteVoltUnit();
            // Text is aligned to the trailing edge inside the label, while the grid anchors the
            // label itself to the west of its cell.
            lblVoltUnit.setHorizontalAlignment(SwingConstants.TRAILING);
        }
        return lblVoltUnit;
    }

    public void setLblVoltUnit(JLabel l) {
        lblVoltUnit = l;
    }

    public JLabel getLblLargeurPic() {
        if (lblLargeurPic == null) {
            lblLargeurPic = UiLabelFactory.createLabelParametre(new LocalizedString(
                    ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Probe.Interior.Configuration.LBL_PULSE_WIDTH));
        }
        return lblLargeurPic;
    }

    public void setLblLargeurPic(JLabel l) {
        lblLargeurPic = l;
    }

    public JLabel getLblNanosecondUnit() {
        if (lblNanosecondUnit == null) {
            lblNanosecondUnit = UnitStringUtilities.createLabelUniteNanosecondUnit();
        }
        return lblNanosecondUnit;
    }

    public void setLblNanosecondUnit(JLabel l) {
        lblNanosecondUnit = l;
    }

    public JLabel getLblFreqEch() {
        if (lblFreqEch == null) {
            lblFreqEch = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Probe.Interior.Configuration.LBL_SAMPLING_FREQUENCY));
        }
        return lblFreqEch;
    }

    public void setLblFreqEch(JLabel l) {
        lblFreqEch = l;
    }

    public void setFtfLargeurPic(JFormattedTextField ftfLargeurPic) {
        this.ftfLargeurPic = ftfLargeurPic;
    }

    public JShapedButton getBtnSamplingBulb() {
        if (btnSamplingBulb == null) {
            // The sampling and pulse indicator buttons come from the same factory call but are
            // separate instances, so each row's button can be driven on its own.
            btnSamplingBulb = UiButtonFactory.createImpactAmpouleButton();
        }
        return btnSamplingBulb;
    }

    public JShapedButton getBtnPulseBulb() {
        if (btnPulseBulb == null) {
            btnPulseBulb = UiButtonFactory.createImpactAmpouleButton();
        }
        return btnPulseBulb;
    }

}
