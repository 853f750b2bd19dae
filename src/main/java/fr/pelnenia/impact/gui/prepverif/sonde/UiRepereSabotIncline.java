/*
 * Builds a Swing form for setting up the reference frame of an angled wedge probe. It has three
 * sections: a combo box choosing a front or beam-exit reference above a picture, a choice among
 * three height conventions A, B and C (each with a picture, a radio button and two distance
 * fields), and a choice between direct and inverted element numbering. Each child component sits
 * in a field that its getter creates on the first call and returns on every later call, so getters
 * can run in any order and share instances. initIHM places the getters' results in a single-column
 * grid and then ties the A, B and C radio buttons into one exclusive group. The public getters
 * expose the fields, button groups and combo box so outside code can read and set values; this
 * class only builds and lays out components.
 */
package fr.pelnenia.impact.gui.prepverif.sonde;

import fr.pelnenia.impact.core.node.model.EnumWedgeReference;
import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.panel.ImpactImagePanel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.swing.renderer.DefaultComboBoxModelRenderer;
import fr.pelnenia.impact.uimodel.EnumRepereConvention;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Panel contenant les informations de réglage du sabot incliné.
 */
public class UiRepereSabotIncline extends APanel {

    private ImpactImagePanel imgBeamReference;

    private ImpactImagePanel imgFrontReference;

    /**
     * Picture shown under the reference combo box, sized 400 by 150 pixels by its getter.
     */
    private ImpactImagePanel imagePanelTOFD;

    /**
     * Holds the reference label and combo box in one row, with the TOFD picture beneath them.
     */
    private JPanel panelCoordinateProbeReference;

    private JLabel lblCoordinateProbeReference;

    /**
     * Numbering section; building it is also what assigns rbFirstBottom and rbFirstTop.
     */
    private JPanel pnlInvert;

    /**
     * Direct numbering choice, keyed Boolean.FALSE in btnGroupInvert; null until getPnlInvert has
     * run.
     */
    private JRadioButton rbFirstBottom;

    /**
     * Inverted numbering choice, keyed Boolean.TRUE in btnGroupInvert; null until getPnlInvert has
     * run.
     */
    private JRadioButton rbFirstTop;

    /**
     * Exclusive group over the two numbering buttons; nothing in this class selects either one.
     */
    private ImpactButtonGroup btnGroupInvert;

    /**
     * Offers exactly two entries, FrontReference first and BeamExit second.
     */
    private ImpactComboBox<EnumWedgeReference> cbbRepere;

    /**
     * Exclusive group mapping EnumRepereConvention A, B and C to the three height radio buttons.
     */
    private ImpactButtonGroup btnGroupHauteur;

    /**
     * Header column of row labels on the left, then the three convention columns side by side.
     */
    private JPanel panelOption;

    /**
     * Narrow column whose H and L labels line up with the two rows of fields in each convention
     * column.
     */
    private JPanel panelHeaderOption;

    private ImpactImagePanel impactImagePanelHa;

    private JPanel panelLabelRadioA;

    private JRadioButton radioButtonHa;

    private JPanel panelRadioImageA;

    /**
     * Field on the H row of column A.
     */
    private NumberImpactTextField<Double> ftfHa;

    private JPanel panelHA;

    /**
     * Field on the L row of column A, placed beside the L header through panelLA.
     */
    private NumberImpactTextField<Double> ftfA;

    private JPanel panelLA;

    private JPanel panelFtfLblA;

    private JPanel panelOptionA;

    private ImpactImagePanel impactImagePanelHb;

    private JPanel panelLabelRadioB;

    private JRadioButton radioButtonHb;

    private JPanel panelRadioImageB;

    /**
     * Field on the H row of column B.
     */
    private NumberImpactTextField<Double> ftfHb;

    private JPanel panelHB;

    /**
     * Field on the L row of column B, placed through panelLB.
     */
    private NumberImpactTextField<Double> ftfB;

    private JPanel panelLB;

    private JPanel panelFtfLblB;

    private JPanel panelOptionB;

    private ImpactImagePanel impactImagePanelHc;

    private JPanel panelLabelRadioC;

    private JRadioButton radioButtonHc;

    private JPanel panelRadioImageC;

    /**
     * Field on the H row of column C.
     */
    private NumberImpactTextField<Double> ftfHc;

    private JPanel panelHC;

    /**
     * Field on the L row of column C, placed through panelLC.
     */
    private NumberImpactTextField<Double> ftfC;

    private JPanel panelLC;

    private JPanel panelFtfLblC;

    private JPanel panelOptionC;

    /**
     * Preferred size of all six numeric fields; its 40-pixel height matches the 40-pixel label
     * rows of the header column.
     */
    private final Dimension ftfDimension = new Dimension(90, 40);

    /**
     * Preferred size shared by the three convention pictures and the two numbering pictures.
     */
    private final Dimension imageDimension = new Dimension(140, 90);

    /**
     * Six separate unit labels, one after each numeric field, because a Swing component can have
     * only one parent at a time.
     */
    private JLabel lblUnitHA;

    private JLabel lblUnitLA;

    private JLabel lblUnitHB;

    private JLabel lblUnitLB;

    private JLabel lblUnitHC;

    private JLabel lblUnitLC;

    /**
     * Created on the first call with the shared field size; later calls return the same instance,
     * so the field a caller reads is the one placed in the layout.
     */
    public NumberImpactTextField<Double> getFtfA() {
        if (ftfA == null) {
            ftfA = UiFactory.createDoubleTextField();
            ftfA.setPreferredSize(ftfDimension);
        }

        return ftfA;
    }

    /**
     * Same lazy pattern as getFtfA; this instance is placed on the L row of column B.
     */
    public NumberImpactTextField<Double> getFtfB() {
        if (ftfB == null) {
            ftfB = UiFactory.createDoubleTextField();
            ftfB.setPreferredSize(ftfDimension);
        }
        return ftfB;
    }

    /**
     * Same lazy pattern; this instance is placed on the L row of column C.
     */
    public NumberImpactTextField<Double> getFtfC() {
        if (ftfC == null) {
            ftfC = UiFactory.createDoubleTextField();
            ftfC.setPreferredSize(ftfDimension);
        }
        return ftfC;
    }

    /**
     * Same lazy pattern; this instance is placed on the H row of column A.
     */
    public NumberImpactTextField<Double> getFtfHa() {
        if (ftfHa == null) {
            ftfHa = UiFactory.createDoubleTextField();
            ftfHa.setPreferredSize(ftfDimension);
        }
        return ftfHa;
    }

    /**
     * Same lazy pattern; this instance is placed on the H row of column B.
     */
    public NumberImpactTextField<Double> getFtfHb() {
        if (ftfHb == null) {
            ftfHb = UiFactory.createDoubleTextField();
            ftfHb.setPreferredSize(ftfDimension);
        }
        return ftfHb;
    }

    /**
     * Same lazy pattern; this instance is placed on the H row of column C.
     */
    public NumberImpactTextField<Double> getFtfHc() {
        if (ftfHc == null) {
            ftfHc = UiFactory.createDoubleTextField();
            ftfHc.setPreferredSize(ftfDimension);
        }
        return ftfHc;
    }

    /**
     * Builds the group on demand if nothing has built it yet. Because the radio buttons come from
     * their own lazy getters, the group always wraps the same buttons the panels show.
     */
    public ImpactButtonGroup getBtnGroupHauteur() {
        if (btnGroupHauteur == null) {
            initBtnGroupHauteur();
        }
        return btnGroupHauteur;
    }

    /**
     * Entry point for building the panel; all construction goes through initComponents.
     */
    @Override
    public void initIHM() {
        initComponents();
    }

    /**
     * Fills a one-column grid from top to bottom, then groups the height buttons. Each section
     * comes from a lazy getter, so the components placed here are the same instances the public
     * getters return.
     */
    private void initComponents() {
        this.setOpaque(false);

        // LAYOUT
        int[] layoutCol = new int[] { 0 };
        // Both row arrays have six entries, one for each row from 0 to 5 filled below, and both
        // column arrays have one entry. Adding a row means lengthening both row arrays.
        double[] layoutRow = new double[] { 1, 1, 1, 1, 1, 1 };
        double[] layoutColSize = new double[] { 1 };
        int[] layoutRowSize = new int[] { 0, 0, 0, 0, 0, 0 };
        ImpactMatrixPanel mainPanel = new ImpactMatrixPanel(true, layoutCol, layoutRowSize, layoutColSize, layoutRow);

        // Row 0 holds the reference selector and its picture.
        mainPanel.addComponent(getPanelCoordinateProbeReference(), 0, 0, 1, 1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL);
        // Separators occupy rows 1 and 4 and split the form into the reference, height convention
        // and numbering sections.
        mainPanel.addHSeparator(0, 1, 1);
        mainPanel.addComponent(getNormalizedHeightLabel(), 0, 2, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH);
        // Row 3 holds the A, B and C columns, with the normalized height title in row 2 above
        // them.
        mainPanel.addComponent(getPanelOption(), 0, 3, 1, 1, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL);
        mainPanel.addHSeparator(0, 4, 1);
        // Row 5 holds the numbering section; building it also creates btnGroupInvert.
        mainPanel.addComponent(getPnlInvert(), 0, 5, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH);

        // Runs after getPanelOption, so the group wraps the buttons already placed. It replaces
        // any group built earlier through getBtnGroupHauteur and selects A again.
        initBtnGroupHauteur();

        this.add(mainPanel);
    }

    /**
     * Nests the header column (WEST) and the three convention columns (CENTER) inside one panel,
     * which then fills the centre of panelOption.
     */
    private JPanel getPanelOption() {
        if (panelOption == null) {
            panelOption = UiPanelFactoryUtils.createNonOpaquePanel();
            panelOption.setLayout(new BorderLayout(0, 5));

            JPanel panelOptionContainer = UiPanelFactoryUtils.createNonOpaquePanel();
            // Zero rows with three columns makes GridLayout place A, B and C left to right in
            // equal widths, with a 5-pixel gap between them.
            panelOptionContainer.setLayout(new GridLayout(0, 3, 5, 0));
            panelOptionContainer.add(getPanelOptionA());
            panelOptionContainer.add(getPanelOptionB());
            panelOptionContainer.add(getPanelOptionC());
            JPanel panelcenter = UiPanelFactoryUtils.createNonOpaquePanel();
            panelcenter.setLayout(new BorderLayout());
            panelcenter.add(getPanelHeaderOption(), BorderLayout.WEST);
            panelcenter.add(panelOptionContainer, BorderLayout.CENTER);
            panelOption.add(panelcenter, BorderLayout.CENTER);
        }

        return panelOption;
    }

    /**
     * Builds a new label on every call instead of caching one; initComponents calls it once.
     */
    private JLabel getNormalizedHeightLabel() {
        return UiLabelFactory.createLabelParametreBold(new LocalizedString(
                ResourceService.getDefault().getBundle(),
                LocalizedResources.Specific.Equipment.Probe.Interior.References.LBL_NORMALIZED_HEIGHT));
    }

    /**
     * Only rows 1 and 2 receive labels, each anchored EAST so it sits against the fields to its
     * right.
     */
    private JPanel getPanelHeaderOption() {
        if (panelHeaderOption == null) {
            panelHeaderOption = UiPanelFactoryUtils.createNonOpaquePanel();
            GridBagLayout gblPanelHeaderOption = new GridBagLayout();
            gblPanelHeaderOption.columnWidths = new int[] { 12 };
            // Row 0 is left empty and 135 pixels tall to clear the pictures and radio buttons.
            // Rows 1 and 2 are 40 pixels, the height of ftfDimension, so H faces the first row of
            // fields and L faces the second.
            gblPanelHeaderOption.rowHeights = new int[] { 135, 40, 40 };
            panelHeaderOption.setLayout(gblPanelHeaderOption);

            GridBagConstraints gbcLblHeaderA = new GridBagConstraints();
            gbcLblHeaderA.gridx = 0;
            gbcLblHeaderA.gridy = 1;
            gbcLblHeaderA.anchor = GridBagConstraints.EAST;
            panelHeaderOption.add(
                    UiLabelFactory
                            .createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(),
                                    LocalizedResources.Specific.Equipment.Probe.Interior.References.LBL_H)),
                    gbcLblHeaderA);

            GridBagConstraints gbcLblHeaderB = new GridBagConstraints();
            gbcLblHeaderB.gridx = 0;
            gbcLblHeaderB.gridy = 2;
            gbcLblHeaderB.anchor = GridBagConstraints.EAST;
            panelHeaderOption.add(
                    UiLabelFactory
                            .createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(),
                                    LocalizedResources.Specific.Equipment.Probe.Interior.References.LBL_L)),
                    gbcLblHeaderB);

        }

        return panelHeaderOption;
    }

    /**
     * Each call builds a new group over the three lazily created height buttons. The enum key
     * passed with each button is the value the group reports when that button is selected.
     */
    private void initBtnGroupHauteur() {
        btnGroupHauteur = UiFactory.createImpactButtonGroup();
        btnGroupHauteur.addButtonForKey(EnumRepereConvention.A, getRadioButtonHa());
        btnGroupHauteur.addButtonForKey(EnumRepereConvention.B, getRadioButtonHb());
        btnGroupHauteur.addButtonForKey(EnumRepereConvention.C, getRadioButtonHc());
        // Starts with convention A selected, so one of the three buttons is always on from the
        // start.
        btnGroupHauteur.setSelectedItem(EnumRepereConvention.A);
    }

    /**
     * Column A: picture and radio button in the centre, with the H and L field rows below.
     */
    private JPanel getPanelOptionA() {
        if (panelOptionA == null) {
            panelOptionA = UiPanelFactoryUtils.createNonOpaquePanel();
            panelOptionA.setLayout(new BorderLayout(15, 0));
            panelOptionA.add(getPanelRadioImageA(), BorderLayout.CENTER);
            panelOptionA.add(getPanelFtfLblA(), BorderLayout.SOUTH);
        }
        return panelOptionA;
    }

    /**
     * Picture in the centre; the letter and radio button sit below it after a 5-pixel gap.
     */
    private JPanel getPanelRadioImageA() {
        if (panelRadioImageA == null) {
            panelRadioImageA = UiPanelFactoryUtils.createNonOpaquePanel();
            panelRadioImageA.setLayout(new BorderLayout(0, 5));
            panelRadioImageA.add(getImpactImagePanelHa(), BorderLayout.CENTER);
            panelRadioImageA.add(getPanelLabelRadioA(), BorderLayout.SOUTH);
        }
        return panelRadioImageA;
    }

    /**
     * Lazily loads the convention A picture at the shared image size, with no background or
     * border.
     */
    public ImpactImagePanel getImpactImagePanelHa() {
        if (impactImagePanelHa == null) {
            impactImagePanelHa = new ImpactImagePanel();
            impactImagePanelHa.setImage(ResourceService.getImageFor("AngleWedgeCalibrationHaFront.png"));
            impactImagePanelHa.setPreferredSize(imageDimension);
            impactImagePanelHa.setOpaque(false);
            impactImagePanelHa.setBorder(null);
        }

        return impactImagePanelHa;
    }

    /**
     * Puts the letter label before the radio button, since the button itself carries no text.
     */
    private JPanel getPanelLabelRadioA() {
        if (panelLabelRadioA == null) {
            panelLabelRadioA = UiPanelFactoryUtils.createNonOpaquePanel();
            panelLabelRadioA.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 0));
            panelLabelRadioA.add(UiLabelFactory.createUnlocalizedLabelForRadioButton("A"));
            panelLabelRadioA.add(getRadioButtonHa());
        }
        return panelLabelRadioA;
    }

    /**
     * Created with empty text; the visible letter A comes from the label added beside it in
     * panelLabelRadioA.
     */
    public JRadioButton getRadioButtonHa() {
        if (radioButtonHa == null) {
            radioButtonHa = UiButtonFactory.createUnlocalizedRadioButton("");
        }
        return radioButtonHa;
    }

    /**
     * Two fixed rows, with the column count derived from the two children. The H row stacks above
     * the L row with 10 pixels between them.
     */
    private JPanel getPanelFtfLblA() {
        if (panelFtfLblA == null) {
            panelFtfLblA = UiPanelFactoryUtils.createNonOpaquePanel();
            panelFtfLblA.setLayout(new GridLayout(2, 0, 0, 10));
            panelFtfLblA.add(getPanelFtfLblHA());
            panelFtfLblA.add(getPanelFtfLblLA());
        }
        return panelFtfLblA;
    }

    /**
     * Unit label placed after ftfHa.
     */
    public JLabel getLblUnitHA() {
        if (lblUnitHA == null) {
            lblUnitHA = new ImpactDistanceUnitLabel();
        }
        return lblUnitHA;
    }

    /**
     * Pairs ftfHa with its unit label, centred, with 5 pixels between them.
     */
    private JPanel getPanelFtfLblHA() {
        if (panelHA == null) {
            panelHA = UiPanelFactoryUtils.createNonOpaquePanel();
            panelHA.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
            panelHA.add(getFtfHa());
            panelHA.add(getLblUnitHA());
        }
        return panelHA;
    }

    /**
     * Unit label placed after ftfA.
     */
    public JLabel getLblUnitLA() {
        if (lblUnitLA == null) {
            lblUnitLA = new ImpactDistanceUnitLabel();
        }
        return lblUnitLA;
    }

    /**
     * Pairs ftfA with its unit label; this panel is the L row of column A.
     */
    private JPanel getPanelFtfLblLA() {
        if (panelLA == null) {
            panelLA = UiPanelFactoryUtils.createNonOpaquePanel();
            panelLA.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
            panelLA.add(getFtfA());
            panelLA.add(getLblUnitLA());
        }
        return panelLA;
    }

    /**
     * Column B, built the same way as column A from its own B components.
     */
    public JPanel getPanelOptionB() {
        if (panelOptionB == null) {
            panelOptionB = UiPanelFactoryUtils.createNonOpaquePanel();
            panelOptionB.setLayout(new BorderLayout(15, 0));
            panelOptionB.add(getPanelRadioImageB(), BorderLayout.CENTER);
            panelOptionB.add(getPanelFtfLblB(), BorderLayout.SOUTH);
        }
        return panelOptionB;
    }

    private JPanel getPanelRadioImageB() {
        if (panelRadioImageB == null) {
            panelRadioImageB = UiPanelFactoryUtils.createNonOpaquePanel();
            panelRadioImageB.setLayout(new BorderLayout(0, 5));
            panelRadioImageB.add(getImpactImagePanelHb(), BorderLayout.CENTER);
            panelRadioImageB.add(getPanelLabelRadioB(), BorderLayout.SOUTH);
        }
        return panelRadioImageB;
    }

    /**
     * Lazily loads the convention B picture at the shared image size, with no background or
     * border.
     */
    public ImpactImagePanel getImpactImagePanelHb() {
        if (impactImagePanelHb == null) {
            impactImagePanelHb = new ImpactImagePanel();
            impactImagePanelHb.setImage(ResourceService.getImageFor("AngleWedgeCalibrationHbFront.png"));
            impactImagePanelHb.setPreferredSize(imageDimension);
            impactImagePanelHb.setOpaque(false);
            impactImagePanelHb.setBorder(null);
        }
        return impactImagePanelHb;
    }

    /**
     * Letter B label followed by its radio button.
     */
    private JPanel getPanelLabelRadioB() {
        if (panelLabelRadioB == null) {
            panelLabelRadioB = UiPanelFactoryUtils.createNonOpaquePanel();
            panelLabelRadioB.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 0));
            panelLabelRadioB.add(UiLabelFactory.createUnlocalizedLabelForRadioButton("B"));
            panelLabelRadioB.add(getRadioButtonHb());
        }
        return panelLabelRadioB;
    }

    /**
     * The cast gives the null text argument the String type for overload resolution; the visible
     * letter B comes from the label beside the button.
     */
    public JRadioButton getRadioButtonHb() {
        if (radioButtonHb == null) {
            radioButtonHb = UiButtonFactory.createUnlocalizedRadioButton((String) null);
        }
        return radioButtonHb;
    }

    /**
     * H row above L row for column B, 10 pixels apart.
     */
    private JPanel getPanelFtfLblB() {
        if (panelFtfLblB == null) {
            panelFtfLblB = UiPanelFactoryUtils.createNonOpaquePanel();
            panelFtfLblB.setLayout(new GridLayout(2, 0, 0, 10));
            panelFtfLblB.add(getPanelFtfLblHB());
            panelFtfLblB.add(getPanelFtfLblLB());
        }
        return panelFtfLblB;
    }

    public JLabel getLblUnitHB() {
        if (lblUnitHB == null) {
            lblUnitHB = new ImpactDistanceUnitLabel();
        }
        return lblUnitHB;
    }

    /**
     * Pairs ftfHb with its unit label on the H row of column B.
     */
    private JPanel getPanelFtfLblHB() {
        if (panelHB == null) {
            panelHB = UiPanelFactoryUtils.createNonOpaquePanel();
            panelHB.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
            panelHB.add(getFtfHb());
            panelHB.add(getLblUnitHB());
        }
        return panelHB;
    }

    public JLabel getLblUnitLB() {
        if (lblUnitLB == null) {
            lblUnitLB = new ImpactDistanceUnitLabel();
        }
        return lblUnitLB;
    }

    /**
     * Pairs ftfB with its unit label; this panel is the L row of column B.
     */
    private JPanel getPanelFtfLblLB() {
        if (panelLB == null) {
            panelLB = UiPanelFactoryUtils.createNonOpaquePanel();
            panelLB.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
            panelLB.add(getFtfB());
            panelLB.add(getLblUnitLB());
        }
        return panelLB;
    }

    /**
     * Column C, built the same way as columns A and B from its own C components.
     */
    public JPanel getPanelOptionC() {
        if (panelOptionC == null) {
            panelOptionC = UiPanelFactoryUtils.createNonOpaquePanel();
            panelOptionC.setLayout(new BorderLayout(15, 0));
            panelOptionC.add(getPanelRadioImageC(), BorderLayout.CENTER);
            panelOptionC.add(getPanelFtfLblC(), BorderLayout.SOUTH);
        }
        return panelOptionC;
    }

    private JPanel getPanelRadioImageC() {
        if (panelRadioImageC == null) {
            panelRadioImageC = UiPanelFactoryUtils.createNonOpaquePanel();
            panelRadioImageC.setLayout(new BorderLayout(0, 5));
            panelRadioImageC.add(getImpactImagePanelHc(), BorderLayout.CENTER);
            panelRadioImageC.add(getPanelLabelRadioC(), BorderLayout.SOUTH);
        }
        return panelRadioImageC;
    }

    /**
     * Lazily loads the convention C picture at the shared image size, with no background or
     * border.
     */
    public ImpactImagePanel getImpactImagePanelHc() {
        if (impactImagePanelHc == null) {
            impactImagePanelHc = new ImpactImagePanel();
            impactImagePanelHc.setImage(ResourceService.getImageFor("AngleWedgeCalibrationHcFront.png"));
            impactImagePanelHc.setPreferredSize(imageDimension);
            impactImagePanelHc.setOpaque(false);
            impactImagePanelHc.setBorder(null);
        }
        return impactImagePanelHc;
    }

    private JPanel getPanelLabelRadioC() {
        if (panelLabelRadioC == null) {
            panelLabelRadioC = UiPanelFactoryUtils.createNonOpaquePanel();
            panelLabelRadioC.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 0));
            panelLabelRadioC.add(UiLabelFactory.createUnlocalizedLabelForRadioButton("C"));
            panelLabelRadioC.add(getRadioButtonHc());
        }
        return panelLabelRadioC;
    }

    /**
     * Null text cast to String, as for button B; the letter C comes from the adjacent label.
     */
    public JRadioButton getRadioButtonHc() {
        if (radioButtonHc == null) {
            radioButtonHc = UiButtonFactory.createUnlocalizedRadioButton((String) null);
        }
        return radioButtonHc;
    }

    /**
     * H row above L row for column C, 10 pixels apart.
     */
    private JPanel getPanelFtfLblC() {
        if (panelFtfLblC == null) {
            panelFtfLblC = UiPanelFactoryUtils.createNonOpaquePanel();
            panelFtfLblC.setLayout(new GridLayout(2, 0, 0, 10));
            panelFtfLblC.add(getPanelFtfLblHC());
            panelFtfLblC.add(getPanelFtfLblLC());
        }
        return panelFtfLblC;
    }

    public JLabel getLblUnitHC() {
        if (lblUnitHC == null) {
            lblUnitHC = new ImpactDistanceUnitLabel();
        }
        return lblUnitHC;
    }

    /**
     * Pairs ftfHc with its unit label on the H row of column C.
     */
    private JPanel getPanelFtfLblHC() {
        if (panelHC == null) {
            panelHC = UiPanelFactoryUtils.createNonOpaquePanel();
            panelHC.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
            panelHC.add(getFtfHc());
            panelHC.add(getLblUnitHC());
        }
        return panelHC;
    }

    public JLabel getLblUnitLC() {
        if (lblUnitLC == null) {
            lblUnitLC = new ImpactDistanceUnitLabel();
        }
        return lblUnitLC;
    }

    /**
     * Pairs ftfC with its unit label; this panel is the L row of column C.
     */
    private JPanel getPanelFtfLblLC() {
        if (panelLC == null) {
            panelLC = UiPanelFactoryUtils.createNonOpaquePanel();
            panelLC.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
            panelLC.add(getFtfC());
            panelLC.add(getLblUnitLC());
        }
        return panelLC;
    }

    /**
     * The label and combo box share one row in the NORTH slot, and the TOFD picture fills the
     * CENTER below them.
     */
    public JPanel getPanelCoordinateProbeReference() {
        if (panelCoordinateProbeReference == null) {
            panelCoordinateProbeReference = UiPanelFactoryUtils.createNonOpaquePanel();
            panelCoordinateProbeReference.setLayout(new BorderLayout());

            JPanel panelReference = UiPanelFactoryUtils.createNonOpaquePanel();
            // The zero gaps leave the label's right border as the only space between the label and
            // the combo box.
            panelReference.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));

            panelReference.add(getLblCoordinateProbeReference());
            panelReference.add(getCbbRepere());

            panelCoordinateProbeReference.add(panelReference, BorderLayout.NORTH);
            panelCoordinateProbeReference.add(getImpactImagePanelTOFD(), BorderLayout.CENTER);
        }

        return panelCoordinateProbeReference;
    }

    public JLabel getLblCoordinateProbeReference() {
        if (lblCoordinateProbeReference == null) {

            lblCoordinateProbeReference = UiLabelFactory.createLabelParametreBold(new LocalizedString(
                    ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Probe.Interior.References.LBL_REFERENCE));

            // A 15-pixel empty right border provides the spacing that the gapless FlowLayout row
            // does not.
            lblCoordinateProbeReference.setBorder(new EmptyBorder(0, 0, 0, 15));
        }
        return lblCoordinateProbeReference;
    }

    public ImpactComboBox<EnumWedgeReference> getCbbRepere() {
        if (cbbRepere == null) {
            cbbRepere = UiFactory.createComboBox(new DefaultComboBoxModelRenderer());
            // A DefaultComboBoxModel built from a non-empty array selects its first element, so
            // FrontReference is selected until outside code changes it.
            cbbRepere.setModel(new DefaultComboBoxModel<EnumWedgeReference>(new EnumWedgeReference[] {
                    EnumWedgeReference.FrontReference, EnumWedgeReference.BeamExit }));

            // Setting the minimum size to the same 180 by 40 as the preferred size keeps layouts
            // from shrinking the combo box below it.
            cbbRepere.setPreferredSize(new Dimension(180, 40));
            cbbRepere.setMinimumSize(new Dimension(180, 40));
        }
        return cbbRepere;
    }

    /**
     * The group holds the numbering buttons only once getPnlInvert has assigned them. initIHM runs
     * getPnlInvert, so after initIHM this returns the group built there.
     */
    public ImpactButtonGroup getBtnGroupInvert() {
        if (btnGroupInvert == null) {
            initBtnGroupInvert();
        }

        return btnGroupInvert;
    }

    /**
     * Builds a new group from the current rbFirstBottom and rbFirstTop fields, keyed FALSE for
     * direct and TRUE for inverted numbering.
     */
    private void initBtnGroupInvert() {
        btnGroupInvert = UiFactory.createImpactButtonGroup();
        btnGroupInvert.addButtonForKey(Boolean.FALSE, rbFirstBottom);
        btnGroupInvert.addButtonForKey(Boolean.TRUE, rbFirstTop);
    }

    /**
     * Builds the numbering section once: a bold title on top, then two equal columns, each with a
     * picture above its radio button.
     */
    public JPanel getPnlInvert() {
        if (pnlInvert == null) {
            pnlInvert = UiPanelFactoryUtils.createNonOpaquePanel();
            pnlInvert.setLayout(new BorderLayout());
            // Fixed preferred size of 450 by 150 pixels for the whole numbering section.
            pnlInvert.setPreferredSize(new Dimension(450, 150));

            JPanel pnlInvertHeader = UiPanelFactoryUtils.createNonOpaquePanel();
            pnlInvertHeader.setLayout(new FlowLayout(FlowLayout.LEADING));
            pnlInvertHeader
                    .add(UiLabelFactory.createLabelParametreBold(new LocalizedString(
                            ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Equipment.Probe.Interior.References.LBL_NUMBERING)));

            JPanel pnlCheckInvert = UiPanelFactoryUtils.createNonOpaquePanel();
            // Zero rows with two columns puts direct numbering on the left and inverted numbering
            // on the right, at equal widths.
            pnlCheckInvert.setLayout(new GridLayout(0, 2, 0, 0));

            // DIRECT
            JPanel directTop = UiPanelFactoryUtils.createNonOpaquePanel();
            directTop.setLayout(new BorderLayout(0, 0));
            // Local picture panels with no field, since nothing outside this method needs them.
            final ImpactImagePanel pnlImageDirect = new ImpactImagePanel();
            pnlImageDirect.setImage(ResourceService.getImageFor("AngleWedge_1_bottom_small.png"));
            pnlImageDirect.setPreferredSize(imageDimension);

            pnlImageDirect.setOpaque(false);
            pnlImageDirect.setBorder(null);
            // Text for this radio button comes from the resource bundle, unlike the A, B and C
            // buttons.
            rbFirstBottom = UiButtonFactory
                    .createRadioButton(new LocalizedString(ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Equipment.Probe.Interior.References.LBL_NUMBERING_DIRECT));
            rbFirstBottom.setHorizontalAlignment(SwingConstants.CENTER);
            rbFirstBottom.setVerticalAlignment(SwingConstants.TOP);

            directTop.add(pnlImageDirect, BorderLayout.CENTER);
            directTop.add(rbFirstBottom, BorderLayout.SOUTH);

            // INVERSE
            JPanel invertedTop = UiPanelFactoryUtils.createNonOpaquePanel();
            invertedTop.setLayout(new BorderLayout(0, 0));
            final ImpactImagePanel pnlImageInverted = new ImpactImagePanel();
            pnlImageInverted.setImage(ResourceService.getImageFor("AngleWedge_1_top_small.png"));
            pnlImageInverted.setPreferredSize(imageDimension);

            pnlImageInverted.setOpaque(false);
            pnlImageInverted.setBorder(null);
            rbFirstTop = UiButtonFactory
                    .createRadioButton(new LocalizedString(ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Equipment.Probe.Interior.References.LBL_NUMBERING_INVERTED));
            rbFirstTop.setHorizontalAlignment(SwingConstants.CENTER);
            rbFirstTop.setVerticalAlignment(SwingConstants.TOP);

            invertedTop.add(pnlImageInverted, BorderLayout.CENTER);
            invertedTop.add(rbFirstTop, BorderLayout.SOUTH);

            pnlCheckInvert.add(directTop);
            pnlCheckInvert.add(invertedTop);

            pnlInvert.add(pnlInvertHeader, BorderLayout.NORTH);
            pnlInvert.add(pnlCheckInvert, BorderLayout.CENTER);

            // Called only after both radio buttons are assigned, so the group wraps them. Being
            // inside the null check, it runs once and replaces any group built earlier through
            // getBtnGroupInvert.
            initBtnGroupInvert();
        }
        return pnlInvert;
    }

    /**
     * Lazily loads a reference picture with no background or border; unlike the other pictures, it
     * gets no preferred size here.
     */
    public ImpactImagePanel getImgBeamReference() {
        if (imgBeamReference == null) {
            imgBeamReference = new ImpactImagePanel();
            imgBeamReference.setImage(ResourceService.getImageFor("AngleWedgeCalibrationWedgeBackOrfrontEmergence.png"));

            imgBeamReference.setOpaque(false);
            imgBeamReference.setBorder(null);
        }

        return imgBeamReference;
    }

    /**
     * Same lazy pattern as getImgBeamReference, with the front reference picture and no preferred
     * size.
     */
    public ImpactImagePanel getImgFrontReference() {
        if (imgFrontReference == null) {
            imgFrontReference = new ImpactImagePanel();
            imgFrontReference.setImage(ResourceService.getImageFor("AngleWedgeCalibrationWedgeBackOrfrontFront.png"));

            imgFrontReference.setOpaque(false);
            imgFrontReference.setBorder(null);
        }

        return imgFrontReference;
    }

    /**
     * Lazily loads the picture shown under the reference selector at a fixed 400 by 150 pixels.
     */
    public ImpactImagePanel getImpactImagePanelTOFD() {
        if (imagePanelTOFD == null) {
            imagePanelTOFD = new ImpactImagePanel();
            imagePanelTOFD.setImage(ResourceService.getImageFor("tofd_onlyprobes.png"));
            imagePanelTOFD.setPreferredSize(new Dimension(400, 150));
            imagePanelTOFD.setOpaque(false);
            imagePanelTOFD.setBorder(null);
        }
        return imagePanelTOFD;
    }
}
