/*
 * Builds the home screen panel, where a lazily created UiHome view fills the upper area and a
 * footer row holds a quit button, a user name label and the start and merge buttons. Most public
 * getters forward to UiHome, so callers reach the trees, tabs, preview and text components through
 * this class. Most of the other getters create a popup on first request, cache it in a field and
 * return that same instance afterwards. Some popups are not owned here and are fetched from the
 * application frame on every call. Layout is done by initComponents, which runs either from the
 * Void constructor or from initIHM after UiHome's own initIHM. Each resize schedules one deferred
 * refresh of the three tree models and repaints the frame background.
 */
package fr.pelnenia.impact.gui.accueil;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.core.swing.panel.ImpactImageSettablePanel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFileController;
import fr.pelnenia.impact.gui.accueil.ImpactTree.IImpactTreeContext;
import fr.pelnenia.impact.gui.accueil.ImpactTree.ImpactTree;
import fr.pelnenia.impact.gui.licensing.UiLicenseManagerPopup;
import fr.pelnenia.impact.gui.licensing.UiUserContactPopupCreate;
import fr.pelnenia.impact.gui.licensing.UiUserContactPopupCreateOffline;
import fr.pelnenia.impact.gui.licensing.UiUserContactPopupUpdate;
import fr.pelnenia.impact.gui.reglages.jobdetails.LicenseAgreementPopup;
import fr.pelnenia.impact.gui.tools.ImageChooserPopup;
import fr.pelnenia.impact.gui.tools.ImpactPopupCancelOK;
import fr.pelnenia.impact.gui.tools.ImpactPopupCancelValid;
import fr.pelnenia.impact.gui.tools.ImpactPopupOK;
import fr.pelnenia.impact.gui.tools.MaxLineLabel;
import fr.pelnenia.impact.gui.tools.MessagePopupOK;
import fr.pelnenia.impact.gui.tools.MessagePopupYesNo;
import fr.pelnenia.impact.gui.tools.MessageWaitingPopup;
import fr.pelnenia.impact.gui.tools.popup.ExportOverridePopup;
import fr.pelnenia.impact.gui.tools.popup.ImportOverridePopup;
import fr.pelnenia.impact.gui.tools.popup.browse.ExportApplicationBrowsePopup;
import fr.pelnenia.impact.gui.tools.popup.browse.ExportDataFileBrowsePopup;
import fr.pelnenia.impact.gui.tools.popup.browse.ExportInspectionBrowsePopup;
import fr.pelnenia.impact.gui.tools.popup.browse.FullDiskWarningPopup;
import fr.pelnenia.impact.gui.tools.popup.browse.ImportApplicationBrowsePopup;
import fr.pelnenia.impact.gui.tools.popup.browse.ImportDataFileBrowsePopup;
import fr.pelnenia.impact.gui.tools.popup.browse.ImportInspectionBrowsePopup;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.gui.tools.popup.saveas.ApplicationNamePopup;
import fr.pelnenia.impact.gui.tools.popup.saveas.NewFolderPopup;
import fr.pelnenia.impact.gui.tools.popup.saveas.RenameFilePopup;
import fr.pelnenia.impact.gui.userManager.UiEndPopup;
import fr.pelnenia.impact.gui.userManager.UiLoginPopup;
import fr.pelnenia.impact.gui.userManager.UiUserManagerAccess;
import fr.pelnenia.impact.presenter.accueil.UiAccueilPr;
import fr.pelnenia.impact.presenter.tools.ImageContainer;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.AStatePanel;
import fr.pelnenia.impact.swing.panel.OneChoiceSelector;
import fr.pelnenia.impact.swing.panel.tabbedCardPanel.EnumTabbedCardPanel;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringFormattedConstantArg;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

/**
 * The layout goes into getContentPanel(), and getPresenter, getAppProperties and getFrameImpact
 * are inherited rather than defined here.
 */
public class UiAccueil extends AStatePanel {

    private static final long serialVersionUID = 5620019552130998856L;

    /**
     * Start button, built on the first call to getBtnReadBegin. It begins disabled and out of
     * valid mode, and nothing in this class changes either state.
     */
    private JShapedButton btnReadBegin;

    /**
     * Merge button, built on the first call to getBtnMerge with the same initial disabled,
     * non-valid state as the start button.
     */
    private JShapedButton btnMerge;

    /**
     * Built and initialised by getUiHome on first use. Almost every component getter in this class
     * forwards to it, so it must exist before any of them returns.
     */
    private UiHome uiHome;

    /* Footer */
    private JShapedButton btnQuit;

    /* Top panel */
    private JLabel lblUser;

    /* Popups */
    // Delete Popup
    private ImpactPopupCancelValid deletePopup;

    // Overwrite Popup
    private ImpactPopupCancelValid overwritePopup;

    // Rename file Popup
    private RenameFilePopup renameFilePopup;

    // Copy Controls Confirm Popup
    private ImpactPopupCancelValid copyControlPopup;

    /**
     * Destination list popup, built by UiFactory on the first call to getListDestinationPopup.
     */
    private UiListDestinations listDestinationPopup;

    private MessageWaitingPopup messageWaitingPopup;
    private NewFolderPopup newFolderPopup;

    private ImportApplicationBrowsePopup importApplicationBrowsePopup;
    private LicenseAgreementPopup licenseAgreementPopup;

    private ImportInspectionBrowsePopup importInspectionBrowsePopup;

    private ExportApplicationBrowsePopup exportApplicationBrowsePopup;
    private ExportInspectionBrowsePopup exportInspectionBrowsePopup;

    private ApplicationNamePopup applicationNamePopup;

    private ExportOverridePopup exportOverridePopup;
    private ImportOverridePopup importOverridePopup;

    private MessagePopupYesNo logOffPopup;

    private MessagePopupOK errorLogExportMessagePopup;

    private ImpactPopupCancelValid confirmRepairApplicationPopup;

    private ImpactPopupCancelOK confirmRestartAnalysisPopup;

    private ImpactPopupCancelValid confirmResetAnalysisPopup;

    private ImpactPopupCancelValid confirmCleanUpInspectionPopup;

    private ImpactPopupCancelOK informationCleanUpExceptionPopup;

    private UiUserManagerAccess uiUserManagerAccess;

    private UiLoginPopup loginPopup;

    private UiEndPopup uiEndPopup;

    // Coalesces tree refresh requests into a single deferred refresh
    private final RefreshTrees refreshTrees = new RefreshTrees();

    private ImpactPopupCancelValid gpuFoundPopup;

    private UiPlatformSelectionPopup platformSelectionPopup;

    /**
     * These popups are public fields, but each is still filled only by its getter. Reading a field
     * directly before its getter has run gives null.
     */
    public MessagePopupOK importErrorVersionPopup;

    public ImpactPopupCancelValid validMuxSimuPopup;

    public UIPantherConnectionPopup pantherConnectionPopup;

    public UIPantherUsbConnectionPopup pantherUsbConnectionPopup;

    public ImpactPopupOK pantherFwErrorPopup;

    public ImpactPopupCancelValid pantherUsbConnectionValidPopup;

    public UIPantherFiberConnectionPopup pantherFiberConnectionPopup;

    public ImpactPopupCancelValid pantherFiberConnectionValidPopup;

    /**
     * Passes the argument to the matching base constructor and then lays out the components at
     * once, without waiting for initIHM.
     */
    public UiAccueil(Void v_ExpectedNull) {
        super(v_ExpectedNull);
        initComponents();
    }

    /**
     * Leaves the content panel empty. The layout appears only once initIHM runs, because that
     * method and the Void constructor are the only callers of initComponents.
     */
    public UiAccueil() {
        super();
    }

    /**
     * super.setSize runs first so the new size is in place. The tree refresh is then only queued,
     * and the background repaint follows. Several resizes in one event burst lead to a single tree
     * refresh.
     */
    @Override
    public void setSize(Dimension dimension) {
        super.setSize(dimension);
        refreshTrees.refresh();
        refreshBackground();
    }

    /**
     * Coalesces refresh requests: the first request queues this object on the event dispatch
     * thread, and later requests are ignored until that queued run starts.
     */
    private class RefreshTrees implements Runnable {
        /**
         * True from the moment a run is queued until it begins executing. While it is true,
         * refresh adds nothing to the queue.
         */
        private boolean refreshInProgress = false;

        /**
         * For example, three setSize calls in a row queue one run: the first sets the flag and
         * calls invokeLater, and the next two see the flag and return.
         */
        public void refresh() {
            if (!refreshInProgress) {
                refreshInProgress = true;
                SwingUtilities.invokeLater(this);
            }
        }

        @Override
        public void run() {
            // The flag is cleared before the models refresh, so a resize that happens during the
            // refresh queues another pass instead of being lost.
            refreshInProgress = false;
            // Refreshes the application, inspection and wizard tree models in that order, each
            // obtained through UiHome, with true passed to refreshModel.
            getApplicationTree().getImpactTreeModel().refreshModel(true);
            getInspectionTree().getImpactTreeModel().refreshModel(true);
            getWizardTree().getImpactTreeModel().refreshModel(true);
        }
    }

    /**
     * Reads the current home tab from the presenter. The cast requires the presenter to be a
     * UiAccueilPr, and any other type throws ClassCastException.
     */
    public final UiHome.EnumHomeTab getAccueilMode() {
        return ((UiAccueilPr) this.getPresenter()).getAccueilMode();
    }

    /**
     * Built once by UiFactory and reused. Every caller shares this one waiting popup.
     */
    public MessageWaitingPopup getMessageWaitingPopup() {
        if (messageWaitingPopup == null) {
            messageWaitingPopup = UiFactory.createMessageWaitingPopup();
        }
        return messageWaitingPopup;
    }

    /**
     * Configured once at creation with the application library root path and an empty extension.
     * The application name popup, by contrast, gets the default data file extension.
     */
    public RenameFilePopup getRenameFilePopup() {
        if (renameFilePopup == null) {
            renameFilePopup = UiFactory.createRenameFilePopup();
            renameFilePopup.setRootPath(getAppProperties().getApplicationLibraryPath());
            renameFilePopup.setFileExtension("");
        }
        return renameFilePopup;
    }

    public NewFolderPopup getNewFolderPopup() {
        if (newFolderPopup == null) {
            newFolderPopup = UiFactory.createNewFolderPopup();
        }
        return newFolderPopup;
    }

    /**
     * Only the title is set here. The message comes from setDeletePopupMessage, so it keeps
     * whatever text that method last set.
     */
    public ImpactPopupCancelValid getDeletePopup() {
        if (deletePopup == null) {
            deletePopup = UiFactory.createImpactPopupCancelValid(new LocalizedString(
                    ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpDelete.LBL_DELETE));
        }
        return deletePopup;
    }

    /**
     * Title and message are both fixed at creation, because the message text does not depend on
     * the file being overwritten.
     */
    public ImpactPopupCancelValid getOverwritePopup() {
        if (overwritePopup == null) {
            overwritePopup = UiFactory.createImpactPopupCancelValid(new LocalizedString(
                    ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_OVERWRITE));
            overwritePopup.setMessage(
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.MSG_OVERWRITE_APPLICATION));
        }
        return overwritePopup;
    }

    /**
     * Selects the delete confirmation text. Each APP constant maps to a TXT_DELETE_APP key, and
     * each CONTROL constant maps to the matching TXT_DELETE_INSPECTION key.
     */
    public enum EnumDeletePopupMessage {
        DELETE_APP_FILE,
        DELETE_APP_MULTI_FILE,
        DELETE_APP_FOLDER,
        DELETE_CONTROL_FILE,
        DELETE_CONTROL_MULTI_FILE,
        DELETE_CONTROL_FOLDER
    }

    /**
     * Picks a resource key from the enum value and formats it with the given name. For example,
     * DELETE_APP_FOLDER with "Line A" sets TXT_DELETE_APP_FOLDER with "Line A" as its argument. A
     * null enum value makes the switch throw NullPointerException.
     */
    public void setDeletePopupMessage(EnumDeletePopupMessage enumDeletePopupMessage, String selectedApplicationName) {
        final IResourceBundleKey key;
        switch (enumDeletePopupMessage) {
        case DELETE_APP_FILE:
            key = LocalizedResources.Specific.Home.PopUpDelete.TXT_DELETE_APP_FILE;
            break;
        case DELETE_APP_MULTI_FILE:
            key = LocalizedResources.Specific.Home.PopUpDelete.TXT_DELETE_APP_MULTI_FILE;
            break;
        case DELETE_APP_FOLDER:
            key = LocalizedResources.Specific.Home.PopUpDelete.TXT_DELETE_APP_FOLDER;
            break;
        case DELETE_CONTROL_FILE:
            key = LocalizedResources.Specific.Home.PopUpDelete.TXT_DELETE_INSPECTION_FILE;
            break;
        case DELETE_CONTROL_MULTI_FILE:
            key = LocalizedResources.Specific.Home.PopUpDelete.TXT_DELETE_INSPECTION_MULTI_FILE;
            break;
        case DELETE_CONTROL_FOLDER:
            key = LocalizedResources.Specific.Home.PopUpDelete.TXT_DELETE_INSPECTION_FOLDER;
            break;
        default:
            // Reached only by a constant that is not handled above. The message is then left
            // unchanged and the exception propagates.
            throw new RuntimeException("Invalid EnumDeletePopupMessage <" + enumDeletePopupMessage + ">");
        }

        // getDeletePopup creates the popup if needed, so this method may be called before the
        // popup is ever requested elsewhere. The new message replaces the previous one on the
        // shared instance.
        getDeletePopup()
                .setMessage(new LocalizedStringFormattedConstantArg(ResourceService.getDefault().getBundle(), key, selectedApplicationName));
    }

    /**
     * Confirmation shown before a copy erases an existing control. Title and message are fixed at
     * creation.
     */
    public ImpactPopupCancelValid getCopyControlPopup() {
        if (copyControlPopup == null) {
            copyControlPopup = UiFactory.createImpactPopupCancelValid(new LocalizedString(
                    ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpCopy.LBL_FILE_DUPLICATE));
            copyControlPopup.setMessage(
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpCopy.LBL_ERASE_COPY_CONTROL));
        }
        return copyControlPopup;
    }

    public UiListDestinations getListDestinationPopup() {
        if (listDestinationPopup == null) {
            listDestinationPopup = UiFactory.createListDestinationPopup();
        }
        return listDestinationPopup;
    }

    /**
     * This accessor and the similar ones below hold no state of their own. Each call goes through
     * getUiHome, so whichever accessor runs first also builds and initialises UiHome.
     */
    public ImpactTree getApplicationTree() {
        return
                this.getUiHome().getApplicationsTree();
    }

    public IImpactTreeContext getApplicationTreeContext() {
        return this.getUiHome().getApplicationsTreeContext();
    }

    public ImpactTree getWizardTree() {
        return this.getUiHome().getWizardTree();
    }

    public JShapedButton getBtnImport() {
        return
                this.getUiHome().getBtnImport();
    }

    public JShapedButton getBtnExport() {
        return
                this.getUiHome().getBtnExport();
    }

    public JShapedButton getBtnNewFolder() {
        return
                this.getUiHome().getBtnNewFolder();
    }

    public JShapedButton getBtnRemove() {
        return
                this.getUiHome().getBtnRemove();
    }

    public JShapedButton getBtnCut() {
        return
                this.getUiHome().getBtnCut();
    }

    public JShapedButton getBtnPaste() {
        return
                this.getUiHome().getBtnPaste();
    }

    public JShapedButton getBtnMultipleSelection() {
        return
                this.getUiHome().getBtnMultipleSelection();
    }

    public ImpactCheckBox getCheckBoxMultipleSelection() {
        return
                this.getUiHome().getCheckBoxMultipleSelection();
    }

    public JShapedButton getBtnRename() {
        return
                this.getUiHome().getBtnRename();
    }

    /**
     * Reaches two levels down, through the application info panel, to its button panel.
     */
    public JPanel getToolButtonsPanel() {
        return
                this.getUiHome().getApplicationInfoPanel().getPnlButtons();
    }

    /**
     * Declared as JButton but backed by a JShapedButton field. It is created once with the
     * BTN_QUIT label and placed in the footer by initComponents.
     */
    public JButton getBtnQuit() {
        if (btnQuit == null) {
            btnQuit = UiButtonFactory.createBackUpImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.BTN_QUIT));
        }
        return btnQuit;
    }

    public ImpactTree getInspectionTree() {
        return
                this.getUiHome().getInspectionTree();
    }

    public IImpactTreeContext getInspectionTreeContext() {
        return
                this.getUiHome().getInspectionTreeContext();
    }

    /**
     * Lazily creates UiHome and calls init() exactly once, right after construction. initIHM later
     * calls initIHM on this same instance.
     */
    private UiHome getUiHome() {
        if (uiHome == null) {
            uiHome = new UiHome();
            uiHome.init();
        }
        return uiHome;
    }

    public JToggleButton getBtnApplications() {
        return
                this.getUiHome().getBtnApplications();
    }

    public JToggleButton getBtnControls() {
        return
                this.getUiHome().getBtnControls();
    }

    public JToggleButton getBtnWizard() {
        return
                this.getUiHome().getBtnWizard();
    }

    public JPanel getWizardPanel() {
        return
                this.getUiHome().getWizardPanel();
    }

    public JPanel getApplicationsPanel() {
        return
                this.getUiHome().getApplicationsPanel();
    }

    public JPanel getInspectionPanel() {
        return
                this.getUiHome().getInspectionPanel();
    }

    /**
     * The card panel is keyed by EnumHomeTab, the same type getAccueilMode returns.
     */
    public EnumTabbedCardPanel<UiHome.EnumHomeTab> getTabbedCardPanel() {
        return this.getUiHome().getTabbedCardPanel();
    }

    public UiApplicationInfoPanel getApplicationInfoPanel() {
        return
                this.getUiHome().getApplicationInfoPanel();
    }

    public JTextComponent getInstructionTitleTextComponent() {
        return getUiHome().getInstructionTitleTextComponent();
    }

    public JTextComponent getMergeTitleTextComponent() {
        return getUiHome().getMergeTitleTextComponent();
    }

    public JTextComponent getMergeTextComponent() {
        return getUiHome().getMergeTextComponent();
    }

    public ImageContainer getInstructionLogo() {
        return getUiHome().getInstructionLogo();
    }

    public MaxLineLabel getPreviewTitleTextComponent() {
        return getUiHome().getPreviewTitleTextComponent();
    }

    public JTextComponent getPreviewTextComponent() {
        return getUiHome().getPreviewTextComponent();
    }

    public JButton getRepairApplicationButton() {
        return getUiHome().getRepairApplicationButton();
    }

    public JButton getCleanUpInspectionButton() {
        return getUiHome().getCleanUpInspectionButton();
    }

    public JButton getResetAnalysisButton() {
        return getUiHome().getResetAnalysisButton();
    }

    public ImpactImageSettablePanel getImpactImageSettablePanel() {
        return getUiHome().getImpactImageSettablePanel();
    }

    public ImageChooserPopup getImageChooserPopup() {
        return getUiHome().getImageChooserPopup();
    }

    public OneChoiceSelector<UiHome.EnumPreviewTab> getPreviewChoiceSelector() {
        return getUiHome().getPreviewChoiceSelector();
    }

    public AbstractButton getPreviewButton() {
        return getUiHome().getPreviewButton();
    }

    public AbstractButton getReportButton() {
        return getUiHome().getReportButton();
    }

    public UiHomePreviewReport getUiHomePreviewReport() {
        return getUiHome().getUiHomePreviewReport();
    }

    public UiHome.EnumPreviewTab getSelectedPreviewTab() {
        return getUiHome().getSelectedPreviewTab();
    }

    public void setSelectedPreviewTab(UiHome.EnumPreviewTab previewTab) {
        getUiHome().setSelectedPreviewTab(previewTab);
    }

    public UiHome.EnumInstructionTab getSelectedInstructionTab() {
        return getUiHome().getSelectedInstructionTab();
    }

    public void setSelectedInstructionTab(UiHome.EnumInstructionTab instructionTab) {
        getUiHome().setSelectedInstructionTab(instructionTab);
    }

    public JPanel getPreviewHeaderPanel() {
        return getUiHome().getPreviewHeaderPanel();
    }

    public JPanel getPreviewButtonPanel() {
        return getUiHome().getPreviewButtonPanel();
    }

    /**
     * Lays out one non-opaque panel under a 33-pixel top border. UiHome spans row 0, and row 1
     * holds quit, the user label, and the start and merge buttons. Each call adds the components
     * again to a freshly created panel.
     */
    private void initComponents() {
        getContentPanel().setLayout(new BorderLayout(0, 0));

        JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
        panel.setBorder(new EmptyBorder(33, 0, 0, 0));
        getContentPanel().add(panel, BorderLayout.CENTER);
        GridBagLayout gbl_panel_apps = new GridBagLayout();
        // Only column 2 has a weight, and it holds no component. All extra width therefore goes to
        // column 2, which pushes column 3 to the right edge while columns 0 and 1 stay at their
        // preferred widths.
        gbl_panel_apps.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE, 0.0 };
        // Row 0 carries a weight of 1.0 against a near-zero weight after row 1. Nearly all extra
        // height goes to UiHome, and the footer keeps its preferred height.
        gbl_panel_apps.rowWeights = new double[] { 1.0, 0.0, Double.MIN_VALUE };
        panel.setLayout(gbl_panel_apps);
        {
            // Spans all four columns and fills both directions, with a 5-pixel gap below it before
            // the footer.
            GridBagConstraints gbc_panel = new GridBagConstraints();
            gbc_panel.insets = new Insets(0, 0, 5, 0);
            gbc_panel.gridwidth = 4;
            gbc_panel.fill = GridBagConstraints.BOTH;
            gbc_panel.gridx = 0;
            gbc_panel.gridy = 0;
            panel.add(getUiHome(), gbc_panel);
        }
        {
            // Anchored north-west with an 18-pixel left inset, so it aligns with the left edge of
            // the area above.
            GridBagConstraints gbc_btnQuitter = new GridBagConstraints();
            gbc_btnQuitter.anchor = GridBagConstraints.NORTHWEST;
            gbc_btnQuitter.insets = new Insets(10, 18, 0, 5);
            gbc_btnQuitter.gridx = 0;
            gbc_btnQuitter.gridy = 1;
            panel.add(getBtnQuit(), gbc_btnQuitter);
        }
        {
            // Placed directly to the right of the quit button in column 1, anchored west.
            GridBagConstraints gbc_lblJoeDupont = new GridBagConstraints();
            gbc_lblJoeDupont.anchor = GridBagConstraints.WEST;
            gbc_lblJoeDupont.insets = new Insets(10, 5, 0, 5);
            gbc_lblJoeDupont.gridx = 1;
            gbc_lblJoeDupont.gridy = 1;
            panel.add(getLblUser(), gbc_lblJoeDupont);
        }

        // Start button
        {
            // Column 3 sits at the right edge because of the column weights above. The 18-pixel
            // right inset mirrors the quit button's left inset.
            GridBagConstraints gbc_btnReadBegin = new GridBagConstraints();
            gbc_btnReadBegin.insets = new Insets(10, 0, 0, 18);
            gbc_btnReadBegin.anchor = GridBagConstraints.NORTHEAST;
            gbc_btnReadBegin.gridx = 3;
            gbc_btnReadBegin.gridy = 1;

            panel.add(getBtnReadBegin(), gbc_btnReadBegin);
        }
        {
            // Uses the same cell, anchor and insets as the start button, so both buttons sit at
            // the same top-right spot of row 1.
            GridBagConstraints gbc_btnMerge = new GridBagConstraints();
            gbc_btnMerge.insets = new Insets(10, 0, 0, 18);
            gbc_btnMerge.anchor = GridBagConstraints.NORTHEAST;
            gbc_btnMerge.gridx = 3;
            gbc_btnMerge.gridy = 1;

            panel.add(getBtnMerge(), gbc_btnMerge);
        }
    }

    /**
     * Repaints the frame's background panel after a resize. getFrameImpact must return a frame at
     * this point, or the call fails.
     */
    private void refreshBackground() {
        this.getFrameImpact().getBackgroundPanel().repaint();
    }

    /**
     * Created once with custom margins, disabled and outside valid mode. Callers have to enable it
     * and switch its mode themselves.
     */
    public JShapedButton getBtnReadBegin() {
        if (btnReadBegin == null) {
            btnReadBegin = UiButtonFactory
                    .createNextValidImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.BTN_START));
            btnReadBegin.setMargin(new Insets(0, 20, 0, 25));
            btnReadBegin.setEnabled(false);
            btnReadBegin.setValidMode(false);
        }
        return btnReadBegin;
    }

    /**
     * Same construction as the start button, but with the BTN_MERGE label.
     */
    public JShapedButton getBtnMerge() {
        if (btnMerge == null) {
            btnMerge = UiButtonFactory
                    .createNextValidImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.BTN_MERGE));
            btnMerge.setMargin(new Insets(0, 20, 0, 25));
            btnMerge.setEnabled(false);
            btnMerge.setValidMode(false);
        }
        return btnMerge;
    }

    /**
     * Order matters: the base initialisation runs first, then UiHome's, and only then is the
     * layout built around the prepared UiHome.
     */
    @Override
    public void initIHM() {
        super.initIHM();
        getUiHome().initIHM();
        initComponents();
    }

    /**
     * Created with no arguments on first request and reused.
     */
    public ImportApplicationBrowsePopup getImportApplicationPopup() {
        if (importApplicationBrowsePopup == null) {
            importApplicationBrowsePopup = new ImportApplicationBrowsePopup();
        }
        return importApplicationBrowsePopup;
    }

    /**
     * Created once, titled with the license agreement title, and reused.
     */
    public LicenseAgreementPopup getLicenseAgreementPopup() {
            if (licenseAgreementPopup == null) {
                licenseAgreementPopup = new LicenseAgreementPopup(
                        new LocalizedString(
                                ResourceService.getDefault().getBundle(),
                                LocalizedResources.Specific.Home.PopUpLicenseAgreement.TITLE_LICENSE_AGREEMENT));
            }
            return licenseAgreementPopup;
    }

    /**
     * Declared as ImportDataFileBrowsePopup but backed by an ImportInspectionBrowsePopup, so
     * callers see only the base type.
     */
    public ImportDataFileBrowsePopup getImportInspectionPopup() {
        if (importInspectionBrowsePopup == null) {
            importInspectionBrowsePopup = new ImportInspectionBrowsePopup();
        }
        return importInspectionBrowsePopup;
    }

    /**
     * Created on first request and reused for every application export.
     */
    public ExportApplicationBrowsePopup getExportApplicationPopup() {
        if (exportApplicationBrowsePopup == null) {
            exportApplicationBrowsePopup = new ExportApplicationBrowsePopup();
        }
        return exportApplicationBrowsePopup;
    }

    /**
     * Like the import getter, this returns the ExportDataFileBrowsePopup base type over an
     * ExportInspectionBrowsePopup instance.
     */
    public ExportDataFileBrowsePopup getExportInspectionPopup() {
        if (exportInspectionBrowsePopup == null) {
            exportInspectionBrowsePopup = new ExportInspectionBrowsePopup();
        }
        return exportInspectionBrowsePopup;
    }

    /**
     * The popup belongs to the frame's UiImpact and is shared. This getter switches it to WIZARD
     * mode every time it is called, so the mode depends on which getter ran last.
     */
    public SaveFileFolderPopup getSaveFileFolderPopup() {

        this.getFrameImpact().getUiImpact().getSaveFileFolderPopup().setSaveFileMode(SaveFileFolderPopup.EnumSaveFileMode.WIZARD);

        return this.getFrameImpact().getUiImpact().getSaveFileFolderPopup();
    }

    /**
     * Same shared popup, switched to MERGE mode. Callers should fetch it through this getter right
     * before showing it, so that an earlier WIZARD call does not leave the wrong mode.
     */
    public SaveFileFolderPopup getSaveFileMergeFolderPopup() {

        this.getFrameImpact().getUiImpact().getSaveFileFolderPopup().setSaveFileMode(SaveFileFolderPopup.EnumSaveFileMode.MERGE);

        return this.getFrameImpact().getUiImpact().getSaveFileFolderPopup();
    }

    /**
     * Root path and extension are set once at creation. The extension comes from the data file
     * controller's default, so names the user types are checked against that extension.
     */
    public ApplicationNamePopup getApplicationNamePopup() {
        if (applicationNamePopup == null) {
            applicationNamePopup = new ApplicationNamePopup();
            applicationNamePopup.setRootPath(getAppProperties().getApplicationLibraryPath());
            applicationNamePopup.setFileExtension(ApplicationImpactDataFileController.getSingleton().getDefaultExtension());
        }
        return applicationNamePopup;
    }

    public ExportOverridePopup getExportOverridePopup() {
        if (exportOverridePopup == null) {
            exportOverridePopup = new ExportOverridePopup();
        }
        return exportOverridePopup;
    }

    public ImportOverridePopup getImportOverridePopup() {
        if (importOverridePopup == null) {
            importOverridePopup = new ImportOverridePopup();
        }
        return importOverridePopup;
    }

    /**
     * The string argument is passed as an identifier for this popup, and the title uses the
     * generic error label.
     */
    public MessagePopupOK getImportErrorVersionPopup() {
        if (importErrorVersionPopup == null) {
            importErrorVersionPopup = new MessagePopupOK("Home_ImportErrorVersion_PopupOk", new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.General.PopUp.Display.LBL_ERROR));
        }
        return importErrorVersionPopup;
    }

    /**
     * Title and message are set first, then init runs once. Later calls return the already
     * initialised instance without calling init again.
     */
    public MessagePopupYesNo getLogOffPopup() {
        if (logOffPopup == null) {
            logOffPopup = UiFactory.createMessagePopupYesNo(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpLogOff.LBL_LOGOFF_POPUP));
            logOffPopup.setMessage(
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpLogOff.TXT_LOGOFF_POPUP));
            logOffPopup.init();
        }
        return logOffPopup;
    }

    /**
     * A FullDiskWarningPopup stored as MessagePopupOK. It gets its identifier plus the title and
     * text keys for a full disk.
     */
    public MessagePopupOK getErrorLogExportMessagePopup() {
        if (errorLogExportMessagePopup == null) {
            errorLogExportMessagePopup = new FullDiskWarningPopup("Home_ExportDiskFull_PopupOK", LocalizedResources.Specific.Home.LBL_DISK_FULL,
                    LocalizedResources.Specific.Home.TXT_DISK_FULL);
        }
        return errorLogExportMessagePopup;
    }

    /**
     * Not cached here: each call fetches the popup from the info system of the global frame. This
     * getter and the next three therefore always return whatever that owner currently holds.
     */
    public UiUserContactPopupCreate getUiUserContactPopupCreate() {
        return GekkoUtil.getFrame().getUiImpact().getUiInfoSystem().getUiUserContactPopupCreate();
    }

    public UiUserContactPopupUpdate getUiUserContactPopupUpdate() {
        return GekkoUtil.getFrame().getUiImpact().getUiInfoSystem().getUiUserContactPopupUpdate();
    }

    public UiUserContactPopupCreateOffline getUiUserContactPopupCreateOffline() {
        return GekkoUtil.getFrame().getUiImpact().getUiInfoSystem().getUiUserContactPopupCreateOffline();
    }

    public UiLicenseManagerPopup getUiLicenseManagerPopup() {
        return GekkoUtil.getFrame().getUiImpact().getUiInfoSystem().getUiLicenseManagerPopup();
    }

    /**
     * Built through UiFactory.createUi from the class object on first use. The login and end
     * popups below follow the same pattern.
     */
    public UiUserManagerAccess getUiUserManagerAccess() {
        if (uiUserManagerAccess == null) {
            uiUserManagerAccess = UiFactory.createUi(UiUserManagerAccess.class);
        }
        return uiUserManagerAccess;
    }

    public UiLoginPopup getLoginPopup() {
        if (loginPopup == null) {
            loginPopup = UiFactory.createUi(UiLoginPopup.class);
        }
        return loginPopup;
    }

    public UiEndPopup getUiEndPopup() {
        if (uiEndPopup == null) {
            uiEndPopup = UiFactory.createUi(UiEndPopup.class);
        }
        return uiEndPopup;
    }

    /**
     * Starts with an empty unlocalized text in a bold large style, aligned to the trailing edge
     * and coloured with a button gradient colour. Callers set the actual user text later.
     */
    public JLabel getLblUser() {
        if (lblUser == null) {
            lblUser = UiLabelFactory.createUnlocalizedLabelParametreBoldBig("");
            lblUser.setHorizontalAlignment(SwingConstants.TRAILING);
            lblUser.setForeground(UiColorFactory.General.Button.State.ToDo.BACKGROUND_GRADIENT_1);
        }

        return lblUser;

    }

    /**
     * Title and confirmation message are both fixed at creation.
     */
    public ImpactPopupCancelValid getConfirmRepairApplicationPopup() {
        if (confirmRepairApplicationPopup == null) {
            confirmRepairApplicationPopup = new ImpactPopupCancelValid(
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopupRepairApplication.LBL_REPAIR_INSPECTION));
            confirmRepairApplicationPopup.setMessage(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Home.PopupRepairApplication.LBL_REPAIR_INSPECTION_CONFIRM));
        }
        return confirmRepairApplicationPopup;
    }

    /**
     * The runnable is bound only when the popup is first built, so later calls do not use their
     * restartRunnable argument and the first one stays. The message, by contrast, is rebuilt on
     * every call from ofName and vjcName.
     */
    public ImpactPopupCancelOK getConfirmRestartAnalysisPopup(String ofName, String vjcName, Runnable restartRunnable) {
        if (confirmRestartAnalysisPopup == null) {
            confirmRestartAnalysisPopup = new ImpactPopupCancelOK(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Home.PopUpConfirmRestartAnalysis.TITLE), "_ConfirmRestartAnalysisPopup_OK",
                    "_ConfirmRestartAnalysisPopup_Cancel", restartRunnable);
        }
        confirmRestartAnalysisPopup.setMessage(new LocalizedStringFormattedConstantArg(
                ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpConfirmRestartAnalysis.MSG, ofName, vjcName));
        return confirmRestartAnalysisPopup;
    }

    /**
     * The constant message is set again on every call, so any text a caller placed on the shared
     * instance is overwritten each time it is fetched.
     */
    public ImpactPopupCancelValid getConfirmResetAnalysisPopup() {
        if (confirmResetAnalysisPopup == null) {
            confirmResetAnalysisPopup = new ImpactPopupCancelValid(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Home.PopUpConfirmResetAnalysis.TITLE));
        }
        confirmResetAnalysisPopup.setMessage(
                new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpConfirmResetAnalysis.MSG));
        return confirmResetAnalysisPopup;
    }

    /**
     * Title and confirmation message are fixed at creation, as with the repair popup.
     */
    public ImpactPopupCancelValid getConfirmCleanUpInspectionPopup() {
        if (confirmCleanUpInspectionPopup == null) {
            confirmCleanUpInspectionPopup = new ImpactPopupCancelValid(
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopupCleanUpInspection.LBL_CLEANUP_INSPECTION));
            confirmCleanUpInspectionPopup.setMessage(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Home.PopupCleanUpInspection.LBL_CLEANUP_INSPECTION_CONFIRM));
        }
        return confirmCleanUpInspectionPopup;
    }

    /**
     * Stores an ImpactPopupOK in an ImpactPopupCancelOK field. Its title is the clean-up exception
     * label, and the string is its validation identifier.
     */
    public ImpactPopupCancelOK getInformationCleanUpExceptionPopup() {
        if (informationCleanUpExceptionPopup == null) {
            informationCleanUpExceptionPopup = new ImpactPopupOK(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Home.PopupCleanUpInspection.LBL_CLEANUP_INSPECTION_EXCEPTION), "Home_Cleanup_Inspection_Exception_Valid");
        }
        return informationCleanUpExceptionPopup;
    }

    /**
     * Besides title and message, the cancel button gets its own label at creation.
     */
    public ImpactPopupCancelValid getGpuFoundPopup() {
        if (gpuFoundPopup == null) {
            gpuFoundPopup = new ImpactPopupCancelValid(
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPanther.LBL_GPU_PANTHER_TITLE));
            gpuFoundPopup.setMessage(
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPanther.LBL_GPU_PANTHER_MESSAGE));
            gpuFoundPopup.getBtnAnnuler().setLocalizedString(
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPanther.LBL_GPU_PANTHER_CANCEL));
        }

        return gpuFoundPopup;
    }

    /**
     * Only the title is set here, and the popup class supplies the rest.
     */
    public UiPlatformSelectionPopup getPlatformSelectionPopup() {
        if (platformSelectionPopup == null) {
            platformSelectionPopup = new UiPlatformSelectionPopup(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Home.PopUpPlatformSelection.LBL_PLATFORM_SELECTION_TITLE));
        }
        return platformSelectionPopup;
    }

    /**
     * Stored in the public validMuxSimuPopup field and titled with the boot version key. No
     * message is set here.
     */
    public ImpactPopupCancelValid getPlatformSelectionValidMuxSimuPopup() {
        if (validMuxSimuPopup == null) {
            validMuxSimuPopup = new ImpactPopupCancelValid(
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.InfoSystem.VERSION_BOOT_TITLE));
        }
        return validMuxSimuPopup;
    }

    /**
     * Shares its title key with the USB connection and firmware error popups, and has a fixed
     * connection message.
     */
    public UIPantherConnectionPopup getPantherConnectionPopup() {
        if (pantherConnectionPopup == null) {
            pantherConnectionPopup = new UIPantherConnectionPopup(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Home.PopUpPantherConnection.LBL_PANTHER_CONNECTION_TITLE));
            pantherConnectionPopup.setMessage(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Home.PopUpPantherConnection.LBL_PANTHER_CONNECTION_MESSAGE));
        }
        return pantherConnectionPopup;
    }

    /**
     * Title only. Any message or content comes from the popup class itself.
     */
    public UIPantherUsbConnectionPopup getPantherUsbConnectionPopup() {
        if (pantherUsbConnectionPopup == null) {
            pantherUsbConnectionPopup = new UIPantherUsbConnectionPopup(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Home.PopUpPantherConnection.LBL_PANTHER_CONNECTION_TITLE));
        }
        return pantherUsbConnectionPopup;
    }

    /**
     * OK-only popup with the shared connection title. The string is its validation identifier.
     */
    public ImpactPopupOK getPantherFwErrorPopup() {
        if (pantherFwErrorPopup == null) {
            pantherFwErrorPopup = new ImpactPopupOK(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Home.PopUpPantherConnection.LBL_PANTHER_CONNECTION_TITLE),
                    "Home_PantherConnection_FWError_Valid");
        }
        return pantherFwErrorPopup;
    }

    /**
     * The cancel button is hidden once, at creation. The popup is reused afterwards, so that
     * hidden state persists unless a caller changes it.
     */
    public ImpactPopupCancelValid getPantherUsbConnectionValidPopup() {
        if (pantherUsbConnectionValidPopup == null) {
            pantherUsbConnectionValidPopup = new ImpactPopupCancelValid(
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherUsbConnection.LBL_PANTHER_CONNECTION_USB_TITLE));
            pantherUsbConnectionValidPopup.getBtnAnnuler().setVisible(false);
        }
        return pantherUsbConnectionValidPopup;
    }

    /**
     * Uses the main fiber connection title, which is separate from the title of the fiber
     * validation popup below.
     */
    public UIPantherFiberConnectionPopup getPantherFiberConnectionPopup() {
        if (pantherFiberConnectionPopup == null) {
            pantherFiberConnectionPopup = new UIPantherFiberConnectionPopup(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_TITLE_MAIN));
        }
        return pantherFiberConnectionPopup;
    }

    /**
     * Built like the USB validation popup, with the cancel button hidden once at creation, but
     * with the fiber title.
     */
    public ImpactPopupCancelValid getPantherFiberConnectionValidPopup() {
        if (pantherFiberConnectionValidPopup == null) {
            pantherFiberConnectionValidPopup = new ImpactPopupCancelValid(
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_TITLE));
            pantherFiberConnectionValidPopup.getBtnAnnuler().setVisible(false);
        }
        return pantherFiberConnectionValidPopup;
    }
}
