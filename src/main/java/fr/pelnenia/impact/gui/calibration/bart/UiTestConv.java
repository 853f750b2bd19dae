/*
 * Builds a Swing settings panel in two columns. The left column is a form with pulser voltage and
 * pulse-width integer fields, a test-sequence choice with emission and reception channel combos,
 * and a bordered slider area showing an editor pane. The right column is a 2x2 grid of four
 * labelled scan panes. Each widget is created lazily by its getter and cached in a field, so the
 * layout code and outside callers share the same instances. The Void constructor builds the layout
 * at once, while the no-arg constructor leaves the panel empty until initIHM is called.
 */
package fr.pelnenia.impact.gui.calibration.bart;

import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.panel.JSliderLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.combobox.NumberImpactComboBox;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.uimodel.EnumEmissionChannelConv;
import fr.pelnenia.impact.uimodel.EnumTypeTestConv;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Every widget field below stays null until its getter runs, except infoPortePane, which
 * createLeftPanel assigns directly.
 */
public class UiTestConv extends APanel {

    /**
     * Integer-only input shown on the voltage row beside a volt unit label.
     */
    private JFormattedTextField ftfTension;
    /**
     * Integer-only input shown on the pulse-width row beside a nanosecond unit label.
     */
    private JFormattedTextField ftfLargeurPulse;
    private ImpactComboBox<EnumEmissionChannelConv> cbbChannelEmission;

    /**
     * The four scan panes fill the right grid in add order: north-west under Ch1, north-east under
     * Ch2, south-west under Ch3, south-east under Ch4.
     */
    private ScanLayeredPane northWestScanPane;
    private ScanLayeredPane northEastScanPane;
    private ScanLayeredPane southWestScanPane;
    private ScanLayeredPane southEastScanPane;

    /**
     * Maps each EnumTypeTestConv key to its radio button. It is built only when getBgTypeTest is
     * first called, and the layout code never calls it.
     */
    private ImpactButtonGroup bgTypeTest;
    private JRadioButton rdBtnTest_E_One_R_One;
    private JRadioButton rdBtnTest_E_X_R_One;

    private JLabel lblChReception;
    private NumberImpactComboBox<Integer> cbbChannelReception;

    /**
     * Scrolling or sliding host whose view is set to infoPorteEditorPane while the left panel is
     * built.
     */
    private JSliderLayeredPane<JEditorPane> slider;
    /**
     * Grey bordered frame around the slider, placed in the last row of the left form.
     */
    private JPanel infoPortePane;

    private JEditorPane infoPorteEditorPane;

    /**
     * Hands w to APanel and lays out all components straight away.
     */
    public UiTestConv(Void w) {
        super(w);
        initComponents();
    }

    /**
     * Adds no components, so initIHM must run before the panel shows anything.
     */
    public UiTestConv() {
        super();
    }

    /**
     * Used with the no-arg constructor so that layout happens after construction.
     */
    @Override
    public void initIHM() {
        initComponents();
    }

    /**
     * Column 0 has a minimum width of 320 px and weight 0, and column 1 has weight 1.0, so all
     * extra width goes to the scan grid. For example, at 1000 px total with a left panel
     * preferring 320 px, the right side gets about 680 px. The single row has weight 1.0, so both
     * columns take the full height.
     */
    private void initComponents() {
        GridBagLayout gridBagLayout = new GridBagLayout();
        gridBagLayout.columnWidths = new int[]{320, 0};
        gridBagLayout.rowHeights = new int[]{0};
        gridBagLayout.columnWeights = new double[]{0, 1.0};
        gridBagLayout.rowWeights = new double[]{1.0};
        this.setLayout(gridBagLayout);

        final GridBagConstraints panelLeftGridbagConstraints = new GridBagConstraints();
        panelLeftGridbagConstraints.fill = GridBagConstraints.BOTH;
        panelLeftGridbagConstraints.gridy = 0;
        panelLeftGridbagConstraints.gridx = 0;
        // Fill BOTH stretches the left form to the full cell height, though its own layout keeps
        // the rows packed at the top.
        this.add(this.createLeftPanel(),panelLeftGridbagConstraints);

        final GridBagConstraints panelRightGridbagConstraints = new GridBagConstraints();
        panelRightGridbagConstraints.gridy = 0;
        panelRightGridbagConstraints.gridx = 1;
        panelRightGridbagConstraints.fill = GridBagConstraints.BOTH;
        this.add(this.createRightPanel(),panelRightGridbagConstraints);
    }

    /**
     * GridLayout(2, 2) makes four equal cells with 10 px gaps whatever their contents, filling row
     * by row. Because of this, the order of the pnlRight.add calls alone decides which quadrant
     * each channel gets.
     */
    private JPanel createRightPanel() {

        // Reused for each of the four channel labels, since each label is added before the
        // variable is reassigned.
        JLabel lblChannel;

        JPanel pnlRight = new JPanel();
        pnlRight.setOpaque(false);
        pnlRight.setBorder(new EmptyBorder(10, 0, 10, 10));
        pnlRight.setLayout(new GridLayout(2, 2, 10, 10));

        JPanel pnlTopLeft = UiPanelFactoryUtils.createNonOpaquePanel();
        pnlTopLeft.setLayout(new BorderLayout(0, 0));
        pnlRight.add(pnlTopLeft);

        // The unlocalized fixed label sits on top, and the scan pane takes the remaining space in
        // the centre.
        lblChannel = UiLabelFactory.createUnlocalizedLabelParametreBold("Ch1"); //$NON-NLS-1$
        pnlTopLeft.add(lblChannel, BorderLayout.NORTH);
        pnlTopLeft.add(this.getNorthWestScanPane(), BorderLayout.CENTER);

        JPanel pnlTopRight = UiPanelFactoryUtils.createNonOpaquePanel();
        pnlTopRight.setLayout(new BorderLayout(0, 0));
        pnlRight.add(pnlTopRight);

        lblChannel = UiLabelFactory.createUnlocalizedLabelParametreBold("Ch2"); //$NON-NLS-1$
        pnlTopRight.add(lblChannel, BorderLayout.NORTH);
        pnlTopRight.add(this.getNorthEastScanPane(), BorderLayout.CENTER);

        JPanel pnlBottomLeft = UiPanelFactoryUtils.createNonOpaquePanel();
        pnlBottomLeft.setLayout(new BorderLayout(0, 0));
        pnlRight.add(pnlBottomLeft);

        lblChannel = UiLabelFactory.createUnlocalizedLabelParametreBold("Ch3"); //$NON-NLS-1$
        pnlBottomLeft.add(lblChannel, BorderLayout.NORTH);
        pnlBottomLeft.add(this.getSouthWestScanPane(), BorderLayout.CENTER);

        JPanel pnlBottomRight = UiPanelFactoryUtils.createNonOpaquePanel();
        // This quadrant is added before its layout is set. The result is the same, because
        // BorderLayout is in place before any child is added.
        pnlRight.add(pnlBottomRight);
        pnlBottomRight.setLayout(new BorderLayout(0, 0));

        lblChannel = UiLabelFactory.createUnlocalizedLabelParametreBold("Ch4"); //$NON-NLS-1$
        pnlBottomRight.add(lblChannel, BorderLayout.NORTH);
        pnlBottomRight.add(this.getSouthEastScanPane(), BorderLayout.CENTER);

        return pnlRight;
    }

    /**
     * Columns hold the label, the field and the unit. Column 2 has weight 1.0, so it takes the
     * extra width while the WEST-anchored unit labels stay next to their fields. Rows 0 to 8 have
     * weight 0 and row 9 (the info pane) has Double.MIN_VALUE. Because it is the only non-zero row
     * weight, row 9 absorbs all leftover height.
     */
    private JPanel createLeftPanel() {

        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setBorder(new EmptyBorder(10, 10, 2, 15));
        GridBagLayout leftGridBagLayout = new GridBagLayout();
        leftGridBagLayout.columnWidths = new int[]{0, 0, 0, 0};
        leftGridBagLayout.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        leftGridBagLayout.columnWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
        leftGridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
        panel.setLayout(leftGridBagLayout);
        // Rows are added strictly in order and row is advanced after each one. The value of row at
        // each step must stay within the 10 entries of rowHeights, which is indexed directly
        // further down.
        int row =0;
        GridBagConstraints constraints;

        //************* Pulseur

        Component lblPulseur;

        // Section header in column 0 spanning two columns. The following rows list the voltage and
        // pulse-width inputs under it.
        lblPulseur = UiLabelFactory.createLabelParametreBold(
            new LocalizedString (ResourceService.getDefault().getBundle(), 
            LocalizedResources.Specific.Settings.Bart.Interior.LBL_PULSER));

        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = 2;
        // A 2 px bottom gap separates the form rows, and a 5 px right gap keeps the label away
        // from the next column.
        constraints.insets = new Insets(0, 0, 2, 5);
        constraints.gridx = 0;
        constraints.gridy = row;
        panel.add(lblPulseur, constraints);
        row+=1;

        //********** Tension
        Component lblTension;
        lblTension = UiLabelFactory.createLabelParametre(
            new LocalizedString (ResourceService.getDefault().getBundle(), 
            LocalizedResources.Specific.Settings.Bart.Interior.LBL_VOLTAGE));

        constraints = new GridBagConstraints();
        constraints.insets = new Insets(0, 0, 2, 5);
        // EAST anchoring right-aligns the captions, so they sit against their fields whatever the
        // caption length.
        constraints.anchor = GridBagConstraints.EAST;
        constraints.gridx = 0;
        constraints.gridy = row;
        panel.add(lblTension, constraints);

        constraints = new GridBagConstraints();
        constraints.insets = new Insets(0, 0, 2, 5);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridx = 1;
        constraints.gridy = row;
        panel.add(this.getFtfTension(), constraints);
        // setColumns sets the field's preferred width to roughly ten character widths. It takes
        // effect at layout time even though it is called after add.
        this.getFtfTension().setColumns(10);

        Component lblTensionUnite;
        lblTensionUnite = UiLabelFactory.createUnlocalizedLabelUnite(
            UnitStringUtilities.createLocalizedUnit(EnumUnit.VOLT));

        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(0, 0, 2, 0);
        constraints.gridx = 2;
        constraints.gridy = row;
        panel.add(lblTensionUnite, constraints);
        row+=1;

        //******************* durÃ©e du pulse
        Component lblLargeurPulse;
        lblLargeurPulse = UiLabelFactory.createLabelParametre(
            new LocalizedString (ResourceService.getDefault().getBundle(), 
            LocalizedResources.Specific.Settings.Bart.Interior.LBL_PULSE_WIDTH));

        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.EAST;
        // This row has no bottom inset, so the separator's own 5 px top inset provides the
        // spacing.
        constraints.insets = new Insets(0, 0, 0, 5);
        constraints.gridx = 0;
        constraints.gridy = row;
        panel.add(lblLargeurPulse, constraints);

        constraints = new GridBagConstraints();
        constraints.insets = new Insets(0, 0, 0, 5);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridx = 1;
        constraints.gridy = row;
        panel.add(this.getFtfLargeurPulse(), constraints);

        final Component lblLargeurPulseUnite;
        lblLargeurPulseUnite = UiLabelFactory.createUnlocalizedLabelUnite(
            UnitStringUtilities.createLocalizedUnit(EnumUnit.NANOSECONDS));

        constraints = new GridBagConstraints();
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 2;
        constraints.gridy = row;
        panel.add(lblLargeurPulseUnite, constraints);
        row+=1;

        //****************** test sequences

        JSeparator separator = new JSeparator();

        separator.setForeground(UiColorFactory.PAINT_SEPARATOR);
        GridBagConstraints gridBagConstraints_1 = new GridBagConstraints();
        // The separator spans all three columns with 5 px above and below, dividing the pulser
        // block from the test-sequence block.
        gridBagConstraints_1.fill = GridBagConstraints.BOTH;
        gridBagConstraints_1.gridwidth = 3;
        gridBagConstraints_1.insets = new Insets(5, 0, 5, 0);
        gridBagConstraints_1.gridx = 0;
        gridBagConstraints_1.gridy = row;
        panel.add(separator, gridBagConstraints_1);
        row+=1;


        Component lblTestSequences;
        lblTestSequences = UiLabelFactory.createLabelParametreBold(
            new LocalizedString (ResourceService.getDefault().getBundle(), 
            LocalizedResources.Specific.Settings.Bart.Interior.LBL_TEST_SEQUENCES));

        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = 2;
        constraints.insets = new Insets(0, 0, 2, 5);
        constraints.gridx = 0;
        constraints.gridy = row;
        panel.add(lblTestSequences, constraints);

        Component lblEmissionChannel;
        lblEmissionChannel = UiLabelFactory.createLabelParametre(
            new LocalizedString (ResourceService.getDefault().getBundle(),
            LocalizedResources.Specific.Settings.Bart.Interior.LBL_CHANNEL_EMISSION));

        // The emission caption goes in column 1 so that it lines up above the emission combo
        // placed in column 1 on the next row. The 10 px left inset matches that combo.
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = 1;
        constraints.insets = new Insets(0, 10, 2, 5);
        constraints.gridx = 1;
        constraints.gridy = row;
        panel.add(lblEmissionChannel, constraints);
        row+=1;

        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0, 0, 0, 5);
        constraints.gridx = 0;
        constraints.gridy = row;
        // The E_X_R_One radio button shares its row with the emission combo. E_One_R_One appears
        // on the row below.
        panel.add(this.getRdBtnTest_E_X_R_One(), constraints);

        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;;
        constraints.insets = new Insets(0, 10, 0, 5);
        constraints.gridx = 1;
        constraints.gridwidth = 1;
        constraints.gridy = row;
        panel.add(this.getCbbChannelEmission(), constraints);

        row+=1;


        constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0, 0, 0, 5);
        constraints.gridx = 0;
        constraints.gridy = row;
        panel.add(this.getRdBtnTest_E_One_R_One(), constraints);
        row+=1;
        GridBagConstraints gbc;

        // The reception caption and its combo share row 7, right-aligned against column 1.
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 0, 5);
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridx = 0;
        gbc.gridy = row;
        panel.add(this.getLblChReception(), gbc);

        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0, 0, 2, 5);
        gbc.gridx = 1;
        gbc.gridy = row;
        panel.add(this.getCbbChannelReception(), gbc);
        // Forces a minimum height on the reception row: 40 plus the top inset of 0 plus the bottom
        // inset of 2 gives 42 px. It only works because gbc still holds this row's insets, and row
        // (7 here) must be a valid index into the 10-entry array. GridBagLayout reads rowHeights
        // when it lays out, so setting it after setLayout still takes effect.
        leftGridBagLayout.rowHeights[row] = 40+gbc.insets.top + gbc.insets.bottom;
        row+=1;

        JSeparator separator_1 = new JSeparator();

        separator_1.setForeground(UiColorFactory.PAINT_SEPARATOR);
        GridBagConstraints gbc_1 = new GridBagConstraints();
        gbc_1.fill = GridBagConstraints.BOTH;
        gbc_1.gridwidth = 3;
        gbc_1.insets = new Insets(5, 0, 5, 0);
        gbc_1.gridx = 0;
        gbc_1.gridy = row;
        panel.add(separator_1, gbc_1);
        row+=1;

        // The view is set before the slider is placed in infoPortePane. The getters return the
        // same cached instances each time, so the later getSlider call adds this configured
        // slider.
        getSlider().setView(getInfoGateMeasureEditorPane());

        infoPortePane = UiPanelFactoryUtils.createBasicPanel();
        // A light grey fill with a 1 px mid-grey line border frames the info area.
        infoPortePane.setBackground(new Color(240, 240, 240)); // light grey background
        infoPortePane.setBorder(new LineBorder(new Color(180, 180, 180)));
        infoPortePane.setLayout(new BorderLayout(0, 0));
        infoPortePane.add(getSlider(), BorderLayout.CENTER);

        // Spans all three columns in row 9, the only row with a non-zero weight. Fill BOTH
        // therefore lets the frame grow with the spare height, with a 1 px gap on the right and
        // bottom.
        GridBagConstraints infoPortePaneGridBagConstraints = new GridBagConstraints();
        infoPortePaneGridBagConstraints.fill = GridBagConstraints.BOTH;
        infoPortePaneGridBagConstraints.insets = new Insets(0, 0, 1, 1);
        infoPortePaneGridBagConstraints.gridx = 0;
        infoPortePaneGridBagConstraints.gridy = row;
        infoPortePaneGridBagConstraints.gridwidth = 3;
        panel.add(infoPortePane,infoPortePaneGridBagConstraints);

        return panel;    
    }

    /**
     * Returns the label typed as Component, so callers cannot reach JLabel methods without a cast.
     */
    public Component getLblChReception() {
        if (lblChReception == null) {
            lblChReception = UiLabelFactory.createLabelParametre(
                new LocalizedString (ResourceService.getDefault().getBundle(), 
                LocalizedResources.Specific.Settings.Bart.Interior.LBL_CONV_CH_RECEPTION));
        }
        return lblChReception;
    }

    /**
     * Each scan pane getter creates an empty pane on first call and gives it a BorderLayout, so a
     * single component added without a constraint fills the whole pane.
     */
    public ScanLayeredPane getNorthWestScanPane() {
        if (northWestScanPane == null) {
            northWestScanPane = UiPanelFactory.createEmptyScanPane();
            northWestScanPane.setLayout(new BorderLayout(0, 0));
        }
        return northWestScanPane;
    }

    public ScanLayeredPane getNorthEastScanPane() {
        if (northEastScanPane == null) {
            northEastScanPane = UiPanelFactory.createEmptyScanPane();
            northEastScanPane.setLayout(new BorderLayout(0, 0));
        }
        return northEastScanPane;
    }

    public ScanLayeredPane getSouthWestScanPane() {
        if (southWestScanPane == null) {
            southWestScanPane = UiPanelFactory.createEmptyScanPane();
            southWestScanPane.setLayout(new BorderLayout(0, 0));
        }
        return southWestScanPane;
    }

    public ScanLayeredPane getSouthEastScanPane() {
        if (southEastScanPane == null) {
            southEastScanPane = UiPanelFactory.createEmptyScanPane();
            southEastScanPane.setLayout(new BorderLayout(0, 0));
        }
        return southEastScanPane;
    }

    /**
     * Created by the shared integer text field factory on first access. Later calls return the
     * same field.
     */
    public JFormattedTextField getFtfTension() {
        if (ftfTension == null) {
            ftfTension = UiFactory.createIntegerTextField();
        }
        return ftfTension;
    }

    public JFormattedTextField getFtfLargeurPulse() {
        if (ftfLargeurPulse == null) {
            ftfLargeurPulse = UiFactory.createIntegerTextField();
        }
        return ftfLargeurPulse;
    }

    /**
     * On first call it creates the group and registers both radio buttons through their getters.
     * This means the group holds the same instances already placed in the layout, keyed by
     * E_ONE_R_ONE and E_X_R_ONE.
     */
    public ImpactButtonGroup getBgTypeTest() {
        if (bgTypeTest == null) {
            bgTypeTest = UiFactory.createImpactButtonGroup();
            bgTypeTest.addButtonForKey(EnumTypeTestConv.E_ONE_R_ONE, getRdBtnTest_E_One_R_One());
            bgTypeTest.addButtonForKey(EnumTypeTestConv.E_X_R_ONE, getRdBtnTest_E_X_R_One());
        }
        return bgTypeTest;
    }

    /**
     * Private: outside code reaches this choice only through the button group returned by
     * getBgTypeTest.
     */
    private JRadioButton getRdBtnTest_E_One_R_One() {
        if (rdBtnTest_E_One_R_One == null) {
            rdBtnTest_E_One_R_One = UiButtonFactory.createRadioButton(
                new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.Specific.Settings.Bart.Interior.PE_RDB_E1_R1));
        }
        return rdBtnTest_E_One_R_One;
    }

    /**
     * Private for the same reason as the other radio button. Its localized caption comes from
     * PE_RDB_EX_R1.
     */
    private JRadioButton getRdBtnTest_E_X_R_One() {
        if (rdBtnTest_E_X_R_One == null) {
            rdBtnTest_E_X_R_One = UiButtonFactory.createRadioButton(
                new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.Specific.Settings.Bart.Interior.PE_RDB_EX_R1));
        }
        return rdBtnTest_E_X_R_One;
    }

    /**
     * Created empty by the number combo factory. This class never adds items to it.
     */
    public NumberImpactComboBox<Integer> getCbbChannelReception() {
        if (cbbChannelReception == null) {
            cbbChannelReception = UiFactory.createNumberComboBox();
        }
        return cbbChannelReception;
    }

    /**
     * Created on first access with 5 px margins on the left and right, and shown as the slider's
     * view in the info frame.
     */
    public JEditorPane getInfoGateMeasureEditorPane() {
        if (infoPorteEditorPane == null) {
            infoPorteEditorPane = UiPanelFactoryUtils.createEditorPane();
            infoPorteEditorPane.setMargin(new Insets(0, 5, 0, 5));
        }
        return infoPorteEditorPane;
    }

    /**
     * Created once by the slider factory, then reused for both setView and the add into
     * infoPortePane.
     */
    public JSliderLayeredPane<JEditorPane> getSlider() {
        if (slider == null) {
            slider = UiFactory.createSliderPane();
        }
        return slider;
    }

    /**
     * Created on first access with the argument false. This class never adds any
     * EnumEmissionChannelConv values to it.
     */
    public ImpactComboBox<EnumEmissionChannelConv> getCbbChannelEmission() {
        if (cbbChannelEmission == null) {
            cbbChannelEmission = UiFactory.createComboBox(false);
        }
        return cbbChannelEmission;
    }

}
