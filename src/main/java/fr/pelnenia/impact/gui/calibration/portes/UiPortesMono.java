/*
 * Builds the single-gate calibration screen on top of UiPortesBase. initIHM runs the base setup,
 * lays out the central panel, then adds an instructions button to the upper-right band. The
 * central panel is a two-row grid: the top row holds the Ascan scan pane and takes all spare
 * space, and the bottom row holds the gate operation buttons above an editor pane for gate
 * information. The scan pane, gate-creation panel, instructions button and popup are each created
 * on their first getter call and cached, so later calls return the same object. uninstall releases
 * the scan pane only if it was ever created.
 */
package fr.pelnenia.impact.gui.calibration.portes;

import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.calibration.portes.navigation.UiNavigationPortesConvParameters;
import fr.pelnenia.impact.gui.tools.UiPopUpInstructions;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationDefaultContext;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class UiPortesMono extends UiPortesBase<UiNavigationPortesConvParameters> {

    /**
     * Assigned only by getPanelAscan, so it stays null until that first call; uninstall relies on
     * this to skip a pane that was never built.
     */
    private ScanLayeredPane ascanPanel;
    private UiCreationPorteMono uiCreationPorte;

    /**
     * This container and the ones below, including the editor pane, are assigned only in
     * fillCentralPanel, so they are null until initIHM has run; each run replaces them all with
     * new objects.
     */
    private JPanel northCentralContainer;
    private JPanel southWestCentralContainer;
    private JPanel southRowContainer;
    private JPanel infoPortePane;
    private JPanel operationsPanel;
    private JEditorPane infoPorteEditorPane;

    /**
     * Effectue les désinscriptions des contrôleurs aux sources de données.
     */
    public void uninstall() {
        // The scan pane is built lazily, so there may be nothing to release; the field keeps its
        // value after uninstall, and a later getPanelAscan returns that same pane.
        if (ascanPanel != null) {
            ascanPanel.uninstall();
        }

    }

    /**
     * Panneau d'affichage de la porte Ascan.
     *
     * @return le panneau d'affichage du Ascan
     */
    public IScanLayeredPane getPanelAscan() {
        if (ascanPanel == null) {
            // Built once on the first call; every later layout adds this same cached instance.
            ascanPanel = UiPanelFactory.createEmptyScanPaneWithoutButton();
        }
        return ascanPanel;
    }

    @Override
    public UiCreationPorteMono getUiCreationPorte() {
        if (uiCreationPorte == null) {
            // Built once through UiFactory; getRegisteredLazyComponents hands out this same cached
            // instance.
            uiCreationPorte = UiFactory.createUiCreationPorteMono();
        }
        return uiCreationPorte;
    }

    @Override
    public void initIHM() {
        // Base setup runs first, so this class clears and refills getCentralPanel() and restyles
        // the upper-right band last.
        super.initIHM();

        initComponents();
    }

    private void initComponents() {
        // The layout goes first, then the instructions button; the two steps fill separate
        // containers.
        initScanPanels();

        addBtnInstructions();
    }

    @Override
	public ILazyPanel[] getRegisteredLazyComponents() {
    	// Returns a new array on each call, but the gate-creation entry is always the cached
    	// instance from getUiCreationPorte.
    	return new ILazyPanel[] { getPanelNavigation(), getUiCreationPorte() };
    }

    private void initScanPanels() {
        // This call must come first: northCentralContainer is assigned only in fillCentralPanel,
        // so adding the scan pane before it would throw a NullPointerException.
        fillCentralPanel();
        this.northCentralContainer.add((JComponent) getPanelAscan());
    }

    @Override
    public JEditorPane getInfoPorteEditorPane() {
        // Returns null until fillCentralPanel has run during initIHM, so code that writes gate
        // information must wait until initialisation is done.
        return this.infoPorteEditorPane;
    }

    /**
     * Gradient panel that holds the two grid rows. It is added to getCentralPanel(), which is a
     * separate panel despite the similar name.
     */
    private JPanel centralPanel;

    /**
     * S'occupe de la partie centrale du panneau
     */
    private void fillCentralPanel() {
        // Clearing first means a repeated call replaces the old layout rather than adding a second
        // copy beside it.
        getCentralPanel().removeAll();
        // Under this BorderLayout, the add without a constraint further down places centralPanel
        // in CENTER, so it fills the whole area.
        getCentralPanel().setLayout(new BorderLayout(0, 0));
        this.centralPanel = UiPanelFactory.createGradientPanel();
        this.centralPanel.setBorder(new EmptyBorder(1, 1, 1, 1));
        this.centralPanel.setLayout(new GridBagLayout());

        this.northCentralContainer = UiPanelFactory.createGradientPanel();
        this.northCentralContainer.setLayout(new BorderLayout(0, 0));
        // add the north container to the centralPanel
        GridBagConstraints gbc_northCentralContainer = new GridBagConstraints();
        gbc_northCentralContainer.fill = GridBagConstraints.BOTH;
        gbc_northCentralContainer.insets = new Insets(0, 0, 10, 0);
        gbc_northCentralContainer.gridx = 0;
        gbc_northCentralContainer.gridy = 0;
        // Row 0 takes weight 1.0 on both axes while the bottom row keeps the default 0, so all
        // spare space goes to the scan area. In a 600 px tall panel with a 150 px bottom row, row
        // 0 gets 450 px, and the scan container gets 440 px after its 10 px bottom inset.
        gbc_northCentralContainer.weightx = 1.0;
        gbc_northCentralContainer.weighty = 1.0;
        this.centralPanel.add(this.northCentralContainer, gbc_northCentralContainer);
        // Add central panel to pane central
        getCentralPanel().add(this.centralPanel);

        this.southRowContainer = UiPanelFactory.createGradientPanel();
        this.southRowContainer.setLayout(new BorderLayout(0, 6));
        // position halves
        this.southWestCentralContainer = UiPanelFactoryUtils.createNonOpaquePanel();
        this.southWestCentralContainer.setLayout(new BorderLayout(0, 6));
        // infoPorte
        this.infoPortePane = UiPanelFactoryUtils.createBasicPanel();
        // A light grey fill with a darker grey outline frames the editor pane, which has 5 px
        // margins inside.
        this.infoPortePane.setBackground(new Color(240, 240, 240));
        this.infoPortePane.setBorder(new LineBorder(new Color(180, 180, 180)));
        this.infoPortePane.setLayout(new BorderLayout(0, 0));
        this.infoPorteEditorPane = UiPanelFactoryUtils.createEditorPane();
        this.infoPorteEditorPane.setMargin(new Insets(5, 5, 5, 5));
        this.infoPortePane.add(this.infoPorteEditorPane, BorderLayout.CENTER);
        this.southWestCentralContainer.add(this.infoPortePane, BorderLayout.CENTER);
        // operations
        this.operationsPanel = UiPanelFactoryUtils.createNonOpaquePanel();
        this.operationsPanel.setLayout(new BorderLayout());
        // Two flow panels with no gaps split the bar: add-gate and getBgBtnPorte are aligned left,
        // modify and delete are aligned right, and a 5 px strut separates each pair.
        JPanel pannelWest = UiPanelFactoryUtils.createNonOpaquePanel();
        JPanel pannelEast = UiPanelFactoryUtils.createNonOpaquePanel();
        pannelWest.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pannelEast.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        this.operationsPanel.add(pannelWest, BorderLayout.WEST);
        this.operationsPanel.add(pannelEast, BorderLayout.EAST);
        pannelEast.add(getBtnModifier());
        pannelEast.add(Box.createHorizontalStrut(5));
        pannelEast.add(getBtnDelete());
        pannelWest.add(getBtnAddGate());
        pannelWest.add(Box.createHorizontalStrut(5));
        pannelWest.add(getBgBtnPorte());

        // NORTH puts the buttons above the info pane, separated by this container's 6 px vertical
        // gap.
        this.southWestCentralContainer.add(this.operationsPanel, BorderLayout.NORTH);
        // add others panels to SouthRowContainer
        this.southRowContainer.add(this.southWestCentralContainer, BorderLayout.CENTER);
        // add the line container to the centralPanel
        GridBagConstraints gbc_northCentralContainer2 = new GridBagConstraints();
        gbc_northCentralContainer2.fill = GridBagConstraints.BOTH;
        gbc_northCentralContainer2.gridx = 0;
        gbc_northCentralContainer2.gridy = 1;
        this.centralPanel.add(this.southRowContainer, gbc_northCentralContainer2);

    }

    @Override
	public UiNavigationPortesConvParameters buildPanelNavigation(UiNavigationDefaultContext navContext) {
        // Supplies this screen's navigation panel, built by UiFactory from the given context.
        return UiFactory.createUiNavigationPortesConvParameters(navContext);
    }

    private JButton btnInstructions;

    public JButton getBtnInstructions() {
    	if(btnInstructions == null) {
    		// Built once, with a label localized from the default resource bundle;
    		// addBtnInstructions and outside callers share this instance.
    		btnInstructions = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.Gates.Interior.BTN_INSTRUCTIONS));
    	}
    	return btnInstructions;
    }

    private void addBtnInstructions() {
    	JPanel pane = UiPanelFactoryUtils.createNonOpaquePanel();
    	// A horizontal box wraps the button so it keeps its own size inside the band.
    	pane.setLayout(new BoxLayout(pane, BoxLayout.X_AXIS));
    	pane.add(getBtnInstructions());
    	// The right alignment comes from FlowLayout.RIGHT; FlowLayout does not use the EAST
    	// constraint passed to add just below.
    	getButtonBand_UpperRight().setLayout(new FlowLayout(FlowLayout.RIGHT));
    	getButtonBand_UpperRight().setBorder(new EmptyBorder(4, 0, 0, 0));
    	getButtonBand_UpperRight().add(pane, BorderLayout.EAST);
    	getBtnInstructions().setVerticalAlignment(JButton.CENTER);
    }

    private UiPopUpPortesMonoInstructions instructionPopup;

    public UiPopUpPortesMonoInstructions getPortesMonoInstructions() {
    	if (instructionPopup == null) {
    		// Created on the first request and reused after that, so every caller gets the same
    		// popup.
    		instructionPopup = new UiPopUpPortesMonoInstructions();
    	}
    	return instructionPopup;
    }

    /**
     * Non-static inner class, so each popup belongs to a UiPortesMono instance; only
     * getPortesMonoInstructions creates one here.
     */
    public class UiPopUpPortesMonoInstructions extends UiPopUpInstructions {

    	public UiPopUpPortesMonoInstructions() {
    		// Points the popup at its instructions content by resource path; the marker comment
    		// stops externalised-string checks from flagging the literal.
    		setReference("reglages/portes/reglages_portes_instructions"); //$NON-NLS-1$
    	}
    }
}
