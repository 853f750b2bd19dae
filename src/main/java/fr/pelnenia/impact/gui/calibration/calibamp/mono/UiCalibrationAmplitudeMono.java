package fr.pelnenia.impact.gui.calibration.calibamp.mono;

import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.tools.PanneauEtapeScan;
import fr.pelnenia.impact.gui.tools.UiPopUpInstructions;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.presenter.calibration.calibamp.ICalibrationAmplitudeSupport;
import fr.pelnenia.impact.presenter.calibration.calibamp.IDacPoint;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationDefaultContext;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.BoolChoiceSelector;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.uimodel.EnumDisplayDac;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Implémentation de l'IHM de l'écran de calibration d'amplitude monovoie
 */
public class UiCalibrationAmplitudeMono extends PanneauEtapeScan<UiNavigationCalibAmpConvParameters> {

    /**
     * Shared by all instances; the other strings of this class fetch the bundle again from
     * ResourceService, which yields the same default bundle.
     */
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    ////////////
    // IHM //
    ////////////

    // Boutons
    private JShapedButton btnResetDAC;
    private JShapedButton btnPlay;
    private JShapedButton btnStop;
    private JShapedButton btnDetect;
    private JShapedButton btnResetPersistence;
    // Selecteur
    private BoolChoiceSelector<EnumDisplayDac> dacTcgSelector;
    // Label
    private ImpactLabelMulti<ICalibrationAmplitudeSupport.EnumComputedDac> lblDacComputed;
    // Courbe Scan
    private ScanLayeredPane aScanLayeredPane;
    // Liste de points
    private UiCellList cellList;
    private ImpactMatrixPanel pnlDacInfo;
    private JPanel pnlList;
    private ImpactMatrixPanel panelButton;
    // Boutons de la zone tcgInfos
    private JShapedButton btnSaveTcg;
    private JShapedButton btnLoadTcg;

// Label

    private ImpactLabel lblDacTcgTitle;

    private static final ILocalizedString localizedString = new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Mono.LBL_AMPLITUDE_CALIBRATION);
    private JButton btnInstructions;
    private UiPopUpCalibrationAmplitudeMonoInstructions instructionPopup;


    /////////////////////
    // Constructeur(s) //
    /////////////////////

    /**
     * Constructeur par défaut
     */
    public UiCalibrationAmplitudeMono() {
        super(localizedString);
    }


    /**
     * Désinstalle la ScanLayeredPane si elle a été créée
     */
    public void uninstall() {
        // Guard needed because the scan pane is created lazily and may never have been built if
        // the screen was not initialized.
        if (aScanLayeredPane != null) {
            aScanLayeredPane.uninstall();
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void initIHM() {
        super.initIHM();
        initComponents();
    }


    //////////////////////////////
    // Ajout des GUI components //
    //////////////////////////////


//////////////////
    // Bouton TCG //
//////////////////

    /**
     * Instancie et retourne le bouton save Tcg
     *
     * @return le bouton save Tcg
     */
    public JButton getBtnSaveTcg() {
        if (btnSaveTcg == null) {
            btnSaveTcg = UiButtonFactory.createImpactButtonIcon("save.png");
        }
        return btnSaveTcg;
    }

    /**
     * Instancie et retourne le bouton load Tcg
     *
     * @return le bouton load Tcg
     */
    public JButton getBtnLoadTcg() {
        if (btnLoadTcg == null) {
            btnLoadTcg = UiButtonFactory.createImpactButtonIcon("libraryFolder.png");
        }
        return btnLoadTcg;
    }

    /**
     * Retourne le panel contenant les boutons save/load Tcg et le menu d'affichage DAC TCG
     *
     * @return tcgInfosPanel le panel de la zone tcg infos.
     */
    public JPanel getPanelButtonTCG() {
        if (panelButton == null) {
            // Columns 0 and 2 stay empty: column 0 takes the free space and column 2 spaces the
            // selector away from the load and save buttons at 3 and 4.
            int columnWidths[] = {0, 50, 50, 50, 50};
            int rowHeights[] = {0};
            panelButton = new ImpactMatrixPanel(columnWidths, rowHeights);
            panelButton.addComponent(getDacTcgSelector(), 1, 0);
            panelButton.addComponent(getBtnLoadTcg(), 3, 0);
            panelButton.addComponent(getBtnSaveTcg(), 4, 0);
        }
        return panelButton;
    }


    /**
     * Ajout des composantes de la fenêtre
     */
    private void initComponents() {

        // Runs first so the instruction button band is laid out before the bottom band and the
        // central panel are filled.
        addBtnInstructions();

        getButtonBand_BottomLeft().setBorder(new EmptyBorder(8, 13, 0, 0));

        GridBagLayout layoutButtonBand = new GridBagLayout();
        layoutButtonBand.columnWidths = new int[]{0, 493, 0, 0};
        layoutButtonBand.rowHeights = new int[]{0, 0};
        // Only three weights for four widths; the trailing Double.MIN_VALUE lets the layout absorb
        // leftover space without pushing the TCG button panel placed in column 2.
        layoutButtonBand.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
        layoutButtonBand.rowWeights = new double[]{1.0, Double.MIN_VALUE};

        getButtonBand_BottomLeft().setLayout(layoutButtonBand);


        GridBagConstraints gbc = new GridBagConstraints();

        GridBagConstraints gbc_panel_4 = new GridBagConstraints();
        gbc_panel_4.insets = new Insets(0, 18, 10, 18);
        gbc_panel_4.anchor = GridBagConstraints.EAST;
        gbc_panel_4.gridx = 2;
        gbc_panel_4.gridy = 0;
        getButtonBand_BottomLeft().add(getPanelButtonTCG(), gbc_panel_4);

        // panel central

        GridBagLayout gbl_panel = new GridBagLayout();
        // The second column reserves 300 pixels for the right panel holding the DAC info and the
        // point list, while column 0 holds the scan and takes the extra room through its weights
        // below.
        gbl_panel.columnWidths = new int[]{0, 300};
        getCentralPanel().setLayout(gbl_panel);

        JPanel pnlScanAnalyzer = UiPanelFactoryUtils.createNonOpaquePanel();
        pnlScanAnalyzer.setBorder(new EmptyBorder(1, 1, 1, 1));
        pnlScanAnalyzer.setLayout(new GridLayout(1, 1, 10, 10));
        pnlScanAnalyzer.add(getAScanLayerPane());

        GridBagConstraints gbc_panel = new GridBagConstraints();
        gbc_panel.fill = GridBagConstraints.BOTH;
        gbc_panel.gridx = 0;
        gbc_panel.gridy = 0;
        gbc_panel.weightx = 1;
        gbc_panel.weighty = 1;
        getCentralPanel().add(pnlScanAnalyzer, gbc_panel);



        final int[] columnWidths = {0};
        final int[] rowHeights = {0, 0, 0, 0};
        final double[] columnWeights = {1.0, Double.MIN_VALUE};
        final double[] rowWeights = {0.0, 0.0, 1.0, Double.MIN_VALUE};
        // Row 0 is left empty; the DAC info sits on row 1 with no weight and the list on row 2
        // takes all vertical space through its weight of 1.0.
        final ImpactMatrixPanel panel = new ImpactMatrixPanel(columnWidths, rowHeights, columnWeights, rowWeights);
        panel.setBorder(new EmptyBorder(5, 0, 8, 5));

        panel.addComponent(getPnlDacInfo(), 0,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
        panel.addComponent(getPnlList(), 0,2,1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH);

        final GridBagConstraints gbc_pnlCurves = new GridBagConstraints();
        gbc_pnlCurves.fill = GridBagConstraints.BOTH;
        gbc_pnlCurves.gridx = 1;
        gbc_pnlCurves.gridy = 0;
        getCentralPanel().add(panel, gbc_pnlCurves);
    }

    /**
     * Add, edit, apply and delete buttons, the list and its renderer all come from this single
     * lazily built instance, so every getter below refers to the same widgets.
     */
    public UiCellList getUiCellList() {
        if (cellList == null) {
            cellList = new UiCellList();
        }
        return cellList;
    }


    public JButton getBtnAddPoint() {
        return getUiCellList().getBtnAddPoint();
    }

    public JButton getBtnEditPoint() {
        return getUiCellList().getBtnEditPoint();
    }

    public JButton getBtnApply() {
        return getUiCellList().getBtnApply();
    }


    /**
     * Instancie et retourne la panel contenant les boutons DAC TCG
     *
     * @return la panel des boutons complémentaires pour le DAC et le TCG
     */
    public ImpactMatrixPanel getPnlDacInfo() {


        if (pnlDacInfo == null) {
            int[] columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0};
            int[] rowHeights = new int[]{0};
            // Column 5 is the only one with weight and holds nothing, so it pushes the reset
            // button in column 4 away from the rest when the panel widens.
            double[] columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0};
            double[] rowWeights = new double[]{0.0};
            pnlDacInfo = new ImpactMatrixPanel(columnWidths, rowHeights, columnWeights, rowWeights);
            pnlDacInfo.setDefaultInsets(new Insets(5, 5, 5, 5));
            pnlDacInfo.addComponent(getBtnPlay(), 0, 0);
            pnlDacInfo.addComponent(getBtnStop(), 1, 0);
            pnlDacInfo.addComponent(getBtnDetect(), 2, 0);
            pnlDacInfo.addComponent(getBtnResetPersistence(), 3, 0);
            // The title and the computed state each span two columns of row 1, below play and
            // stop, and detect and reset persistence, respectively.
            pnlDacInfo.addComponent(getLblDacTcgTitle(), 0, 1, 2, 1, GridBagConstraints.WEST);
            pnlDacInfo.addComponent(getLblDacComputed(), 2, 1, 2, 1, GridBagConstraints.WEST);
            pnlDacInfo.addComponent(getBtnResetDAC(), 4, 0, 1, 1, GridBagConstraints.EAST);
            pnlDacInfo.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));

        }
        return pnlDacInfo;
    }

    /**
     * Retourne le label du titre gattes DAC TCG
     *
     * @return le label d'informations sur le DAC et le TCG
     */
    public ImpactLabel getLblDacTcgTitle() {
        if (lblDacTcgTitle == null) {
            lblDacTcgTitle = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Mono.BTN_DAC));
        }
        return lblDacTcgTitle;
    }

    /**
     * Retourne le panel contenant la liste de DAC TCG
     *
     * @return pnlList le panel contenant la liste du DAC TCG
     */
    public JPanel getPnlList() {
        if (pnlList == null) {
            pnlList = UiPanelFactoryUtils.createBasicPanel();
            pnlList.setLayout(new BorderLayout(0, 0));
            pnlList.add(getUiCellList(), BorderLayout.CENTER);
        }
        return pnlList;
    }

    public JButton getBtnDelete() {
        return getUiCellList().getBtnDelete();
    }


    /**
     * Retourne la ScanLayeredPane de scan
     * @return la ScanLayeredPane de scan
     */
    public ScanLayeredPane getAScanLayerPane() {
        if (aScanLayeredPane == null) {
            aScanLayeredPane = UiPanelFactory.createEmptyScanPaneWithoutButton();
        }

        return aScanLayeredPane;
    }

// Boutons scan de l'écran d'acquisition



    /**
     * Retourne le bouton de detection
     *
     * @return btnDetect le bouton de détection
     */
    public JButton getBtnDetect() {
        if (btnDetect == null) {
            btnDetect = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Mono.BTN_DETECT), true);
            // All buttons of the DAC info panel are forced to the same height of 48 so they line
            // up in row 0.
            btnDetect.setHauteur(48);

        }
        return btnDetect;
    }

    /**
     * Retourne le bouton de Remise à Zéro DAC
     *
     * @return btnResetDAC le bouton de remise à zero du dac
     */
    public JButton getBtnResetDAC() {
        if (btnResetDAC == null) {
            btnResetDAC = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Mono.BTN_RESET));
            btnResetDAC.setHauteur(48);

        }
        return btnResetDAC;
    }

    /**
     * Retourne le bouton de remise à zéro de la persistance
     *
     * @return btnResetPersistence le bouton de remise à zéro de la persistance
     */
    public JShapedButton getBtnResetPersistence() {
        if (btnResetPersistence == null) {
            btnResetPersistence = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("RAZ.png");
            btnResetPersistence.setHauteur(48);

        }
        return btnResetPersistence;
    }

    /**
     * Retourne le bouton démarrage du scan
     *
     * @return btnPlay le bouton de démarrage d'acquisition
     */
    public JButton getBtnPlay() {
        if (btnPlay == null) {
            btnPlay = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("play.png");
            btnPlay.setHauteur(48);

        }
        return btnPlay;
    }

    /**
     * Retourne le bouton d'arrêt du scan
     *
     * @return btnStop le bouton d'arret d'acquisition
     */
    public JButton getBtnStop() {
        if (btnStop == null) {
            btnStop = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("stop.png");
            btnStop.setHauteur(48);

        }
        return btnStop;
    }

    /**
     * Retourne le label d'éta du DAC calculé : "calculé" ou "non calculé"
     *
     * @return le label d'état du DAC calculé ou non
     */
    public JLabel getLblDacComputed() {
        if (lblDacComputed == null) {
            // The label shows the localized text registered for whichever EnumComputedDac value is
            // set; the texts are taken from the multi-channel TCG resources.
            lblDacComputed = UiLabelFactory.createLabelMulti(ICalibrationAmplitudeSupport.EnumComputedDac.class);
            lblDacComputed.addValue(ICalibrationAmplitudeSupport.EnumComputedDac.NOT_COMPUTED, new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.LBL_NOT_COMPUTED));
            lblDacComputed.addValue(ICalibrationAmplitudeSupport.EnumComputedDac.COMPUTED, new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.LBL_COMPUTED));
        }

        return lblDacComputed;
    }



    /**
     * Retourne le renderer de la liste
     *
     * @return le renderer de la liste
     */
    public UiCellListRenderer getRenderer() {
        return getUiCellList().getRenderer();
    }

    /**
     * Retourne la liste de points de la courbe de transfert
     *
     * @return la liste des points avec les paramètres de réglage
     */
    public JList<IDacPoint> getList() {
        return getUiCellList().getList();
    }

    /**
     * Retourne le booléen choiceSelector entre dac et tcg
     *
     * @return le choiceSelector de choix entre tcg ou dac
     */
    public BoolChoiceSelector<EnumDisplayDac> getDacTcgSelector() {
        if (dacTcgSelector == null) {
            // DAC is given as the first choice and TCG as the second; the selector switches
            // between these two displays.
            dacTcgSelector = new BoolChoiceSelector<>(EnumDisplayDac.DAC, new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Mono.BTN_DAC), EnumDisplayDac.TCG, new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Mono.BTN_TCG));
        }

        return dacTcgSelector;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public ILazyPanel[] getRegisteredLazyComponents() {
        // Only the navigation panel is registered as lazy, so it is the sole component built on
        // demand through that mechanism.
        return new ILazyPanel[]{getPanelNavigation()};
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public INavigationParameterNodes getNavigationParametersNode() {
        // Navigation parameters are read from the mono node of the current rafale, so they follow
        // whichever rafale is current at call time.
        return getGlobalContext().getCurrentRafaleNode().getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TransducerNode getTransducerNode() {
        // The reception transducer of the current rafale is the one used by this screen.
        return getGlobalContext().getCurrentRafaleNode().getTransducerReceptionNode();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public UiNavigationCalibAmpConvParameters buildPanelNavigation(UiNavigationDefaultContext context) {
        return UiFactory.createUiNavigationCalibAmpConvParameters(context);
    }


    /**
     * Renvoie la SaveFileFolderPopup configurée en mode TCG
     *
     * @return la SaveFileFolderPopup en mode TCG
     */
    public SaveFileFolderPopup getTcgSaveFileFolderPopup() {
        // The popup is shared by the whole application; this call switches its mode to TCG each
        // time, so callers should fetch it through this method rather than keep a reference set in
        // another mode.
        getFrameImpact().getUiImpact().getSaveFileFolderPopup().setSaveFileMode(SaveFileFolderPopup.EnumSaveFileMode.TCG);
        return getFrameImpact().getUiImpact().getSaveFileFolderPopup();
    }

    /**
     * Retourne le bouton instructions
     *
     * @return btnInstructions le bouton d'ouverture des instructions
     */
    public JButton getBtnInstructions() {
        if (btnInstructions == null) {
            btnInstructions = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.Gates.Interior.BTN_INSTRUCTIONS));
        }
        return btnInstructions;
    }


    /**
     * Ajout du bouton d'instructions
     */
    private void addBtnInstructions() {
        JPanel pnlInstructions = UiPanelFactoryUtils.createNonOpaquePanel();
        pnlInstructions.setLayout(new BoxLayout(pnlInstructions, BoxLayout.X_AXIS));
        pnlInstructions.add(getBtnInstructions());

        getButtonBand_UpperRight().setLayout(new FlowLayout(FlowLayout.RIGHT));
        getButtonBand_UpperRight().setBorder(new EmptyBorder(4, 0, 0, 0));
        // The BorderLayout.EAST constraint is ignored by the FlowLayout set just above; right
        // alignment comes from FlowLayout.RIGHT.
        getButtonBand_UpperRight().add(pnlInstructions, BorderLayout.EAST);

        getBtnInstructions().setVerticalAlignment(SwingConstants.CENTER);
    }


    /**
     * Retourne la popup des instructions de la calibration d'amplitude monovoie
     *
     * @return la popup des instructions de la calibration monovoie
     */
    public UiPopUpCalibrationAmplitudeMonoInstructions getCalibrationAmplitudeMonoInstructions() {
        if (instructionPopup == null) {
            instructionPopup = new UiPopUpCalibrationAmplitudeMonoInstructions();
        }
        return instructionPopup;
    }


    /**
     * Gère les instructions indiquées dans la Popup
     */
    public class UiPopUpCalibrationAmplitudeMonoInstructions extends UiPopUpInstructions {
        public UiPopUpCalibrationAmplitudeMonoInstructions() {
            super();
            // The reference names the instruction content loaded by the parent popup for the mono
            // amplitude calibration.
            setReference("calibration/calibamp/calib_amp_mono_instructions");
        }
    }
}
