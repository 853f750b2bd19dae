/*
 * Builds the beam balancing calibration step screen. initIHM first runs the superclass setup, then
 * initComponents. That method fills the upper-right band with the instructions button and the
 * bottom-left ribbon with the reset-all and balance buttons. It then lays out the central grid:
 * two scan panes side by side, and a right column holding the mode selector, the beam list and a
 * row of beam buttons. Every widget and popup is created lazily by its getter and cached in a
 * field, so layout code and external callers share the same instances. The navigation hooks reach
 * their nodes through the current rafale node of the global context.
 */
package fr.pelnenia.impact.gui.calibration.calibamp.beamBalancing;

import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.tools.MessagePopupOK;
import fr.pelnenia.impact.gui.tools.ScanStepPanel;
import fr.pelnenia.impact.gui.tools.UiPopUpInstructions;
import fr.pelnenia.impact.gui.tools.popup.CancelTCGYesNoPopup;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationDefaultContext;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.BoolChoiceSelector;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.jlist.ImpactSliderList;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.uimodel.EnumBeamBalancingMode;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * The type parameter is the navigation parameters panel that buildPanelNavigation creates.
 */
public class UiBeamBalancing extends ScanStepPanel<UiBeamBalancingNavigationParameters> {

    /**
     * Looked up once at class load from the default ResourceService and shared by the label and
     * button texts that use it.
     */
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    private JShapedButton btnResetAll;

    private JShapedButton btnPlay;

    private JShapedButton btnStop;

    private JShapedButton btnDetect;

    private JShapedButton btnResetPersistence;

    private JShapedButton btnNext;

    private JButton btnBalance;

    private ScanLayeredPane upperLeftScanLayeredPane;

    private ScanLayeredPane lowerLeftScanLayeredPane;

    private UiBeamList beamList;

    private ImpactMatrixPanel pnlList;

    private UiBeamBalancingEditBeamPopup uiEditBeamPopup;

    private ImpactMatrixPanel pnlBeamBtn;

    /**
     * Static title handed to the superclass constructor; it is built once for all instances.
     */
    private static final ILocalizedString localizedString = new LocalizedString(ResourceService.getDefault().getBundle(),
            LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.TTL_BEAM_BALANCING);

    private JLabel lblType;

    private BoolChoiceSelector<EnumBeamBalancingMode> beamModeSelector;

    private JButton btnInstructions;

    private UiPopUpBeamBalancingInstructions instructionPopup;

    private CancelTCGYesNoPopup cancelTCGYesNoPopup;

    private MessagePopupOK balancingFailurePopup;

    /**
     * Only the title is passed here; no child component exists until initIHM runs.
     */
    public UiBeamBalancing() {
        super(localizedString);
    }

    @Override
    public void initIHM() {
        // Runs before initComponents, which lays out the panels returned by the inherited
        // getCentralPanel and button band getters.
        super.initIHM();

        initComponents();
    }


    /**
     * Created on first call through UiFactory.createUiEx and cached, so every later call returns
     * the same popup.
     */
    public UiBeamBalancingEditBeamPopup getEditPointPopup() {
        if (uiEditBeamPopup == null) {
            uiEditBeamPopup = UiFactory.createUiEx(UiBeamBalancingEditBeamPopup.class);
        }

        return uiEditBeamPopup;
    }


    /**
     * The ribbon uses a one-row GridBag with column minimums 210, 154, 0 and 125. Reset-all sits
     * in column 1 and balance in column 3, while columns 0 and 2 stay empty as spacers. Only
     * column 3 has weight 1.0, so on a 700 px ribbon the 211 px of slack beyond 489 all goes to
     * the balance column.
     */
    private void fillButtonBand_BottomLeft() {
        getButtonBand_BottomLeft().setLayout(new BorderLayout(0, 0));

        JPanel panel = UiPanelFactoryUtils.createImpactGradientRibbon();
        panel.setBorder(new EmptyBorder(0, 0, 0, 0));
        GridBagLayout gbl_panel = new GridBagLayout();
        gbl_panel.columnWidths = new int[] { 210, 154, 0, 125, 0 };
        gbl_panel.rowHeights = new int[] { 10, 0 };
        gbl_panel.columnWeights = new double[] { 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
        gbl_panel.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
        panel.setLayout(gbl_panel);

        {
            // Reset-all goes in column 1, after the 210 px empty spacer, with a 5 px right inset.
            GridBagConstraints gbc_btnBalance4 = new GridBagConstraints();
            gbc_btnBalance4.insets = new Insets(0, 0, 0, 5);
            gbc_btnBalance4.gridx = 1;
            gbc_btnBalance4.gridy = 0;
            panel.add(this.getBtnResetAll(), gbc_btnBalance4);
        }

        {
            // No fill is set, so the balance button keeps its preferred size, centred inside the
            // wide weighted column 3.
            GridBagConstraints gbc_panel2 = new GridBagConstraints();
            gbc_panel2.insets = new Insets(0, 0, 0, 5);
            gbc_panel2.gridx = 3;
            gbc_panel2.gridy = 0;
            panel.add(this.getBtnBalance(), gbc_panel2);
        }


        // Added without a constraint, so BorderLayout places the ribbon in CENTER and it fills the
        // whole band.
        this.getButtonBand_BottomLeft().add(panel);
    }




    /**
     * The instructions band and the bottom ribbon are filled before the central grid; the three
     * are independent containers.
     */
    private void initComponents() {

        addBtnInstructions();
        fillButtonBand_BottomLeft();

        GridBagLayout gbl_centralPanel = new GridBagLayout();
        // The third column gets a 300 px minimum for the list and buttons. The first two columns
        // get no minimum and size from their weights.
        gbl_centralPanel.columnWidths = new int[] {0, 0, 300};
        this.getCentralPanel().setLayout(gbl_centralPanel);
        this.getCentralPanel().setBorder(new EmptyBorder(1, 1, 1, 1));

        {
            GridBagConstraints gbc_pnlTofd = new GridBagConstraints();
            gbc_pnlTofd.fill = GridBagConstraints.BOTH;
            gbc_pnlTofd.anchor = GridBagConstraints.NORTHWEST;
            gbc_pnlTofd.insets = new Insets(0, 0, 0, 1);
            gbc_pnlTofd.gridx = 0;
            gbc_pnlTofd.gridy = 0;
            // Spanning rows 0 to 2 gives both scan panes the full height, while column 2 stacks
            // the list in row 0 and the buttons in row 1.
            gbc_pnlTofd.gridheight = 3;
            // Extra width is split 0.7 to 0.3 between this pane and the one in column 1. Column 2
            // has no weight and stays at its minimum. For example, 1000 px of slack gives 700 px
            // here and 300 px to column 1.
            gbc_pnlTofd.weightx = 0.7;
            gbc_pnlTofd.weighty = 1.0;
            this.getCentralPanel().add(this.getBScanLayerPane(), gbc_pnlTofd);
        }
        {
            GridBagConstraints gbc_pnlTofd = new GridBagConstraints();
            gbc_pnlTofd.fill = GridBagConstraints.BOTH;
            gbc_pnlTofd.insets = new Insets(0, 0, 0, 10);
            gbc_pnlTofd.gridheight = 3;
            gbc_pnlTofd.gridx = 1;
            gbc_pnlTofd.gridy = 0;
            gbc_pnlTofd.weightx = 0.3;
            gbc_pnlTofd.weighty = 1.0;
            this.getCentralPanel().add(this.getAScanLayerPane(), gbc_pnlTofd);
        }


        // -----------------------------------------------------
        // Beam buttons panel and beam list
        // -----------------------------------------------------

        {
            GridBagConstraints gbc_pnlLogicalBeams = new GridBagConstraints();
            // Fills horizontally only and has no weighty, so the button row keeps its preferred
            // height under the list.
            gbc_pnlLogicalBeams.fill = GridBagConstraints.HORIZONTAL;
            gbc_pnlLogicalBeams.gridx = 2;
            gbc_pnlLogicalBeams.gridy = 1;
            this.getCentralPanel().add(this.getPnlBeamBtn(), gbc_pnlLogicalBeams);
        }
        {
            GridBagConstraints gbc_panel = new GridBagConstraints();
            gbc_panel.fill = GridBagConstraints.BOTH;
            gbc_panel.insets = new Insets(10, 0, 0, 0);
            gbc_panel.gridx = 2;
            gbc_panel.gridy = 0;
            // weighty 1.0 lets the list cell in row 0 take the vertical space the button row does
            // not use.
            gbc_panel.weighty = 1.0;
            this.getCentralPanel().add(this.getPnlList(), gbc_panel);
        }

    }

    /**
     * Several getters below (renderer, list, add, edit, delete) delegate to this one cached list,
     * so they all refer to parts of the same widget.
     */
    public UiBeamList getUiBeamList() {
        if (this.beamList == null) {
            this.beamList = new UiBeamList();
        }

        return this.beamList;
    }

    /**
     * A single-row grid of seven columns. Play, stop, detect, reset-persistence and next are added
     * at column indices 0 to 4, with next anchored EAST. Only column 5 has weight 1.0, so extra
     * width goes to that empty column and the five buttons stay packed to the left.
     */
    public ImpactMatrixPanel getPnlBeamBtn() {
        if (this.pnlBeamBtn == null) {
            final int[] columnWidths = { 0, 0, 0, 0, 0, 0, 0 };
            final int[] rowHeights = { 0 };
            final double[] columnWeights = { 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0 };
            final double[] rowWeights = { 0.0 };
            this.pnlBeamBtn = new ImpactMatrixPanel(columnWidths, rowHeights, columnWeights, rowWeights);
            this.pnlBeamBtn.setDefaultInsets(new Insets(5, 5, 5, 5));
            this.pnlBeamBtn.addComponent(this.getBtnPlay(), 0, 0);
            this.pnlBeamBtn.addComponent(this.getBtnStop(), 1, 0);
            this.pnlBeamBtn.addComponent(this.getBtnDetect(), 2, 0);
            this.pnlBeamBtn.addComponent(this.getBtnResetPersistence(), 3, 0);
            this.pnlBeamBtn.addComponent(this.getBtnNext(), 4, 0, 1, 1, GridBagConstraints.EAST);

            this.pnlBeamBtn.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
        }
        return this.pnlBeamBtn;
    }
    /**
     * A 2x2 grid: the type label and the mode selector share the first row, and the beam list
     * spans both columns of the second. Column 1 and row 1 carry weight 1.0, so the selector
     * widens and the list takes the remaining height. The Double.MIN_VALUE weights keep column 0
     * and row 0 near their preferred sizes.
     */
    public ImpactMatrixPanel getPnlList() {
        if (this.pnlList == null) {
            final int[] columnWidths = { 0, 0 };
            final int[] rowHeights = { 0, 0 };
            final double[] columnWeights = { Double.MIN_VALUE, 1.0 };
            final double[] rowWeights = { Double.MIN_VALUE, 1.0 };
            this.pnlList = new ImpactMatrixPanel(columnWidths, rowHeights, columnWeights, rowWeights);
            this.pnlList.addComponent(this.getLblType(), 0, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 5));
            this.pnlList.addComponent(this.getBeamModeSelector(), 1, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 0));
            this.pnlList.addComponent(this.getUiBeamList(), 0, 1, 2, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
        }

        return this.pnlList;
    }

    public JLabel getLblType() {
        if (this.lblType == null) {
            this.lblType = UiLabelFactory.createLabelParametre(new LocalizedString(UiBeamBalancing.resourceBundle, LocalizedResources.General.EditionBar.Tofd.LBL_TYPE));
        }

        return this.lblType;
    }

    /**
     * Offers the two choices N_BEAMS and ALL_BEAMS, each labelled through getLocalizedString.
     */
    public BoolChoiceSelector<EnumBeamBalancingMode> getBeamModeSelector() {
        if (this.beamModeSelector == null) {
            this.beamModeSelector = new BoolChoiceSelector<>(EnumBeamBalancingMode.N_BEAMS, this.getLocalizedString(EnumBeamBalancingMode.N_BEAMS), EnumBeamBalancingMode.ALL_BEAMS,
                    this.getLocalizedString(EnumBeamBalancingMode.ALL_BEAMS), true);
        }

        return this.beamModeSelector;
    }

    /**
     * Any value other than N_BEAMS, null included, gets the all-beams label. A new LocalizedString
     * is built on each call.
     */
    public ILocalizedString getLocalizedString(final EnumBeamBalancingMode mode) {
        if (mode == EnumBeamBalancingMode.N_BEAMS) {
            return new LocalizedString(UiBeamBalancing.resourceBundle,
                    LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.LBL_NBEAMS);
        }
        return new LocalizedString(UiBeamBalancing.resourceBundle,
                LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.LBL_ALLBEAMS);
    }

    /**
     * Has no field of its own; the button belongs to the beam list.
     */
    public JButton getBtnDelete() {
        return this.getUiBeamList().getBtnDelete();
    }

    /**
     * Built by the same factory call as getBScanLayerPane. initComponents places this pane in grid
     * column 1, to the right of the other pane.
     */
    public ScanLayeredPane getAScanLayerPane() {
        if (this.lowerLeftScanLayeredPane == null) {
            this.lowerLeftScanLayeredPane = UiPanelFactory.createEmptyScanPaneWithoutButton();
        }

        return this.lowerLeftScanLayeredPane;
    }

    /**
     * initComponents places this pane in grid column 0, where it takes the larger 0.7 share of
     * extra width.
     */
    public ScanLayeredPane getBScanLayerPane() {
        if (this.upperLeftScanLayeredPane == null) {
            this.upperLeftScanLayeredPane = UiPanelFactory.createEmptyScanPaneWithoutButton();
        }

        return this.upperLeftScanLayeredPane;
    }

    /**
     * The 48 px height is set first, then fixButtonSize pins the button at 96x48. A 10 px
     * horizontal margin is added inside that fixed box.
     */
    public JButton getBtnDetect() {
        if (this.btnDetect == null) {
            this.btnDetect = UiButtonFactory
                    .createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Mono.BTN_DETECT), true);
            this.btnDetect.setHauteur(48);
            this.fixButtonSize(this.btnDetect);
            this.btnDetect.setMargin(new Insets(0, 10, 0, 10));
        }

        return this.btnDetect;
    }

    /**
     * Unlike reset-all and detect, this button gets no fixed size, so its width follows the
     * factory default and its text.
     */
    public JButton getBtnBalance() {
        if (this.btnBalance == null) {
            this.btnBalance = UiButtonFactory.createImpactButton(
                    new LocalizedString(UiBeamBalancing.resourceBundle,
                            LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.BTN_BALANCE),
                    true);
        }
        return this.btnBalance;
    }

    /**
     * Pinned at 96x48 like the detect button, so both keep the same footprint whatever their label
     * length.
     */
    public JButton getBtnResetAll() {
        if (this.btnResetAll == null) {
            this.btnResetAll = UiButtonFactory
                    .createImpactTextButtonMargin10(new LocalizedString(UiBeamBalancing.resourceBundle,
                            LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Mono.BTN_RESET));
            this.btnResetAll.setHauteur(48);
            this.fixButtonSize(this.btnResetAll);
        }
        return this.btnResetAll;
    }

    /**
     * Only the height is set, so the width still follows the label.
     */
    public JShapedButton getBtnNext() {
        if (this.btnNext == null) {
            this.btnNext = UiButtonFactory.createNextImpactButton(
                    new LocalizedString(ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step1.BTN_NEXT_STEP));
            this.btnNext.setHauteur(48);
        }
        return this.btnNext;
    }

    /**
     * Icon-only button loaded by resource name, with a 48 px height to match the rest of the beam
     * button row.
     */
    public JShapedButton getBtnResetPersistence() {
        if (this.btnResetPersistence == null) {
            this.btnResetPersistence = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("RAZ.png");
            this.btnResetPersistence.setHauteur(48);
        }

        return this.btnResetPersistence;
    }

    /**
     * Same construction as the stop and reset-persistence buttons, differing only in the icon
     * resource.
     */
    public JButton getBtnPlay() {
        if (this.btnPlay == null) {
            this.btnPlay = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("play.png");
            this.btnPlay.setHauteur(48);
        }
        return this.btnPlay;
    }

    public JButton getBtnStop() {
        if (this.btnStop == null) {
            this.btnStop = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("stop.png");
            this.btnStop.setHauteur(48);
        }
        return this.btnStop;
    }

    public UiBeamListRenderer getRenderer() {
        return this.getUiBeamList().getRenderer();
    }

    public ImpactSliderList<BeamRenderer> getList() {
        return this.getUiBeamList().getList();
    }

    public JButton getBtnAdd() {
        return this.getUiBeamList().getBtnAddBeam();
    }

    public JButton getBtnEditBeam() {
        return this.getUiBeamList().getBtnEditBeam();
    }

    /**
     * Sets the minimum, preferred, maximum and current size to the same 96x48, so the layout
     * managers can neither stretch nor shrink the button.
     */
    private void fixButtonSize(final JButton button) {
        final Dimension dim = new Dimension(96, 48);
        button.setMaximumSize(dim);
        button.setSize(dim);
        button.setMinimumSize(dim);
        button.setPreferredSize(dim);
    }

    /**
     * Created on first call and cached. addBtnInstructions places this same instance in the
     * upper-right band.
     */
    public JButton getBtnInstructions() {
        if (this.btnInstructions == null) {
            this.btnInstructions = UiButtonFactory.createImpactButton(
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.Gates.Interior.BTN_INSTRUCTIONS));
        }
        return this.btnInstructions;
    }

    /**
     * Wraps the button in a non-opaque horizontal box, then switches the upper-right band to a
     * right-aligned FlowLayout with a 4 px top gap before adding the box.
     */
    private void addBtnInstructions() {
        final JPanel bottomPanel = UiPanelFactoryUtils.createNonOpaquePanel();
        bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
        bottomPanel.add(this.getBtnInstructions());

        this.getButtonBand_UpperRight().setLayout(new FlowLayout(FlowLayout.RIGHT));
        this.getButtonBand_UpperRight().setBorder(new EmptyBorder(4, 0, 0, 0));
        this.getButtonBand_UpperRight().add(bottomPanel, BorderLayout.EAST);
        this.getBtnInstructions().setVerticalAlignment(SwingConstants.CENTER);
    }

    /**
     * Only the navigation panel is reported as a lazy component.
     */
    @Override
    public ILazyPanel[] getRegisteredLazyComponents() {
        return new ILazyPanel[] { this.getPanelNavigation() };
    }

    /**
     * Resolved on each call from the current rafale node, so it follows whichever rafale is
     * current at the time of the call.
     */
    @Override
    public INavigationParameterNodes getNavigationParametersNode() {
        return this.getGlobalContext().getCurrentRafaleNode().getCalibrationAmplitudeNode().getCalibrationAmplitudeMultiNode().getBeamBalancingNode();
    }

    /**
     * The emission transducer node of the current rafale, looked up again on every call.
     */
    @Override
    public TransducerNode getTransducerNode() {
        return this.getGlobalContext().getCurrentRafaleNode().getTransducerEmissionNode();
    }

    /**
     * Construction is handed to UiFactory.createUiEx with the parameters class; the context
     * argument is not consulted here.
     */
    @Override
    public UiBeamBalancingNavigationParameters buildPanelNavigation(final UiNavigationDefaultContext context) {
        return UiFactory.createUiEx(UiBeamBalancingNavigationParameters.class);
    }


    /**
     * The content is selected by the reference path set in the constructor; the width passed in
     * goes to the superclass.
     */
    public class UiPopUpBeamBalancingInstructions extends UiPopUpInstructions {

        public UiPopUpBeamBalancingInstructions(final int width) {
            super(width);
            this.setReference("calibration/beamBalancing/beam_balancing_instructions");
        }
    }


    /**
     * Created once with a width of 510 and reused on later calls.
     */
    public UiPopUpBeamBalancingInstructions getUiPopUpInstructions() {
        if (this.instructionPopup == null) {
            this.instructionPopup = new UiPopUpBeamBalancingInstructions(510);
        }

        return this.instructionPopup;
    }


    /**
     * The mode and the hidden cancel button are configured only at first creation. Later callers
     * get the same configured popup.
     */
    public CancelTCGYesNoPopup getCancelTCGYesNoPopup() {
        if (cancelTCGYesNoPopup == null) {
            cancelTCGYesNoPopup = new CancelTCGYesNoPopup();
            cancelTCGYesNoPopup.setMode(CancelTCGYesNoPopup.Mode.BEAM_BALANCING_TCG);

            //On se propose le lancement du calibrage mais pas l'annulation
            cancelTCGYesNoPopup.getBtnCancel().setVisible(false);
        }
        return cancelTCGYesNoPopup;
    }


    /**
     * Built once with a fixed identifier, a title and a message. Every later call returns this
     * same instance.
     */
    public MessagePopupOK getBalancingFailurePopup() {
        if (balancingFailurePopup == null) {
            balancingFailurePopup = new MessagePopupOK("Settings_AmplitudeCalibration_BeamBalancing_Failure_Ok",
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.TTL_BALANCING_FAILURE));
            balancingFailurePopup.setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.MSG_BALANCING_FAILURE));
        }

        return balancingFailurePopup;
    }




}
