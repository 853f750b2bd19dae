package fr.pelnenia.impact.gui.prepverif.sonde;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.prepverif.sonde.component.NumberingPreview;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.CardPanel;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.renderer.ImpactComboBoxCellRenderer;
import fr.pelnenia.impact.uimodel.EnumNumberingDual;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Popup de numerotation des transducteurs d'une sonde.<br/>
 * Cette popup se divise en plusieurs panneaux :
 * <ul>
 * <li>l'un pour l'image du mode de numerotation
 * <li>l'un pour la preview de la numerotation des transducteurs
 * <li>les boites de choix du dicing TRL et du mode de numerotation
 * <li>les boutons de miroir et de rotation
 * </ul>
 */
public class UiNumberingPopup extends EmptyImpactPopupCancelValid {

    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    private static final int SPACING = 10;

    private static final int HORIZONTAL_ARROW_WIDTH = 80;
    private static final int HORIZONTAL_ARROW_HEIGHT = 16;
    private static final int VERTICAL_ARROW_WIDTH = 16;
    private static final int VERTICAL_ARROW_HEIGHT = 65;

    /**
     * Modes de numerotation
     */
    public enum EnumNumberingMode {
        /** Numerotation matricielle simple **/
        MATRIX,
        /** Numerotation double lineaire **/
        DUAL_LINEAR,
        /** Numerotation double matricielle **/
        DUAL_MATRIX
    }
    
    
    /** CardPanel pour les images de la Numbering
    *
    */
   private CardPanel<EnumNumberingMode> imageCardPanel;
    /** Panel de l'image en mode matriciel */
    private JPanel matrixImagePanel;
    /** Panel de l'image en mode double lineaire */
    private JPanel dualLinearImagePanel;
    /** Panel de l'image en mode double matriciel */
    private JPanel dualMatrixImagePanel;

    /* CardPanel pour la Numbering **/
    private CardPanel<EnumNumberingMode> numberingCardPanel;
    
    /** Panel de numerotation en mode matriciel */
    private JPanel matrixNumberingPanel;
    /** Panel de numerotation en mode double lineaire */
    private JPanel dualLinearNumberingPanel;
    /** Panel de numerotation en mode double matriciel */
    private JPanel dualMatrixNumberingPanel;
 
    /*
     * Previews de la numbering *************************************************/
    /** Label de titre de la preview */
    private JLabel transmissionNumberingMatrixLabel;
    /** Preview des tranducteurs de la sous-matrice de transmission**/
    private NumberingPreview transmissionNumberingMatrixPreview;
    /** Label de titre de la preview */
    private JLabel receptionNumberingMatrixLabel;
    /** Preview des tranducteurs de la sous-matrice de reception*/
    private NumberingPreview receptionNumberingMatrixPreview;
    /** Label de titre de la preview */
    private JLabel transmissionNumberingLinearLabel;
    /** Preview des tranducteurs de la sous-matrice de transmission**/
    private NumberingPreview transmissionNumberingLinearPreview;
    /** Label de titre de la preview */
    private JLabel receptionNumberingLinearLabel;
    /** Preview des tranducteurs de la sous-matrice de reception*/
    private NumberingPreview receptionNumberingLinearPreview;
    /** Preview des tranducteurs*/
    private NumberingPreview centerNumberingPreview;

    /*
     * Boutons d'inversion de la numbering
     */
    /** Bouton miroir X*/
    private JShapedButton xMirrorButton;
    /** Bouton miroir Y*/
    private JShapedButton yMirrorButton;
    /** Bouton de rotation de la sonde*/
    private JShapedButton rotationButton;

    /*Boites de choix de la Numbering **/
    /** Label de titre*/
    private JLabel lblDicing;
    /** Boite de choix numerotation identique ou symetrique*/
    private JComboBox<Boolean> cbbDicingTRL;
    /** Panel contenant la boite de choix identique ou symetrique*/
    private JPanel cbbDicingPanel;
    
    /** Label de titre*/
    private JLabel lblNumberingMode;
    /** Boite de choix du mode de numerotation double*/
    private JComboBox<EnumNumberingDual> cbbNumberingMode;
    /** Panel contenant la boite de choix du mode de numerotation double*/
    private JPanel cbbNumberingModePanel;
    
    /**
     * Ecouteur sur les différents boutons de la popup
     */
    private final ActionListener buttonListener = new ActionListener() {

        /**
         * Inverse l'etat de selection du bouton source
         * {@inheritDoc}
         */
        @Override
        public void actionPerformed(ActionEvent event) {
            // The cast only holds because this listener is registered solely on the three
            // JShapedButton instances created below. Adding it to any other kind of component
            // would throw a ClassCastException here.
            final JShapedButton source = (JShapedButton) event.getSource();
            // Each click flips the selection, so the mirror and rotation buttons behave as
            // toggles. Their current state is read through isSelected().
            source.setSelected(!source.isSelected());
        }
    };

    /** Construction de la popup de numerotation.<br />
     */
    public UiNumberingPopup() {
        // The 670 passed to the parent sits next to the fixed width of 550, which must stay at
        // least as wide as the 520 px grid.
        super(new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.LBL_NUMBERING_TITLE), 670);
        setFixedWidth(550);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initIHM() {
        // The parent must build its content and button panels first, because initComponents adds
        // children to getContentPanel() and getButtonPanel().
        super.initIHM();
        initComponents();
    }

    /**
     * Initialisation des differents composants de la fenetre
     */
    private void initComponents() {
        // Panel central de la fenetre
        initCentralPanel();
        // Initialisation des boutons
        initButtons();
    }

    /**
     * Initialisation du panel central
     */
    private void initCentralPanel() {
        // Layout de 3 colonnes et 6 lignes avec marges
        GridBagLayout gridbag = new GridBagLayout();
        // The three columns add up to 520 px (10 + 500 + 10), which fits inside the 550 px fixed
        // width set in the constructor. Widening the middle column past about 530 would push the
        // right margin out of view.
        gridbag.columnWidths = new int[]{SPACING, 500, SPACING};
        // The two 220 px rows are reserved for the image cards and the numbering cards. Rows 3 and
        // 4 have a height of 0, so they take the preferred height of their panels (60 px each).
        // The 10 px rows frame the content at the top and bottom.
        gridbag.rowHeights = new int[]{10, 220, 220, 0, 0, SPACING};
        // Application du gridbag layout au panel central
        getContentPanel().setLayout(gridbag);

        GridBagConstraints gbcImagePanel = new GridBagConstraints();
        gbcImagePanel.anchor = GridBagConstraints.SOUTHEAST;
        gbcImagePanel.fill = GridBagConstraints.BOTH;
        gbcImagePanel.insets = new Insets(10, 0, 0, 0);
        gbcImagePanel.gridx = 1;
        gbcImagePanel.gridy = 1;
        getContentPanel().add(getImageCardPanel(), gbcImagePanel);

        GridBagConstraints gbcNumberiongPanel = new GridBagConstraints();
        gbcNumberiongPanel.anchor = GridBagConstraints.WEST;
        gbcNumberiongPanel.fill = GridBagConstraints.BOTH;
        gbcNumberiongPanel.insets = new Insets(10, 0, 0, 0);
        gbcNumberiongPanel.gridx = 1;
        gbcNumberiongPanel.gridy = 2;
        getContentPanel().add(getNumberingCardPanel(), gbcNumberiongPanel);

        // Ajouts des panels dans le panel central
        GridBagConstraints gbcDicingPanel = new GridBagConstraints();
        gbcDicingPanel.anchor = GridBagConstraints.CENTER;
        gbcDicingPanel.fill = GridBagConstraints.HORIZONTAL;
        gbcDicingPanel.insets = new Insets(10, 0, 0, 0);
        gbcDicingPanel.gridx = 1;
        gbcDicingPanel.gridy = 3;
        getContentPanel().add(getCbbDicingPanel(), gbcDicingPanel);

        GridBagConstraints gbcNumberingModePanel = new GridBagConstraints();
        gbcNumberingModePanel.anchor = GridBagConstraints.CENTER;
        gbcNumberingModePanel.fill = GridBagConstraints.HORIZONTAL;
        gbcNumberingModePanel.insets = new Insets(10, 0, 0, 0);
        gbcNumberingModePanel.gridx = 1;
        gbcNumberingModePanel.gridy = 4;
        getContentPanel().add(getCbbNumberingModePanel(), gbcNumberingModePanel);
    }

    /**
     * Initialisation des differents boutons de la fenetre
     */
    private void initButtons() {
        JPanel shapePanel = UiPanelFactoryUtils.createNonOpaquePanel();
        shapePanel.setLayout(new FlowLayout());
        shapePanel.add(getXMirrorButton());
        shapePanel.add(getYMirrorButton());
        shapePanel.add(getRotationButton());
        // The shape buttons go into the centre of the button panel provided by the parent.
        // Whatever else the parent places there must not also use BorderLayout.CENTER, or it would
        // replace this panel.
        getButtonPanel().add(shapePanel, BorderLayout.CENTER);
    }

    /*******************************************************
     * Entite image
     *******************************************************/
    /**
     * Le functionnel-panel d'image.
     * @return le panel .
     */
    public CardPanel<EnumNumberingMode> getImageCardPanel() {
        if (imageCardPanel == null) {
            // The cards are keyed by EnumNumberingMode. Showing a card elsewhere with a given mode
            // selects the matching panel, so the three keys must stay in step with those of
            // getNumberingCardPanel.
            imageCardPanel = new CardPanel<>();
            // Ajout des cards pour liaison
            imageCardPanel.add(getMatrixImagePanel(), EnumNumberingMode.MATRIX);
            imageCardPanel.add(getDualLinearImagePanel(), EnumNumberingMode.DUAL_LINEAR);
            imageCardPanel.add(getDualMatrixImagePanel(), EnumNumberingMode.DUAL_MATRIX);
        }
        return imageCardPanel;
    }

    /**
     * Le panel de l'image de la Dicing Geometry.
     * @return Le panel.
     */
    public JPanel getMatrixImagePanel() {
        if (matrixImagePanel == null) {
            matrixImagePanel = UiPanelFactoryUtils.createImagePanel(ResourceService.getImageFor(
                            "numbering.png"));
        }
        return matrixImagePanel;
    }
    
    /**
     * Le panel de l'image de la Dicing Geometry.
     * @return Le panel.
     */
    public JPanel getDualLinearImagePanel() {
        if (dualLinearImagePanel == null) {
            dualLinearImagePanel = UiPanelFactoryUtils.createImagePanel(ResourceService.getImageFor(
                            "dual_linear_numbering.png"));
        }
        return dualLinearImagePanel;
    }
    
    /**
     * Le panel de l'image de la Dicing Geometry.
     * @return Le panel.
     */
    public JPanel getDualMatrixImagePanel() {
        if (dualMatrixImagePanel == null) {
            dualMatrixImagePanel = UiPanelFactoryUtils.createImagePanel(ResourceService.getImageFor(
                            "dual_matrix_numbering.png"));
        }
        return dualMatrixImagePanel;
    }

    @Override
    public ILazyPanel[] getRegisteredLazyComponents() {
        // Only the two card panels are registered as lazy components. The combo boxes and buttons
        // are built eagerly in initIHM.
        return new ILazyPanel[] {
            getNumberingCardPanel(),
            getImageCardPanel()
        };
    }

    /*******************************************************
     * Entite formulaire
     *******************************************************/
    private JPanel buildLtoRXArrow() {
        // A new panel is built on every call rather than cached. A Swing component can belong to
        // only one parent, and the dual linear card needs two sets of arrows.
        final JPanel res = UiPanelFactoryUtils.createNonOpaquePanel();
        res.setLayout(new BorderLayout());
        // The image panel sits in BorderLayout.WEST of a wrapper, so it keeps its 80x16 preferred
        // size instead of stretching across the whole width.
        final JPanel ltoRXArrowPanel = UiPanelFactoryUtils.createImagePanel(ResourceService.getImageFor("LtoR_X_Arrow.png"));
        ltoRXArrowPanel.setOpaque(false);
        ltoRXArrowPanel.setBorder(null);
        ltoRXArrowPanel.setPreferredSize(new Dimension(HORIZONTAL_ARROW_WIDTH, HORIZONTAL_ARROW_HEIGHT));
        res.add(ltoRXArrowPanel, BorderLayout.WEST);
        return res;
    }

    private JPanel buildTtoBYArrow() {
        final JPanel res = UiPanelFactoryUtils.createNonOpaquePanel();
        res.setLayout(new BorderLayout());
        // The arrow is placed in NORTH so it keeps its 16x65 height at the top of the side strip
        // instead of filling it vertically.
        final JPanel ttoBYArrowPanel = UiPanelFactoryUtils.createImagePanel(ResourceService.getImageFor("TtoB_Y_Arrow.png"));
        ttoBYArrowPanel.setOpaque(false);
        ttoBYArrowPanel.setBorder(null);
        ttoBYArrowPanel.setPreferredSize(new Dimension(VERTICAL_ARROW_WIDTH, VERTICAL_ARROW_HEIGHT));
        res.add(ttoBYArrowPanel, BorderLayout.NORTH);
        return res;
    }
    
    private JPanel buildLtoRYArrow() {
        final JPanel res = UiPanelFactoryUtils.createNonOpaquePanel();
        res.setLayout(new BorderLayout());
        final JPanel ltoRYArrowPanel = UiPanelFactoryUtils.createImagePanel(ResourceService.getImageFor("LtoR_Y_Arrow.png"));
        ltoRYArrowPanel.setOpaque(false);
        ltoRYArrowPanel.setBorder(null);
        ltoRYArrowPanel.setPreferredSize(new Dimension(HORIZONTAL_ARROW_WIDTH, HORIZONTAL_ARROW_HEIGHT));
        res.add(ltoRYArrowPanel, BorderLayout.WEST);
        return res;
    }
    
    private JPanel buildBtoTXArrow() {
        final JPanel res = UiPanelFactoryUtils.createNonOpaquePanel();
        res.setLayout(new BorderLayout());
        // The arrow is anchored at SOUTH because in the dual matrix card the X axis is drawn from
        // bottom to top along the west edge.
        final JPanel btoTXArrowPanel = UiPanelFactoryUtils.createImagePanel(ResourceService.getImageFor("BtoT_X_Arrow.png"));
        btoTXArrowPanel.setOpaque(false);
        btoTXArrowPanel.setBorder(null);
        btoTXArrowPanel.setPreferredSize(new Dimension(VERTICAL_ARROW_WIDTH, VERTICAL_ARROW_HEIGHT));
        res.add(btoTXArrowPanel, BorderLayout.SOUTH);
        return res;
    }
    
    
    /*******************************************************************************
     * Entite previews
     *******************************************************************************/
    /**
     * @return le {@link NumberingPreview} de visualisation
     */
    public NumberingPreview getTransmissionNumberingMatrixPreview() {
        if (transmissionNumberingMatrixPreview == null) {
            // The three flags are shared with the other previews. The first is true for the linear
            // and centre previews and false for the matrix ones. The second is true only for
            // transmission and the third only for reception.
            transmissionNumberingMatrixPreview = new NumberingPreview(false, true, false);
        }
        return transmissionNumberingMatrixPreview;
    }
    
    /**
     * @return le {@link NumberingPreview} de visualisation
     */
    public NumberingPreview getReceptionNumberingMatrixPreview() {
        if (receptionNumberingMatrixPreview == null) {
            receptionNumberingMatrixPreview = new NumberingPreview(false, false, true);
        }
        return receptionNumberingMatrixPreview;
    }
    
    /**
     * @return le {@link NumberingPreview} de visualisation
     */
    public NumberingPreview getTransmissionNumberingLinearPreview() {
        if (transmissionNumberingLinearPreview == null) {
            transmissionNumberingLinearPreview = new NumberingPreview(true, true, false);
        }
        return transmissionNumberingLinearPreview;
    }
    
    /**
     * @return le {@link NumberingPreview} de visualisation
     */
    public NumberingPreview getReceptionNumberingLinearPreview() {
        if (receptionNumberingLinearPreview == null) {
            receptionNumberingLinearPreview = new NumberingPreview(true, false, true);
        }
        return receptionNumberingLinearPreview;
    }
    
    /**
     * @return le {@link NumberingPreview} de visualisation
     */
    public NumberingPreview getCenterNumberingPreview() {
        if (centerNumberingPreview == null) {
            // The centre preview used by the matrix card sets only the first flag, with neither
            // the transmission nor the reception flag.
            centerNumberingPreview = new NumberingPreview(true, false, false);
        }
        return centerNumberingPreview;
    }

    /**
     * @return le bouton de sens X .
     */
    public JShapedButton getXMirrorButton() {
        if (xMirrorButton == null) {
            xMirrorButton = UiButtonFactory.createImpactButtonIcon("numberingXMirrorOff.png", "numberingXMirrorOn.png");
            // Because the getter is lazy, the listener is attached exactly once. Attaching it
            // again would flip the state twice per click and leave it unchanged.
            xMirrorButton.addActionListener(buttonListener);
        }
        return xMirrorButton;
    }

    /**
     * @return le bouton de sens Y.
     */
    public JShapedButton getYMirrorButton() {
        if (yMirrorButton == null) {
            yMirrorButton = UiButtonFactory.createImpactButtonIcon("numberingYMirrorOff.png", "numberingYMirrorOn.png");
            yMirrorButton.addActionListener(buttonListener);
        }
        return yMirrorButton;
    }

    /**
     * @return le bouton de rotation de la sonde.
     */
    public JShapedButton getRotationButton() {
        if (rotationButton == null) {
            rotationButton = UiButtonFactory.createImpactButtonIcon("numberingRotationOff.png", "numberingRotationOn.png");
            rotationButton.addActionListener(buttonListener);
        }
        return rotationButton;
    }
    
    /**
     * @return le panel de numerotation en mode matriciel
     */
    private JPanel getMatrixNumberingPanel() {
        if (matrixNumberingPanel == null) {
            matrixNumberingPanel = UiPanelFactoryUtils.createNonOpaquePanel();
            matrixNumberingPanel.setLayout(new BorderLayout(5, 5));
            JPanel formAndVPanel = UiPanelFactoryUtils.createNonOpaquePanel();
            // A 1x1 grid makes the single preview fill all the space left between the arrows.
            formAndVPanel.setLayout(new GridLayout(1, 1, 0, 0));
            
            JPanel previewPanel = UiPanelFactoryUtils.createNonOpaquePanel();
            previewPanel.setLayout(new BorderLayout(0, 0));
            previewPanel.add(getCenterNumberingPreview(), BorderLayout.CENTER);
            formAndVPanel.add(previewPanel);
            
            // The X arrow runs along the top and the Y arrow down the left side. The dual linear
            // card repeats this same arrangement for each of its two previews.
            matrixNumberingPanel.add(buildLtoRXArrow(), BorderLayout.NORTH);
            matrixNumberingPanel.add(buildTtoBYArrow(), BorderLayout.WEST);
            matrixNumberingPanel.add(formAndVPanel, BorderLayout.CENTER);
        }
        return matrixNumberingPanel;
    }
    
    
    /**
     * @return le panel de numerotation en mode double lineaire
     */
    public JPanel getDualLinearNumberingPanel() {
        if (dualLinearNumberingPanel == null) {
            dualLinearNumberingPanel = UiPanelFactoryUtils.createNonOpaquePanel();
            // The two rows are stacked with a 20 px gap: reception first, then transmission.
            dualLinearNumberingPanel.setLayout(new GridLayout(2, 1, 0, 20));
           
            JPanel tmpReceptionPanel = UiPanelFactoryUtils.createNonOpaquePanel();
            tmpReceptionPanel.setLayout(new BorderLayout(0, 5));
            tmpReceptionPanel.add(getReceptionNumberingLinearLabel(), BorderLayout.NORTH);
            
            JPanel formReceptionPanel = UiPanelFactoryUtils.createNonOpaquePanel();
            formReceptionPanel.setLayout(new BorderLayout());
            formReceptionPanel.add(buildLtoRXArrow(), BorderLayout.NORTH);
            formReceptionPanel.add(buildTtoBYArrow(), BorderLayout.WEST);
            formReceptionPanel.add(getReceptionNumberingLinearPreview(), BorderLayout.CENTER);
            
            tmpReceptionPanel.add(formReceptionPanel, BorderLayout.CENTER);
            dualLinearNumberingPanel.add(tmpReceptionPanel);
            
            JPanel tmpTransmissionPanel = UiPanelFactoryUtils.createNonOpaquePanel();
            tmpTransmissionPanel.setLayout(new BorderLayout(0, 5));
            tmpTransmissionPanel.add(getTransmissionNumberingLinearLabel(), BorderLayout.NORTH);
            
            JPanel formTransmissionPanel = UiPanelFactoryUtils.createNonOpaquePanel();
            formTransmissionPanel.setLayout(new BorderLayout());
            formTransmissionPanel.add(buildLtoRXArrow(), BorderLayout.NORTH);
            formTransmissionPanel.add(buildTtoBYArrow(), BorderLayout.WEST);
            formTransmissionPanel.add(getTransmissionNumberingLinearPreview(), BorderLayout.CENTER);
           
            tmpTransmissionPanel.add(formTransmissionPanel, BorderLayout.CENTER);
            dualLinearNumberingPanel.add(tmpTransmissionPanel);
        }
        return dualLinearNumberingPanel;
    }
    
    /**
     * @return le panel de numerotation en mode double matriciel
     */
    private JPanel getDualMatrixNumberingPanel() {
        if (dualMatrixNumberingPanel == null) {
            dualMatrixNumberingPanel = UiPanelFactoryUtils.createNonOpaquePanel();
            dualMatrixNumberingPanel.setLayout(new BorderLayout(0, 0));

            JPanel formAndUVPanel = UiPanelFactoryUtils.createNonOpaquePanel();
            // Reception and transmission sit side by side here, unlike the stacked dual linear
            // card. Reception is on the left, in the same order as the dual linear card.
            formAndUVPanel.setLayout(new GridLayout(1, 2, 20, 0));
            
            JPanel tmpReceptionPanel = UiPanelFactoryUtils.createNonOpaquePanel();
            tmpReceptionPanel.setLayout(new BorderLayout(0, 20));
            tmpReceptionPanel.add(getReceptionNumberingMatrixLabel(), BorderLayout.NORTH);
            tmpReceptionPanel.add(getReceptionNumberingMatrixPreview(), BorderLayout.CENTER);
            formAndUVPanel.add(tmpReceptionPanel);
            
            JPanel tmpTransmissionPanel = UiPanelFactoryUtils.createNonOpaquePanel();
            tmpTransmissionPanel.setLayout(new BorderLayout(0, 20));
            tmpTransmissionPanel.add(getTransmissionNumberingMatrixLabel(), BorderLayout.NORTH);
            tmpTransmissionPanel.add(getTransmissionNumberingMatrixPreview(), BorderLayout.CENTER);
            formAndUVPanel.add(tmpTransmissionPanel);
                    
            // The axes are swapped compared with the other cards: X runs from bottom to top on the
            // west side, and Y runs from left to right along the bottom.
            dualMatrixNumberingPanel.add(buildBtoTXArrow(), BorderLayout.WEST);
            dualMatrixNumberingPanel.add(buildLtoRYArrow(), BorderLayout.SOUTH);
            dualMatrixNumberingPanel.add(formAndUVPanel, BorderLayout.CENTER);
        }
        return dualMatrixNumberingPanel;
    }
    
    /**
     * @return le titre de la numbering
     */
    private JLabel getTransmissionNumberingMatrixLabel () {
        if (transmissionNumberingMatrixLabel == null) {
            // This reuses the first emission channel key from the Linear resources, so the matrix
            // and linear titles show the same text.
            transmissionNumberingMatrixLabel = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.Linear.LBL_FIRST_EMISSION_CHANNEL));
        }
        return transmissionNumberingMatrixLabel;
    }
    
    
    /**
     * @return le titre de la numbering
     */
    private JLabel getReceptionNumberingMatrixLabel () {
        if (receptionNumberingMatrixLabel == null) {
            // This is the same reception key as the linear label, so both cards show identical
            // titles.
            receptionNumberingMatrixLabel = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.Linear.LBL_FIRST_RECEPTION_CHANNEL));
        }
        return receptionNumberingMatrixLabel;
    }
    
    /**
     * @return le titre de la numbering
     */
    private JLabel getTransmissionNumberingLinearLabel () {
        if (transmissionNumberingLinearLabel == null) {
            transmissionNumberingLinearLabel = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.Linear.LBL_FIRST_EMISSION_CHANNEL));
        }
        return transmissionNumberingLinearLabel;
    }
    
    /**
     * @return le titre de la numbering
     */
    private JLabel getReceptionNumberingLinearLabel () {
        if (receptionNumberingLinearLabel == null) {
            receptionNumberingLinearLabel = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.Linear.LBL_FIRST_RECEPTION_CHANNEL));
        }
        return receptionNumberingLinearLabel;
    }
    
    /**
     * @return le CardPanel de numbering
     */    
    public CardPanel<EnumNumberingMode> getNumberingCardPanel() {
        if (numberingCardPanel == null) {
            numberingCardPanel = new CardPanel<>();
            numberingCardPanel.add(getMatrixNumberingPanel(), EnumNumberingMode.MATRIX);
            numberingCardPanel.add(getDualLinearNumberingPanel(), EnumNumberingMode.DUAL_LINEAR);
            numberingCardPanel.add(getDualMatrixNumberingPanel(), EnumNumberingMode.DUAL_MATRIX);
        }
        return numberingCardPanel;
    }
    
    
    
    /**
     * @return La boite de choix pour le type de TRL
     */
    public JComboBox<Boolean> getCbbDicingTRL() {
        if (cbbDicingTRL == null) {
            // Creation de la combobox
            cbbDicingTRL = UiFactory.createComboBox(new ImpactComboBoxCellRenderer<Boolean>() {
                @Override
                public ILocalizedString getTextForLabel(final Boolean item) {
                    LocalizedString result;
                    // false maps to identical numbering and true to symmetric. A null item would
                    // fail on unboxing here, so the box must hold only the two values added by
                    // fillCbbDicingTRL.
                    if (!item) {
                        result = new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.LBL_NUMBERING_IDENTICAL);
                    } else {
                        result = new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.LBL_NUMBERING_SYMMETRIC);
                    }
                    return result;
                    
                }
            }, false);
            // The 200x40 size, together with the label, has to fit in the 500x60 FlowLayout panel
            // that holds it.
            cbbDicingTRL.setPreferredSize(new Dimension(200, 40));
        }
        return cbbDicingTRL;
    }
    
    /**
     * Completion de la boite
     */
    public void fillCbbDicingTRL() {
        // Nothing clears the box first, so calling this twice shows each choice twice. The order
        // of the calls sets the display order: identical first, then symmetric.
        getCbbDicingTRL().addItem(Boolean.FALSE);
        getCbbDicingTRL().addItem(Boolean.TRUE);
    }

    /**
     * @return le label pour la boite de numbering
     */
    private JLabel getLblDicing() {
        if (lblDicing == null) {
            lblDicing = UiLabelFactory.createLabelParametre(
                    new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.LBL_NUMBERING_TRL));
        }
        return lblDicing;
    }

    /**
     * @return Le panel incluant le label et la boite pour la numbering
     */
    public JPanel getCbbDicingPanel() {
        if (cbbDicingPanel == null) {
            cbbDicingPanel = UiPanelFactoryUtils.createNonOpaquePanel();
            // TRAILING alignment pushes the label and the combo box to the right edge of the 500
            // px row, which lines them up with the numbering mode row below.
            cbbDicingPanel.setLayout(new FlowLayout(FlowLayout.TRAILING));
            cbbDicingPanel.setPreferredSize(new Dimension(500, 60));
            
            cbbDicingPanel.add(getLblDicing());
            cbbDicingPanel.add(getCbbDicingTRL());
        }
        return cbbDicingPanel;
    }
    
    /**
     * @return La boite de choix du mode de numerotation double
     */
    public JComboBox<EnumNumberingDual> getCbbNumberingMode() {
        if (cbbNumberingMode == null) {
            // Creation de la combobox
            cbbNumberingMode = UiFactory.createComboBox(false);
            cbbNumberingMode.setPreferredSize(new Dimension(200, 40));
        }
        return cbbNumberingMode;
    }
    
    /**
     * Completion de la boite
     */
    public void fillCbbNumberingMode() {
        // The field is read directly, not through getCbbNumberingMode. This method must therefore
        // run after initIHM, which creates the box through getCbbNumberingModePanel; otherwise the
        // field is still null. Calling it more than once adds duplicate entries.
        cbbNumberingMode.addItem(EnumNumberingDual.INDEPENDANT);
        cbbNumberingMode.addItem(EnumNumberingDual.CONTINUOUS);
    }

    /**
     * @return le label pour la boite de numbering
     */
    private JLabel getLblNumberingMode() {
        if (lblNumberingMode == null) {
            lblNumberingMode = UiLabelFactory.createLabelParametre(
                    new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.LBL_NUMBERING_MODE));
        }
        return lblNumberingMode;
    }

    /**
     * @return Le panel incluant le label et la boite pour la numbering
     */
    public JPanel getCbbNumberingModePanel() {
        if (cbbNumberingModePanel == null) {
            cbbNumberingModePanel = UiPanelFactoryUtils.createNonOpaquePanel();
            cbbNumberingModePanel.setLayout(new FlowLayout(FlowLayout.TRAILING));
            // The width matches the 500 px middle grid column. The 60 px height is what rows 3 and
            // 4, declared with a height of 0, actually take.
            cbbNumberingModePanel.setPreferredSize(new Dimension(500, 60));
            
            cbbNumberingModePanel.add(getLblNumberingMode());
            cbbNumberingModePanel.add(getCbbNumberingMode());
        }
        return cbbNumberingModePanel;
    }
}
