package fr.pelnenia.impact.gui.calibration.calibbal;

import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.CardPanel;
import fr.pelnenia.impact.swing.panel.ILazyPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 *
 * Panel des options de focalisation du balayage. <br />
 *
 */
public class UiScanFocusing extends APanel {

    private CardPanel<UiCalibrationBalayage.EnumTypeBalayage> panelFocusingType;
    private UiSectorScanFocusingOptions uiSectorScanFocusingOptions;
    private UiCompoundScanFocusingOptions uiCompoundScanFocusingOptions;
    private UiElectronicScanFocusingOptions uiElectronicScanFocusingOptions;


    /**
     * Fonction initialisant l'interface.
     */
    @Override
    public void initIHM() {
        fillPanel();
    }

    /**
     * <h2>Titre :</h2> Remplissage du panel
     * <h2>Description :</h2>
     * <p>
     * Cette méthode ajoute le panneau de focalisation à la feuille.
     * </p>
     */
    private void fillPanel() {
        this.setOpaque(false);
        // A 10-pixel margin on every side of the focusing card panel.
        this.setBorder(new EmptyBorder(10, 10, 10, 10));
        this.setLayout(new BorderLayout());

        // Panneau de focalisation
        this.add(this.getPanelScanFocusingParameters(), BorderLayout.CENTER);
    }

    /**
     * Panel contenant les param&egrave;tres de focalisation (en version CardLayout)
     *
     * @return le panel contenant les param&egrave;tre de focalisation
     */
    public CardPanel<UiCalibrationBalayage.EnumTypeBalayage> getPanelScanFocusingParameters() {
        // Cards are keyed by the same enum as the scan configuration panel so both can switch to
        // the same scan type.
        if (this.panelFocusingType == null) {
            this.panelFocusingType = new CardPanel<>();

            this.panelFocusingType.add(this.getUiSectorScanFocusingOptions(), UiCalibrationBalayage.EnumTypeBalayage.SECTORIEL);
            this.panelFocusingType.add(this.getUiCompoundScanFocusingOptions(), UiCalibrationBalayage.EnumTypeBalayage.COMPOUND);
            this.panelFocusingType.add(this.getUiElectronicScanFocusingOptions(), UiCalibrationBalayage.EnumTypeBalayage.ELECTRONIQUE);
            // FTP and CIVA_LAWS have no focusing options; each gets its own fresh empty panel,
            // since one component cannot be added to a container twice.
            this.panelFocusingType.add(this.getEmptyPanel(), UiCalibrationBalayage.EnumTypeBalayage.FTP);
            this.panelFocusingType.add(this.getEmptyPanel(), UiCalibrationBalayage.EnumTypeBalayage.CIVA_LAWS);

            this.panelFocusingType.setOpaque(false);
        }
        return this.panelFocusingType;
    }

    /**
     * Panneau de focalisation des examens sectoriels
     *
     * @return panneau de focalisation des examens sectoriels
     */
    public UiSectorScanFocusingOptions getUiSectorScanFocusingOptions() {
        if (this.uiSectorScanFocusingOptions == null) {
            this.uiSectorScanFocusingOptions = UiFactory.createUiSectorScanFocusingOptions();
        }
        return this.uiSectorScanFocusingOptions;
    }

    /**
     * Retourne le panneau de focalisation des examens composé contenant les param&egrave;tres de balayage
     *
     * @return panneau de focalisation des examens composé contenant les param&egrave;tres de balayage
     */
    public UiCompoundScanFocusingOptions getUiCompoundScanFocusingOptions() {
        if (this.uiCompoundScanFocusingOptions == null) {
            this.uiCompoundScanFocusingOptions = UiFactory.createUiCompoundScanFocusingOptions();
        }
        return this.uiCompoundScanFocusingOptions;
    }

    public UiElectronicScanFocusingOptions getUiElectronicScanFocusingOptions() {
        if (this.uiElectronicScanFocusingOptions == null) {
            this.uiElectronicScanFocusingOptions = UiFactory.createUiElectronicScanFocusingOptions();
        }
        return this.uiElectronicScanFocusingOptions;
    }

    private JPanel getEmptyPanel() {
        JPanel emptyPanel = new JPanel();
        // Invisible too
        emptyPanel.setSize(0, 0);
        emptyPanel.setOpaque(false);

        return emptyPanel;
    }

    @Override
    public ILazyPanel[] getRegisteredLazyComponents() {
        // Only the three option panels with content are registered as lazy; the empty placeholder
        // panels are not included.
        return new ILazyPanel[] { this.getUiSectorScanFocusingOptions(), this.getUiCompoundScanFocusingOptions(), this.getUiElectronicScanFocusingOptions() };
    }
}
