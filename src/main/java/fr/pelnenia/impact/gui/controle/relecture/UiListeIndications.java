/*
 * Builds a fixed-width popup for listing and characterising indications, exposing most of its
 * widgets through public getters that create a component on the first call and return the same
 * instance afterwards. initIHM lays them out into a card panel keyed by EnumModeIndication. The
 * LISTE card shows the indication table above a toolbar, and the CARACTERISER card shows a second
 * table, a measurement table and an add/delete/left/right row. The two tables come from two
 * indication editors that share the manager obtained from RelectureViewProvider, each wrapping its
 * own slider pane. No listeners are attached here, so the buttons only act through whatever code
 * fetches them from the getters.
 */
package fr.pelnenia.impact.gui.controle.relecture;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.panel.JSliderLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.table.JSliderTable;
import fr.pelnenia.impact.gui.controle.measurements.UiCaptureMeasurementTable;
import fr.pelnenia.impact.gui.tools.ImageChooserPopup;
import fr.pelnenia.impact.gui.tools.MessagePopupOK;
import fr.pelnenia.impact.gui.tools.ModelImpactPopup;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileCharaPopup;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveIndicationCSVFolderPopup;
import fr.pelnenia.impact.gui.tools.popup.saveas.MessagePopup;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.CaptureIndicationEditor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureIndicationEditor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.edition.CaptureIndicationEditorEdition;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.CardPanel;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Popup listant les indications, avec un mode liste et un mode caractérisation
 *
 */
public class UiListeIndications extends ModelImpactPopup
{
    /**
     * Shared by both slider panes to read the no-indication label used as their front text.
     */
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    /**
     * Listing ui display mode
     */
    public enum EnumModeIndication
    {
        /**
         * list indications
         */
        LISTE,
        /**
         * caracterize the view
         */
        CARACTERISER
    };
    /**
     * Holds one card per EnumModeIndication value; the LISTE and CARACTERISER panels are
     * registered under those keys in initComponents.
     */
    private CardPanel<EnumModeIndication> cardPanel;
    private JShapedButton btnDeleteIndication;
    private JShapedButton btnMergeIndication;
    private JShapedButton btnRefreshIndication;
    private JShapedButton btnDisplayChilds;
    private JShapedButton btnExport;
    /**
     * Slider pane for the LISTE card; it is created while building captureIndicationEditor and
     * handed to that editor.
     */
    private JSliderLayeredPane<JSliderTable> scrollPane;
    /**
     * Read from captureIndicationEditor in initComponents rather than built here, so it always
     * belongs to that editor.
     */
    private JSliderTable table;
    /**
     * Slider pane for the CARACTERISER card, paired with captureIndicationEditorEdition the same
     * way scrollPane is paired with the list editor.
     */
    private JSliderLayeredPane<JSliderTable> scrollPaneEdition;
    private JSliderTable tableEdition;
    private JShapedButton btnPlus;
    private JShapedButton btnDelete;
    private JShapedButton btnLeft;
    private JShapedButton btnRight;
    private JPanel panelAction;
    private JShapedButton btnFermer;
    private JShapedButton btnTermine;
    private JShapedButton btnCancelSetup;
    private JShapedButton btnSetup;

    private ImageChooserPopup imageChooserPopup;

    /**
     * Editor behind the LISTE table; it shares its indication manager with
     * captureIndicationEditorEdition.
     */
    private ICaptureIndicationEditor captureIndicationEditor;

    private ICaptureIndicationEditor captureIndicationEditorEdition;

    private JPanel pnlControls;

    private MessagePopup deletePopUp;

    private JShapedButton btnSaveCharacteristics;

    private JShapedButton btnLoadCharacteristics;

    private MessagePopupOK saveProblemPopup;

    private SaveIndicationCSVFolderPopup saveIndicationCSVFolderPopup;

    /**
     * Fills the middle row of the CARACTERISER card, the only row in that card that grows
     * vertically.
     */
    private UiCaptureMeasurementTable captureMeasurementTable;

    /**
     * Constructor
     */
    public UiListeIndications()
    {
        // The title comes from the indications label; 610 is passed through unchanged to the
        // parent popup.
        super(new LocalizedString(
                ResourceService.getDefault().getBundle(),
                LocalizedResources.Specific.Analysis.PopUpIndications.LBL_INDICATIONS), 610);

    }

    /**
     * getImageChooserPopup
     * @return imageChooserPopup
     */
    public ImageChooserPopup getImageChooserPopup()
    {
        if (imageChooserPopup == null)
        {
            // Built once and then configured for screenshots, so later calls return the same
            // configured chooser.
            imageChooserPopup = UiFactory.createIndicationImageChooserPopup();

            imageChooserPopup.setMode(ImageChooserPopup.ImageChooserMode.SCREENSHOTS);

            // Hides the chooser's delete button and shows its link checkbox instead, labelled with
            // the unlinked-images text.
            imageChooserPopup.getBtnDelete().setVisible(false);
            imageChooserPopup.getBoxLink().setVisible(true);

            // Set properties for the link checkbox.
            imageChooserPopup.getBoxLink().setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Analysis.PopUpIndications.LBL_UNLINKED_IMAGES));

            // White text is set on the checkbox after its label, so it applies to the localized
            // string just assigned.
            imageChooserPopup.getBoxLink().setForeground(Color.WHITE);
        }

        return imageChooserPopup;
    }

    @Override
    public void initIHM()
    {
        // The parent's setup runs first, so getContentPanel and getButtonPanel are ready before
        // initComponents fills them.
        super.initIHM();
        this.initComponents();

    }

    private void initComponents()
    {
        // The width is fixed at 950 here, while the constructor passed 610 to the parent.
        this.setFixedWidth(950);
        // Calling the editor getters first also creates the matching slider pane, because each
        // editor getter calls its pane getter to build the editor; the tables are then taken from
        // the editors.
        this.table = this.getCaptureIndicationEditor().getTable();
        this.tableEdition = this.getCaptureIndicationEditorEdition().getTable();
        this.getContentPanel().setBorder(new EmptyBorder(12, 12, 12, 12));
        this.getContentPanel().setLayout(new BorderLayout(0, 0));

        // The card panel fills the BorderLayout centre of the content panel, so the card shown
        // takes all of the content area.
        this.getContentPanel().add(this.getCardPanel());

        JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
        // The LISTE card is added first, before the CARACTERISER card below.
        this.getCardPanel().add(panel, EnumModeIndication.LISTE);
        GridBagLayout gblPanel = new GridBagLayout();
        gblPanel.columnWidths = new int[] { 0, 0 };
        // Row 0 holds the table with a 365-pixel minimum height and weight 1.0, so it takes all
        // extra vertical space; row 1, the controls, has weight 0 and keeps its preferred height.
        gblPanel.rowHeights = new int[] { 365, 0, 0 };
        gblPanel.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
        gblPanel.rowWeights = new double[] { 1.0, 0.0, Double.MIN_VALUE };
        panel.setLayout(gblPanel);

        JPanel panelSlider = UiPanelFactoryUtils.createNonOpaquePanel();
        panelSlider.setBorder(new LineBorder(Color.LIGHT_GRAY));
        panelSlider.setLayout(new BorderLayout());

        GridBagConstraints gbcTable = new GridBagConstraints();
        gbcTable.insets = new Insets(0, 0, 5, 0);
        gbcTable.fill = GridBagConstraints.BOTH;
        gbcTable.gridx = 0;
        gbcTable.gridy = 0;

        // getSliderLayeredPane returns the pane already created through
        // getCaptureIndicationEditor, so this adds the pane the list editor drives.
        panelSlider.add(this.getSliderLayeredPane(), BorderLayout.CENTER);
        panel.add(panelSlider, gbcTable);


        // The controls panel sits in row 1 with a BorderLayout: setup button on the east side, the
        // indication toolbar on the west side.
        this.getPnlControls().setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
        GridBagConstraints gbcControls = new GridBagConstraints();
        gbcControls.fill = GridBagConstraints.BOTH;
        gbcControls.gridx = 0;
        gbcControls.gridy = 1;
        this.getPnlControls().setLayout(new BorderLayout(0, 0));

        JPanel panelEndControls = UiPanelFactoryUtils.createNonOpaquePanel();
        panelEndControls.setBorder(new EmptyBorder(0, 0, 0, 0));
        panelEndControls.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        panelEndControls.add(this.getBtnSetup());
        this.getPnlControls().add(panelEndControls, BorderLayout.EAST);


        JPanel panelBtn = UiPanelFactoryUtils.createNonOpaquePanel();
        panelBtn.setBorder(new EmptyBorder(0, 0, 0, 0));
        panelBtn.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        // Toolbar order, left to right: export, delete, merge, refresh, display children.
        panelBtn.add(this.getBtnExport());
        panelBtn.add(this.getBtnDeleteIndication());
        panelBtn.add(this.getBtnMergeIndications());
        panelBtn.add(this.getBtnRefreshIndications());
        panelBtn.add(this.getBtnDisplayChilds());
        this.getPnlControls().add(panelBtn, BorderLayout.WEST);
        panel.add(this.getPnlControls(), gbcControls);

        JPanel panelEdition = UiPanelFactoryUtils.createNonOpaquePanel();
        // The CARACTERISER card, registered under its enum key so the card panel can switch to it.
        this.getCardPanel().add(panelEdition, EnumModeIndication.CARACTERISER);
        GridBagLayout gblEdition = new GridBagLayout();
        gblEdition.columnWidths = new int[] { 0, 0 };
        // Row 0, the edition table, has a 100-pixel minimum and weight 0; row 1, the measurement
        // table, has weight 1.0 and absorbs extra height; row 2, the action buttons, stays at its
        // preferred height.
        gblEdition.rowHeights = new int[] { 100, 0, 0, 0 };
        gblEdition.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
        gblEdition.rowWeights = new double[] { 0.0, 1.0, 0.0, Double.MIN_VALUE };
        panelEdition.setLayout(gblEdition);

        // ##################################
        // Slider edition
        // ##################################
        JPanel panelSliderEdition = UiPanelFactoryUtils.createNonOpaquePanel();
        panelSliderEdition.setBorder(new LineBorder(Color.LIGHT_GRAY));
        panelSliderEdition.setLayout(new BorderLayout());

        GridBagConstraints gbcTableEdition = new GridBagConstraints();
        gbcTableEdition.insets = new Insets(0, 0, 5, 0);
        gbcTableEdition.fill = GridBagConstraints.BOTH;
        gbcTableEdition.gridx = 0;
        gbcTableEdition.gridy = 0;

        // This is the pane created while building captureIndicationEditorEdition, so the edition
        // editor drives the table shown here.
        panelSliderEdition.add(this.getSliderLayeredPaneEdition(), BorderLayout.CENTER);
        panelEdition.add(panelSliderEdition, gbcTableEdition);

        // ##################################
        // Panel information
        // ##################################
        GridBagConstraints gbcPropertiesPanel = new GridBagConstraints();
        gbcPropertiesPanel.fill = GridBagConstraints.BOTH;
        gbcPropertiesPanel.insets = new Insets(0, 0, 5, 0);
        gbcPropertiesPanel.gridx = 0;
        gbcPropertiesPanel.gridy = 1;
        JPanel panelInformations = UiPanelFactoryUtils.createNonOpaquePanel();
        panelInformations.setBorder(new LineBorder(Color.LIGHT_GRAY));
        panelInformations.setLayout(new BorderLayout());
        panelInformations.add(this.getCaptureMeasurementTable(), BorderLayout.CENTER);
        panelEdition.add(panelInformations, gbcPropertiesPanel);

        // ##################################
        // Panel action
        // ##################################
        GridBagConstraints gbcPanelAction = new GridBagConstraints();
        gbcPanelAction.fill = GridBagConstraints.BOTH;
        gbcPanelAction.insets = new Insets(0, 0, 5, 0);
        gbcPanelAction.gridx = 0;
        gbcPanelAction.gridy = 2;
        // The getter's panel is used, so callers of getPanelAction get the same panel that holds
        // the add, delete, left and right buttons.
        JPanel panelAction = this.getPanelAction();
        panelAction.setBorder(new LineBorder(Color.LIGHT_GRAY));
        panelAction.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        panelAction.add(this.getBtnPlus());
        panelAction.add(this.getBtnDelete());
        panelAction.add(this.getBtnLeft());
        panelAction.add(this.getBtnRight());
        panelEdition.add(panelAction, gbcPanelAction);

        // The parent's button panel is switched to a BorderLayout: validation buttons on the east,
        // characteristics load and save in the centre.
        this.getButtonPanel().setLayout(new BorderLayout(0, 0));
        JPanel panelControlBtn = UiPanelFactoryUtils.createNonOpaquePanel();
        ((FlowLayout) panelControlBtn.getLayout()).setAlignment(FlowLayout.RIGHT);
        this.getButtonPanel().add(panelControlBtn, BorderLayout.EAST);

        // OK and Termine both use the generic OK label; Cancel and Termine start hidden from their
        // getters, so only the OK button shows at first.
        panelControlBtn.add(this.getBtnFermer());
        panelControlBtn.add(this.getBtnCancelSetup());
        panelControlBtn.add(this.getBtnTermine());

        JPanel panelControl = UiPanelFactoryUtils.createNonOpaquePanel();
        panelControl.setLayout(new FlowLayout(FlowLayout.RIGHT));
        this.getButtonPanel().add(panelControl, BorderLayout.CENTER);
        // The 55-pixel right inset keeps the load and save icons apart from the validation buttons
        // on the east.
        panelControl.setBorder(new EmptyBorder(5, 5, 5, 55));

        // Load is added before save, so with right alignment the save icon ends up rightmost in
        // this group.
        panelControl.add(this.getBtnLoadCharacteristics());
        panelControl.add(this.getBtnSaveCharacteristics());
    }

    /**
     * getCaptureMeasurementTable
     * @return table des mesures
     */
    public UiCaptureMeasurementTable getCaptureMeasurementTable()
    {
        // Created on the first call and made non-opaque so the popup background shows through.
        if (this.captureMeasurementTable == null)
        {
            this.captureMeasurementTable = new UiCaptureMeasurementTable();
            this.captureMeasurementTable.setOpaque(false);
        }
        return this.captureMeasurementTable;
    }

    /**
     * @return deletePopUp
     */
    public MessagePopup getDeletePopup()
    {
        if (this.deletePopUp == null)
        {
            // Built once with a title and a message from the delete labels; getBtnOkDeletePopUp
            // and getBtnCancelDeletePopUp also create it if needed.
            this.deletePopUp = new MessagePopup(
                    new LocalizedString(
                            ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Analysis.PopUpIndications.LBL_DELETE_TITLE),
                    new LocalizedString(
                            ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Analysis.PopUpIndications.LBL_DELETE_MESSAGE));
        }
        return this.deletePopUp;
    }

    /**
     * @return captureIndicationEditor
     */
    public ICaptureIndicationEditor getCaptureIndicationEditor()
    {
        if (this.captureIndicationEditor == null)
        {
            // Both editors receive the same manager from RelectureViewProvider, so indications
            // shown in the list and edition tables come from one source.
            this.captureIndicationEditor = CaptureIndicationEditor.createCaptureIndicationEditor(
                    RelectureViewProvider.getSingleton().getUtilities().getManagerIndications(),
                    this.getSliderLayeredPane());

        }
        return this.captureIndicationEditor;
    }

    /**
     * @return captureIndicationEditorEdition
     */
    public ICaptureIndicationEditor getCaptureIndicationEditorEdition()
    {
        if (this.captureIndicationEditorEdition == null)
        {
            // Uses the edition editor factory with the edition slider pane, so this editor is
            // separate from the one behind the LISTE table.
            this.captureIndicationEditorEdition = CaptureIndicationEditorEdition.createCaptureIndicationEditor(
                    RelectureViewProvider.getSingleton().getUtilities().getManagerIndications(),
                    this.getSliderLayeredPaneEdition());

        }
        return this.captureIndicationEditorEdition;
    }

    /**
     * @return btn delete indication
     */
    public JShapedButton getBtnDeleteIndication()
    {
        if (this.btnDeleteIndication == null)
        {
            // The list-card delete icon; getBtnDelete builds a second button with the same icon
            // for the edition card.
            this.btnDeleteIndication = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("trash.png");
            this.btnDeleteIndication.setHauteur(48);
        }
        return this.btnDeleteIndication;
    }

    /**
     * @return btn merge indications
     */
    public JShapedButton getBtnMergeIndications()
    {
        if (this.btnMergeIndication == null)
        {
            // The only toolbar button with a text label; the others are icon-only.
            this.btnMergeIndication = UiButtonFactory.createImpactButton(
                    new LocalizedString(
                            ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Analysis.PopUpIndications.LBL_MERGE));
            this.btnMergeIndication.setHauteur(48);
        }
        return this.btnMergeIndication;
    }

    /**
     * @return btn refresh indications
     */
    public JShapedButton getBtnRefreshIndications()
    {
        if (this.btnRefreshIndication == null)
        {
            this.btnRefreshIndication = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("Renum2.png");
            this.btnRefreshIndication.setHauteur(48);
        }
        return this.btnRefreshIndication;
    }

    /**
     * @return button display childs
     */
    public JShapedButton getBtnDisplayChilds()
    {
        if (this.btnDisplayChilds == null)
        {
            this.btnDisplayChilds = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("ServiceEye.png");
            this.btnDisplayChilds.setHauteur(48);
        }
        return this.btnDisplayChilds;
    }

    /**
     * @return card panel mode indication plus calcul ou non
     */
    public CardPanel<EnumModeIndication> getCardPanel()
    {
        if (this.cardPanel == null)
        {
            // Made non-opaque so the popup background shows behind whichever card is displayed.
            this.cardPanel = new CardPanel<EnumModeIndication>();
            this.cardPanel.setOpaque(false);

        }
        return this.cardPanel;
    }

    /**
     * @return boutton save characteristics
     */
    public JShapedButton getBtnSaveCharacteristics()
    {
        if (this.btnSaveCharacteristics == null)
        {
            // Built as a plain icon button with no setHauteur call, unlike the 48-sized toolbar
            // icons.
            this.btnSaveCharacteristics = UiButtonFactory.createImpactButtonIcon("save.png");
        }
        return this.btnSaveCharacteristics;
    }

    /**
     * @return panel action add remove etc..
     */
    public JPanel getPanelAction()
    {
        if (this.panelAction == null)
        {
            this.panelAction = UiPanelFactoryUtils.createNonOpaquePanel();
        }
        return this.panelAction;
    }

    /**
     * @return button setup
     */
    public JShapedButton getBtnSetup()
    {
        if (this.btnSetup == null)
        {
            this.btnSetup = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("newControl.png");
            this.btnSetup.setHauteur(48);
        }
        return this.btnSetup;
    }

    /**
     * @return button load characteristics
     */
    public JShapedButton getBtnLoadCharacteristics()
    {
        if (this.btnLoadCharacteristics == null)
        {
            this.btnLoadCharacteristics = UiButtonFactory.createImpactButtonIcon("libraryFolder.png");
        }
        return this.btnLoadCharacteristics;
    }

    /**
     * @return button ok delete popup
     */
    public JButton getBtnOkDeletePopUp()
    {
        // Delegates to the delete popup, creating that popup on the first call.
        return this.getDeletePopup().getBtnValider();
    }

    /**
     * @return btn cancel delete popup
     */
    public JButton getBtnCancelDeletePopUp()
    {
        return this.getDeletePopup().getBtnAnnuler();
    }

    /**
     * @return btn export indication
     */
    public JShapedButton getBtnExport()
    {
        if (this.btnExport == null)
        {
            this.btnExport = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("export.png");
            this.btnExport.setHauteur(48);
        }
        return this.btnExport;
    }

    /**
     * @return btn fermer
     */
    public JShapedButton getBtnFermer()
    {
        if (this.btnFermer == null)
        {
            // Plain OK button shown in the list mode; getBtnTermine uses the same label but starts
            // hidden.
            this.btnFermer = UiButtonFactory.createValidImpactButton(
                    new LocalizedString(
                            ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_OK));
        }
        return this.btnFermer;
    }

    /**
     * @return btn termine
     */
    public JShapedButton getBtnTermine()
    {
        if (this.btnTermine == null)
        {
            this.btnTermine = UiButtonFactory.createValidImpactButton(
                    new LocalizedString(
                            ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_OK));
            // Starts hidden; code outside this class must make it visible, for example when
            // switching to characterisation.
            this.btnTermine.setVisible(false);
        }
        return this.btnTermine;
    }

    /**
     * @return the btn cancel setup
     */
    public JShapedButton getBtnCancelSetup()
    {
        if (this.btnCancelSetup == null)
        {
            this.btnCancelSetup = UiButtonFactory.createBackUpImpactButton(
                    new LocalizedString(
                            ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_CANCEL));
            // Starts hidden like btnTermine; both sit in the same right-aligned group as
            // btnFermer.
            this.btnCancelSetup.setVisible(false);
        }
        return this.btnCancelSetup;
    }

    /**
     * @return panel slide show
     */
    public JSliderLayeredPane<JSliderTable> getSliderLayeredPane()
    {
        if (this.scrollPane == null)
        {
            // Wraps whatever this.table holds at the moment of this first call; later changes to
            // the field do not rebuild the pane.
            this.scrollPane = new JSliderLayeredPane<JSliderTable>(this.table);
            // The front text is the no-indication label, read through the class-level resource
            // bundle.
            this.scrollPane.setFrontText(resourceBundle.getString(LocalizedResources.Specific.Analysis.PopUpIndications.LBL_NO_INDICATION));
        }
        return this.scrollPane;
    }

    /**
     * @return slider edition
     */
    public JSliderLayeredPane<JSliderTable> getSliderLayeredPaneEdition()
    {
        if (this.scrollPaneEdition == null)
        {
            // Same pattern as getSliderLayeredPane, wrapping tableEdition as it stands on the
            // first call.
            this.scrollPaneEdition = new JSliderLayeredPane<JSliderTable>(this.tableEdition);
            this.scrollPaneEdition.setFrontText(resourceBundle.getString(LocalizedResources.Specific.Analysis.PopUpIndications.LBL_NO_INDICATION));
        }
        return this.scrollPaneEdition;
    }

    /**
     * @return btn plus edition
     */
    public JShapedButton getBtnPlus()
    {
        if (this.btnPlus == null)
        {
            this.btnPlus = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("plusButton.png");
            this.btnPlus.setHauteur(48);
        }
        return this.btnPlus;
    }

    /**
     * @return btn delete edition
     */
    public JShapedButton getBtnDelete()
    {
        if (this.btnDelete == null)
        {
            this.btnDelete = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("trash.png");
            this.btnDelete.setHauteur(48);
        }
        return this.btnDelete;
    }

    /**
     * @return btn left mode edition
     */
    public JShapedButton getBtnLeft()
    {
        if (this.btnLeft == null)
        {
            this.btnLeft = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("leftArrow.png");
            this.btnLeft.setHauteur(48);
        }
        return this.btnLeft;
    }

    /**
     * @return btn right mode de calcul edition
     */
    public JShapedButton getBtnRight()
    {
        if (this.btnRight == null)
        {
            this.btnRight = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("rightArrow.png");
            this.btnRight.setHauteur(48);
        }
        return this.btnRight;
    }

    /**
     * @return a panel contains edition controls
     */
    public JPanel getPnlControls()
    {
        if (this.pnlControls == null)
        {
            this.pnlControls = UiPanelFactoryUtils.createNonOpaquePanel();
        }
        return this.pnlControls;
    }

    /**
     * @return saveIndicationCSVFolderPopup
     */
    public SaveIndicationCSVFolderPopup getSaveIndicationCSVFolderPopup()
    {
        if (this.saveIndicationCSVFolderPopup == null)
        {
            // Built with the same home and file-name labels that getSaveFileCharaPopup uses.
            this.saveIndicationCSVFolderPopup = new SaveIndicationCSVFolderPopup(
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.SaveAs.LBL_ACCUEIL),
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.SaveAs.LBL_FILE_NAME));
        }
        return this.saveIndicationCSVFolderPopup;
    }

    /**
     * Model to choose the context to load
     */
    private UiChoixCharacteristics choixCharacteristics;

    /**
     * @return LoadContextPopup
     */
    public UiChoixCharacteristics getLoadContextPopup()
    {
        if (this.choixCharacteristics == null)
        {
            // Created through UiFactory.createUi rather than new, and cached after the first call.
            this.choixCharacteristics = UiFactory.createUi(UiChoixCharacteristics.class);
        }
        return this.choixCharacteristics;
    }

    private SaveFileCharaPopup saveFileFolderPopup;

    /**
     * @return saveFileFolderPopup
     */
    public SaveFileCharaPopup getSaveFileCharaPopup()
    {
        if (this.saveFileFolderPopup == null)
        {
            this.saveFileFolderPopup = new SaveFileCharaPopup(
                    new LocalizedString(
                            ResourceService.getDefault().getBundle(),
                            LocalizedResources.General.PopUp.SaveAs.LBL_ACCUEIL),
                    new LocalizedString(
                            ResourceService.getDefault().getBundle(),
                            LocalizedResources.General.PopUp.SaveAs.LBL_FILE_NAME));
        }
        return this.saveFileFolderPopup;
    }

    /**
     * @return informations about the export
     */
    public MessagePopupOK getProblemSaveExportPopup()
    {
        if (this.saveProblemPopup == null)
        {
            // Only a title is given here; the message is set by whichever code shows the popup.
            this.saveProblemPopup =
                    new MessagePopupOK(new LocalizedString(
                            ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.SaveAs.LBL_TITLE_EXPORT));
        }
        return this.saveProblemPopup;
    }

    /**
     * @param args
     */
    public static void main(String[] args)
    {
        // Standalone launcher: a 1024×768 frame whose closing ends the JVM.
        JFrame f = new JFrame();

        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        f.setSize(1024, 768);

        JPanel mainPanel = new JPanel();
        mainPanel.setBackground(Color.DARK_GRAY);
        // The popup is placed in a dark gray panel, added through the panel's default layout.
        mainPanel.add(new UiListeIndications());
        f.setContentPane(mainPanel);
        f.setVisible(true);
    }
}
