/*
 * Lets the user choose a scan type in a combo box above a card panel that holds one parameter
 * panel per scan type, keyed by the same enum. fillPanel places the combo row at the top and the
 * card panel in the centre. Every component comes from a getter that creates it on the first call
 * and caches it. The combo lists four types, while the card panel registers five cards, FTP among
 * them. The card panel is the only lazy component reported to the parent class.
 */
package fr.pelnenia.impact.gui.calibration.calibbal;

import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.calibration.calibbal.ftp.UiFTP;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.CardPanel;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.renderer.DefaultComboBoxModelRenderer;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Définit les paramètres de balayage en fonction du type de balayage choisi.
 *
 */
public class UiScanConfiguration extends APanel {

    /**
     * Scan-type choice, created lazily with a fixed list of enum values.
     */
    private ImpactComboBox<UiCalibrationBalayage.EnumTypeBalayage> cbxScanType;
    private JPanel panelScanType;
    /**
     * Card container keyed by scan type, holding one parameter panel per registered type.
     */
    private CardPanel<UiCalibrationBalayage.EnumTypeBalayage> panelTypeBalayage;
    private UiBalayageElectronique uiBalayageElectronique;
    private UiBalayageSectoriel uiBalayageSectoriel;
    private UiBalayageCompound uiBalayageCompound;
    private UiFTP uiFTP;
    private UiCivaLaws uiCivaLaws;

    /**
     * Fixed label width in pixels, applied by setLabelSize.
     */
    private static final int LABEL_WIDTH = 95;
    private ImpactLabel lblCbxScanType;

    @Override
    public void initIHM() {
        this.fillPanel();
    }

    /**
     * Remplissage du panel
     *
     */
    private void fillPanel() {
        // Transparent, with a 10 px top and 1 px bottom empty border. BorderLayout gives the combo
        // row its preferred height and lets the card panel take the rest.
        this.setOpaque(false);
        this.setBorder(new EmptyBorder(10, 0, 1, 0));
        this.setLayout(new BorderLayout());
        this.add(this.getPanelCbxScanType(), BorderLayout.NORTH);
        this.add(this.getPanelScanTypeParameters(), BorderLayout.CENTER);
    }

    /**
     * Retourne la combobox de choix du type de balayage
     *
     * @return cbxTypeBalayage choix du type de balayage
     */
    public ImpactComboBox<UiCalibrationBalayage.EnumTypeBalayage> getCbxScanType() {
        if (this.cbxScanType == null) {
            this.cbxScanType = UiFactory.createComboBox(new DefaultComboBoxModelRenderer());
            // DefaultComboBoxModel selects the first element added, so SECTORIEL is selected
            // initially. Left alignment lines the combo up inside the horizontal box row.
            DefaultComboBoxModel<UiCalibrationBalayage.EnumTypeBalayage> model = new DefaultComboBoxModel<>();
            model.addElement(UiCalibrationBalayage.EnumTypeBalayage.SECTORIEL);
            model.addElement(UiCalibrationBalayage.EnumTypeBalayage.ELECTRONIQUE);
            model.addElement(UiCalibrationBalayage.EnumTypeBalayage.COMPOUND);
            model.addElement(UiCalibrationBalayage.EnumTypeBalayage.CIVA_LAWS);
            this.cbxScanType.setModel(model);
            this.cbxScanType.setAlignmentX(Component.LEFT_ALIGNMENT);
        }
        return this.cbxScanType;
    }

    /**
     * Retourne le panel de sélection du type de balayage
     *
     * @return panneau contenant la combobox de type de balayage
     */
    public JPanel getPanelCbxScanType() {
        if (this.panelScanType == null) {
            // Row: 15 px, label, 15 px, combo. The trailing glue keeps both packed to the left.
            this.panelScanType = UiPanelFactoryUtils.createNonOpaquePanel();
            this.panelScanType.setLayout(new BoxLayout(this.panelScanType, BoxLayout.X_AXIS));

            this.panelScanType.add(Box.createHorizontalStrut(15));
            this.panelScanType.add(this.getLblCbxScanType());
            this.panelScanType.add(Box.createHorizontalStrut(15));
            this.panelScanType.add(this.getCbxScanType());
            this.panelScanType.add(Box.createHorizontalGlue());
        }
        return this.panelScanType;
    }

    /**
     * Retourne le panel de définition des paramètres de type de balayage
     *
     * @return le panel de définition des paramètres de type de balayage (en version CardLayout)
     */
    public CardPanel<UiCalibrationBalayage.EnumTypeBalayage> getPanelScanTypeParameters() {
        if (this.panelTypeBalayage == null) {
            // Each getter below creates its sub-panel on demand, so the first call instantiates
            // all five parameter panels.
            this.panelTypeBalayage = new CardPanel<>();

            this.panelTypeBalayage.add(this.getUiBalayageSectoriel(), UiCalibrationBalayage.EnumTypeBalayage.SECTORIEL);
            this.panelTypeBalayage.add(this.getUiBalayageElectronique(), UiCalibrationBalayage.EnumTypeBalayage.ELECTRONIQUE);
            this.panelTypeBalayage.add(this.getUiFTP(), UiCalibrationBalayage.EnumTypeBalayage.FTP);
            this.panelTypeBalayage.add(this.getUiBalayageCompound(), UiCalibrationBalayage.EnumTypeBalayage.COMPOUND);
            this.panelTypeBalayage.add(this.getUiCivaLaws(), UiCalibrationBalayage.EnumTypeBalayage.CIVA_LAWS);

            this.panelTypeBalayage.setOpaque(false);
        }
        return this.panelTypeBalayage;
    }

    /**
     * Retourne le composant de paramètres balayage sectoriels
     *
     * @return uiBalayageSectoriel
     */
    public UiBalayageSectoriel getUiBalayageSectoriel() {
        if (this.uiBalayageSectoriel == null) {
            // Created through UiFactory on the first call and cached afterwards.
            this.uiBalayageSectoriel = UiFactory.createUiBalayageSectoriel();
        }
        return this.uiBalayageSectoriel;
    }

    /**
     * Retourne le composant de paramètres balayage électroniques
     *
     * @return uiBalayageElectronique
     */
    public UiBalayageElectronique getUiBalayageElectronique() {
        if (this.uiBalayageElectronique == null) {
            // Created through UiFactory on the first call and cached afterwards.
            this.uiBalayageElectronique = UiFactory.createUiBalayageElectronique();
        }
        return this.uiBalayageElectronique;
    }

    /**
     * Retourne l'IHM relative à la série de tirs FTP
     *
     */
    public UiFTP getUiFTP() {
        if (this.uiFTP == null) {
            // Created through UiFactory on the first call; it is added as the FTP card.
            this.uiFTP = UiFactory.createUiFTP();
        }
        return this.uiFTP;
    }

    /**
     * Retourne le composant de paramètres balayage compound
     *
     * @return uiBalayageCompound
     */
    public UiBalayageCompound getUiBalayageCompound() {
        if (this.uiBalayageCompound == null) {
            // Created through UiFactory on the first call and cached afterwards.
            this.uiBalayageCompound = UiFactory.createUiBalayageCompound();
        }
        return this.uiBalayageCompound;
    }

    public UiCivaLaws getUiCivaLaws (){
        if(this.uiCivaLaws == null){
            // Created through UiFactory on the first call; it is added as the CIVA_LAWS card.
            this.uiCivaLaws = UiFactory.createUiCivaLaws();
        }
        return this.uiCivaLaws;
    }

    /**
     * Label type de balayage
     *
     * @return label type de balayage
     */
    private ImpactLabel getLblCbxScanType() {
        if (this.lblCbxScanType == null) {
            // Bold label with a fixed 95 px width and left-aligned text.
            this.lblCbxScanType = UiLabelFactory
                .createLabelParametreBold(
                new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_CBX_SCANTYPE));
            this.setLabelSize(this.lblCbxScanType, SwingConstants.LEFT);
        }
        return this.lblCbxScanType;
    }

    @Override
    public ILazyPanel[] getRegisteredLazyComponents() {
        // Calling this builds the card panel, with all five sub-panels, if it does not exist yet.
        return new ILazyPanel[] { this.getPanelScanTypeParameters() };
    }

    /**
     * Définit la taille des JLabel
     *
     * @param label
     */
    private void setLabelSize(JLabel label, int horizontalAlignment) {
        // Setting the minimum, preferred and maximum to the same size keeps the label at 95 px in
        // the box row. The height stays the label's own preferred height.
        Dimension d = new Dimension(UiScanConfiguration.LABEL_WIDTH, label.getPreferredSize().height);
        label.setMinimumSize(d);
        label.setMaximumSize(d);
        label.setPreferredSize(d);
        label.setHorizontalAlignment(horizontalAlignment);
    }
}
