/*
 * Builds one step of a wizard: once initIHM() has run the superclass setup, it adds a title band
 * to the north of getContentPanel() (only when hasPanelBandeauTitre() is true), a central panel to
 * the center and a button panel to the south. Each sub-panel is built lazily by its getter and
 * cached in a field, so every later call returns the same instance that sits in the layout.
 * doShow() wraps the superclass show: it pauses event dispatch on registered tabbed card panels
 * whose default item is not selected, shows, then re-enables dispatch and resets every registered
 * panel to its default item. Calling enterInSubUi() before a show skips both steps for that show
 * only.
 */
package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.tabbedCardPanel.ATabbedCardPanel;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Permet de construire un panel qui servira de step pour les assistants wizard.<br />
 * La méthode initIHM() place les composants dans les containers.<br />
 */
public abstract class StepPanel extends APanelWithBarEx
{

    private static final long serialVersionUID = 1740638035684642066L;
    /**
     * Ribbon built by getButtonBand_BottomLeft(); it fills the bottom-left cell of the button
     * panel, to the left of the two buttons.
     */
    private JPanel buttonBand_BL;
    public JComponent centralPanel;
    public JPanel pnlStepTitle;
    private JShapedButton btnAnnuler;
    private JShapedButton btnValider;
    private JPanel panelBandeauTitre;
    private JPanel panelBouton;
    private JPanel panelCentral;
    private JPanel panelNavigationViewer;
    /**
     * Returned by getButtonBand_UpperRight(); it fills column 2 of the title band.
     */
    private JPanel pnlOthers;
    private ImpactLabel lblStepTitle;

    /**
     * Panels registered through setAutoTabDisplay(); doShow() reads them in registration order.
     */
    private List<ATabbedCardPanel<?>> cardPanelAssociations;

    private final ILocalizedString localizedString;

    /**
     * One-shot flag: set by enterInSubUi() and cleared at the end of every doShow().
     */
    private boolean inSubUi = false;

    /**
     * Must be called before doShow() to take effect; it skips the pause and the default-tab reset
     * of the registered card panels for the next show only.
     */
    public void enterInSubUi()
    {
        inSubUi = true;
    }

    /**
     * Contructeur du panel.
     * 
     * @param localizedString titre du panel
     */
    public StepPanel(ILocalizedString localizedString)
    {
        super();
        // Kept so getLblStepTitle() can build the title label from it when the label is first
        // requested.
        this.localizedString = localizedString;
    }

    /**
     * Getter de btnAnnuler
     * 
     * @return Bouton Annuler
     */
    public final JShapedButton getBtnAnnuler()
    {
        // Stays null until initIHM() has run, because the button is only created inside
        // getPanelBouton(), which initComponents() calls.
        return btnAnnuler;
    }

    /**
     * Getter de btnValider
     * 
     * @return Bouton Valider
     */
    public final JShapedButton getBtnValider()
    {
        return btnValider;
    }

    /**
     * Getter de panelNavigationViewer
     * 
     * @return Panel
     */
    public JPanel getPanelNavigationViewer()
    {
        // Lazily created and placed in column 1 of the title band; the vertical box layout stacks
        // whatever callers add below a 10-px strut added first.
        if (panelNavigationViewer == null)
        {
            panelNavigationViewer = UiPanelFactoryUtils.createNonOpaquePanel();
            panelNavigationViewer.setLayout(new BoxLayout(panelNavigationViewer, BoxLayout.Y_AXIS));
            panelNavigationViewer.add(Box.createVerticalStrut(10));
        }
        return panelNavigationViewer;
    }

    @Override
    public void initIHM()
    {
        // The superclass setup runs first, then initComponents() adds this class's bands to
        // getContentPanel().
        super.initIHM();
        initComponents();
    }

    /**
     * Getter de buttonBand_BottomLeft
     * 
     * @return Panel
     */
    public final JPanel getButtonBand_BottomLeft()
    {
        if (buttonBand_BL == null)
        {
            // Lazily created; getPanelBouton() places it in column 0 of the button row.
            buttonBand_BL = UiPanelFactoryUtils.createImpactGradientRibbon();
        }
        return buttonBand_BL;
    }

    /**
     * Getter de buttonBand_UpperRight
     * 
     * @return Panel
     */
    public final JPanel getButtonBand_UpperRight()
    {
        if (pnlOthers == null)
        {
            // BorderLayout with no gaps, so a single component added here fills the whole
            // upper-right area.
            pnlOthers = UiPanelFactoryUtils.createNonOpaquePanel();
            pnlOthers.setLayout(new BorderLayout(0, 0));
        }
        return pnlOthers;
    }

    /**
     * Getter de panelCentral
     * 
     * @return Panel
     */
    public final JPanel getCentralPanel()
    {
        if (panelCentral == null)
        {
            panelCentral = UiPanelFactory.createCentralPanel();
        }
        return panelCentral;
    }

    /**
     * Getter de lblStepTitle
     * 
     * @return Label titre de la step
     */
    public ImpactLabel getLblStepTitle()
    {
        if (lblStepTitle == null)
        {
            // Built once from the constructor's title; the 13-px empty left border sets the text
            // in from the edge of its panel.
            lblStepTitle = UiLabelFactory.createLabelTitre(localizedString);
            lblStepTitle.setBorder(new EmptyBorder(0, 13, 0, 0));
        }
        return lblStepTitle;
    }

    /**
     * Getter de pnlStepTitle
     * 
     * @return Panel titre de la step
     */
    public final JPanel getPnlStepTitle()
    {
        if (pnlStepTitle == null)
        {
            pnlStepTitle = UiPanelFactoryUtils.createNonOpaquePanel();
            pnlStepTitle.add(getLblStepTitle());
        }
        return pnlStepTitle;
    }

    /**
     * Getter de panelBandeauTitre
     * 
     * @return Panel
     */
    private JPanel getPanelBandeauTitre()
    {
        if (panelBandeauTitre == null)
        {
            panelBandeauTitre = UiPanelFactoryUtils.createNonOpaquePanel();
            // Columns of 462, 100 and 444 px plus a trailing zero-width column; only column 2 has
            // weight 1.0, so any extra width goes to the upper-right band. The single row is 63 px
            // high.
            GridBagLayout gridBagLayout = new GridBagLayout();
            gridBagLayout.columnWidths = new int[] { 462, 100, 444, 0 };
            gridBagLayout.rowHeights = new int[] { 63, 0 };
            gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };
            gridBagLayout.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
            panelBandeauTitre.setLayout(gridBagLayout);
            GridBagConstraints gbcPnlStepTitle = new GridBagConstraints();
            gbcPnlStepTitle.anchor = GridBagConstraints.WEST;
            gbcPnlStepTitle.gridx = 0;
            gbcPnlStepTitle.gridy = 0;
            // Title in column 0, anchored west; the navigation viewer follows in column 1 and the
            // upper-right band in column 2.
            panelBandeauTitre.add(getPnlStepTitle(), gbcPnlStepTitle);
            GridBagConstraints gbcPanelNavigationViewer = new GridBagConstraints();
            gbcPanelNavigationViewer.fill = GridBagConstraints.BOTH;
            gbcPanelNavigationViewer.gridx = 1;
            gbcPanelNavigationViewer.gridy = 0;
            panelBandeauTitre.add(getPanelNavigationViewer(), gbcPanelNavigationViewer);
            GridBagConstraints gbcButtonBand_UpperRight = new GridBagConstraints();
            gbcButtonBand_UpperRight.fill = GridBagConstraints.BOTH;
            // The upper-right band fills its cell but keeps 18 px clear on its right.
            gbcButtonBand_UpperRight.insets = new Insets(0, 0, 0, 18);
            gbcButtonBand_UpperRight.gridx = 2;
            gbcButtonBand_UpperRight.gridy = 0;
            panelBandeauTitre.add(getButtonBand_UpperRight(), gbcButtonBand_UpperRight);
            GridBagConstraints gbc2 = new GridBagConstraints();
            gbc2.anchor = GridBagConstraints.SOUTH;
            gbc2.fill = GridBagConstraints.HORIZONTAL;
            gbc2.insets = new Insets(0, 0, 8, 8);
            gbc2.gridx = 2;
            gbc2.gridy = 0;
            GridBagConstraints gbc3 = new GridBagConstraints();
            gbc3.anchor = GridBagConstraints.SOUTH;
            gbc3.fill = GridBagConstraints.HORIZONTAL;
            gbc3.insets = new Insets(0, 0, 8, 19);
            gbc3.gridx = 3;
            gbc3.gridy = 0;
        }
        return panelBandeauTitre;
    }

    /**
     * Getter de panelBouton
     * 
     * @return Panel
     */
    private JPanel getPanelBouton()
    {
        if (panelBouton == null)
        {
            panelBouton = UiPanelFactory.createGradientPanel();
            panelBouton.setOpaque(false);
            // Both buttons are created here, so getBtnAnnuler() and getBtnValider() return them
            // only after this method has run; their texts come from the default resource bundle.
            btnAnnuler =
                    UiButtonFactory.createBackUpImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
                            LocalizedResources.General.BTN_CANCEL));
            btnValider =
                    UiButtonFactory.createValidImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
                            LocalizedResources.General.BTN_OK));
            GridBagLayout gridBagLayout = new GridBagLayout();
            // Column 0 (787 px) takes all extra width and row 0 all extra height, so the 87-px row
            // 1 holding the ribbon and buttons stays pinned to the bottom.
            gridBagLayout.columnWidths = new int[] { 787, 236 };
            gridBagLayout.rowHeights = new int[] { 0, 87, 0 };
            gridBagLayout.columnWeights = new double[] { 1.0, 0.0 };
            gridBagLayout.rowWeights = new double[] { 1.0, 0.0, Double.MIN_VALUE };
            panelBouton.setLayout(gridBagLayout);
            JPanel btnTransparent = UiPanelFactoryUtils.createNonOpaquePanel();
            GridBagLayout gridBagLayout1 = new GridBagLayout();
            // Inner two-column grid of equal weights holding the cancel button in column 0 and the
            // OK button in column 1.
            gridBagLayout1.columnWidths = new int[] { 50, 50 };
            gridBagLayout1.rowHeights = new int[] { 10, 0 };
            gridBagLayout1.columnWeights = new double[] { 1.0, 1.0 };
            gridBagLayout1.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
            btnTransparent.setLayout(gridBagLayout1);
            GridBagConstraints gbc1 = new GridBagConstraints();
            gbc1.fill = GridBagConstraints.BOTH;
            gbc1.insets = new Insets(0, 0, 0, 0);
            gbc1.gridx = 1;
            gbc1.gridy = 1;
            // The button holder sits in column 1, row 1, the bottom-right corner of the button
            // panel.
            panelBouton.add(btnTransparent, gbc1);
            GridBagConstraints gbc = new GridBagConstraints();
            // An 18-px left inset for cancel, and 10 px left and 18 px right for OK below, space
            // the pair and keep them off the edges.
            gbc.insets = new Insets(0, 18, 0, 0);
            gbc.gridx = 0;
            gbc.gridy = 0;
            btnTransparent.add(btnAnnuler, gbc);
            GridBagConstraints gbc3 = new GridBagConstraints();
            gbc3.insets = new Insets(0, 10, 0, 18);
            gbc3.gridx = 1;
            gbc3.gridy = 0;
            btnTransparent.add(btnValider, gbc3);
            GridBagConstraints gbc2 = new GridBagConstraints();
            gbc2.fill = GridBagConstraints.BOTH;
            gbc2.gridx = 0;
            gbc2.gridy = 1;
            // Ribbon in column 0, row 1, beside the buttons and stretched over all the remaining
            // width.
            panelBouton.add(getButtonBand_BottomLeft(), gbc2);
        }
        return panelBouton;
    }

    /**
     * Init des composants du panel.
     */
    private final void initComponents()
    {
        setOpaque(false);
        // Read only here, during initIHM(); changing the result afterwards does not add or remove
        // the title band.
        if (hasPanelBandeauTitre())
        {
            getContentPanel().add(getPanelBandeauTitre(), BorderLayout.NORTH);
        }
        getContentPanel().add(getCentralPanel(), BorderLayout.CENTER);
        getContentPanel().add(getPanelBouton(), BorderLayout.SOUTH);
    }

    /**
     * Lazily created so that a step registering no card panels still iterates an empty list.
     */
    private List<ATabbedCardPanel<?>> getCardPanelAssociations()
    {
        if (cardPanelAssociations == null)
        {
            cardPanelAssociations = new ArrayList<ATabbedCardPanel<?>>();
        }
        return cardPanelAssociations;
    }

    @Override
    public void doShow()
    {
        // Before the superclass show, dispatch is turned off only on panels not already on their
        // default item; panels already on it keep dispatching throughout.
        if (!inSubUi)
        {

            for (ATabbedCardPanel<?> panel : getCardPanelAssociations())
            {
                if (!panel.isDefaultItemSelected())
                {
                    panel.setDispatchEventsEnabled(false);
                }
            }
        }
        super.doShow();
        if (!inSubUi)
        {

            // Every registered panel, including those never paused, gets dispatch re-enabled
            // before it is asked to select its default item.
            for (ATabbedCardPanel<?> panel : getCardPanelAssociations())
            {
                panel.setDispatchEventsEnabled(true);
                panel.setSelectedItemByDefault();
            }
        }
        // Cleared unconditionally, so a sub-UI skip never carries over to the following show.
        inSubUi = false;
    }

    /**
     * Appends with no duplicate check, so a panel registered twice is paused, re-enabled and reset
     * twice per show.
     */
    public void setAutoTabDisplay(ATabbedCardPanel<?> panel)
    {
        getCardPanelAssociations().add(panel);
    }

    /**
     * Determines if the Container should build the panel titre band.
     * 
     * @return True if hasPanelBandeauTitre, else false.
     */
    public boolean hasPanelBandeauTitre()
    {
        // Subclasses return false to leave the north of the content panel empty.
        return true;
    }
}
