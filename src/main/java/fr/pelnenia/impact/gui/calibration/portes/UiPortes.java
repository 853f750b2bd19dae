/*
 * Builds the multi-gate version of the gate-setup screen on top of UiPortesBase. It adds a hidden
 * instructions button to the upper-right band, an A-scan pane to the south-east container and a
 * B-scan pane to the west container. It also supplies the navigation panel and the gate-creation
 * panel. initIHM must run the base setup first, because the base setup creates the containers that
 * receive the scan panes.
 */
package fr.pelnenia.impact.gui.calibration.portes;

import fr.pelnenia.impact.gui.calibration.portes.navigation.UiNavigationPortesParameters;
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

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;

public class UiPortes extends UiPortesBase<UiNavigationPortesParameters> {
    private JButton btnInstructions;
    private ScanLayeredPane bscanPanel;
    private ScanLayeredPane ascanPanel;
    private UiCreationPorteMulti uiCreationPorte;

    public UiPortes() {
    }

    public JButton getBtnInstructions() {
        return this.btnInstructions;
    }

    public IScanLayeredPane getPanelAscan() {
        // Created on the first call and reused afterwards, so initScanPanels and any outside
        // caller share the same pane.
        if (this.ascanPanel == null) {
            this.ascanPanel = UiPanelFactory.createEmptyScanPaneWithoutButton();
        }

        return this.ascanPanel;
    }

    public IScanLayeredPane getPanelBscan() {
        if (this.bscanPanel == null) {
            this.bscanPanel = UiPanelFactory.createEmptyScanPaneWithoutButton();
        }

        return this.bscanPanel;
    }

    public void initIHM() {
        super.initIHM();
        // Runs after super.initIHM(), which creates the west and south-east containers through
        // UiPortesBase.fillCentralPanel; running it earlier would hand null containers to
        // initScanPanels.
        this.initComponents();
    }

    private void initComponents() {
        this.addBtnInstructions();
        this.initScanPanels();
    }

    public ILazyPanel[] getRegisteredLazyComponents() {
        // Builds a new array on each call; getUiCreationPorte creates the creation panel if it
        // does not exist yet, so listing it here also instantiates it.
        return new ILazyPanel[]{this.getPanelNavigation(), this.getUiCreationPorte()};
    }

    /**
     * The return type narrows the base class's abstract UiCreationPorteBase to the multi-gate
     * variant.
     */
    public UiCreationPorteMulti getUiCreationPorte() {
        if (this.uiCreationPorte == null) {
            this.uiCreationPorte = UiFactory.createUiCreationPorteMulti();
        }

        return this.uiCreationPorte;
    }

    private void initScanPanels() {
        this.getSouthEastCentralContainer().add((JComponent)this.getPanelAscan());
        this.getWestCentralContainer().add((JComponent)this.getPanelBscan());
    }

    private void addBtnInstructions() {
        GridBagLayout gridBagLayout = new GridBagLayout();
        // The first column gets a minimum width of 123 pixels.
        gridBagLayout.columnWidths = new int[]{123, 0};
        gridBagLayout.rowHeights = new int[]{0, 0};
        // The tiny last weight lets only the first column and row absorb extra
        // space, so the button stays in the top cell.
        gridBagLayout.columnWeights = new double[]{1.0D, Double.MIN_VALUE};
        gridBagLayout.rowWeights = new double[]{1.0D, Double.MIN_VALUE};
        this.getButtonBand_UpperRight().setLayout(gridBagLayout);
        this.btnInstructions = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.Gates.Interior.BTN_INSTRUCTIONS));
        // The button starts hidden; callers can reach it through getBtnInstructions.
        this.btnInstructions.setVisible(false);
        GridBagConstraints gbc_btnInstructions = new GridBagConstraints();
        // EAST keeps the button against the right edge of the upper-right band.
        gbc_btnInstructions.anchor = GridBagConstraints.EAST;
        gbc_btnInstructions.gridx = 0;
        gbc_btnInstructions.gridy = 0;
        this.getButtonBand_UpperRight().add(this.btnInstructions, gbc_btnInstructions);
    }

    public UiNavigationPortesParameters buildPanelNavigation(UiNavigationDefaultContext globalContext) {
        return UiFactory.createUiNavigationPortesParameters(globalContext);
    }
}
