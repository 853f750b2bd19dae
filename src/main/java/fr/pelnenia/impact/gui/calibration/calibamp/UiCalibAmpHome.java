/*
 * Assembles the amplitude calibration step screen: a tabbed card panel holding three calibration
 * views (multi-point TCG, manual TCG and AVG) is the single page of a page layered pane in the
 * central area, a bottom band carries a burst selector and the button rows of all three tabs, and
 * the upper-right band holds a checkable beam balancing button. Nearly every component is built on
 * first call of its getter and cached in a field, so later calls return the same instance. initIHM
 * runs the parent setup, then fills the upper-right, central and bottom-left bands in that order.
 * Navigation parameters and the transducer node are both read from the global context's current
 * burst node on each call.
 */
package fr.pelnenia.impact.gui.calibration.calibamp;

import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.panel.JPageLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.calibration.calibamp.avg.UiAvg;
import fr.pelnenia.impact.gui.calibration.calibamp.manual.UiCalibrationAmplitudeManual;
import fr.pelnenia.impact.gui.tools.PanneauEtapeScan;
import fr.pelnenia.impact.gui.tools.UiPopUpInstructions;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationDefaultContext;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.DynamicSelectOneButton;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.tabbedCardPanel.EnumTabbedCardPanel;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class UiCalibAmpHome extends PanneauEtapeScan<UiNavigationCalibAmpParameters> {
    
//-------------------------------------------------------------------------------------
// Attributes
//-------------------------------------------------------------------------------------
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
    /**
     * Screen title, passed to the parent constructor.
     */
    private static final ILocalizedString localizedString = new LocalizedString(ResourceService.getDefault().getBundle(), 
                                                                        LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.LBL_AMPLITUDE_CALIBRATION);
    
    /**
     * Each constant identifies one tab and, through getKey, gives the resource key of that tab's
     * label by delegating to the wrapped key.
     */
    public enum EnumTab implements IResourceBundleKey{
        TCG_MULTI       (LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.LBL_TCG_MULTI),
        TCG_MANUAL     (LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.LBL_TCG_MANUAL),
        AVG             (LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.LBL_AVG);
         
        private IResourceBundleKey bundleKey;
        EnumTab(IResourceBundleKey bundleKey){this.bundleKey = bundleKey;}
        public String getKey() {return bundleKey.getKey();}
    }
    
    /**
     * The fields below are null until their getter first runs; the getters are the only place that
     * assigns them.
     */
    private UiAvg uiAVG;
    private JPanel panelButtonAVG;
    
    private JButton btnPercent;
    
    private JShapedButton btnComputeRef;
    
    private UiCalibrationAmplitude uiCalibAmp;
    private JPanel panelButtonTCGMulti;
    
    private JShapedButton btnSaveTcgMulti;
    private JShapedButton btnLoadTcgMulti;
    
    private UiCalibrationAmplitudeManual uiCalibAmpManual;
    private JPanel panelButtonTCGManual;
    
    private JShapedButton btnSaveTcgManual;
    private JShapedButton btnLoadTcgManual;
    
    private EnumTabbedCardPanel<EnumTab> tabbedCardPanel;
    
    private JPageLayeredPane  pageLayeredPane;
    
    /**
     * Burst selector shown at the left of the bottom band; it is built disabled, so it only
     * displays a value here.
     */
    private DynamicSelectOneButton infoRafaleSeletor;
    private JButton btnRAZ;
    
    private JButton btnBeamBalancing;
    
    private JButton btnInstructions;
    private JButton btnInstructionsManual;
    /**
     * Instruction popup, built on first request and reused afterwards.
     */
    private UiPopUpCalibAmpInstructions instructionPopup;
//-------------------------------------------------------------------------------------
// Constructors 
//-------------------------------------------------------------------------------------
    public UiCalibAmpHome() {
        super(localizedString);
    }
//-------------------------------------------------------------------------------------
// Accessors
//-------------------------------------------------------------------------------------    
    public EnumTabbedCardPanel<EnumTab> getTabbedCardPanel() {
        // Built once; the three views come from their own getters, so the tabs hold the same
        // instances that callers get from those getters. Tabs are added as TCG_MULTI, TCG_MANUAL,
        // AVG, and TCG_MULTI is set as the default.
        if (tabbedCardPanel == null)
        {
            tabbedCardPanel = new EnumTabbedCardPanel<EnumTab>(false);
            tabbedCardPanel.addTab(getUiCalibrationAmplitude(), EnumTab.TCG_MULTI);
            tabbedCardPanel.addTab(getUiCalibrationAmplitudeManual(), EnumTab.TCG_MANUAL);
            tabbedCardPanel.addTab(getUiAVG(), EnumTab.AVG);
            // Making the buttons, the panel and its card panel non-opaque lets the background
            // behind them show through every tab.
            tabbedCardPanel.setButtonOpaque(false);
            tabbedCardPanel.setOpaque(false);
            tabbedCardPanel.getPanelCard().setOpaque(false);
            tabbedCardPanel.setDefaultTab(EnumTab.TCG_MULTI);
        }
        return tabbedCardPanel;
    }

    /**
     * Created through the generic class-based factory; the multi-point TCG view below uses a
     * dedicated factory method instead.
     */
    public UiAvg getUiAVG() {
        if (uiAVG == null) {
            uiAVG = UiFactory.createUi(UiAvg.class);
            uiAVG.setOpaque(false);
        }
        return uiAVG;
    }
    
    public UiCalibrationAmplitude getUiCalibrationAmplitude() {
        if (uiCalibAmp == null) {
            uiCalibAmp = UiFactory.createUiCalibrationAmplitude();
            uiCalibAmp.setOpaque(false);
        }
        return uiCalibAmp;
    }
    
    public UiCalibrationAmplitudeManual getUiCalibrationAmplitudeManual() {
        if (uiCalibAmpManual == null) {
            uiCalibAmpManual = UiFactory.createUi(UiCalibrationAmplitudeManual.class);
            uiCalibAmpManual.setOpaque(false);
        }
        return uiCalibAmpManual;
    }
    
    /**
     * Reads the field directly, so getTabbedCardPanel must already have run (initIHM does this
     * through fillCentralPanel); before that this throws a NullPointerException. The same holds
     * for the two getters below.
     */
    public AbstractButton getBtnTCGManual() {
        return tabbedCardPanel.getButtonForKey(EnumTab.TCG_MANUAL);
    }
    
    public AbstractButton getBtnTCGMulti() {
        return tabbedCardPanel.getButtonForKey(EnumTab.TCG_MULTI);
    }
    
    public AbstractButton getBtnAVG() {
        return tabbedCardPanel.getButtonForKey(EnumTab.AVG);
    }
//-------------------------------------------------------------------------------------
// Initialization of components
//-------------------------------------------------------------------------------------
    private void initComponents() {
        // Fills the upper-right band, then the central area, then the bottom-left band; the
        // central step is what creates the tabbed panel the tab-button getters rely on.
        addBtnBeamBalancing();
        fillCentralPanel();
        fillBottomLeftPanel();
    }
//-------------------------------------------------------------------------------------
// Initialization of IHM
//-------------------------------------------------------------------------------------    
    @Override
    public void initIHM() {
        // The parent initialisation runs first, then this screen's own components are added.
        super.initIHM();
        initComponents();
    }
//-------------------------------------------------------------------------------------
// Others
//-------------------------------------------------------------------------------------
    private void fillBottomLeftPanel() {
        // 8 px top and 13 px left padding inside the bottom-left band.
        getButtonBand_BottomLeft().setBorder(new EmptyBorder(8, 13, 0, 0));
        
        // Three columns: 0 holds the burst selector, 1 is an empty spacer at least 493 px wide,
        // and 2 holds the button row. Only column 1 has a weight (1.0), so it takes all extra
        // width; for example, 200 px of extra width all go to the spacer, which keeps column 2
        // pressed against the right edge.
        GridBagLayout layout = new GridBagLayout();
        layout.columnWidths = new int[]{0, 493, 0, 0};
        layout.rowHeights = new int[]{0, 0};
        layout.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
        layout.rowWeights = new double[]{1.0, Double.MIN_VALUE};
        getButtonBand_BottomLeft().setLayout(layout);
        {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.insets = new Insets(0, 18, 5, 18);
            gbc.anchor = GridBagConstraints.WEST;
            gbc.gridx = 0;
            gbc.gridy = 0;
            getButtonBand_BottomLeft().add(getSelectableRafales(), gbc);
        }
        
        // Right-aligned flow row that holds the button panels of every tab.
        JPanel p = UiPanelFactoryUtils.createNonOpaquePanel();
        {
            p.setLayout(new FlowLayout(FlowLayout.RIGHT));
        }
        getButtonBand_BottomLeft().add(p);
        {
            // All three tab button rows sit side by side in this row; this class sets no
            // visibility on them.
            p.add(getPanelButtonTCGMulti());                  
            p.add(getPanelButtonTCGManual());   
            p.add(getPanelButtonAVG());            
                    
            
            // This add with constraints decides the final placement: column 2, anchored east, with
            // the same insets as the selector.
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.insets = new Insets(0, 18, 5, 18);
            gbc.anchor = GridBagConstraints.EAST;
            gbc.gridx = 2;
            gbc.gridy = 0;
            getButtonBand_BottomLeft().add(p, gbc);
        }
    }
    
    private void fillCentralPanel(){
        getCentralPanel().setLayout(new BorderLayout(0, 0));
        // The layered pane receives only one page (the tabbed panel) in fillPages; its page
        // navigation viewer is centered and moved into the parent's navigation viewer panel.
        pageLayeredPane = UiPanelFactoryUtils.createPageLayeredPane(1, false, 0);
        fillPages();
        pageLayeredPane.getPageNavigationViewer().setAlignmentX(Component.CENTER_ALIGNMENT);
        this.getPanelNavigationViewer().add(pageLayeredPane.getPageNavigationViewer());
        getCentralPanel().add(pageLayeredPane);
    } 

    private void fillPages(){
        pageLayeredPane.addPage(this.getTabbedCardPanel());
    }

    public DynamicSelectOneButton getSelectableRafales() {
        if (infoRafaleSeletor == null) {
           // The group is disabled as well as the selector, so its buttons cannot change the
           // selection either.
           infoRafaleSeletor = new DynamicSelectOneButton(1);
           infoRafaleSeletor.setDisabled(true);
           infoRafaleSeletor.getGroup().setEnabled(false);          
        }
        return infoRafaleSeletor;
    }
    
    @Override
    public ILazyPanel[] getRegisteredLazyComponents() {
        // A new array is built on each call; calling getTabbedCardPanel here also builds the
        // tabbed panel if nothing has requested it yet.
        return new ILazyPanel[]{this.getPanelNavigation(), this.getTabbedCardPanel()};
    }

    public JButton getBtnPercent() {
        if (btnPercent == null) {
            btnPercent = UiButtonFactory.createImpactButton(
                new LocalizedString(resourceBundle, 
                LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.BTN_80_PERCENT)
            );   
        }
        return btnPercent;
    }

    public JShapedButton getBtnComputeRef() {
        if (btnComputeRef == null) {
            // The button is created with empty text, and its label is then set as HTML from the
            // bundle string, read once at creation.
            btnComputeRef = UiButtonFactory.createUnlocalizedImpactTextButton("");
            btnComputeRef.setHtml(resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.BTN_COMPUTE_REF));
        }
        return btnComputeRef;
    }

    public JPanel getPanelButtonTCGMulti() {
        if (panelButtonTCGMulti == null) {
            panelButtonTCGMulti = UiPanelFactoryUtils.createNonOpaquePanel();
            {
                GridBagLayout layout = new GridBagLayout();
                // Column 0 (at least 200 px) and column 2 (at least 50 px) are empty spacers
                // sharing extra width equally (weights 1.0 and 1.0), so 100 px of extra width
                // gives 50 px to each. Column 1 holds the instructions button, column 3 load and
                // column 4 save.
                layout.columnWidths = new int[]{200, 0,50, 0, 0, 0};
                layout.rowHeights = new int[]{0, 0};
                layout.columnWeights = new double[]{1.0, 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
                layout.rowWeights = new double[]{1.0, Double.MIN_VALUE};
                panelButtonTCGMulti.setLayout(layout);
                {
                    GridBagConstraints gbc = new GridBagConstraints();
                    gbc.insets = new Insets(0, 0, 0, 5);
                    gbc.anchor = GridBagConstraints.EAST;
                    gbc.gridx = 1;
                    gbc.gridy = 0;
                    panelButtonTCGMulti.add(getBtnInstructions(), gbc);
                }
                {
                    GridBagConstraints gbc = new GridBagConstraints();
                    gbc.insets = new Insets(0, 0, 0, 5);
                    gbc.anchor = GridBagConstraints.EAST;
                    gbc.gridx = 3;
                    gbc.gridy = 0;
                    panelButtonTCGMulti.add(getBtnLoadTcgMulti(),gbc);
                }
                {
                    // No right inset, so the save button ends the row; it is anchored west inside
                    // its column.
                    GridBagConstraints gbc = new GridBagConstraints();
                    gbc.anchor = GridBagConstraints.WEST;
                    gbc.gridx = 4;
                    gbc.gridy = 0;
                    panelButtonTCGMulti.add(getBtnSaveTcgMulti(), gbc);
                }
            }
        }
        return panelButtonTCGMulti;
    }
    
    public JButton getBtnSaveTcgMulti() {
        if (btnSaveTcgMulti == null) {
            btnSaveTcgMulti = UiButtonFactory.createImpactButtonIcon("save.png");
        }
        return btnSaveTcgMulti;
    }

    public JButton getBtnLoadTcgMulti() {
        if (btnLoadTcgMulti == null) {
            btnLoadTcgMulti = UiButtonFactory.createImpactButtonIcon("libraryFolder.png");
        }
        return btnLoadTcgMulti;
    }
    
    /**
     * Same grid as the multi-point row, but with its own button instances, because a Swing
     * component can belong to only one container at a time.
     */
    public JPanel getPanelButtonTCGManual() {
        if (panelButtonTCGManual == null) {
            panelButtonTCGManual = UiPanelFactoryUtils.createNonOpaquePanel();
            {
                GridBagLayout layout = new GridBagLayout();
                layout.columnWidths = new int[]{200, 0,50, 0, 0, 0};
                layout.rowHeights = new int[]{0, 0};
                layout.columnWeights = new double[]{1.0, 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
                layout.rowWeights = new double[]{1.0, Double.MIN_VALUE};
                panelButtonTCGManual.setLayout(layout);
                {
                    GridBagConstraints gbc = new GridBagConstraints();
                    gbc.insets = new Insets(0, 0, 0, 5);
                    gbc.anchor = GridBagConstraints.EAST;
                    gbc.gridx = 1;
                    gbc.gridy = 0;
                    panelButtonTCGManual.add(getBtnInstructionsManual(), gbc);
                }
                {
                    GridBagConstraints gbc = new GridBagConstraints();
                    gbc.insets = new Insets(0, 0, 0, 5);
                    gbc.anchor = GridBagConstraints.EAST;
                    gbc.gridx = 3;
                    gbc.gridy = 0;
                    panelButtonTCGManual.add(getBtnLoadTcgManual(),gbc);
                }
                {
                    GridBagConstraints gbc = new GridBagConstraints();
                    gbc.anchor = GridBagConstraints.WEST;
                    gbc.gridx = 4;
                    gbc.gridy = 0;
                    panelButtonTCGManual.add(getBtnSaveTcgManual(), gbc);
                }
            }
        }
        return panelButtonTCGManual;
    }
    
    public JButton getBtnSaveTcgManual() {
        if (btnSaveTcgManual == null) {
            btnSaveTcgManual = UiButtonFactory.createImpactButtonIcon("save.png");
        }
        return btnSaveTcgManual;
    }

    public JButton getBtnLoadTcgManual() {
        if (btnLoadTcgManual == null) {
            btnLoadTcgManual = UiButtonFactory.createImpactButtonIcon("libraryFolder.png");
        }
        return btnLoadTcgManual;
    }
    
    public JPanel getPanelButtonAVG() {
        if (panelButtonAVG == null) {
            panelButtonAVG = UiPanelFactoryUtils.createNonOpaquePanel();
            {
                GridBagLayout layout = new GridBagLayout();
                // Six columns: 1 (at least 34 px) and 4 (at least 18 px) share extra width at
                // weight 1.0 each, and the others keep their size. The percent button goes in
                // column 2, RAZ in column 4 and compute-reference in column 5, whatever the order
                // of the add calls. RAZ fills its column horizontally, so it widens as the panel
                // grows.
                layout.columnWidths = new int[]{0, 34, 18, 18, 18, 18};
                layout.rowHeights = new int[]{0, 0};
                layout.columnWeights = new double[]{0.0, 1.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
                layout.rowWeights = new double[]{1.0, Double.MIN_VALUE};
                panelButtonAVG.setLayout(layout);
                {
                    GridBagConstraints gbc = new GridBagConstraints();
                    gbc.fill = GridBagConstraints.HORIZONTAL;
                    gbc.insets = new Insets(0, 0, 0, 5);
                    gbc.gridx = 2;
                    gbc.gridy = 0;
                    panelButtonAVG.add(getBtnPercent(), gbc);
                }
                {
                    GridBagConstraints gbc = new GridBagConstraints();
                    gbc.fill = GridBagConstraints.HORIZONTAL;
                    gbc.insets = new Insets(0, 0, 0, 5);
                    gbc.gridx = 5;
                    gbc.gridy = 0;
                    panelButtonAVG.add(getBtnComputeRef(), gbc);
                }
                {
                    GridBagConstraints gbc = new GridBagConstraints();
                    gbc.fill = GridBagConstraints.HORIZONTAL;
                    gbc.insets = new Insets(0, 0, 0, 5);
                    gbc.gridx = 4;
                    gbc.gridy = 0;
                    panelButtonAVG.add(getBtnRAZ(),gbc);
                }
            }
        }
        return panelButtonAVG;
    }

    public JButton getBtnRAZ() {
        if (btnRAZ == null) {
            btnRAZ = UiButtonFactory.createImpactButton(
                new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.BTN_RESET)
            );
        }
        return btnRAZ;
    }

    @Override
    public INavigationParameterNodes getNavigationParametersNode() {
        // Resolved on each call, so a change of the context's current burst node is picked up at
        // once.
        return getGlobalContext().getCurrentRafaleNode().getCalibrationAmplitudeNode();
    }

    @Override
    public TransducerNode getTransducerNode() {
        // Returns the current burst's reception transducer node.
        return getGlobalContext().getCurrentRafaleNode().getTransducerReceptionNode();
    }
    
    @Override
    public UiNavigationCalibAmpParameters buildPanelNavigation(UiNavigationDefaultContext context) {
        // Factory hook used to create this screen's navigation panel from the given context.
        return UiFactory.createUiNavigationCalibAmpParameters(context);
    }

    public JButton getBtnBeamBalancing() {
        if (btnBeamBalancing == null) {
            // Checkable text button, placed alone in the upper-right band by addBtnBeamBalancing.
            btnBeamBalancing = UiButtonFactory.createImpactCheckableTextButton(
                new LocalizedString(ResourceService.getDefault().getBundle(), 
                LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.BTN_BEAM_BALANCING));
        }
        return btnBeamBalancing;
    }
    
    public JButton getBtnInstructions() {
        if (btnInstructions == null) {
            btnInstructions = UiButtonFactory.createImpactButton(
                new LocalizedString(ResourceService.getDefault().getBundle(), 
                LocalizedResources.Specific.Settings.Gates.Interior.BTN_INSTRUCTIONS)
            );
        }
        return btnInstructions;
    }
    
    public JButton getBtnInstructionsManual() {
        if (btnInstructionsManual == null) {
            // Shares its label key with getBtnInstructions, but it is a separate instance because
            // it sits in the manual TCG button row, not the multi-point one.
            btnInstructionsManual = UiButtonFactory.createImpactButton(
                    new LocalizedString(ResourceService.getDefault().getBundle(), 
                    LocalizedResources.Specific.Settings.Gates.Interior.BTN_INSTRUCTIONS)
                );
        }
        return btnInstructionsManual;
    }

    private void addBtnBeamBalancing() {
        // The button is wrapped in a horizontal box panel before being added to the band.
        JPanel panelBtn = UiPanelFactoryUtils.createNonOpaquePanel();
        panelBtn.setLayout(new BoxLayout(panelBtn, BoxLayout.X_AXIS));
        
        panelBtn.add(getBtnBeamBalancing());
        
        // The upper-right band is switched to a right-aligned flow with 4 px top padding; under
        // FlowLayout the BorderLayout.EAST constraint passed below has no effect on placement.
        getButtonBand_UpperRight().setLayout(new FlowLayout(FlowLayout.RIGHT));
        getButtonBand_UpperRight().setBorder(new EmptyBorder(4, 0, 0, 0));
        getButtonBand_UpperRight().add(panelBtn, BorderLayout.EAST);
        
        // Centers the button's content vertically.
        getBtnBeamBalancing().setVerticalAlignment(SwingConstants.CENTER);
    }

    public UiPopUpCalibAmpInstructions getCalibAmpInstructions(){
        // Created on first request; the inner class needs this enclosing instance.
        if (instructionPopup == null){
            instructionPopup = new UiPopUpCalibAmpInstructions();
        }
        return instructionPopup;
    }
    
    /**
     * Inner (non-static) class, so each popup is tied to its enclosing screen; its constructor
     * only points the popup at the mono amplitude calibration instructions reference.
     */
    public class UiPopUpCalibAmpInstructions extends UiPopUpInstructions{
        public UiPopUpCalibAmpInstructions() {
            setReference("calibration/calibamp/calib_amp_mono_instructions");
        }
    }
}
