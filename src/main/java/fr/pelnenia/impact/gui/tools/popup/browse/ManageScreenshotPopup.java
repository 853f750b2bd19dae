/*
 * Builds a screenshot manager popup. A slideshow grid in a scroll pane fills the content panel,
 * and a row of export, trash, edit and select-all controls is inserted at the start of the button
 * panel. The OK button is relabelled as a close button. Buttons and sub-popups (export browser,
 * waiting message, overwrite, disk-full, rename, delete and rename-overwrite confirmations) are
 * made lazily and returned as they are, with no listeners attached here. The slideshow panel and
 * button row exist only after initIHM has run.
 */
package fr.pelnenia.impact.gui.tools.popup.browse;

import fr.pelnenia.impact.core.swing.panel.ImpactScrollPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupOK;
import fr.pelnenia.impact.gui.tools.ImpactPopupCancelValid;
import fr.pelnenia.impact.gui.tools.MessagePopupOK;
import fr.pelnenia.impact.gui.tools.MessageWaitingPopup;
import fr.pelnenia.impact.gui.tools.popup.ExportOverridePopup;
import fr.pelnenia.impact.gui.tools.popup.browse.imagebrowser.SlideshowPanel;
import fr.pelnenia.impact.gui.tools.popup.saveas.RenameFilePopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ManageScreenshotPopup extends EmptyImpactPopupOK
{
    private JPanel manageButtonsPanel;
    private SlideshowPanel slideshowPanel;

    private JButton exportButton;
    private JButton newFolderButton;
    private JButton trashButton;
    private JButton editButton;
    private JButton cutButton;
    private JButton pasteButton;
    private JCheckBox selectAllCheckbox;

    private ExportScreenshotBrowsePopup screenshotExportBrowsePopup;
    private MessagePopupOK errorLogExportMessagePopup;
    private MessageWaitingPopup messageWaitingPopup;

    private ExportOverridePopup exportOverridePopup;
    private RenameFilePopup renameFilePopup;
    private ImpactPopupCancelValid deletePopup;
    private ImpactPopupCancelValid renameOverwritePopup;

    // Popup
    private final static int POPUP_HEIGHT = 650;
    private final static int POPUP_WIDTH = 1000;

    // Slideshow panel
    private final static int COLUMN_COUNT = 4;
    /**
     * Passed with COLUMN_COUNT as the slideshow's row and column counts.
     */
    private final static int ROW_COUNT  = 0;

    @Override
    public void initIHM()
    {
        super.initIHM();
        this.initComponents();
    }

    /**
     * Instantiates {@link ManageScreenshotPopup}
     * 
     */
    public ManageScreenshotPopup()
    {
        // The title comes from the resource bundle, and the parent gets the fixed 650 px height;
        // the width is then pinned to 1000 px.
        super(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.ImportExport.LBL_MANAGE_SCREENSHOT), ManageScreenshotPopup.POPUP_HEIGHT);

        this.setFixedWidth(ManageScreenshotPopup.POPUP_WIDTH);
    }

    @Override
    public JButton createButtonOK()
    {
        // Replaces the parent's OK button with a valid-style button labelled as close.
        return UiButtonFactory.createValidImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_CLOSE));
    }

    /**
     * @return the PopupHeight
     */
    public static int getPopupHeight()
    {
        return POPUP_HEIGHT;
    }

    /**
     * @return the PopupWidth
     */
    public static int getPopupWidth()
    {
        return POPUP_WIDTH;
    }

    /**
     * The slideshow goes into the content panel first, then the management row into the button
     * panel.
     */
    private void initComponents()
    {
        this.fillSlideShow();
        this.fillManageButtonsPanel();
    }

    /**
     * The field is assigned before fillManageButtons runs. That method calls this getter again,
     * which then returns the field rather than rebuilding it and recursing forever. The four
     * column widths give the fourth column, where the select-all box lands, a minimum of 400 px.
     */
    private JPanel getManageButtonsPanel()
    {
        if (manageButtonsPanel == null)
        {
            manageButtonsPanel = UiPanelFactoryUtils.createNonOpaquePanel();
            final GridBagLayout gbl_managementButtonsPanel = new GridBagLayout();
            gbl_managementButtonsPanel.columnWidths = new int[] {0, 0, 0,
                    400};
            manageButtonsPanel.setLayout(gbl_managementButtonsPanel);

            this.fillManageButtons();
        }
        return manageButtonsPanel;
    }

    private void fillManageButtons()
    {
        // The int argument is the insertion index, not a grid cell. Each index equals the current
        // child count, so the order is kept, and GridBagLayout's default relative placement puts
        // the four controls in columns 0 to 3 from left to right.
        this.getManageButtonsPanel().add(this.getExportButton(), 0);
        this.getManageButtonsPanel().add(this.getTrashButton(), 1);
        this.getManageButtonsPanel().add(this.getEditButton(), 2);
        this.getManageButtonsPanel().add(this.getSelectAllCheckbox(), 3);
    }

    //
    // Buttons
    //
    public JButton getExportButton()
    {
        if (exportButton == null)
        {
            exportButton = UiButtonFactory.createImpactButtonIcon("exportScreenshot.png");
        }
        return exportButton;
    }

    public JButton getNewFolderButton()
    {
        if (newFolderButton == null)
        {
            newFolderButton = UiButtonFactory.createImpactButtonIcon("newFolder.png");
        }
        return newFolderButton;
    }

    public JButton getTrashButton()
    {
        if (trashButton == null)
        {
            trashButton = UiButtonFactory.createImpactButtonIcon("trash.png");
        }
        return trashButton;
    }

    public JButton getEditButton()
    {
        if (editButton == null)
        {
            editButton = UiButtonFactory.createImpactButtonIcon("edit.png");
        }
        return editButton;
    }

    public JButton getCutButton()
    {
        if (cutButton == null)
        {
            cutButton = UiButtonFactory.createImpactButtonIcon("cut.png");
        }
        return cutButton;
    }

    public JButton getPasteButton()
    {
        if (pasteButton == null)
        {
            pasteButton = UiButtonFactory.createImpactButtonIcon("paste.png");
        }
        return pasteButton;
    }

    //
    // Slide Show
    //
    public JCheckBox getSelectAllCheckbox()
    {
        if (selectAllCheckbox == null)
        {
            selectAllCheckbox = UiFactory.createCheckBox(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_SELECT_ALL));
            // White text for the checkbox label.
            selectAllCheckbox.setForeground(Color.WHITE);
        }
        return selectAllCheckbox;
    }

    /**
     * Each call builds a new slideshow panel, replaces the field and adds another scroll pane to
     * the content panel. The scroll pane is tied to the frame's slider panel.
     */
    public void fillSlideShow()
    {
        slideshowPanel = new SlideshowPanel(ManageScreenshotPopup.ROW_COUNT, ManageScreenshotPopup.COLUMN_COUNT);

        final ImpactScrollPane scrollPane = new ImpactScrollPane(slideshowPanel, this.getFrameImpact().getUiSliderPanel());

        this.getContentPanel().add(scrollPane);
    }

    /**
     * Null until fillSlideShow has run.
     */
    public SlideshowPanel getSlideshowPanel()
    {
        return slideshowPanel;
    }
    
    
    
    //
    // Panel buttons
    //
    private void fillManageButtonsPanel()
    {
        // Index 0 puts the management row before anything the parent already put in the button
        // panel.
        this.getButtonPanel().add(this.getManageButtonsPanel(), 0);
    }
    
    public LayoutManager getButtonPanelLayout()
    {
        return this.getButtonPanel().getLayout();
    }

    //
    // Popup
    //
    public ExportDataFileBrowsePopup getScreenshotExportBrowsePopup()
    {
        // Created through UiFactory on first request and reused after that.
        if (screenshotExportBrowsePopup == null)
        {
            screenshotExportBrowsePopup = UiFactory.createUi(ExportScreenshotBrowsePopup.class);
        }
        return screenshotExportBrowsePopup;
    }

    public MessageWaitingPopup getMessageWaitingPopup()
    {
        if (messageWaitingPopup == null)
        {
            messageWaitingPopup = UiFactory.createMessageWaitingPopup();
        }
        return messageWaitingPopup;
    }

    public ExportOverridePopup getExportOverridePopup()
    {
        if (exportOverridePopup == null)
        {
            exportOverridePopup = new ExportOverridePopup(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.MSG_SAVE_SCREENSHOT_OVERWRITE));
        }
        return exportOverridePopup;
    }

    public MessagePopupOK getErrorLogExportMessagePopup()
    {
        if (errorLogExportMessagePopup == null)
        {
            // The first argument is an identifier string; the two keys supply the disk-full title
            // and text.
            errorLogExportMessagePopup = new FullDiskWarningPopup("Home_ScreenshotManagerPopup_DiskFullPopup_OK", LocalizedResources.Specific.Home.LBL_DISK_FULL, LocalizedResources.Specific.Home.TXT_DISK_FULL);
        }
        return errorLogExportMessagePopup;
    }

    public RenameFilePopup getRenameFilePopup()
    {
        if (renameFilePopup == null)
        {
            renameFilePopup = new RenameFilePopup();
        }
        return renameFilePopup;
    }

    public ImpactPopupCancelValid getDeletePopup()
    {
        if (deletePopup == null)
        {
            // The delete confirmation is titled from the bundle; no message is set here.
            deletePopup = UiFactory.createImpactPopupCancelValid(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpDelete.LBL_DELETE));
        }
        return deletePopup;
    }

    public ImpactPopupCancelValid getRenameOverwritePopup()
    {
        if (renameOverwritePopup == null)
        {
            // Title and message are set only once, when the popup is first created.
            renameOverwritePopup = UiFactory.createImpactPopupCancelValid(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.ImportExport.LBL_SCREENSHOT));
            renameOverwritePopup.setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.ImportExport.MSG_SCREENSHOT));
        }
        return renameOverwritePopup;
    }
}
