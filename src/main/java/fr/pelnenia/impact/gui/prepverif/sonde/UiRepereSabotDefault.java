package fr.pelnenia.impact.gui.prepverif.sonde;

import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.panel.ImpactImagePanel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.CardPanel;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.uimodel.EnumRepereSabot;
import fr.m2m.resources.LocalizedString;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * La classe UiRepereSabotDefault est une Interface Homme Machine qui permet de
 * choisir ou fixer un repère : repere normal (sabot plat), repere_pc (sonde plan courbe)
 */
@SuppressWarnings("serial")
public class UiRepereSabotDefault extends APanel {
    /**
     * Final and created with the object. Each radio button registers itself under its key only
     * inside its own getter, so a button joins the group on its first request.
     */
    private final ImpactButtonGroup repereGroup = UiFactory.createImpactButtonGroup();
    private JRadioButton rdbtnMilieu;
    private JRadioButton rdbtnArriere;
    private JRadioButton rdbtnAvant;
    private ImpactImagePanel impactImagePanel_1;
    private ImpactImagePanel impactImagePanel_2;
    private ImpactImagePanel impactImagePanel_3;
    private CardPanel<EnumRefPanel> refPanel;
    private ImpactMatrixPanel mainPanel;
    public JPanel referencePanel;
    private ImpactImagePanel imagePanelRefCentre;
    private ImpactMatrixPanel refCentrePanel;

    /**
     *  Cartes du panneau de référence : repère normal ou repère plan courbe.
     */
    public static enum EnumRefPanel {
        REF_NORMAL,
        REF_PC,
    }

    /**
     * Constructeur de la classe UiRepereSabotDefault
     *
     * @param poorMan argument muet permettant d'avoir un second constructeur
     * qui construit immédiatement l'interface homme machine.
     */
    public UiRepereSabotDefault(Void poorMan) {
        super(poorMan);
        initComponents();
    }

    /**
     * Constructeur par défaut de la classe UiRepereSabotDefault
     */
    public UiRepereSabotDefault() {
    }

    @Override
    public void initIHM() {
        initComponents();
    }

    /**
     * Getter de repereGroup
     *
     * @return repereGroup de type ImpactButtonGroup
     */
    public ImpactButtonGroup getBtnGroupRepere() {
        return repereGroup;
    }

    /**
     * Getter de refPanel
     *
     * @return refPanel
     */
    public CardPanel<EnumRefPanel> getRefPanel() {
        // REF_NORMAL is added before REF_PC. Each card is built by its getter, so both exist from
        // the moment refPanel does.
        if (refPanel == null) {
            refPanel = new CardPanel<>();
            refPanel.setOpaque(false);
            refPanel.add(getRefNormalPanel(), EnumRefPanel.REF_NORMAL);
            refPanel.add(getRefPCPanel(), EnumRefPanel.REF_PC);
        }
        return refPanel;
    }

    /**
     * Initialisation du composant graphique
     */
    private void initComponents() {
        add(getRefPanel());
    }

    /**
     * Getter de mainPanel.<br>
     * Le panel renvoyé ici contient le titre de référence et le panneau
     * des références avant, milieu et arrière.
     *
     * @return mainPanel
     */
    public ImpactMatrixPanel getRefNormalPanel() {
        if (mainPanel == null) {
            // Columns: 152 for the title, 350 for the images and radio buttons, 10 as a margin.
            // Rows: 50 for the title and 440 for the three image-and-button rows.
            int[] colWidths = { 152, 350, 10 };
            int[] rowHeights = { 50, 440 };
            double[] colWeights =
                    new double[] { 1.0, 1.0, 1.0 };
            double[] rowWeights =
                    new double[] { 1.0, 1.0 };

            JLabel labelTitreRef = UiLabelFactory.createLabelParametreBold(new LocalizedString(
                    ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Probe.Interior.References.LBL_REFERENCE));
            labelTitreRef.setHorizontalAlignment(SwingConstants.TRAILING);

            mainPanel = new ImpactMatrixPanel(true, colWidths, rowHeights, colWeights, rowWeights);
            mainPanel.addComponent(labelTitreRef, 0, 0, 1, 1, GridBagConstraints.EAST, GridBagConstraints.BOTH);

            // Ajout du panneau d'image de reference
            mainPanel.addComponent(getReferencePanel(), 0, 1, 2, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
        }

        return mainPanel;
    }

    /**
     * Getter de referencePanel.<br>
     * Composite ayant une image pour chacun des boutons radio.
     *
     * @return referencePanel
     */
    public JPanel getReferencePanel() {
        if (referencePanel == null) {
            referencePanel = UiPanelFactoryUtils.createNonOpaquePanel();

            // GridLayout fills cells row by row, two per row, with a vertical gap of 15. Each
            // image is therefore followed by its radio button, in the order front, middle, back.
            // Changing the order of the add calls breaks that pairing.
            referencePanel.setLayout(new GridLayout(3, 2, 0, 15));

            referencePanel.add(getImpactImagePanel_1());
            referencePanel.add(getRdbtnAvant());

            referencePanel.add(getImpactImagePanel_2());
            referencePanel.add(getRdbtnMilieu());

            referencePanel.add(getImpactImagePanel_3());
            referencePanel.add(getRdbtnArriere());
        }

        return referencePanel;
    }

    /**
     * Getter de rdbtnAvant.<br>
     * Bouton radio correspondant à la reference avant.
     *
     * @return rdbtnAvant
     */
    public JRadioButton getRdbtnAvant() {
        if (rdbtnAvant == null) {
            rdbtnAvant = UiButtonFactory.createRadioButton(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Probe.Interior.References.LBL_FRONT));
            // The front button is keyed AVANT. The group reports the selection through these keys,
            // not through the buttons.
            repereGroup.addButtonForKey(EnumRepereSabot.AVANT, rdbtnAvant);
        }
        return rdbtnAvant;
    }

    /**
     * Getter de rdbtnMilieu.<br>
     * Bouton radio correspondant à la reference du milieu.
     *
     * @return rdbtnMilieu
     */
    public JRadioButton getRdbtnMilieu() {
        if (rdbtnMilieu == null) {
            rdbtnMilieu = UiButtonFactory.createRadioButton(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Probe.Interior.References.LBL_MIDDLE));
            // The middle button is keyed EMERGENCE. It is the only one whose key does not follow
            // its label.
            repereGroup.addButtonForKey(EnumRepereSabot.EMERGENCE, rdbtnMilieu);
        }
        return rdbtnMilieu;
    }

    /**
     * Getter de rdbtnArriere.<br>
     * Bouton radio correspondant à la reference arrière.
     *
     * @return rdbtnArriere
     */
    public JRadioButton getRdbtnArriere() {
        if (rdbtnArriere == null) {
            rdbtnArriere = UiButtonFactory.createRadioButton(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Probe.Interior.References.LBL_BACK));
            repereGroup.addButtonForKey(EnumRepereSabot.ARRIERE, rdbtnArriere);
        }
        return rdbtnArriere;
    }

    /**
     * Getter de impactImagePanel_1.<br>
     * Panel associé au bouton radio avant.
     *
     * @return impactImagePanel_1
     */
    public ImpactImagePanel getImpactImagePanel_1() {
        if (impactImagePanel_1 == null) {
            // No image is set here. The panel stays empty until its image is provided through this
            // getter.
            impactImagePanel_1 = new ImpactImagePanel();
            impactImagePanel_1.setBorder(null);
            impactImagePanel_1.setOpaque(false);
        }
        return impactImagePanel_1;
    }

    /**
     * Getter de impactImagePanel_2.<br>
     * Panel associé au bouton radio milieu
     *
     * @return impactImagePanel_2
     */
    public ImpactImagePanel getImpactImagePanel_2() {
        if (impactImagePanel_2 == null) {
            impactImagePanel_2 = new ImpactImagePanel();
            impactImagePanel_2.setBorder(null);
            impactImagePanel_2.setOpaque(false);
        }
        return impactImagePanel_2;
    }

    /**
     * Getter de impactImagePanel_3.<br>
     * Panel associé au bouton radio arrière.
     *
     * @return impactImagePanel_3
     */
    public ImpactImagePanel getImpactImagePanel_3() {
        if (impactImagePanel_3 == null) {
            impactImagePanel_3 = new ImpactImagePanel();
            impactImagePanel_3.setBorder(null);
            impactImagePanel_3.setOpaque(false);
        }
        return impactImagePanel_3;
    }

    /**
     * Getter de imagePanelRefCentre.
     *
     * @return le panneau contenant l'opjet/figure reprensentant la sonde TOFD.
     */
    public ImpactImagePanel getImagePanelRefCentre() {
        if (imagePanelRefCentre == null) {
            imagePanelRefCentre = new ImpactImagePanel();
            imagePanelRefCentre.setImage(ResourceService.getImageFor("tofd_onlyprobes.png"));
            // A preferred height of 150 fits inside the 180-pixel image row of the REF_PC card.
            imagePanelRefCentre.setPreferredSize(new Dimension(400, 150));
            imagePanelRefCentre.setOpaque(false);
            imagePanelRefCentre.setBorder(null);            
        }
        return imagePanelRefCentre;
    }

    /**
     * Getter de refCentrePanel.<br>
     * Le panel renvoyé ici contient le titre de référence et l'image de
     * référence "Centre".
     *
     * @return refCentrePanel
     */
    public ImpactMatrixPanel getRefPCPanel() {
        if (refCentrePanel == null) {
            int[] colWidths = { 152, 350, 10 };
            // The second row is 180 instead of 440 because this card shows one image instead of
            // three image rows.
            int[] rowHeights = { 50, 180 };
            double[] colWeights =
                    new double[] { 1.0, 1.0, 1.0 };
            double[] rowWeights =
                    new double[] { 1.0, 1.0 };

            JLabel labelTitreRef = UiLabelFactory.createLabelParametreBold(new LocalizedString(
                    ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Probe.Interior.References.LBL_REFERENCE));
            labelTitreRef.setHorizontalAlignment(SwingConstants.TRAILING);

            refCentrePanel = new ImpactMatrixPanel(true, colWidths, rowHeights, colWeights, rowWeights);
            refCentrePanel.addComponent(labelTitreRef, 0, 0, 1, 1, GridBagConstraints.EAST, GridBagConstraints.BOTH);

            // Ajout du panneau d'image de reference centre
            refCentrePanel.addComponent(getImagePanelRefCentre(), 0, 1, 2, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
        }

        return refCentrePanel;
    }
}
