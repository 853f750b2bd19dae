/*
 * Builds the Swing screen for a wedge angle and height verification step. A V-scan and an A-scan
 * pane sit on the left, a configuration panel and a measurement form sit on the right, Reset and
 * Measure buttons are in the bottom band, and an Instructions button is in the top band. initIHM
 * runs the base setup and then initComponents, which assembles everything through lazy getters.
 * Each getter builds its component on the first call and returns that same instance afterwards.
 * Nothing in this class writes the field values or adds listeners; the public getters expose the
 * fields, labels, buttons and popups for that, and the navigation overrides tie the step to the
 * global context's current transducer node.
 */
package fr.pelnenia.impact.gui.prepverif.sabot;

import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.button.ImpactRadioButton;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.tools.MessagePopupYesNoCancel;
import fr.pelnenia.impact.gui.tools.MessageWaitingPopup;
import fr.pelnenia.impact.gui.tools.PanneauEtapeScan;
import fr.pelnenia.impact.gui.tools.UiConfiguration;
import fr.pelnenia.impact.gui.tools.UiPopUpInstructions;
import fr.pelnenia.impact.presenter.prepverif.sabot.algo.AlgoAngleHeightCurvedWedge;
import fr.pelnenia.impact.presenter.tools.MeasureNPoints;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationDefaultContext;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * The type argument is the navigation-parameters panel type that buildPanelNavigation creates and
 * returns.
 */
public class UiVerifAngleHeight extends PanneauEtapeScan<UiNavigationAngleHeightParameters> {

    private static final long serialVersionUID = 4126948109449461491L;
    /**
     * Shared bundle used by some of the label getters; the other getters fetch
     * ResourceService.getDefault().getBundle() again at each creation.
     */
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
    
    /**
     * Step title handed to the base constructor; the change-wedge-type popup builds its own
     * LocalizedString on the same LBL_ANGLE_HEIGHT key.
     */
    private static final ILocalizedString localizedString = new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_ANGLE_HEIGHT);

    private ImpactMatrixPanel pnlRight;
    private ScanLayeredPane vscan;
    private ScanLayeredPane ascan;
    private UiConfiguration uiConfiguration;
    private ImpactMatrixPanel pnlMeasure;
    private ImpactLabel lblMeasure;
    private ImpactLabel lblNumbering;
    private JPanel pnlNumbering;
    private ImpactButtonGroup grpNumbering;
    private ImpactRadioButton rdbNumberingDirect;
    private ImpactRadioButton rdbNumberingInverted;
    /**
     * Shows one localized text, with its own colour, for each measure mode registered in
     * getLblMessage.
     */
    private ImpactLabelMulti<MeasureNPoints.EnumMeasureMode> lblMessage;
    private ImpactLabel lblAngle;
    private NumberImpactTextField<Double> ftfAngle;
    private JLabel lblAngleUnit;
    private ImpactLabel lblHeight;
    private NumberImpactTextField<Double> ftfHeight;
    private JLabel lblHeightUnit;
    private JLabel lblDefaultNumering;
    private JLabel lblDefaultAngle;
    private JLabel lblDefaultHeight;
    private JLabel lblHeightConvention;
    private ImpactLabel lblWedgeRadius;
    private ImpactLabel lblDiameter;
    private NumberImpactTextField<Double> ftfDiameter;
    private JLabel lblDiameterUnit;
    private ImpactLabel lblDiameterInch;
    /**
     * Keyed by the curved-wedge algorithm result; it is exposed through getLblMsgNonConvergence.
     */
    private ImpactLabelMulti<AlgoAngleHeightCurvedWedge.AlgoAngleHeightResult> lblMsgConvergence;

    private JShapedButton btnCompute;
    private JShapedButton btnReset;

    /**
     * Permet d'afficher le rayon du sabot
     */
    public static final String PN_VISIBLE_WEDGE_RADIUS="visibleWedgeRadius";
    /** 
     * @see #isVisibleWedgeRadius()
     * @see #setVisibleWedgeRadius(boolean)
     */
    private boolean visibleWedgeRadius=false;

    /**
     * Built lazily by getMessageWaitingPopup through UiFactory.
     */
    private MessageWaitingPopup messageWaitingPopup;

    /**
     * Built lazily and titled with the same resource key as the step title.
     */
    private MessagePopupYesNoCancel messageChangeWedgeTypePopup;

    private JPanel pnlButtons;

    private JPanel pnlAScan;

    private JPanel pnlVScan;

    private JButton btnInstructions;

    /**
     * Instance of the inner instructions popup class, created once and then reused.
     */
    private UiPopUpVerifAngleHeightInstructions instructionPopup;

    /**
     * Only the title is set here; no component exists until initIHM runs initComponents.
     */
    public UiVerifAngleHeight() {
        super(localizedString);
    }

    /**
     * The base setup runs first so that its work comes before the layout added on top of it by
     * initComponents.
     */
    @Override
    public void initIHM() {
        super.initIHM();
        initComponents();
    }

    private void initComponents() {
        // Bouton Instructions
        addBtnInstructions();
        
        // A one-pixel empty margin around the whole central area.
        getCentralPanel().setBorder(new EmptyBorder(1, 1, 1, 1));        
        GridBagLayout gbl_centralPanel = new GridBagLayout();
        getCentralPanel().setLayout(gbl_centralPanel);

        // One constraints object is reused for all three central cells. GridBagLayout copies the
        // constraints on each add, so later edits do not reach cells already added, but any field
        // that is not reset carries over (for example, gridy stays 0 for all three).
        GridBagConstraints layoutConstraints = new GridBagConstraints();
        layoutConstraints.insets = new Insets(0, 0, 0, 1);
        
        // The V-scan cell starts at column 0, spans three columns, stretches both ways and has the
        // largest horizontal weight.
        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 0;
        layoutConstraints.weightx = 0.6;
        layoutConstraints.weighty = 1;
        layoutConstraints.gridwidth = 3;
        layoutConstraints.fill = GridBagConstraints.BOTH;
        getCentralPanel().add(getPnlVscan(), layoutConstraints);

        // The A-scan cell sits at column 3. Its weight of 0.3 against the V-scan's 0.6 gives it
        // the smaller share of extra width, while it still fills vertically.
        layoutConstraints.gridx = 3;
        layoutConstraints.weightx = 0.3;
        layoutConstraints.weighty = 1;
        layoutConstraints.gridwidth = 1;
        getCentralPanel().add(getPnlAscan(), layoutConstraints);
        
        // The right panel takes weights of 0 and is anchored north with horizontal fill only. It
        // keeps its preferred height at the top and gets no extra width; column 4 gets no
        // component.
        layoutConstraints.insets = new Insets(0, 0, 0, 0);
        layoutConstraints.gridx = 5;
        layoutConstraints.gridwidth = 2;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.anchor = GridBagConstraints.NORTH;
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        layoutConstraints.weighty = 0;
        getCentralPanel().add(getPnlRight(), layoutConstraints);

        // A 1x1 GridLayout makes the single scan pane fill its holder entirely.
        getPnlVscan().setLayout(new GridLayout(1, 1, 0, 0));
        getPnlVscan().add(getVscan());
        getPnlAscan().setLayout(new GridLayout(1, 1, 0, 0));
        getPnlAscan().add(getAscan());

        // Configuration right info
        getPnlRight().addComponent(getPnlMeasure(), 0, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH);
        // The Reset/Measure panel fills the bottom-left band through BorderLayout.CENTER.
        getButtonBand_BottomLeft().setLayout(new BorderLayout());
        getButtonBand_BottomLeft().add(getButtonPanel(), BorderLayout.CENTER);
    }

    /**
     * Four columns: Reset goes in column 1 and Measure in column 2. The empty columns 0 (weight
     * 1.0) and 3 (weight 0.2) absorb extra width in a 5:1 ratio, which pushes the two buttons
     * towards the right end of the band.
     */
    private JPanel getButtonPanel() {
        if (pnlButtons == null) {
            pnlButtons = UiPanelFactoryUtils.createNonOpaquePanel();
            GridBagLayout gbl_pnlButtons = new GridBagLayout();
            gbl_pnlButtons.columnWidths = new int[] { 0, 0, 0, 0 };
            gbl_pnlButtons.rowHeights = new int[] { 0 };
            gbl_pnlButtons.columnWeights = new double[] { 1.0, 0, 0, 0.2 };
            gbl_pnlButtons.rowWeights = new double[] { 1 };
            pnlButtons.setLayout(gbl_pnlButtons);

            GridBagConstraints gbc_btnReset = new GridBagConstraints();
            gbc_btnReset.anchor = GridBagConstraints.CENTER;
            // Ten pixels on every side keep the two buttons apart and clear of the band edges.
            gbc_btnReset.insets = new Insets(10, 10, 10, 10);
            gbc_btnReset.gridx = 1;
            gbc_btnReset.gridy = 0;
            pnlButtons.add(getBtnReset(), gbc_btnReset);

            GridBagConstraints gbc_btnMesurer = new GridBagConstraints();
            gbc_btnMesurer.anchor = GridBagConstraints.CENTER;
            gbc_btnMesurer.insets = new Insets(10, 10, 10, 10);
            gbc_btnMesurer.gridx = 2;
            gbc_btnMesurer.gridy = 0;
            pnlButtons.add(getBtnCompute(), gbc_btnMesurer);
        }
        return pnlButtons;
    }
    
    /**
     * Plain non-opaque holder; initComponents gives it a 1x1 GridLayout and puts the A-scan pane
     * in it.
     */
    private JPanel getPnlAscan() {
        if (pnlAScan == null) {
            pnlAScan = UiPanelFactoryUtils.createNonOpaquePanel();
        }
        return pnlAScan;
    }
    
    /**
     * Plain non-opaque holder for the V-scan pane, set up the same way as the A-scan holder.
     */
    private JPanel getPnlVscan() {
        if (pnlVScan == null) {
            pnlVScan = UiPanelFactoryUtils.createNonOpaquePanel();
        }
        return pnlVScan;
    }

    /**
     * A single column with two rows: the configuration panel in row 0 here, and the measurement
     * form in row 1, added by initComponents. The default insets leave 18 pixels below each cell.
     */
    private ImpactMatrixPanel getPnlRight() {
        if (pnlRight == null) {
            pnlRight = new ImpactMatrixPanel();
            int[] columnWidths = {0};
            int[] rowHeights = { 0, 0 };
            pnlRight.setLayout(columnWidths, rowHeights);
            pnlRight.setDefaultInsets(new Insets(0, 0, 18, 0));                        
            
            pnlRight.addComponent(getUiConfiguration(), 0, 0,
                    1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);            
        }
        return pnlRight;
    }
    
    /**
     * Public so that other code can draw into it; it starts as an empty scan pane without buttons,
     * with the undefined-scan background colour.
     */
    public ScanLayeredPane getVscan() {
        if (vscan == null) {
            vscan = UiPanelFactory.createEmptyScanPaneWithoutButton();
        	vscan.setBackground(UiColorFactory.PAINT_UNDEFINED_SCAN);
        }
        return vscan;
    }
    
    /**
     * Same construction as getVscan, for the A-scan display.
     */
    public ScanLayeredPane getAscan() {
        if (ascan == null) {
            ascan = UiPanelFactory.createEmptyScanPaneWithoutButton();
        	ascan.setBackground(UiColorFactory.PAINT_UNDEFINED_SCAN);
        }
        return ascan;
    }

    /**
     * Built by the panel factory; the two editor-pane getters further down read its left and right
     * parts.
     */
    private UiConfiguration getUiConfiguration() {
        if (uiConfiguration == null) {
            uiConfiguration = UiPanelFactory.createUiConfiguration();
        }
        return uiConfiguration;
    }

    /**
     * A grid of 6 columns by 10 rows. Rows 4, 7 and 9 receive no component, and since all
     * preferred sizes are 0 they collapse. Column 5 holds the grey default-value labels, and
     * column 4 holds only the height convention label.
     */
    private ImpactMatrixPanel getPnlMeasure() {
        if (pnlMeasure == null) {
            int[] columnWidths = { 0, 0, 0, 0, 0, 0 };
            int[] rowHeights = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

            pnlMeasure = new ImpactMatrixPanel(columnWidths, rowHeights);
            // By default each cell gets 15 pixels below it and 5 to its right.
            pnlMeasure.setDefaultInsets(new Insets(0, 0, 15, 5));

            // Ligne 0
            pnlMeasure.addComponent(getLblMeasure(), 0, 0, GridBagConstraints.WEST);
            // The status message shares row 0 with the title and spans columns 1 to 5, so a long
            // text can use the full width.
            pnlMeasure.addComponent(getLblMessage(), 1, 0, 5, 1, GridBagConstraints.WEST);
            // Ligne 1
            pnlMeasure.addComponent(getLblNumbering(), 0, 1,2,1, GridBagConstraints.WEST);
            // Ligne 2
            pnlMeasure.addComponent(getPnlNumbering(), 0, 2, 4, 1, GridBagConstraints.WEST);            
            // The grey default numbering value is placed in the last column, aligned with the
            // other default-value labels.
            pnlMeasure.addComponent(getLblDefaultNumering(), 5, 2, 1, 1, GridBagConstraints.WEST);           
            // Ligne 3
            pnlMeasure.addComponent(getLblAngle(), 0, 3, 1, 1, GridBagConstraints.WEST);
            // Each value field fills column 1 horizontally, so the angle, height and diameter
            // fields line up at the same width.
            pnlMeasure.addComponent(getFtfAngle(), 1, 3,1,1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
            pnlMeasure.addComponent(getLblAngleUnit(), 2, 3, 1, 1, GridBagConstraints.WEST);
            pnlMeasure.addComponent(getLblDefaultAngle(), 5, 3);
            // Ligne 5
            pnlMeasure.addComponent(getLblHeight(), 0, 5, 1, 1, GridBagConstraints.WEST);
            pnlMeasure.addComponent(getFtfHeight(), 1, 5,1,1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
            pnlMeasure.addComponent(getLblHeightUnit(), 2, 5, 1, 1, GridBagConstraints.WEST);
            // The height convention text goes in column 4, between the unit and the default value.
            pnlMeasure.addComponent(getLblHeightConvention(), 4, 5);            
            pnlMeasure.addComponent(getLblDefaultHeight(), 5, 5);
            // Ligne 6
            JPanel tmpPanel=UiPanelFactoryUtils.createNonOpaquePanel();
            // An empty non-opaque panel spanning three columns occupies row 6 and separates the
            // height block from the diameter row.
            pnlMeasure.addComponent(tmpPanel, 0, 6, 3, 1, GridBagConstraints.WEST);
            // Ligne 8
            pnlMeasure.addComponent(getLblDiameter(), 0, 8, 1, 1, GridBagConstraints.WEST);
            pnlMeasure.addComponent(getFtfDiameter(), 1, 8,1,1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
            pnlMeasure.addComponent(getLblDiameterUnit(), 2, 8, 1, 1, GridBagConstraints.WEST);
            pnlMeasure.addComponent(getLblDiameterInch(), 5, 8);
        }
        return pnlMeasure;
    }  

    /**
     * Uses the first-level form title style, unlike the parameter-style labels below.
     */
    private ImpactLabel getLblMeasure() {
        if (lblMeasure == null) {
            lblMeasure = UiLabelFactory.createLabelTitre1Formulaire(
                    new LocalizedString(ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_MEASURE));
        }
        return lblMeasure;
    }

    private ImpactLabel getLblNumbering() {
        if (lblNumbering == null) {
            lblNumbering = UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle,
                    LocalizedResources.Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_NUMBERING));
        }
        return lblNumbering;
    }

    private ImpactLabel getLblAngle() {
        if (lblAngle == null) {
            lblAngle = UiLabelFactory.createLabelParametre(new LocalizedString(
                    ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_ANGLE));
        }
        return lblAngle;
    }

    /**
     * Created with an empty localized string, so it shows nothing until its text is set through
     * this public getter.
     */
    public JLabel getLblHeightConvention() {
        if(lblHeightConvention == null) {
            lblHeightConvention=UiLabelFactory.createClassicLabel(LocalizedStringEmpty.INSTANCE);
        }
        return lblHeightConvention;
    }

    /**
     * Leading-aligned flow layout with a 5-pixel horizontal gap and no vertical gap, which keeps
     * the two radio buttons on one line.
     */
    private JPanel getPnlNumbering() {
        if (pnlNumbering == null) {
            pnlNumbering = UiPanelFactoryUtils.createNonOpaquePanel();
            pnlNumbering.setLayout(new FlowLayout(FlowLayout.LEADING, 5, 0));
            pnlNumbering.add(getRdbNumberingDirect());
            pnlNumbering.add(getRdbNumberingInverted());
        }
        return pnlNumbering;
    }

    /**
     * Maps the key Boolean.FALSE to the direct button and Boolean.TRUE to the inverted one, so a
     * true key means inverted numbering. The buttons are grouped only once this getter has been
     * called, because getPnlNumbering adds them to the panel without it.
     */
    public ImpactButtonGroup getGrpNumbering() {
        if (grpNumbering == null) {
            grpNumbering = UiFactory.createImpactButtonGroup();
            grpNumbering.addButtonForKey(Boolean.FALSE, getRdbNumberingDirect());
            grpNumbering.addButtonForKey(Boolean.TRUE, getRdbNumberingInverted());
        }
        return grpNumbering;
    }

    private ImpactRadioButton getRdbNumberingDirect() {
        if (rdbNumberingDirect == null) {
            rdbNumberingDirect = UiButtonFactory.createRadioButton(new LocalizedString(resourceBundle,
                    LocalizedResources.Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_NUMBERING_DIRECT));
            // Created disabled, so the numbering is shown but cannot be changed from this button
            // as built.
            rdbNumberingDirect.setEnabled(false);
        }
        return rdbNumberingDirect;
    }

    private ImpactRadioButton getRdbNumberingInverted() {
        if (rdbNumberingInverted == null) {
            rdbNumberingInverted = UiButtonFactory.createRadioButton(new LocalizedString(resourceBundle,
                    LocalizedResources.Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_NUMBERING_INVERTED));
            rdbNumberingInverted.setEnabled(false);
        }
        return rdbNumberingInverted;
    }

    /**
     * Read-only double field, six columns wide, with centred text, like the height and diameter
     * fields.
     */
    public NumberImpactTextField<Double> getFtfAngle() {
        if(ftfAngle == null) {
            ftfAngle = UiFactory.createDoubleTextField();
            ftfAngle.setHorizontalAlignment(JTextField.CENTER);
            ftfAngle.setEditable(false);
            ftfAngle.setColumns(6);
        }
        return ftfAngle;
    }

    /**
     * Three modes are registered: MeasureDone uses the OK text in darker green, MeasureFailed uses
     * the fail text in red, and SelectOneOrManyEcho uses the same LBL_MSG_FAIL text but in black.
     */
    public ImpactLabelMulti<MeasureNPoints.EnumMeasureMode> getLblMessage() {
        if (lblMessage == null) {
            lblMessage = UiLabelFactory.createLabelMulti(MeasureNPoints.EnumMeasureMode.class);
            lblMessage.addValue(MeasureNPoints.EnumMeasureMode.MeasureDone, new LocalizedString(resourceBundle,
                    LocalizedResources.Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_MSG_OK),
                    Color.GREEN.darker());
            lblMessage.addValue(MeasureNPoints.EnumMeasureMode.MeasureFailed,
                    new LocalizedString(resourceBundle,
                            LocalizedResources.Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_MSG_FAIL),
                    Color.RED);
            lblMessage.addValue(MeasureNPoints.EnumMeasureMode.SelectOneOrManyEcho, new LocalizedString(resourceBundle,
                    LocalizedResources.Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_MSG_FAIL),
                    Color.BLACK);
        }
        return lblMessage;
    }

    private ImpactLabel getLblHeight() {
        if(lblHeight == null) {
            lblHeight = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_HEIGHT));
        }
        return lblHeight;
    }

    public NumberImpactTextField<Double> getFtfHeight() {
        if (ftfHeight == null) {
            ftfHeight = UiFactory.createDoubleTextField();
            ftfHeight.setHorizontalAlignment(JTextField.CENTER);
            ftfHeight.setEditable(false);
            ftfHeight.setColumns(6);
        }
        return ftfHeight;
    }

    /**
     * A distance unit label, so the unit shown follows that label's own distance unit rather than
     * a fixed unit.
     */
    public JLabel getLblHeightUnit() {
        if (lblHeightUnit == null) {           
            lblHeightUnit = new ImpactDistanceUnitLabel();
        }
        return lblHeightUnit;
    }

    /**
     * Visibility is driven by setVisibleWedgeRadius together with the diameter row.
     */
    public ImpactLabel getLblWedgeRadius() {
        if (lblWedgeRadius == null) {
            lblWedgeRadius = UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle,
                    LocalizedResources.Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_WEDGE_RADIUS));
        }
        return lblWedgeRadius;
    }

    /**
     * Starts empty and grey, and sits in the default-value column of the diameter row.
     */
    public JLabel getLblDiameterInch() {
        if(lblDiameterInch == null) {
            lblDiameterInch = UiLabelFactory.createUnlocalizedLabelData("");
            lblDiameterInch.setForeground(Color.GRAY);
        }
        return lblDiameterInch;
    }

    private ImpactLabel getLblDiameter() {
        if(lblDiameter==null) {
            lblDiameter=UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_DIAMETER));
        }
        return lblDiameter;
    }

    /**
     * Read-only like the other value fields; it is hidden or shown with the wedge-radius rows.
     */
    public NumberImpactTextField<Double> getFtfDiameter() {
        if(ftfDiameter==null) {
            ftfDiameter=UiFactory.createDoubleTextField();
            ftfDiameter.setHorizontalAlignment(JTextField.CENTER);
            ftfDiameter.setEditable(false);
            ftfDiameter.setColumns(6);
        }
        return ftfDiameter;
    }

    /**
     * Same kind of distance unit label as the height unit.
     */
    public JLabel getLblDiameterUnit() {
        if (lblDiameterUnit == null) {            
            lblDiameterUnit = new ImpactDistanceUnitLabel();
        }
        return lblDiameterUnit;
    }

    /**
     * Registers NON_CONVERGENCE and BIG_RADIUS texts, and sets one red foreground for the label
     * whatever value is shown.
     */
    public ImpactLabelMulti<AlgoAngleHeightCurvedWedge.AlgoAngleHeightResult> getLblMsgNonConvergence() {
        if (lblMsgConvergence == null) {
            lblMsgConvergence = UiLabelFactory
                    .createLabelMulti(AlgoAngleHeightCurvedWedge.AlgoAngleHeightResult.class);
            lblMsgConvergence.addValue(AlgoAngleHeightCurvedWedge.AlgoAngleHeightResult.NON_CONVERGENCE,
                    new LocalizedString(ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_NON_CONVERGENCE));
            lblMsgConvergence.addValue(AlgoAngleHeightCurvedWedge.AlgoAngleHeightResult.BIG_RADIUS,
                    new LocalizedString(ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_BIG_RADIUS));
            lblMsgConvergence.setForeground(Color.RED);
        }
        return lblMsgConvergence;
    }

    /**
     * The flag is stored only when it changes, but the visibility of all five components is
     * applied on every call. A call with the current value therefore still brings them back in
     * line, and any of them not yet built is created by its lazy getter.
     */
    public void setVisibleWedgeRadius(boolean visibleWedgeRadius) {
        boolean old=this.visibleWedgeRadius;
        if(old!=visibleWedgeRadius) {
            this.visibleWedgeRadius=visibleWedgeRadius;
        }

        getLblWedgeRadius().setVisible(visibleWedgeRadius);
        getLblDiameter().setVisible(visibleWedgeRadius);
        getFtfDiameter().setVisible(visibleWedgeRadius);
        getLblDiameterUnit().setVisible(visibleWedgeRadius);
        getLblDiameterInch().setVisible(visibleWedgeRadius);
    }

    /**
     * Reports the stored flag, which starts false; it does not read the components' visibility.
     */
    public boolean isVisibleWedgeRadius() {
        return visibleWedgeRadius;
    }

/* *************************** UILabel : unité d'angle **************************/
    @SuppressWarnings("boxing")
    public JLabel getLblAngleUnit() {
        // Fixed to degrees, unlike the height and diameter units, which use the distance unit
        // label.
        if (lblAngleUnit == null) {
            lblAngleUnit = new ImpactUnitLabel(EnumUnit.DEGREE);
        }
        return lblAngleUnit;
    }

/* *************************** JLabel : Valeur par defaut **************************/

    public JLabel getLblDefaultNumering() {
        // Grey, initially empty label for the default numbering value. Its text is expected
        // through this public getter, as with the two default-value labels that follow.
        if (lblDefaultNumering == null) {            
            lblDefaultNumering = UiLabelFactory.createUnlocalizedLabelData("");  
            lblDefaultNumering.setForeground(Color.GRAY);
        }
        return lblDefaultNumering;
    }

    public JLabel getLblDefaultAngle() {
        if (lblDefaultAngle == null) {
            lblDefaultAngle = UiLabelFactory.createUnlocalizedLabelData("");
            lblDefaultAngle.setForeground(Color.GRAY);
        }
        return lblDefaultAngle;
    }

    public JLabel getLblDefaultHeight() {
        if (lblDefaultHeight == null) {            
            lblDefaultHeight = UiLabelFactory.createUnlocalizedLabelData("");
            lblDefaultHeight.setForeground(Color.GRAY);
        }
        return lblDefaultHeight;
    }
    /* *************************** UIButton : Calcul de la mesure **************************/
    public JShapedButton getBtnCompute() {
        // Labelled with the BTN_MEASURE key; this class adds no action to it.
        if(btnCompute==null) {
            btnCompute = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Probe.Interior.References.Angle_Height.BTN_MEASURE));
        }
        return btnCompute;
    }
    
    /* *************************** UIButton : Reset **************************/
    public JShapedButton getBtnReset() {
        // Labelled with the BTN_RESET key and placed to the left of the measure button in
        // getButtonPanel.
        if(btnReset==null) {
            btnReset = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Probe.Interior.References.Angle_Height.BTN_RESET));
        }
        return btnReset;
    }    

    /**
     * Reads the field directly instead of going through getUiConfiguration. It therefore needs
     * initIHM to have built the configuration panel first; otherwise uiConfiguration is still null
     * and the call throws a NullPointerException.
     */
    public JEditorPane getEditorPaneTransmission() {
        return uiConfiguration.getPanelLeftConfiguration();
    }

    /**
     * Has the same precondition as getEditorPaneTransmission, and returns the configuration's
     * right information pane.
     */
    public JEditorPane getEditorPaneProbe() {
        return uiConfiguration.getPanelRightInformation();
    }

    @Override
    public ILazyPanel[] getRegisteredLazyComponents() {
        // The navigation panel is the only component reported as lazy.
        return new ILazyPanel[] { getPanelNavigation() };
    }

    @Override
    public INavigationParameterNodes getNavigationParametersNode() {
        // The parameters come from the wedge angle and height verification node of the current
        // transducer, so a different transducer gives a different node.
        return getGlobalContext().getCurrentTransducerNode().getVerificationSabotAngleHauteurNode();
    }

    @Override
    public TransducerNode getTransducerNode() {
        return getGlobalContext().getCurrentTransducerNode();
    }

    @Override
    public UiNavigationAngleHeightParameters buildPanelNavigation(UiNavigationDefaultContext context) {
        // Creates the navigation panel from the given context through the factory;
        // getPanelNavigation in the base class is what getRegisteredLazyComponents hands on.
        return UiFactory.createUiNavigationAngleHeightParameters(context);
    }

    public JButton getBtnInstructions() {
        if(btnInstructions==null) {
            // The label text comes from a resource key under the Settings gates section, not from
            // this step's own keys.
            btnInstructions=UiButtonFactory.createImpactButton(
                    new LocalizedString(ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Settings.Gates.Interior.BTN_INSTRUCTIONS));
        }
        return btnInstructions;
    }

    private void addBtnInstructions() {
        // The button is wrapped in a horizontal box panel inside the upper-right band.
        JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(getBtnInstructions());
        // The band's FlowLayout.RIGHT puts the button on the right; under FlowLayout the
        // BorderLayout.EAST argument given to add has no effect. The 4-pixel top border moves the
        // button down slightly.
        getButtonBand_UpperRight().setLayout(new FlowLayout(FlowLayout.RIGHT));
        getButtonBand_UpperRight().setBorder(new EmptyBorder(4, 0, 0, 0));
        getButtonBand_UpperRight().add(panel,BorderLayout.EAST);
        getBtnInstructions().setVerticalAlignment(SwingConstants.CENTER);
    }

    /**
     * The popup is created on the first call and then reused.
     */
    public UiPopUpVerifAngleHeightInstructions getVerifAngleHeightInstructions() {
        if (instructionPopup == null) {
            instructionPopup = new UiPopUpVerifAngleHeightInstructions();
        }
        return instructionPopup;
    }

    /**
     * A non-static inner class, so each popup keeps a reference to its enclosing screen; its only
     * job is to set the instructions reference.
     */
    public class UiPopUpVerifAngleHeightInstructions extends UiPopUpInstructions {

        public UiPopUpVerifAngleHeightInstructions() {
            this.setReference("prepverif/sabot/verif_ah_instructions");
        }
    }

    public MessageWaitingPopup getMessageWaitingPopup() {
        if (messageWaitingPopup == null) {
            // Built through UiFactory on the first call, then shared by every later caller.
            messageWaitingPopup = UiFactory.createMessageWaitingPopup();
        }
        return messageWaitingPopup;
    }

    public MessagePopupYesNoCancel getMessageChangeWedgeTypePopup() {
        if(messageChangeWedgeTypePopup==null) {
            messageChangeWedgeTypePopup=new MessagePopupYesNoCancel(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_ANGLE_HEIGHT));
        }
        return messageChangeWedgeTypePopup;
    }

}
