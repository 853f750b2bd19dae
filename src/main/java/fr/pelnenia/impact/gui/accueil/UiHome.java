/*
 * Builds the home screen: the left half holds three tabbed tree views (wizard, application,
 * inspection), the right half holds a card panel of instruction views, and an info panel with
 * file-operation buttons sits underneath. Every component is built by its getter on the first call
 * and kept in a field, so later calls return the same instance and the layout code can pull in
 * parts in any order. The application and inspection trees carry callbacks that remove entries
 * from the model file cache when nodes are invalidated. The delegating getters at the end give
 * callers the inner preview, instruction and merge components without them having to know which
 * sub-view holds each one.
 */
package fr.pelnenia.impact.gui.accueil;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.button.JShapedToggleButton;
import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.core.swing.panel.ImpactImageSettablePanel;
import fr.pelnenia.impact.core.swing.panel.ImpactScrollPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFileController;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFileController;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactDataFileTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.IImpactTreeContext;
import fr.pelnenia.impact.gui.accueil.ImpactTree.ImpactTree;
import fr.pelnenia.impact.gui.accueil.ImpactTree.ImpactTreeWatch;
import fr.pelnenia.impact.gui.tools.ImageChooserPopup;
import fr.pelnenia.impact.gui.tools.MaxLineLabel;
import fr.pelnenia.impact.presenter.tools.ImageContainer;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.CardPanel;
import fr.pelnenia.impact.swing.panel.GradientPanel;
import fr.pelnenia.impact.swing.panel.OneChoiceSelector;
import fr.pelnenia.impact.swing.panel.tabbedCardPanel.EnumTabbedCardPanel;
import fr.pelnenia.impact.util.ModelImpactFileHelper;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.JTextComponent;

public class UiHome extends APanel {

    /**
     * Preferred height in pixels of the bottom info panel; BorderLayout's SOUTH slot keeps this
     * height and stretches the width to the full width of the panel.
     */
    private static final int HEIGHT_INFO_PANEL = 75;

    /**
     * Home tabs, each tied to a localization key and a library path. getKey returns the wrapped
     * key's string, so a constant can itself be used as an IResourceBundleKey, and each constant
     * is passed to addTab as its tab key.
     */
    public enum EnumHomeTab implements IResourceBundleKey {
        APPLICATION(LocalizedResources.Specific.Home.LBL_APPLICATION) {
            @Override
            public String getLibraryPath() {
                return GekkoUtil.getApplication().getAppProperties().getApplicationLibraryPath();
            }
        },
        CONTROL(LocalizedResources.Specific.Home.LBL_INSPECTION) {
            @Override
            public String getLibraryPath() {
                return GekkoUtil.getApplication().getAppProperties().getInspectionLibraryPath();
            }
        },
        WIZARD(LocalizedResources.Specific.Home.LBL_WIZARD) {
            @Override
            public String getLibraryPath() {
                return GekkoUtil.getApplication().getAppProperties().getWizardLibraryPath();
            }
        };

        private IResourceBundleKey bundleKey;

        EnumHomeTab(IResourceBundleKey bundleKey) {
            this.bundleKey = bundleKey;
        }

        @Override
        public String getKey(){
            return bundleKey.getKey();
        }

        /**
         * Each constant overrides this to read its own path from the application properties on
         * every call; the enum stores no path, so a changed property is seen on the next call.
         */
        public abstract String getLibraryPath();
    }

    /**
     * Keys for the choice selector that UiPreview exposes through getPreviewChoiceSelector.
     */
    public enum EnumPreviewTab {
        PREVIEW,
        REPORT
    }

    /**
     * Keys of the right-hand cards: HEADER shows UiInstruction, ROW shows UiPreview and MERGE
     * shows UiMerge, as set up in getInstructionCardPanel.
     */
    public enum EnumInstructionTab {
        HEADER,
        ROW,
        MERGE
    }

    // components
    private EnumTabbedCardPanel<EnumHomeTab> tabbedCardPanel;

    /**
     * The component fields below stay null until their getter first builds them, so code should go
     * through the getters and not read the fields directly.
     */
    private UiApplicationInfoPanel applicationInfoPanel;
    private JPanel applicationPanel;
    private JPanel applicationListPanel;
    private ImpactScrollPane applicationScrollPane;
    private ImpactTree applicationTree;

    private JPanel inspectionPanel;
    private JPanel inspectionListPanel;
    private ImpactScrollPane inspectionScrollPane;
    private ImpactTree inspectionTree;

    private JPanel wizardPanel;
    private JPanel wizardListPanel;
    private ImpactScrollPane wizardScrollPane;
    private ImpactTree wizardTree;

    private JShapedButton btnImport;
    private JShapedButton btnExport;
    private JShapedButton btnNewFolder;
    private JShapedButton btnRemove;
    private JShapedButton btnCut;
    private JShapedButton btnPaste;
    private JShapedButton btnRename;
    private JShapedButton btnMultipleSelection;
    /**
     * Added next to btnMultipleSelection in the info panel; no link between the two is made in
     * this class.
     */
    private ImpactCheckBox checkBoxMultipleSelection;

    private UiInstruction uiInstruction;
    private UiPreview uiPreview;
    private UiMerge uiMerge;
    private CardPanel<EnumInstructionTab> instructionCardPanel;

    /**
     * Constructor that builds the components immediately.
     *
     * @param gui passed to the parent panel
     */
    public UiHome(Void gui) {
        // Builds the layout at once, unlike the no-argument constructor.
        super(gui);
        initComponents();
    }

    /**
     * Default constructor.
     */
    public UiHome() {
        // Creates no components; initIHM has to be called to build the layout.
        super();
    }

    /**
     * Lays out the tree tabs, the instruction cards and the info panel.
     */
    private void initComponents() {
        setOpaque(false);
        // The vertical gap of 5 separates the center area from the info panel in the SOUTH slot.
        setLayout(new BorderLayout(0, 5));
        // 18 pixels of padding on the left and right only, none above or below.
        setBorder(new EmptyBorder(0, 18, 0, 18));
        final JPanel centerPanel = UiPanelFactoryUtils.createNonOpaquePanel();
        // One row and two columns of equal width: tabs on the left, instruction cards on the
        // right.
        centerPanel.setLayout(new GridLayout(1, 2));
        // Only the empty tab panel is added here; its three tabs are added by fillTab when one of
        // the tab button getters is first called.
        centerPanel.add(getTabbedCardPanel());
        final JPanel instructionPanel = new JPanel(new BorderLayout());
        instructionPanel.setOpaque(false);
        // 5 pixels of top padding around the card panel.
        instructionPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        instructionPanel.add(getInstructionCardPanel(), BorderLayout.CENTER);
        centerPanel.add(instructionPanel);

        this.add(centerPanel, BorderLayout.CENTER);
        // Calling this getter also builds every button, because the info panel adds them when it
        // is created.
        this.add(getApplicationInfoPanel(), BorderLayout.SOUTH);
    }

    public UiApplicationInfoPanel getApplicationInfoPanel() {
        if (applicationInfoPanel == null) {
            applicationInfoPanel = UiFactory.createUiApplicationInfoPanel(getApplication().getHAL());
            applicationInfoPanel.setBorder(new LineBorder(Color.DARK_GRAY, 1));
            applicationInfoPanel.setPreferredSize(new Dimension(400, HEIGHT_INFO_PANEL));

            // Buttons are added in this order: import, export, new folder, remove, rename, cut,
            // paste, multiple selection, then the check box.
            applicationInfoPanel.getPnlButtons().add(getBtnImport());
            applicationInfoPanel.getPnlButtons().add(getBtnExport());
            applicationInfoPanel.getPnlButtons().add(getBtnNewFolder());
            applicationInfoPanel.getPnlButtons().add(getBtnRemove());
            applicationInfoPanel.getPnlButtons().add(getBtnRename());
            applicationInfoPanel.getPnlButtons().add(getBtnCut());
            applicationInfoPanel.getPnlButtons().add(getBtnPaste());
            applicationInfoPanel.getPnlButtons().add(getBtnMultipleSelection());
            applicationInfoPanel.getPnlButtons().add(getCheckBoxMultipleSelection());
        }
        return applicationInfoPanel;
    }

    /**
     * The three sub-views are each created once and then shared: the card panel holds these same
     * instances, and the delegating getters below read from them.
     */
    public UiPreview getUiPreview() {
        if (uiPreview == null) {
            uiPreview = new UiPreview();
        }
        return uiPreview;
    }

    public UiInstruction getUiInstruction() {
        if (uiInstruction == null) {
            uiInstruction = new UiInstruction();
        }
        return uiInstruction;
    }

    public UiMerge getUiMerge() {
        if (uiMerge == null) {
            uiMerge = new UiMerge();
        }
        return uiMerge;
    }

    /**
     * Each card is keyed by its enum constant, so for example setSelectedInstructionTab(ROW) makes
     * the card panel show the UiPreview instance.
     */
    private CardPanel<EnumInstructionTab> getInstructionCardPanel(){
        if(instructionCardPanel == null){
            instructionCardPanel = new CardPanel<>();
            instructionCardPanel.setBackground(Color.WHITE);
            instructionCardPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));

            instructionCardPanel.add(getUiInstruction(), EnumInstructionTab.HEADER);
            instructionCardPanel.add(getUiPreview(), EnumInstructionTab.ROW);
            instructionCardPanel.add(getUiMerge(), EnumInstructionTab.MERGE);
        }
        return instructionCardPanel;
    }

    public EnumInstructionTab getSelectedInstructionTab() {
        return getInstructionCardPanel().getSelectedItem();
    }

    public void setSelectedInstructionTab(EnumInstructionTab instructionTab) {
        getInstructionCardPanel().setSelectedItem(instructionTab);
    }

    /**
     * Initialize all IHM components.
     *
     */
    @Override
    public void initIHM() {
        // Builds the layout through initComponents; this is what a panel made with the no-argument
        // constructor relies on.
        initComponents();
    }

        // ------------------------------------------
    // ----------- GETTERS / SETTERS ------------
    // ------------------------------------------

    public EnumTabbedCardPanel<EnumHomeTab> getTabbedCardPanel() {
        if (tabbedCardPanel == null) {
            tabbedCardPanel = new EnumTabbedCardPanel<>(false);
            // The tab panel and its card area are both made non-opaque, so whatever is painted
            // behind them shows through.
            tabbedCardPanel.setOpaque(false);
            tabbedCardPanel.getPanelCard().setOpaque(false);
        }
        return tabbedCardPanel;
    }

    /**
     * Tab content for APPLICATION: a wrapper around the list panel, which wraps the scroll pane,
     * which wraps the tree; the first call builds the whole chain.
     */
    public JPanel getApplicationsPanel() {
        if (applicationPanel == null) {
            applicationPanel = UiPanelFactoryUtils.createNonOpaquePanel();
            applicationPanel.setLayout(new BorderLayout(0, 5));
            applicationPanel.add(getApplicationsListPanel(), BorderLayout.CENTER);

        }
        return applicationPanel;
    }

    private JPanel getApplicationsListPanel() {
        if (applicationListPanel == null) {
            applicationListPanel = new GradientPanel();
            // Matte border on the left, right and bottom only, with a top width of 0, so the top
            // edge has no line.
            applicationListPanel.setBorder(BorderFactory.createMatteBorder( 0, 1,
                    1, 1, Color.BLACK));
            applicationListPanel.setLayout(new BorderLayout());
            applicationListPanel.add(getApplicationsScrollPane(), BorderLayout.CENTER);
        }
        return applicationListPanel;
    }

    private ImpactScrollPane getApplicationsScrollPane() {
        if (applicationScrollPane == null) {
            // The scroll pane is tied to the slider panel of the frame from getFrameImpact, so
            // that frame must be reachable the first time this runs.
            applicationScrollPane = new ImpactScrollPane(getApplicationsTree(), getFrameImpact().getUiSliderPanel());
            applicationScrollPane.setOpaque(false);
            // The tree context gets the finished scroll pane to adjust its UI; getApplicationsTree
            // returns the cached tree, which is the same tree just put into the pane.
            getApplicationsTree().getImpactTreeContext().enhanceTreeContextUI(applicationScrollPane);
        }
        return applicationScrollPane;
    }

    public ImpactTree getApplicationsTree() {
        if (applicationTree == null) {

            // Invalidation callback: the node is cast to AImpactDataFileTreeNode, so nodes passed
            // here must be of that type. When recursive is true, every cached model under the
            // node's root folder is unloaded; otherwise only the single root file that the
            // application controller resolves for that folder is unloaded.
            applicationTree = ImpactTree.buildImpactTree(4, new ImpactTreeWatch.InvalidationCache() {
                @Override
                public void invalidateCacheItem(AImpactTreeNode node, boolean recursive) {
                    AImpactDataFileTreeNode impactDataFileTreeNode = (AImpactDataFileTreeNode) node;
                    if (recursive) {
                        ModelImpactFileHelper.getSingleton().unloadImpactFromCacheRecursive(impactDataFileTreeNode.getImpactDataFile().getRootFolder());
                    }
                    else {
                        File rootFile = ApplicationImpactDataFileController.getSingleton().getRootFile(impactDataFileTreeNode.getImpactDataFile().getRootFolder());
                        ModelImpactFileHelper.getSingleton().unloadImpactFromCache(rootFile);
                    }
                }
            });
        }
        return applicationTree;
    }

    public IImpactTreeContext getApplicationsTreeContext() {
        return getApplicationsTree().getImpactTreeContext();
    }

    public JShapedButton getBtnCut() {
        if (btnCut == null) {
            btnCut = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("cut.png");
            btnCut.setHauteur(48);
        }
        return btnCut;
    }

    public JShapedButton getBtnPaste() {
        if (btnPaste == null) {
            btnPaste = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("paste.png");
            btnPaste.setHauteur(48);
        }
        return btnPaste;
    }

    public JShapedButton getBtnRename() {
        if (btnRename == null) {
            btnRename = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("edit.png");
            btnRename.setHauteur(48);
        }
        return btnRename;
    }

    public JShapedButton getBtnRemove() {
        if (btnRemove == null) {
            btnRemove = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("trash.png");
            btnRemove.setHauteur(48);
        }
        return btnRemove;
    }

    public JShapedButton getBtnImport() {
        if (btnImport == null) {
            btnImport = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("import.png");
            btnImport.setHauteur(48);
        }
        return btnImport;
    }

    public JShapedButton getBtnMultipleSelection() {
        if (btnMultipleSelection == null) {
            btnMultipleSelection = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("multipleSelectionOff.png");
            btnMultipleSelection.setHauteur(48);
        }
        return btnMultipleSelection;
    }

    public ImpactCheckBox getCheckBoxMultipleSelection() {
        if (checkBoxMultipleSelection == null) {
            checkBoxMultipleSelection = UiFactory.createCheckBox(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.LBL_SELECTION_MULTIPLE));
        }
        return checkBoxMultipleSelection;
    }

    public JShapedButton getBtnExport() {
        if (btnExport == null) {
            btnExport = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("export.png");
            btnExport.setHauteur(48);
        }
        return btnExport;
    }

    public JShapedButton getBtnNewFolder() {
        if (btnNewFolder == null) {
            btnNewFolder = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("newFolder.png");
            btnNewFolder.setHauteur(48);
        }
        return btnNewFolder;
    }

    /**
     * Tab content for CONTROL, built the same way as the application tab: wrapper, list panel,
     * scroll pane, tree.
     */
    public JPanel getInspectionPanel() {
        if (inspectionPanel == null) {
            inspectionPanel = UiPanelFactoryUtils.createNonOpaquePanel();
            inspectionPanel.setLayout(new BorderLayout(0, 5));
            inspectionPanel.add(getInspectionListPanel(), BorderLayout.CENTER);
        }
        return inspectionPanel;
    }

    private JPanel getInspectionListPanel() {
        if (inspectionListPanel == null) {
            inspectionListPanel = new GradientPanel();
            inspectionListPanel.setBorder(BorderFactory.createMatteBorder(0, 1,
                    1, 1, Color.BLACK));
            inspectionListPanel.setLayout(new BorderLayout());
            inspectionListPanel.add(getInspectionScrollPane(), BorderLayout.CENTER);
        }
        return inspectionListPanel;
    }

    private ImpactScrollPane getInspectionScrollPane() {
        if (inspectionScrollPane == null) {
            inspectionScrollPane = new ImpactScrollPane(getInspectionTree(), getFrameImpact().getUiSliderPanel());
            inspectionScrollPane.setOpaque(false);
            getInspectionTree().getImpactTreeContext().enhanceTreeContextUI(inspectionScrollPane);
        }
        return inspectionScrollPane;
    }

    public ImpactTree getInspectionTree() {
        if (inspectionTree == null) {
            // Same pattern as the application tree, but each invalidation also clears the
            // application cache: recursively from the same root folder, or, for a single node, the
            // analyze file that the inspection controller resolves for it, in addition to the
            // inspection's root file.
            inspectionTree = ImpactTree.buildImpactTree(4, new ImpactTreeWatch.InvalidationCache() {
                @Override
                public void invalidateCacheItem(AImpactTreeNode node, boolean recursive) {
                    AImpactDataFileTreeNode impactDataFileTreeNode = (AImpactDataFileTreeNode) node;
                    if (recursive) {
                        ModelImpactFileHelper.getSingleton().unloadImpactFromCacheRecursive(impactDataFileTreeNode.getImpactDataFile().getRootFolder());
                        ModelImpactFileHelper.getSingleton().unloadApplicationFromCacheRecursive(impactDataFileTreeNode.getImpactDataFile().getRootFolder());
                    }
                    else {
                        File rootFile = InspectionImpactDataFileController.getSingleton().getRootFile(impactDataFileTreeNode.getImpactDataFile().getRootFolder());
                        ModelImpactFileHelper.getSingleton().unloadImpactFromCache(rootFile);
                        File analyzeFile = InspectionImpactDataFileController.getSingleton().getAnalyzeFile(impactDataFileTreeNode.getImpactDataFile().getRootFolder());
                        ModelImpactFileHelper.getSingleton().unloadApplicationFromCache(analyzeFile);
                    }
                }
            });

            // log selection changes, with a stack trace when the selection is cleared
            inspectionTree.addTreeSelectionListener(new TreeSelectionListener() {
                @Override
                public void valueChanged(TreeSelectionEvent e) {

                    // Either path may be null, and String.format prints it as "null", for example
                    // "InspectionTree - Selection changed: [root, a] => null".
                    LogSettings.printLn(String.format("InspectionTree - Selection changed: %s => %s", e.getOldLeadSelectionPath(), e.getNewLeadSelectionPath()));

                    if( e.getNewLeadSelectionPath() == null )
                    {
                        // The exception is never thrown; it is only printed to standard error so
                        // the log shows the call path that cleared the selection.
                        final Exception exception = new Exception();
                        exception.fillInStackTrace();
                        exception.printStackTrace();
                    }
                }
            });
        }
        return inspectionTree;
    }

    public IImpactTreeContext getInspectionTreeContext() {
        return getInspectionTree().getImpactTreeContext();
    }

    /**
     * Tab content for WIZARD, built the same way as the other two tabs.
     */
    public JPanel getWizardPanel() {
        if (wizardPanel == null) {
            wizardPanel = UiPanelFactoryUtils.createNonOpaquePanel();
            wizardPanel.setLayout(new BorderLayout(0, 5));
            wizardPanel.add(getWizardListPanel(), BorderLayout.CENTER);
        }
        return wizardPanel;
    }

    private JPanel getWizardListPanel() {
        if (wizardListPanel == null) {
            wizardListPanel = new GradientPanel();
            wizardListPanel.setBorder(BorderFactory.createMatteBorder(0, 1,
                    1, 1, Color.BLACK));
            wizardListPanel.setLayout(new BorderLayout());
            wizardListPanel.add(getWizardScrollPane(), BorderLayout.CENTER);
        }
        return wizardListPanel;
    }

    private ImpactScrollPane getWizardScrollPane() {
        if (wizardScrollPane == null) {
            // Unlike the application and inspection panes, this pane is not passed to
            // enhanceTreeContextUI.
            wizardScrollPane = new ImpactScrollPane(getWizardTree(), getFrameImpact().getUiSliderPanel());
            wizardScrollPane.setOpaque(false);
        }
        return wizardScrollPane;
    }

    public ImpactTree getWizardTree() {
        if (wizardTree == null) {
            // Built with the no-argument factory, so this tree has no cache invalidation callback,
            // unlike the other two trees.
            wizardTree = ImpactTree.buildImpactTree();
        }
        return wizardTree;
    }

    //=========================================================
    //==================== ACTIONS ====================
    //=========================================================

    private void fillTab() {
        // Adds all three tabs in one pass: wizard, then application, then inspection. Once it has
        // run, each key has a button, so none of the getters below calls it again.
        getTabbedCardPanel().addTab(getWizardPanel(), EnumHomeTab.WIZARD);
        getTabbedCardPanel().addTab(getApplicationsPanel(), EnumHomeTab.APPLICATION);
        getTabbedCardPanel().addTab(getInspectionPanel(), EnumHomeTab.CONTROL);
    }

    public JToggleButton getBtnApplications() {
        // Tabs are filled lazily: a null button means no tab exists yet, so fillTab adds all three
        // tabs and the lookup is repeated. Whichever of the three button getters runs first builds
        // the wizard, application and inspection panels together.
        JShapedToggleButton toggleButton = getTabbedCardPanel().getButtonForKey(EnumHomeTab.APPLICATION);
        if(toggleButton == null) {
            fillTab();
            toggleButton = getTabbedCardPanel().getButtonForKey(EnumHomeTab.APPLICATION);
        }
        return toggleButton;
    }

    public JToggleButton getBtnControls() {
        // Same lazy fill as getBtnApplications, for the CONTROL key.
        JShapedToggleButton toggleButton = getTabbedCardPanel().getButtonForKey(EnumHomeTab.CONTROL);
        if(toggleButton == null) {
            fillTab();
            toggleButton = getTabbedCardPanel().getButtonForKey(EnumHomeTab.CONTROL);
        }
        return toggleButton;
    }

    public JToggleButton getBtnWizard() {
        // Same lazy fill as getBtnApplications, for the WIZARD key.
        JShapedToggleButton toggleButton  = getTabbedCardPanel().getButtonForKey(EnumHomeTab.WIZARD);
        if(toggleButton == null) {
            fillTab();
            toggleButton = getTabbedCardPanel().getButtonForKey(EnumHomeTab.WIZARD);
        }
        return toggleButton;
    }

    /**
     * Each getter from here on forwards to the sub-view that owns the component and creates that
     * sub-view first if it does not exist yet.
     */
    public JTextComponent getInstructionTitleTextComponent() {
        return getUiInstruction().getTitleEditorPane();
    }

    public JTextComponent getMergeTitleTextComponent() {
        return getUiMerge().getTitleEditorPane();
    }

    public JTextComponent getMergeTextComponent() {
        return getUiMerge().getPreviewEditorPane();
    }

    public ImageContainer getInstructionLogo() {
        return getUiInstruction().getLogo();
    }

    /**
     * Returns the UiPreview title as a MaxLineLabel, while the instruction and merge titles come
     * back as text components.
     */
    public MaxLineLabel getPreviewTitleTextComponent() {
        return getUiPreview().getTitleLabel();
    }

    public JTextComponent getPreviewTextComponent() {
        return getUiPreview().getPreviewEditorPane();
    }

    /**
     * The repair, clean-up and reset buttons all come from the shared UiPreview, so listeners
     * added through these getters are attached to the buttons shown in the ROW card.
     */
    public JButton getRepairApplicationButton() {
        return getUiPreview().getRepairApplicationButton();
    }

    public JButton getCleanUpInspectionButton() {
        return getUiPreview().getCleanUpInspectionButton();
    }

    public JButton getResetAnalysisButton() {
        return getUiPreview().getResetAnalysisButton();
    }

    public ImpactImageSettablePanel getImpactImageSettablePanel() {
        return getUiPreview().getImpactImageSettablePanel();
    }

    public ImageChooserPopup getImageChooserPopup() {
        return getUiPreview().getImageChooserPopup();
    }

    /**
     * Selector keyed by EnumPreviewTab; the preview and report buttons below are also taken from
     * UiPreview.
     */
    public OneChoiceSelector<EnumPreviewTab> getPreviewChoiceSelector() {
        return getUiPreview().getPreviewChoiceSelector();
    }

    public AbstractButton getPreviewButton() {
        return getUiPreview().getPreviewButton();
    }

    public AbstractButton getReportButton() {
        return getUiPreview().getReportButton();
    }

    public UiHomePreviewReport getUiHomePreviewReport() {
        return getUiPreview().getUiHomePreviewReport();
    }

    /**
     * Reads or switches between PREVIEW and REPORT by forwarding to UiPreview.
     */
    public EnumPreviewTab getSelectedPreviewTab() {
        return getUiPreview().getSelectedPreviewTab();
    }

    public void setSelectedPreviewTab(EnumPreviewTab previewTab) {
        getUiPreview().setSelectedPreviewTab(previewTab);
    }

    /**
     * Header and button containers of UiPreview, returned so callers can add content to them.
     */
    public JPanel getPreviewHeaderPanel() {
        return getUiPreview().getHeaderPanel();
    }

    public JPanel getPreviewButtonPanel() {
        return getUiPreview().getButtonPanel();
    }
}
