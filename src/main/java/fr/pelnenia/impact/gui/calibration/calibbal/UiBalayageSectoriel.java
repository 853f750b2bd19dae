package fr.pelnenia.impact.gui.calibration.calibbal;

import fr.pelnenia.impact.core.constant.FocalisationStatus;
import fr.pelnenia.impact.core.node.model.ApertureNode;
import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.tools.EnumAxisName;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.combobox.NumberImpactComboBox;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.CardPanel;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.swing.panel.OneChoiceSelector;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Ui permettant la configuration d'un balayage sectoriel
 */
public class UiBalayageSectoriel extends APanel {

    private static final long serialVersionUID = -1188818374419825677L;

    /**
     * Fetched once when the class loads and shared by the status messages and the inspection face
     * button. The other getters ask ResourceService for the bundle on each creation.
     */
    private static final IResourceBundle resourceBundle= ResourceService.getDefault().getBundle();

    private static final Dimension FIELD_DIMENSION=new Dimension(80,40);
    /** Largeur des JLabel */
    private static final int LABEL_WIDTH=95;
    /** Espace entre les largeurs des JLabel */
    private static final int INTERSPACE=10;

    /** Type d'onde utilisee */
    private JLabel lblTypeOnde;

    private ImpactButtonGroup bgTypeOnde;

    /** JRadioButton onde longitudinale */
    private JRadioButton rdbOndeL;

    /** JRadioButton onde transveral */
    private JRadioButton rdbOndeT;

    /**
     * Titre "Sonde" (Axis) ;
     */
    private JLabel lblAxis;

    /**
     * Titre "Index offset" ;
     */
    private ImpactLabel lblOffset;

    /**
     * Valeur de l'offset de la sonde
     */
    private NumberImpactTextField<Double> ftfOffset;

    /**
     * quantite/unite de l'offset
     */
    private ImpactUnitLabel lblOffsetUnit;

    /**
     * Titre "Orientation" ;
     */
    private JLabel lblOrientation;

    private CardPanel<EnumEditionMode> cplOrientation;

    /**
     * Valeur de l'orientation de la sonde
     */
    private NumberImpactTextField<Double> ftfOrientation;

    private ImpactComboBox<Double> cbxOrientation;

    /**
     * quantite/unite de l'orientation
     */
    private JLabel lblOrientationUnit;

    /*
     * Titre "Definition";
     */
    private JLabel lblDefinition;

    /*
     * Titre "Ouverture" ;
     */
    private JLabel lblOuverture;

    /**
     * Valeur de l'ouverture du balayage sectoriel
     */
    private NumberImpactTextField<Double> ftfOuverture;

    /**
     * Unite de l'ouverture
     */
    private JLabel lblOuvertureUnit;

    /**
     * Titre "1er element"
     */
    private JLabel lbl1erElement;

    /**
     * Valeur du 1é element
     */
    private NumberImpactTextField<Double> ftf1erElement;

    /**
     * Titre "Angle debut"
     */
    private JLabel lblAngleDebut;

    /** 
     * Valeur de l'angle debut
     */
    private NumberImpactTextField<Double> ftfAngleDebut;

    /**
     * Unite de l'angle debut
     */
    private JLabel lblAngleDebutUnit;

    /*
     * Titre "Angle fin"
     */
    private JLabel lblAngleFin;

    /**
     * Valeur de l'angle fin
     */
    private NumberImpactTextField<Double> ftfAngleFin;

    /**
     * Unite de l'angle fin
     */
    private JLabel lblAngleFinUnit;

    /**
     * Titre "Pas angulaire"
     */
    private JLabel lblPasAngulaire;

    /**
     * Valeur du pas angulaire
     */
    private NumberImpactTextField<Double> ftfPasAngulaire;

    /**
     * Unite du pas angulaire
     */
    private JLabel lblPasAngulaireUnit;

    /** 
     * Titre "Nombre de tirs"
     */
    private JLabel lblNbTir;

    /** 
     * Valeur du nombre de tirs
     */
    private NumberImpactTextField<Integer> ftfNbTir;

    private JShapedButton btnOptions;

    private OneChoiceSelector<ApertureNode.ApertureType> customConfigEnableSelector;

    private JShapedButton configFilterBtn; //bouton pour configuration avancé

    private UiApertureCustomPopup apertureCustomPopup; //ui popup pour configuration avancé

    /**
     * Label d'affichage de l'etat de la focalisation
     */
    private ImpactLabelMulti<FocalisationStatus> lblOptionsMsg;

    /** Panel du message **/
    private JPanel pnlMessage;

    private JShapedButton btnChooseInspectionFace;

    @Override
    public void initIHM() {
        // All children are created lazily by their getters. Building the layout here is what first
        // instantiates most of them.
        initComponents();
    }

    private void initComponents() {
        // Non-opaque so the parent background shows through. The 15-pixel empty border keeps the
        // grid off the panel edges.
        this.setOpaque(false);
        this.setBorder(new EmptyBorder(15, 15, 15, 15));

        // Columns 1 and 4 hold the value fields and are fixed at the 80-pixel field width. Columns
        // 0, 3 and 6 carry weight 1 and share any extra width, so the two label/field/unit groups
        // spread apart while the fields keep their size. Column 6 is one pixel wide and holds no
        // component; it only takes up the slack on the right.
        final int[] columnSizes = {0, (int)FIELD_DIMENSION.getWidth(), 0, 0, (int)FIELD_DIMENSION.getWidth(), 0, 1};
        final double[] columnWeights = {1, 0, 0, 1, 0, 0, 1};
        // Eleven rows are declared with zero weight, so rows never stretch vertically. Rows 0 to 9
        // are used below; a new row must be added to both arrays.
        final int[] rowSizes = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        final double[] rowWeights = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};


        //Global
        ImpactMatrixPanel mainPan = new ImpactMatrixPanel(true, columnSizes, rowSizes, columnWeights, rowWeights);
        // Row 0 holds the wave type title, the two radio buttons spanning columns 1 and 2, and the
        // inspection face button spanning columns 3 to 5.
        mainPan.addComponent(getLblTypeOnde(), 0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
        final JPanel plTypeOnde = UiPanelFactoryUtils.createNonOpaquePanel();
        plTypeOnde.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        plTypeOnde.add(getRdbOndeL());
        plTypeOnde.add(getRdbOndeT());
        mainPan.addComponent(plTypeOnde, 1, 0, 2, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
        // The button is anchored east and fills only vertically, so it keeps its natural width at
        // the right edge of its three columns.
        mainPan.addComponent(getBtnChooseInspectionFace(), 3, 0, 3, 1, GridBagConstraints.EAST, GridBagConstraints.VERTICAL);

        // Separators span the six content columns, leaving out the filler column 6.
        mainPan.addHSeparator(0, 1, 6);

        // Definition
        mainPan.addComponent(getLblDefinition(), 0, 2, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
        // The standard/custom selector spans columns 1 and 2 of the Definition row. The advanced
        // configuration button sits in field column 4 of the same row.
        mainPan.addComponent(getCustomConfigEnableSelector(), 1, 2, 2, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
        mainPan.addComponent(getConfigFilterBtn(), 4, 2, 1, 1, GridBagConstraints.EAST, GridBagConstraints.VERTICAL);
        mainPan.addComponent(getLblOuverture(), 0, 3, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
        mainPan.addComponent(getFtfOuverture(), 1, 3, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
        mainPan.addComponent(getLblOuvertureUnit(), 2, 3, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
        mainPan.addComponent(getLbl1erElement(), 3, 3, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
        mainPan.addComponent(getFtf1erElement(), 4, 3, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
        mainPan.addComponent(getLblAngleDebut(), 0, 4, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
        mainPan.addComponent(getFtfAngleDebut(), 1, 4, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
        mainPan.addComponent(getLblAngleDebutUnit(), 2, 4, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
        mainPan.addComponent(getLblAngleFin(), 3, 4, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
        mainPan.addComponent(getFtfAngleFin(), 4, 4, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
        mainPan.addComponent(getLblAngleFinUnit(), 5, 4, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
        mainPan.addComponent(getLblPasAngulaire(), 0, 5, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
        mainPan.addComponent(getFtfPasAngulaire(), 1, 5, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
        mainPan.addComponent(getLblPasAngulaireUnit(), 2, 5, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
        mainPan.addComponent(getLblNbTir(), 3, 5, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
        mainPan.addComponent(getFtfNbTir(), 4, 5, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);

        mainPan.addHSeparator(0, 6, 6);

        // NORTHWEST keeps the probe title at the top of its cell even if row 7 becomes taller.
        mainPan.addComponent(getLblAxis(), 0, 7, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH);
        mainPan.addComponent(getLblOffset(), 0, 8, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
        mainPan.addComponent(getFtfOffset(), 1, 8, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
        mainPan.addComponent(getLblOffsetUnit(), 2, 8, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
        mainPan.addComponent(getLblOrientation(), 3, 8, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
        // Column 4 of this row holds the card panel rather than a single field, so the orientation
        // can switch between typed entry and a list choice in the same spot.
        mainPan.addComponent(getCplOrientation(), 4, 8, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
        mainPan.addComponent(getLblOrientationUnit(), 5, 8, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
        // The message panel spans the six content columns of row 9, so a long status text can use
        // the full width instead of one cell.
        mainPan.addComponent(getPnlMessage(), 0, 9, 6, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH);
        // getMessagePanel builds new wrapper panels on every call while the status label inside is
        // shared. Under Swing, adding it again would move the label out of this panel, so it is
        // added here only once.
        getPnlMessage().add(getMessagePanel());

        this.add( mainPan);
    }

    /**
     * Retourne le titre "Type Onde"
     *
     * @return le titre "Type Onde".
     */
    private JLabel getLblTypeOnde() {
        if (lblTypeOnde == null) {

            lblTypeOnde = UiLabelFactory.createLabelParametreBold(
                    new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_WAVE_TYPE));
            this.setLabelSize(lblTypeOnde, SwingConstants.LEFT);
        }
        return lblTypeOnde;
    }
    /**
     * Retourne le groupe des boutons radio du type d'onde.
     *
     * @return le groupe des boutons radio du type d'onde.
     */
    public ImpactButtonGroup getBgTypeOnde() {
        // Each radio button is registered under its EnumTypeOnde key, so callers can select or
        // read the wave type by enum instead of by button. The group is built on the first call
        // only, and it reuses the same button instances shown in the layout.
        if(bgTypeOnde==null){
            bgTypeOnde = UiFactory.createImpactButtonGroup();
            bgTypeOnde.addButtonForKey(EnumTypeOnde.ONDE_L, getRdbOndeL());
            bgTypeOnde.addButtonForKey(EnumTypeOnde.ONDE_T, getRdbOndeT());
        }
        return bgTypeOnde;
    }

    /**
     * Retourne le bouton radio ondes longitudinales.
     *
     * @return le bouton radio ondes longitudinales.
     */
    private JRadioButton getRdbOndeL() {
        if (rdbOndeL == null) {
            rdbOndeL = UiButtonFactory.createRadioButton(new LocalizedString(
                    ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.RDB_LW));
        }
        return rdbOndeL;
    }

    /**
     * Retourne le bouton radio onde transverse.
     *
     * @return le bouton radio onde transverse.
     */
    public JRadioButton getRdbOndeT() {
        if (rdbOndeT == null) {
            rdbOndeT = UiButtonFactory.createRadioButton(new LocalizedString(
                    ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.RDB_SW));
        }
        return rdbOndeT;
    }

    /**
     * Retourne le titre "Sonde"
     *
     * @return le titre "Sonde".
     */
    private JLabel getLblAxis() {
        if (lblAxis == null) {

            lblAxis = UiLabelFactory.createLabelParametreBold(
                    new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_PROBE));
            this.setLabelSize(lblAxis, SwingConstants.LEFT);
        }
        return lblAxis;
    }

    /**
     * Retourne le titre "Index offset"
     *
     * @return le titre "Index offset".
     */
    public ImpactLabel getLblOffset() {
        if (lblOffset == null) {
            lblOffset = UiLabelFactory.createLabelParametre(
                    new LocalizedString(ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_INDEX_OFFSET));
            this.setLabelSize(lblOffset);
        }
        return lblOffset;
    }

    /**
     * Retourne la valeur de l'offset
     *
     * @return la valeur de l'offset
     */
    public NumberImpactTextField<Double> getFtfOffset() {
        if (ftfOffset == null) {
            ftfOffset =UiFactory .createDoubleTextField();
        }
        return ftfOffset;
    }

    /**
     * Retourne l'unite de l'offset
     *
     * @return l'unite de l'offset.
     */
    public JLabel getLblOffsetUnit() {
        if (lblOffsetUnit == null) {
            // The index offset is a distance, so it uses the distance unit label, while
            // orientation and the scan angles use degree labels.
            lblOffsetUnit = new ImpactDistanceUnitLabel();
        }
        return lblOffsetUnit;
    }

    /**
     * Retourne le titre "Orientation"
     *
     * @return le titre "Orientation".
     */
    public JLabel getLblOrientation() {
        if (lblOrientation == null) {
        	lblOrientation = UiLabelFactory.createLabelMulti(EnumAxisName.class);
        	lblOrientation = UiLabelFactory.createLabelParametre(
                    new LocalizedString(ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_ORIENTATION));
            this.setLabelSize(lblOrientation);
        }
        return lblOrientation;
    }

    /**
     * Retourne le cardLayout contenant le NumberImpactTextField, ou le ComboBox des orientations.
     *
     * @return le cardLayout.
     */
    public CardPanel<EnumEditionMode> getCplOrientation() {
        // The EDITION card shows the free text field and the SELECTION card shows the combo box.
        // Callers switch between them using these EnumEditionMode keys.
        if (cplOrientation == null) {
            cplOrientation = new CardPanel<>();
            cplOrientation.add(this.getFtfOrientation(), EnumEditionMode.EDITION);
            cplOrientation.add(this.getCbxOrientation(), EnumEditionMode.SELECTION);
        }
        return cplOrientation;
    }

    /**
     * Retourne la valeur de la orientation
     *
     * @return la valeur de la orientation
     */
    public NumberImpactTextField<Double> getFtfOrientation() {
        if (ftfOrientation == null) {
            ftfOrientation = UiFactory.createDoubleTextField();
        }
        return ftfOrientation;
    }

    /**
     * Retourne un ComboBox des orientations.
     *
     * @return le ComboBox des orientations.
     */
    public JComboBox<Double> getCbxOrientation() {
        if (cbxOrientation == null) {
            cbxOrientation = new NumberImpactComboBox<>();
            // All four sizes are pinned to the 80x40 field size. This keeps the combo box as large
            // as the text field on the other card, so switching cards does not resize column 4.
            cbxOrientation.setPreferredSize(FIELD_DIMENSION);
            cbxOrientation.setMaximumSize(FIELD_DIMENSION);
            cbxOrientation.setMinimumSize(FIELD_DIMENSION);
            cbxOrientation.setSize(FIELD_DIMENSION);
        }
        return cbxOrientation;
    }

    /**
     * Retourne l'unite de la orientation:
     *
     * @return l'unite de la orientation
     */
    public JLabel getLblOrientationUnit() {
        if (lblOrientationUnit == null) {
            lblOrientationUnit = UnitStringUtilities.createLabelClassicDegreeUnit();
        }
        return lblOrientationUnit;
    }

    /**
     * Retourne le label "definition"
     *
     * @return le label "Definition".
     */
    private JLabel getLblDefinition() {
        if (lblDefinition == null) {
            lblDefinition = UiLabelFactory.createLabelParametreBold(
                    new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_DEFINITION));
            this.setLabelSize(lblDefinition, SwingConstants.LEFT);
        }
        return lblDefinition;
    }
    /**
     * Retourne le selecteur standard / personnalise de l'aperture
     * @return OneChoiceSelector d'aperture
     */
    public OneChoiceSelector<ApertureNode.ApertureType> getCustomConfigEnableSelector(){
        if(customConfigEnableSelector==null){
            // The selector starts on Standard. A caller that never sets it sees Standard, not an
            // empty choice.
            customConfigEnableSelector = new OneChoiceSelector<>();
            customConfigEnableSelector.addButtonForKey(ApertureNode.ApertureType.Standard, new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.General.LBL_STANDARD));
            customConfigEnableSelector.addButtonForKey(ApertureNode.ApertureType.Custom, new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.General.LBL_CUSTOM));
            customConfigEnableSelector.setSelectedItem(ApertureNode.ApertureType.Standard);
        }
        return customConfigEnableSelector;
    }

    /**
     * Configuration avancé des apertures
     * @return bouton pour apercu dans une popup
     */
    public JShapedButton getConfigFilterBtn() {
        if(configFilterBtn==null){
            // The preferred size of 55x15 sets its footprint in the Definition row; the east
            // anchor and vertical fill keep that width.
            configFilterBtn = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("newControl.png");
            configFilterBtn.setPreferredSize(new Dimension(55, 15));
        }
        return configFilterBtn;
    }


    /**
     * Retourne le titre "Ouverture"
     *
     * @return le label "Ouverture".
     */
    private JLabel getLblOuverture() {
        if (lblOuverture == null) {
            lblOuverture = UiLabelFactory.createLabelParametre(
                    new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_APERTURE));
            this.setLabelSize(lblOuverture);
        }
        return lblOuverture;
    }

    /**
     * Retourne la valeur de l'ouverture du balayage
     *
     * @return la valeur de l'ouverture du balayage
     */
    public NumberImpactTextField<Double> getFtfOuverture() {
        if (ftfOuverture == null) {
            ftfOuverture = UiFactory .createDoubleTextField();
        }
        return ftfOuverture;
    }

    /**
     * Retourne l'unite de l'ouverture du balayage:
     *
     * @return l'unite de l'ouverture du balayage
     */
    private JLabel getLblOuvertureUnit() {
        if (lblOuvertureUnit == null) {
            // The aperture is counted in elements, not distance, so it uses the element unit label
            // rather than the degree or distance labels used elsewhere.
            lblOuvertureUnit = UnitStringUtilities.createLabelClassicElmtsUnit();
        }
        return lblOuvertureUnit;
    }

    /**
     * Retourne le titre "1er element"
     *
     * @return le label "1er element".
     */
    private JLabel getLbl1erElement() {
        if (lbl1erElement == null) {
            lbl1erElement = UiLabelFactory.createLabelParametre(
                    new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_FIRST_ELEMENT));
            this.setLabelSize(lbl1erElement);
        }
        return lbl1erElement;
    }

    /**
     * @return la valeur du 1er element
     */
    public NumberImpactTextField<Double> getFtf1erElement() {
        if (ftf1erElement == null) {
            ftf1erElement = UiFactory.createDoubleTextField();
        }
        return ftf1erElement;
    }

    /**
     * Retourne le titre "Angle debut"
     *
     * @return le label "Angle debut".
     */
    private JLabel getLblAngleDebut() {
        if (lblAngleDebut == null) {
            lblAngleDebut = UiLabelFactory.createLabelParametre(
                    new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_ANGLE_INIT));

            this.setLabelSize(lblAngleDebut);
        }
        return lblAngleDebut;
    }

    /**
     * @return la valeur de l'angle debut
     */
    public NumberImpactTextField<Double> getFtfAngleDebut() {
        if (ftfAngleDebut == null) {
            ftfAngleDebut = UiFactory.createDoubleTextField();
        }
        return ftfAngleDebut;
    }

    /**
     * Retourne l'unite de l'angle debut:
     *
     * @return l'unite de la valeur de l'angle debut
     */
    private JLabel getLblAngleDebutUnit() {
        if (lblAngleDebutUnit == null) {
            lblAngleDebutUnit = UnitStringUtilities.createLabelClassicDegreeUnit();
        }
        return lblAngleDebutUnit;
    }

    /**
     * Retourne le titre "Angle fin"
     *
     * @return le label "Angle fin".
     */
    private JLabel getLblAngleFin() {
        if (lblAngleFin == null) {
            lblAngleFin = UiLabelFactory.createLabelParametre(
                    new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_ANGLE_FINAL));
            this.setLabelSize(lblAngleFin);
        }
        return lblAngleFin;
    }

    /**
     * @return la valeur de l'angle fin
     */
    public NumberImpactTextField<Double> getFtfAngleFin() {
        if (ftfAngleFin == null) {
            ftfAngleFin = UiFactory.createDoubleTextField();
        }
        return ftfAngleFin;
    }

    /**
     * Retourne l'unite de l'angle fin:
     *
     * @return l'unite de la valeur de l'angle fin
     */
    private JLabel getLblAngleFinUnit() {
        if (lblAngleFinUnit == null) {
            lblAngleFinUnit = UnitStringUtilities.createLabelClassicDegreeUnit();
        }
        return lblAngleFinUnit;
    }

    /**
     * Retourne le titre "Pas angulaire"
     *
     * @return le label "Pas angulaire".
     */
    private JLabel getLblPasAngulaire() {
        if (lblPasAngulaire == null) {
            lblPasAngulaire = UiLabelFactory.createLabelParametre(
                    new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_ANGLE_STEP));
            this.setLabelSize(lblPasAngulaire);
        }
        return lblPasAngulaire;
    }

    /**
     * @return la valeur du pas angulaire
     */
    public NumberImpactTextField<Double> getFtfPasAngulaire() {
        if (ftfPasAngulaire == null) {
            ftfPasAngulaire = UiFactory.createDoubleTextField();
        }
        return ftfPasAngulaire;
    }

    /**
     * Retourne l'unite du pas angulaire:
     *
     * @return l'unite de la valeur du pas angulaire
     */
    private JLabel getLblPasAngulaireUnit() {
        if (lblPasAngulaireUnit == null) {
            lblPasAngulaireUnit = UnitStringUtilities.createLabelClassicDegreeUnit();
        }
        return lblPasAngulaireUnit;
    }

    /**
     * @return la valeur du nombre de tirs
     */
    public NumberImpactTextField<Integer> getFtfNbTir() {
        if (ftfNbTir == null) {
            // The shot count is the only integer field in this panel; every other value field
            // takes doubles.
            ftfNbTir = UiFactory.createIntegerTextField();
        }
        return ftfNbTir;
    }

    /**
     * Retourne le titre "Nombre de tirs"
     *
     * @return le label "Nombre de tirs".
     */
    private JLabel getLblNbTir() {
        if (lblNbTir == null) {
            lblNbTir = UiLabelFactory.createLabelParametre(
                    new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_SHOT_NUMBER));
            this.setLabelSize(lblNbTir);
        }
        return lblNbTir;
    }


    /**
     * Retourne le bouton des options
     *
     * @return le bouton des options.
     */
    public JShapedButton getBtnOptions() {
        if (btnOptions == null) {
            // Height and preferred size are both 48, so the icon button stays square. This panel
            // does not place it in the layout; callers that use it must add it themselves.
            btnOptions = UiButtonFactory.createImpactButtonIconRegularShape("optionsButton.png");
            btnOptions.setHauteur(48);
            btnOptions.setPreferredSize(new Dimension(48,48));
        }
        return btnOptions;
    }

    /**
     * Affichage des messages d'etat de la focalisation
     * @return ImpactLabelMulti d'enum FocalisationStatus
     */
    public ImpactLabelMulti<FocalisationStatus> getLblOptionsMsg(){
        if(lblOptionsMsg==null){
            // Each focalisation status is paired with its message and text colour. Both failure
            // states use red and success uses dark grey, so the user can tell the outcome by
            // colour alone.
            lblOptionsMsg = UiLabelFactory.createLabelMulti(FocalisationStatus.class);

            lblOptionsMsg.addValue(
                    FocalisationStatus.INPROGRESS,
                    new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.CompoundScan.LBL_FOCALISATION_IN_PROGRESS),
                    UiColorFactory.General.Button.State.ToDo.BACKGROUND_GRADIENT_1
            );
            lblOptionsMsg.addValue(
                    FocalisationStatus.FAIL,
                    new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.CompoundScan.LBL_FOCALISATION_FAILED),
                    Color.RED
            );
            lblOptionsMsg.addValue(
                    FocalisationStatus.FAIL_SWEEP,
                    new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.CompoundScan.LBL_FOCALISATION_FAILED_SWEEP),
                    Color.RED
            );
            lblOptionsMsg.addValue(
                    FocalisationStatus.VALID,
                    new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.CompoundScan.LBL_FOCALISATION_SUCCESSFUL),
                    Color.DARK_GRAY
            );
        }
        return lblOptionsMsg;
    }

    /**
     * Builds a fresh pair of panels around the shared status label on every call. The inner panel
     * keeps at least 200x20 so the row keeps its height even when the label shows no text.
     */
    private JPanel getMessagePanel(){
        JPanel hide_panel=UiPanelFactoryUtils.createNonOpaquePanel();
        hide_panel.setLayout(new BoxLayout(hide_panel,BoxLayout.X_AXIS));
        hide_panel.setMinimumSize(new Dimension(200, 20));
        hide_panel.add(this.getLblOptionsMsg());

        JPanel recolo_panel=UiPanelFactoryUtils.createNonOpaquePanel();
        // With a single 1x1 cell the 20-pixel gaps never apply. The grid only makes the inner
        // panel fill the whole outer panel.
        recolo_panel.setLayout(new GridLayout(1,1,20,20));
        recolo_panel.add(hide_panel,0);

        return recolo_panel;
    }

    public JPanel getPnlMessage() {
        if (pnlMessage==null){
            pnlMessage = UiPanelFactoryUtils.createNonOpaquePanel();
        }
        return pnlMessage;
    }

    /**
     * Bouton de choix de la face d'inspection
     * @return JShapedButton
     */
    public JShapedButton getBtnChooseInspectionFace() {
        if (btnChooseInspectionFace==null){
            btnChooseInspectionFace = UiButtonFactory.createImpactButton(
                    new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_INSPECTION_FACE));
            // TRAILING puts the button text at the end side of the button, which follows the
            // component orientation rather than being fixed to the right.
            btnChooseInspectionFace.setHorizontalAlignment(SwingConstants.TRAILING);
        }
        return btnChooseInspectionFace;
    }


    /**
     * Garantie la taille du JLabel passe en parametre pour
     * avoir une UI correcte
     *
     * @param label le JLabel
     */
    private void setLabelSize(final JLabel label) {
        // Field labels default to right alignment so they sit against their value field. Section
        // titles pass LEFT explicitly.
        this.setLabelSize(label, SwingConstants.RIGHT);
    }

    /**
     * Garantie la taille du JLabel passe en parametre pour
     * avoir une UI correcte
     *
     * @param label le JLabel
     * @param alignment l'alignement du label
     */
    private void setLabelSize(final JLabel label, final int alignment) {
        // The width is always LABEL_WIDTH (95). The height is read from the label's preferred size
        // at this moment, so the text must already be set. A later text change will not update the
        // fixed height.
        final Dimension d = new Dimension(LABEL_WIDTH,  label.getPreferredSize().height);
        label.setMinimumSize(d);
        label.setMaximumSize(d);
        label.setPreferredSize(d);
        label.setHorizontalAlignment(alignment);
    }

    /**
     * These are the keys of the orientation card panel. EDITION shows the text field and SELECTION
     * shows the combo box.
     */
    public static enum EnumEditionMode {
        EDITION,
        SELECTION;
    }

    /**
     * Return l'ui popup pour la configuration avancé d'une serie d'aperture
     * @return UiApertureCustom
     */
    public UiApertureCustomPopup getUiApertureCustomPopup() {
        if (apertureCustomPopup==null){
            // Created on the first request through UiFactory and reused afterwards, so the
            // advanced aperture settings stay in the same popup instance between openings.
            apertureCustomPopup = UiFactory.createUi(UiApertureCustomPopup.class);
        }
        return apertureCustomPopup;
    }
}
