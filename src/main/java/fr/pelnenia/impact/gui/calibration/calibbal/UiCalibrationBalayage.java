/*
 * Assembles a step panel (a PanneauEtapeScan) whose central area holds a three-tab parameter panel
 * and a 3D view as pages of one layered pane. A top-right band holds a grid-verification toggle. A
 * bottom band holds a rafale selector, a hidden configuration button, a two-label compute button,
 * an adjust button and on/off selectors for envelope, PCI and an optional PCI filter. Nearly every
 * widget and popup is built by its getter on first call and cached in a field, so getters can run
 * in any order and the layout code and outside callers share the same instances. initIHM runs the
 * base setup, then fills the upper-right band, the central panel and the bottom-left band in that
 * order.
 */
package fr.pelnenia.impact.gui.calibration.calibbal;

import static fr.pelnenia.impact.resources.LocalizedResources.General.PopUp.Generic.LBL_PCI_TCG_POPUP;
import static fr.pelnenia.impact.resources.LocalizedResources.General.PopUp.Generic.LBL_SIGNALFORM_CANCEL_GRID_VERIF;
import static fr.pelnenia.impact.resources.LocalizedResources.General.PopUp.Generic.MSG_PCI_TCG_POPUP;
import static fr.pelnenia.impact.resources.LocalizedResources.General.PopUp.Generic.MSG_SIGNALFORM_CANCEL_GRID_VERIF;
import static fr.pelnenia.impact.resources.LocalizedResources.Specific.Settings.FocalLaws.Interior.BTN_COMPUTE_LAWS;
import static fr.pelnenia.impact.resources.LocalizedResources.Specific.Settings.FocalLaws.Interior.BTN_COMPUTE_LAWS_TFM;
import static fr.pelnenia.impact.resources.LocalizedResources.Specific.Settings.FocalLaws.Interior.BTN_GRID_VERIFICATION;
import static fr.pelnenia.impact.resources.LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_3D_VISUALIZATION;
import static fr.pelnenia.impact.resources.LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_CIVA_LAWS;
import static fr.pelnenia.impact.resources.LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_COMPOUND_SCAN;
import static fr.pelnenia.impact.resources.LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_CONFIGURATION_TAB;
import static fr.pelnenia.impact.resources.LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_DELAY_LAWS;
import static fr.pelnenia.impact.resources.LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_ENVELOPE;
import static fr.pelnenia.impact.resources.LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_FOCUSING_TAB;
import static fr.pelnenia.impact.resources.LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_LINEAR_SCAN;
import static fr.pelnenia.impact.resources.LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_PCI;
import static fr.pelnenia.impact.resources.LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_PCI_FILTER;
import static fr.pelnenia.impact.resources.LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_POPUP_COMPUTE_ERROR_TITLE;
import static fr.pelnenia.impact.resources.LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_SECTOR_SCAN;
import static fr.pelnenia.impact.resources.LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_TFM;
import static fr.pelnenia.impact.resources.LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_TFM_OPTIONS_TAB;
import static fr.pelnenia.impact.resources.LocalizedResources.Specific.Settings.FocalLaws.Interior.MSG_POPUP_COMPUTE_ERROR;
import static fr.pelnenia.impact.resources.LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.BTN_ADJUST;
import static fr.pelnenia.impact.resources.LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.PopUp.ComputeError.MSG_POPUP_COMPUTE_TO_MANY_SAMPLE_ERROR;

import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.button.ImpactMultiLabelButton;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.button.JShapedCheckableButton;
import fr.pelnenia.impact.core.swing.button.SelectItemButton;
import fr.pelnenia.impact.core.swing.panel.JPageLayeredPane;
import fr.pelnenia.impact.core.swing.panel.JPanelWithConstraint;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.utils.IActivable;
import fr.pelnenia.impact.core.utils.ILicenseInfo;
import fr.pelnenia.impact.gui.calibration.calibbal.ftp.UiFTPOptions;
import fr.pelnenia.impact.gui.tools.MessagePopupOK;
import fr.pelnenia.impact.gui.tools.MessagePopupYesNo;
import fr.pelnenia.impact.gui.tools.PanneauEtapeScan;
import fr.pelnenia.impact.gui.tools.navigation.ANavigationParameter;
import fr.pelnenia.impact.gui.tools.popup.CancelTCGYesNoPopup;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationDefaultContext;
import fr.pelnenia.impact.resources.LocalizedResources.General;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.BoolChoiceSelector;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.DynamicSelectOneButton;
import fr.pelnenia.impact.swing.panel.FormulairePanelImage3d;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.swing.panel.tabbedCardPanel.EnumTabbedCardPanel;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * The type argument given to PanneauEtapeScan is the navigation panel type that
 * buildPanelNavigation creates from the global context.
 */
public class UiCalibrationBalayage extends PanneauEtapeScan<UiNavigationBalayageParameters>
{
    /**
     * Keys of the three parameter tabs; each constant forwards getKey to the resource key it
     * wraps, so a tab's label and its lookup key come from the same entry.
     */
    public enum EnumLawsTab implements IResourceBundleKey
    {
        // Tab
        CONFIGURATION(LBL_CONFIGURATION_TAB),
        FOCUSING(LBL_FOCUSING_TAB),
        TFM_OPTIONS(LBL_TFM_OPTIONS_TAB);

        private IResourceBundleKey bundleKey;

        EnumLawsTab(IResourceBundleKey bundleKey)
        {
            this.bundleKey = bundleKey;
        }

        @Override
        public String getKey()
        {
            return bundleKey.getKey();
        }
    }

    /**
     * Scan types, each with a mutable active flag. Enum constants are single shared instances, so
     * setActive changes the flag for every user of that constant in the running program, not per
     * screen.
     */
    public enum EnumTypeBalayage implements IActivable, ILicenseInfo, IResourceBundleKey
    {
        ELECTRONIQUE(LBL_LINEAR_SCAN),
        SECTORIEL(LBL_SECTOR_SCAN),
        FTP(LBL_TFM),
        CIVA_LAWS(LBL_CIVA_LAWS),
        COMPOUND(LBL_COMPOUND_SCAN);

        private IResourceBundleKey bundleKey;
        /**
         * Starts true for all five constants; only setActive changes it.
         */
        private boolean active = true;

        EnumTypeBalayage(IResourceBundleKey key)
        {
            this.bundleKey = key;
        }

        @Override
        public String getKey()
        {
            return bundleKey.getKey();
        }

        @Override
        public boolean isActive()
        {
            return active;
        }

        public void setActive(boolean active)
        {
            this.active = active;
        }

        /**
         * Hard-coded to true, so no constant is ever reported as lacking a licence.
         */
        @Override
        public boolean isLicenseAvailable()
        {
            return true;
        }
    }

    /**
     * The two label modes of the compute button; getBtnCalcLois registers each constant with a
     * label built from the same key that the constant wraps.
     */
    public enum EnumTypeRafale implements IResourceBundleKey
    {
        BALAYAGE_SECTORIEL_ELECTRONIQUE(BTN_COMPUTE_LAWS),
        FTP(BTN_COMPUTE_LAWS_TFM);

        private IResourceBundleKey bundleKey;

        EnumTypeRafale(IResourceBundleKey key)
        {
            this.bundleKey = key;
        }

        @Override
        public String getKey()
        {
            return bundleKey.getKey();
        }
    }

    private static final long serialVersionUID = 2733280584724656487L;
    /**
     * Read once when the class loads and shared by all instances; several getters below fetch the
     * bundle from ResourceService again on each call instead.
     */
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
    /**
     * Must be static because the constructor passes it to super, and an instance field cannot be
     * read before the superclass constructor has run.
     */
    private static final ILocalizedString localizedString = new LocalizedString(ResourceService.getDefault().getBundle(), LBL_DELAY_LAWS);

    // Layout principale
    private JPageLayeredPane pageLayeredPane;
    private FormulairePanelImage3d formulaireImage3D;

    // Parametrage
    private EnumTabbedCardPanel<EnumLawsTab> panelParametre;

    // Buttons
    private ImpactMultiLabelButton<EnumTypeRafale> btnCalcLois;
    /**
     * Built by getBtnAdjustGain; resetBtnRefValue puts its default label text back.
     */
    private JShapedButton btnAdjustGAin;
    /**
     * Hidden when created; nothing in this class makes it visible.
     */
    private JShapedButton btnConfigRafale;
    /**
     * Its button group is exposed through getSelectableRafalesGrp.
     */
    private DynamicSelectOneButton selectableRafales;
    /**
     * This and the next two fields each wrap a true/false selector whose main component is reached
     * through a cast in the matching getBtn getter.
     */
    private ANavigationParameter<BoolChoiceSelector<Boolean>> btnEnvelope;
    private ANavigationParameter<BoolChoiceSelector<Boolean>> pciParameter;
    private ANavigationParameter<BoolChoiceSelector<Boolean>> pciFilterParameter;

    // Popup
    private CancelTCGYesNoPopup cancelTCGYesNoPopup;

    // Popup Face
    private ChooseInspectionFacePopup chooseInspectionFacePopup;

    // Scan Config
    private UiScanConfiguration uiScanConfiguration;
    private UiScanFocusing uiScanFocusing;
    private UiFTPOptions uiFTPOptions;

    /**
     * Both message popups come from createComputeErrorMsgPopup and differ only in their message
     * key.
     */
    private MessagePopupOK computeErrorPopupOk;
    private MessagePopupOK tooManySamplesPopupOk;
    /**
     * Cached, unlike the grid-verification cancel popup, which is rebuilt on every request.
     */
    private MessagePopupYesNo cancelPciTcgYesNoPopup;

    private JShapedCheckableButton btnGridVerification;
    private JPanelWithConstraint pnlGridVerification;

    public UiCalibrationBalayage()
    {
        // The base step panel receives the static delay-laws label, since no instance state exists
        // yet at this point.
        super(localizedString);
    }

    /**
     * Built on first call with its three tabs in a fixed order; building it also creates the
     * configuration, focusing and FTP option panels through their own lazy getters.
     */
    public EnumTabbedCardPanel<EnumLawsTab> getPanelParametreBalayage()
    {
        if (panelParametre == null)
        {
            panelParametre = new EnumTabbedCardPanel<EnumLawsTab>();
            panelParametre.addTab(getUiScanConfiguration(), EnumLawsTab.CONFIGURATION);
            panelParametre.addTab(getUiScanFocusing(), EnumLawsTab.FOCUSING);
            panelParametre.addTab(getUiFTPOptions(), EnumLawsTab.TFM_OPTIONS);
            // CONFIGURATION is the tab shown first.
            panelParametre.setDefaultTab(EnumLawsTab.CONFIGURATION);
            setAutoTabDisplay(panelParametre);
        }

        return panelParametre;
    }

    /**
     * Each tab-button getter goes through getPanelParametreBalayage, so calling any of them builds
     * the whole tabbed panel if needed, then returns the toggle button registered for that tab
     * key.
     */
    public JToggleButton getBtnFocusing()
    {
        return getPanelParametreBalayage().getButtonForKey(EnumLawsTab.FOCUSING);
    }

    public JToggleButton getBtnConfiguration()
    {
        return getPanelParametreBalayage().getButtonForKey(EnumLawsTab.CONFIGURATION);
    }

    public JToggleButton getBtnFTPOptions()
    {
        return getPanelParametreBalayage().getButtonForKey(EnumLawsTab.TFM_OPTIONS);
    }

    public JButton getBtnAdjustGain()
    {
        if (btnAdjustGAin == null)
        {
            // Label text comes from the adjust key, the same key resetBtnRefValue reads.
            btnAdjustGAin = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), BTN_ADJUST));
        }

        return btnAdjustGAin;
    }

    /**
     * Replaces whatever text the button carries with the default adjust label from the cached
     * bundle; it also creates the button if it does not exist yet.
     */
    public void resetBtnRefValue()
    {
        getBtnAdjustGain().setText(resourceBundle.getString(BTN_ADJUST));
    }

    public UiScanConfiguration getUiScanConfiguration()
    {
        if (uiScanConfiguration == null)
        {
            // Created through the factory, not by direct construction, on the first call only; the
            // same pattern serves the focusing and FTP option panels below.
            uiScanConfiguration = UiFactory.createUiScanConfiguration();
        }

        return uiScanConfiguration;
    }

    public UiScanFocusing getUiScanFocusing()
    {
        if (uiScanFocusing == null)
        {
            uiScanFocusing = UiFactory.createUiScanFocusing();
        }

        return uiScanFocusing;
    }

    public UiFTPOptions getUiFTPOptions()
    {
        if (uiFTPOptions == null)
        {
            uiFTPOptions = UiFactory.createUiFTPOptions();
        }

        return uiFTPOptions;
    }

    public FormulairePanelImage3d getFormulaireImage3D()
    {
        if (formulaireImage3D == null)
        {
            formulaireImage3D = UiPanelFactory.createFormulairePanelImage3D(new LocalizedString(ResourceService.getDefault().getBundle(), LBL_3D_VISUALIZATION));
        }

        return formulaireImage3D;
    }

    /**
     * Returns the field as it stands, so it is null until getPageLayeredPane has run; initIHM
     * reaches that call through fillCentralPanel.
     */
    public JPageLayeredPane getScrollPanePrincipal()
    {
        return pageLayeredPane;
    }

    /**
     * Gives the upper-right band a one-cell grid holding only the grid-verification panel.
     */
    private void fillButtonBand_UpperRight()
    {
        // Layout
        GridBagLayout gblButtonBandUpperRight = new GridBagLayout();
        gblButtonBandUpperRight.columnWidths = new int[] { 0, 0 };
        gblButtonBandUpperRight.rowHeights = new int[] { 0, 0 };
        // Weight 1.0 on the single real column and row lets that cell take all spare space, so the
        // EAST anchor below pushes the panel to the right edge; the MIN_VALUE entries belong to a
        // trailing column and row that hold nothing.
        gblButtonBandUpperRight.columnWeights = new double[] { 1.0d, Double.MIN_VALUE };
        gblButtonBandUpperRight.rowWeights = new double[] { 1.0d, Double.MIN_VALUE };

        getButtonBand_UpperRight().setLayout(gblButtonBandUpperRight);

        // Contraints
        GridBagConstraints gbc_pnlGridVerification = new GridBagConstraints();
        // A 3-pixel top inset keeps the panel off the band's upper edge.
        gbc_pnlGridVerification.insets = new Insets(3, 0, 0, 0);
        gbc_pnlGridVerification.anchor = GridBagConstraints.EAST;
        gbc_pnlGridVerification.gridx = 0;
        gbc_pnlGridVerification.gridy = 0;

        getButtonBand_UpperRight().add(getPnlGridVerification(), gbc_pnlGridVerification);
    }

    /**
     * Lays out the bottom-left band as one row of cells. The column count and widths depend on
     * whether the PCI filter is shown.
     */
    private void fillButtonBand_BottomLeft()
    {
        // The column arrays are sized from this read, while the filter selector is added from a
        // second read at the end, so both reads must give the same answer for the columns to match
        // the components.
        boolean isPCIFilter = getAppProperties().isShowPCIFilter();
        // Layout
        GridBagLayout gblButtonsBandBottomLeft = new GridBagLayout();

        // With the filter there are ten columns, with the filter selector in column 8. Without it
        // there are eight, ending at the PCI selector in column 7. Column 5 holds the adjust
        // button in both cases; only its minimum width changes, 120 against 180. Column 0 holds no
        // component, so its 30-pixel minimum acts as a left margin.
        if (isPCIFilter)
        {
            // Filter active
            gblButtonsBandBottomLeft.columnWidths = new int[] { 30, 0, 18, 0, 0, 120, 0, 0, 0, 0 };
            // All weights are zero, so no column grows when the band is wider than its buttons.
            gblButtonsBandBottomLeft.columnWeights = new double[] { 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d };
        }
        else
        {
            gblButtonsBandBottomLeft.columnWidths = new int[] { 30, 0, 18, 0, 0, 180, 0, 0 };
            gblButtonsBandBottomLeft.columnWeights = new double[] { 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, Double.MIN_VALUE };
        }
        // One row whose height follows the tallest component.
        gblButtonsBandBottomLeft.rowHeights = new int[] { 0 };
        gblButtonsBandBottomLeft.rowWeights = new double[] { 0.0d };
        getButtonBand_BottomLeft().setLayout(gblButtonsBandBottomLeft);

        // Constraints
        GridBagConstraints gbc_btnCalcLois = new GridBagConstraints();
        // Column 1 holds the rafale selector, even though the constraint variable is named after
        // the compute button.
        gbc_btnCalcLois.anchor = GridBagConstraints.WEST;
        gbc_btnCalcLois.insets = new Insets(0, 0, 0, 5);
        gbc_btnCalcLois.gridx = 1;
        gbc_btnCalcLois.gridy = 0;

        getButtonBand_BottomLeft().add(getSelectableRafales(), gbc_btnCalcLois);

        // Separator
        JPanel imageSeparator = UiPanelFactoryUtils.createImagePanel(ResourceService.getImageFor("separatorImage.png"));
        imageSeparator.setOpaque(false);
        imageSeparator.setBorder(null);
        GridBagConstraints gbc_imageSeparator = new GridBagConstraints();
        gbc_imageSeparator.anchor = GridBagConstraints.WEST;
        // fill BOTH stretches the separator over its 18-pixel column and the full row height.
        gbc_imageSeparator.fill = GridBagConstraints.BOTH;
        gbc_imageSeparator.insets = new Insets(0, 0, 0, 5);
        gbc_imageSeparator.gridx = 2;
        gbc_imageSeparator.gridy = 0;

        getButtonBand_BottomLeft().add(imageSeparator, gbc_imageSeparator);

        GridBagConstraints gbc_btnConfigRafale = new GridBagConstraints();
        gbc_btnConfigRafale.anchor = GridBagConstraints.WEST;
        gbc_btnConfigRafale.insets = new Insets(0, 0, 0, 5);
        gbc_btnConfigRafale.gridx = 3;
        gbc_btnConfigRafale.gridy = 0;

        // Column 3 holds the configuration button; while it stays hidden, GridBagLayout gives it
        // no space.
        getButtonBand_BottomLeft().add(getBtnConfigRafale(), gbc_btnConfigRafale);

        GridBagConstraints gbc_btnAdjustGain = new GridBagConstraints();
        gbc_btnAdjustGain.anchor = GridBagConstraints.WEST;
        gbc_btnAdjustGain.insets = new Insets(0, 0, 0, 5);
        gbc_btnAdjustGain.gridx = 4;
        gbc_btnAdjustGain.gridy = 0;
        // Column 4 holds the compute button, despite the constraint's adjust-gain name.
        getButtonBand_BottomLeft().add(getBtnCalcLois(), gbc_btnAdjustGain);

        GridBagConstraints gbc_btngain2 = new GridBagConstraints();
        gbc_btngain2.anchor = GridBagConstraints.WEST;
        gbc_btngain2.insets = new Insets(0, 0, 0, 5);
        gbc_btngain2.gridx = 5;
        gbc_btngain2.gridy = 0;
        // Column 5 holds the adjust button, whose minimum width was set in the column arrays
        // above.
        getButtonBand_BottomLeft().add(getBtnAdjustGain(), gbc_btngain2);

        GridBagConstraints gbc_plcParamEnvelope = new GridBagConstraints();
        gbc_plcParamEnvelope.anchor = GridBagConstraints.CENTER;
        // The three selectors share this pattern: centred, with a 10-pixel bottom inset that lifts
        // them above the band's lower edge.
        gbc_plcParamEnvelope.insets = new Insets(0, 0, 10, 5);
        gbc_plcParamEnvelope.gridx = 6;
        gbc_plcParamEnvelope.gridy = 0;
        getButtonBand_BottomLeft().add(getEnvelopeParameter(), gbc_plcParamEnvelope);

        GridBagConstraints gbc_plcParamPCI = new GridBagConstraints();
        gbc_plcParamPCI.anchor = GridBagConstraints.CENTER;
        gbc_plcParamPCI.insets = new Insets(0, 0, 10, 5);
        gbc_plcParamPCI.gridx = 7;
        gbc_plcParamPCI.gridy = 0;
        getButtonBand_BottomLeft().add(getPCIParameter(), gbc_plcParamPCI);

        // Added only when the property is set; in that case the layout reserved columns 8 and 9
        // for it.
        if (getAppProperties().isShowPCIFilter())
        {
            GridBagConstraints gbc_plcParamPCIFilter = new GridBagConstraints();
            gbc_plcParamPCIFilter.anchor = GridBagConstraints.CENTER;
            gbc_plcParamPCIFilter.insets = new Insets(0, 0, 10, 5);
            gbc_plcParamPCIFilter.gridx = 8;
            gbc_plcParamPCIFilter.gridy = 0;
            getButtonBand_BottomLeft().add(getPCIFilterParameter(), gbc_plcParamPCIFilter);
        }

    }

    /**
     * Puts the layered pane in the centre of the inherited central panel and moves the pane's page
     * navigation viewer into the inherited navigation viewer panel.
     */
    private void fillCentralPanel()
    {
        // Layout
        getCentralPanel().setLayout(new BorderLayout(0, 0));

        // Fill layered pane
        getPageLayeredPane().addPageWidth(getPanelParametreBalayage(), 0, 512, true);
        getPageLayeredPane().addPage(getFormulaireImage3D());

        // Centred horizontally, then re-parented into the navigation viewer panel, not left inside
        // the central panel.
        getPageLayeredPane().getPageNavigationViewer().setAlignmentX(Component.CENTER_ALIGNMENT);
        getPanelNavigationViewer().add(getPageLayeredPane().getPageNavigationViewer());

        // Add it
        getCentralPanel().add(getPageLayeredPane(), BorderLayout.CENTER);
    }

    /**
     * The base class's own initialisation runs before this class fills the containers it gets from
     * the inherited band and panel getters.
     */
    @Override
    public void initIHM()
    {
        super.initIHM();
        initComponents();
    }

    /**
     * The compute button switches between the two EnumTypeRafale labels; each value is registered
     * once, on first creation.
     */
    public ImpactMultiLabelButton<EnumTypeRafale> getBtnCalcLois()
    {
        if (btnCalcLois == null)
        {
            btnCalcLois = UiButtonFactory.createImpactMultiLabelButton(EnumTypeRafale.class, true);
            btnCalcLois.addValue(EnumTypeRafale.BALAYAGE_SECTORIEL_ELECTRONIQUE, new LocalizedString(resourceBundle, BTN_COMPUTE_LAWS));
            btnCalcLois.addValue(EnumTypeRafale.FTP, new LocalizedString(resourceBundle, BTN_COMPUTE_LAWS_TFM));
        }

        return btnCalcLois;
    }

    public JPageLayeredPane getPageLayeredPane()
    {
        if (pageLayeredPane == null)
        {
            // Page count and flags are passed to the factory as given.
            pageLayeredPane = UiPanelFactoryUtils.createPageLayeredPane(2, false, 0);
        }

        return pageLayeredPane;
    }

    /**
     * Fills the upper-right band, then the central panel, then the bottom-left band.
     */
    private void initComponents()
    {
        fillButtonBand_UpperRight();

        // CentralPanel
        fillCentralPanel();

        fillButtonBand_BottomLeft();
    }

    /**
     * Returns the navigation panel and the parameter tabs; calling it builds the parameter tabs if
     * they do not exist yet.
     */
    @Override
    public ILazyPanel[] getRegisteredLazyComponents()
    {
        return new ILazyPanel[] { getPanelNavigation(), getPanelParametreBalayage() };
    }

    public DynamicSelectOneButton getSelectableRafales()
    {
        if (this.selectableRafales == null)
        {
            // Created on first call only; the constructor argument is passed as given.
            this.selectableRafales = new DynamicSelectOneButton(1);
        }
        return selectableRafales;
    }

    /**
     * Returns the button group of the rafale selector, creating the selector first if needed.
     */
    public ImpactButtonGroup getSelectableRafalesGrp()
    {
        return getSelectableRafales().getGroup();
    }

    /**
     * Final, so subclasses cannot replace it; it is built from an icon file, fixed to its set
     * height and hidden at creation.
     */
    public final JButton getBtnConfigRafale()
    {
        if (btnConfigRafale == null)
        {
            btnConfigRafale = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("newControl.png");
            btnConfigRafale.setHauteur(48);
            btnConfigRafale.setVisible(false);
        }

        return btnConfigRafale;
    }

    /**
     * Cached after the first call, so later calls show the same popup with the general
     * compute-error message.
     */
    public MessagePopupOK getComputeErrorMsgPopup()
    {
        if (this.computeErrorPopupOk == null)
        {
            this.computeErrorPopupOk = createComputeErrorMsgPopup(MSG_POPUP_COMPUTE_ERROR);
        }

        return this.computeErrorPopupOk;
    }

    /**
     * Same as the compute-error popup, but with the message for too many samples.
     */
    public MessagePopupOK getTooManySamplesPopupOk()
    {
        if (this.tooManySamplesPopupOk == null)
        {
            this.tooManySamplesPopupOk = createComputeErrorMsgPopup(MSG_POPUP_COMPUTE_TO_MANY_SAMPLE_ERROR);
        }

        return this.tooManySamplesPopupOk;
    }

    /**
     * Builds a fresh popup each time it is called. Both cached error popups therefore share the
     * same identifier string and title and differ only in the message key passed in.
     */
    private MessagePopupOK createComputeErrorMsgPopup(IResourceBundleKey errMsgBundleKey)
    {
        MessagePopupOK popup = new MessagePopupOK("Settings_FocalLaws_ComputeLaws_ErrorPopupOK", new LocalizedString(ResourceService.getDefault().getBundle(), LBL_POPUP_COMPUTE_ERROR_TITLE));
        popup.setMessage(new LocalizedString(resourceBundle, errMsgBundleKey));
        return popup;
    }

    /**
     * Not cached: every call builds a new popup that runs actionYes or actionNo for the matching
     * answer, under fixed identifier strings for each button.
     */
    public MessagePopupYesNo createCancelGridVerifYesNoPopup(Runnable actionYes, Runnable actionNo)
    {
        MessagePopupYesNo cancelGridVerifYesNoPopup = new MessagePopupYesNo(new LocalizedString(ResourceService.getDefault().getBundle(), LBL_SIGNALFORM_CANCEL_GRID_VERIF),
                                                                            "Settings_CancelGridVerifPopup_Yes",
                                                                            "Settings_CancelGridVerifPopup_No",
                                                                            actionYes,
                                                                            actionNo);
        cancelGridVerifYesNoPopup.setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), MSG_SIGNALFORM_CANCEL_GRID_VERIF));
        return cancelGridVerifYesNoPopup;
    }

    /**
     * Built on first call with only a title and a message; no yes or no actions are supplied here.
     */
    public MessagePopupYesNo getCancelPciTcgYesNoPopup()
    {
        if (cancelPciTcgYesNoPopup == null)
        {
            cancelPciTcgYesNoPopup = new MessagePopupYesNo(new LocalizedString(ResourceService.getDefault().getBundle(), LBL_PCI_TCG_POPUP));
            cancelPciTcgYesNoPopup.setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), MSG_PCI_TCG_POPUP));
        }
        return cancelPciTcgYesNoPopup;
    }

    /**
     * Changes only the localized text of the inherited step title label.
     */
    public void setLblStepTitle(ILocalizedString locStr)
    {
        getLblStepTitle().setLocalizedString(locStr);
    }

    /**
     * Resolved again on every call, so it always follows the rafale node that is current in the
     * global context at that moment.
     */
    @Override
    public INavigationParameterNodes getNavigationParametersNode()
    {
        return getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode();
    }

    /**
     * Returns the reception transducer node of the current rafale node, also looked up on each
     * call.
     */
    @Override
    public TransducerNode getTransducerNode()
    {
        return getGlobalContext().getCurrentRafaleNode().getTransducerReceptionNode();
    }

    /**
     * Called with the global context to build the panel that getPanelNavigation later returns.
     */
    @Override
    public UiNavigationBalayageParameters buildPanelNavigation(UiNavigationDefaultContext globalCtx)
    {
        return UiFactory.createUiNavigationBalayageParameters(globalCtx);
    }

    public ChooseInspectionFacePopup getChooseInspectionFacePopup()
    {
        if (this.chooseInspectionFacePopup == null)
        {
            // Created through the generic factory from its class, on the first call only.
            chooseInspectionFacePopup = UiFactory.createUi(ChooseInspectionFacePopup.class);
        }

        return chooseInspectionFacePopup;
    }

    public JShapedCheckableButton getBtnGridVerification()
    {
        if (btnGridVerification == null)
        {
            // A checkable text button, so it keeps a selected state between clicks.
            btnGridVerification = UiButtonFactory.createImpactCheckableTextButton(new LocalizedString(ResourceService.getDefault().getBundle(), BTN_GRID_VERIFICATION));
        }
        return btnGridVerification;
    }

    /**
     * Wraps the grid-verification button in a non-opaque panel with a five-column grid. Column 0
     * has weight 1.0 and takes all spare width, while columns 1 and 2 stay empty, so the
     * EAST-anchored button in column 3 sits at the right edge with a 4-pixel top inset.
     */
    public JPanelWithConstraint getPnlGridVerification()
    {
        if (pnlGridVerification == null)
        {
            pnlGridVerification = UiPanelFactoryUtils.createNonOpaquePanelWithConstraint();

            GridBagLayout gblGridVerification = new GridBagLayout();
            gblGridVerification.columnWidths = new int[] { 0, 0, 0, 0, 0 };
            gblGridVerification.rowHeights = new int[] { 0, 0 };
            gblGridVerification.columnWeights = new double[] { 1.0d, 0.0d, 0.0d, 0.0d, Double.MIN_VALUE };
            gblGridVerification.rowWeights = new double[] { 1.0d, Double.MIN_VALUE };
            pnlGridVerification.setLayout(gblGridVerification);

            GridBagConstraints gbc_btnGridVerification = new GridBagConstraints();
            gbc_btnGridVerification.insets = new Insets(4, 0, 0, 0);
            gbc_btnGridVerification.anchor = GridBagConstraints.EAST;
            gbc_btnGridVerification.gridx = 3;
            gbc_btnGridVerification.gridy = 0;

            pnlGridVerification.add(getBtnGridVerification(), gbc_btnGridVerification);
        }
        return pnlGridVerification;
    }

    /**
     * Built on first call as an anonymous ANavigationParameter; its createMainComponent supplies a
     * selector whose true choice is labelled ON and whose false choice is labelled OFF.
     */
    public ANavigationParameter<BoolChoiceSelector<Boolean>> getEnvelopeParameter()
    {
        if (btnEnvelope == null)
        {
            btnEnvelope = new ANavigationParameter<BoolChoiceSelector<Boolean>>(new LocalizedString(ResourceService.getDefault().getBundle(), LBL_ENVELOPE), true)
            {
                @Override
                public BoolChoiceSelector<Boolean> createMainComponent()
                {
                    BoolChoiceSelector<Boolean> btnChoice = new BoolChoiceSelector<Boolean>(true, new LocalizedString(ResourceService.getDefault().getBundle(), General.LBL_ON),
                                                                                            false, new LocalizedString(ResourceService.getDefault().getBundle(), General.LBL_OFF));
                    return btnChoice;
                }
            };
            // The parameter's label is drawn in white; the PCI and PCI filter parameters use the
            // same colour.
            btnEnvelope.getLblField().setForeground(Color.WHITE);
        }

        return btnEnvelope;
    }

    public BoolChoiceSelector<Boolean> getBtnEnvelope()
    {
        // The cast matches the type returned by createMainComponent in getEnvelopeParameter.
        return (BoolChoiceSelector<Boolean>) getEnvelopeParameter().getMainComponent();
    }

    public SelectItemButton getBtnEnvelopeOn()
    {
        // Looks up the button stored under key true in the selector's button collection.
        return getBtnEnvelope().getButtons().get(true);
    }

    public SelectItemButton getBtnEnvelopeOff()
    {
        // Looks up the button stored under key false.
        return getBtnEnvelope().getButtons().get(false);
    }

    /**
     * Same construction as the envelope parameter, with the PCI label.
     */
    public ANavigationParameter<BoolChoiceSelector<Boolean>> getPCIParameter()
    {
        if (pciParameter == null)
        {
            pciParameter = new ANavigationParameter<BoolChoiceSelector<Boolean>>(new LocalizedString(ResourceService.getDefault().getBundle(), LBL_PCI), true)
            {
                @Override
                public BoolChoiceSelector<Boolean> createMainComponent()
                {
                    BoolChoiceSelector<Boolean> btnChoice = new BoolChoiceSelector<Boolean>(true, new LocalizedString(ResourceService.getDefault().getBundle(), General.LBL_ON),
                                                                                            false, new LocalizedString(ResourceService.getDefault().getBundle(), General.LBL_OFF));
                    return btnChoice;
                }
            };
            pciParameter.getLblField().setForeground(Color.WHITE);
        }

        return pciParameter;
    }

    /**
     * Same construction again, with the filter label. This getter builds the parameter whatever
     * the PCI filter property says; only the band layout depends on that property.
     */
    public ANavigationParameter<BoolChoiceSelector<Boolean>> getPCIFilterParameter()
    {
      if (pciFilterParameter == null)
        {
            pciFilterParameter = new ANavigationParameter<BoolChoiceSelector<Boolean>>(new LocalizedString(ResourceService.getDefault().getBundle(), LBL_PCI_FILTER), true)
            {
                @Override
                public BoolChoiceSelector<Boolean> createMainComponent()
                {
                    BoolChoiceSelector<Boolean> btnChoice = new BoolChoiceSelector<Boolean>(true, new LocalizedString(ResourceService.getDefault().getBundle(), General.LBL_ON),
                                                                                            false, new LocalizedString(ResourceService.getDefault().getBundle(), General.LBL_OFF));
                    return btnChoice;
                }
            };
            pciFilterParameter.getLblField().setForeground(Color.WHITE);
        }

        return pciFilterParameter;
    }

    public BoolChoiceSelector<Boolean> getBtnPCI()
    {
        // Casts the main component created in getPCIParameter.
        return (BoolChoiceSelector<Boolean>) getPCIParameter().getMainComponent();
    }

    public SelectItemButton getBtnPCIOn()
    {
        return getBtnPCI().getButtons().get(true);
    }

    public SelectItemButton getBtnPCIOff()
    {
        return getBtnPCI().getButtons().get(false);
    }

    public BoolChoiceSelector<Boolean> getBtnPCIFilter()
    {
        return (BoolChoiceSelector<Boolean>) getPCIFilterParameter().getMainComponent();
    }

    public SelectItemButton getBtnPCIFilterOn()
    {
        // Looks up the button stored under key true, creating the filter parameter first if
        // needed.
        return getBtnPCIFilter().getButtons().get(true);
    }

    public SelectItemButton getBtnPCIFilterOff()
    {
        return getBtnPCIFilter().getButtons().get(false);
    }
    /**
     * Built on first call with its no-argument constructor and reused afterwards.
     */
    public CancelTCGYesNoPopup getCancelTCGYesNoPopup()
    {
        if (cancelTCGYesNoPopup == null)
        {
            cancelTCGYesNoPopup = new CancelTCGYesNoPopup();
        }

        return cancelTCGYesNoPopup;
    }
}
