/*
 * Builds the Swing form for the focusing options of a compound scan calibration. It holds a
 * with/without selector, three clickable images for depth, sound-path and projection focusing with
 * captions under them, rows of numeric fields for each mode's parameters, and a coloured status
 * message below. Each leaf component is created lazily by its public getter and cached in a field,
 * so callers can fetch the same field, label or selector to read values or toggle it. The private
 * panel builders make a fresh wrapper panel on each call and place those cached components in it.
 * initComponents, run by initIHM or by the Void constructor, assembles the tree, and the three
 * set...Visible methods then show or hide one mode's label, field and unit together.
 */
package fr.pelnenia.impact.gui.calibration.calibbal;

import fr.pelnenia.impact.core.constant.FocalisationStatus;
import fr.pelnenia.impact.core.node.model.BalayageCompoundNode;
import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.panel.ImpactImageSelectionPanel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.ImpactTextField;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.CustomedBoolChoiceSelector;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.ImpactImageGroup;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Focalisation pour calibration compound
 *
 */
@SuppressWarnings("serial")
public class UiCompoundScanFocusingOptions extends APanel {
    /**
     * Bundle held once for the class; only the status message texts use it, while the other labels
     * fetch the default bundle each time one of them is created.
     */
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    /**
     * Width in pixels forced on every numeric field by setFtfSize; the height stays the field's
     * own preferred height.
     */
    private static final int TEXTFIELD_WIDTH = 80;
    /**
     * Width forced on the parameter labels by setLabelSize, so labels whose texts differ in length
     * still start their fields at the same place.
     */
    private static final int LABEL_WIDTH = 100;
    /**
     * Gap in pixels used for struts and grid gaps; the two-column parameter rows double it to 20.
     */
    private static final int INTERSPACE = 10;
    /**
     * Height handed to the with/without selector when it is created.
     */
    private static final int CBC_HEIGHT = 40;

    // Gestion de l'activation
    private JPanel pnlFocalisation;
    private JLabel lblFocalisation;
    /**
     * Two-state selector built in WITH_WITHOUT mode; this class only places it and adds no
     * listener to it.
     */
    private CustomedBoolChoiceSelector focalisationEnableSelector;

    // Gestion de la focalisation en profondeur
    private JLabel lblFocalisationDebut;
    /**
     * Start and end fields of depth focusing, shown or hidden together with their labels and units
     * by setDepthFocusingParametersVisible.
     */
    private NumberImpactTextField<Double> ftfFocalisationDebut;
    private JLabel lblFocalisationFin;
    private NumberImpactTextField<Double> ftfFocalisationFin;
    private JLabel lblFocalisationDebutUnit;
    private JLabel lblFocalisationFinUnit;

    /**
     * les panneaux pour le choix du type de focalisation
     */
    private ImpactImageGroup<BalayageCompoundNode.EnumFocusing> impactImageGroup;
    /**
     * Each of the three image panels is registered in impactImageGroup under its focusing value
     * the first time its getter runs.
     */
    private ImpactImageSelectionPanel imageChoicePanelDepth;
    private JLabel labelSelectorDepth;
    private ImpactImageSelectionPanel imageChoicePanelSoundpath;
    private JLabel labelSelectorSoundpath;
    private ImpactImageSelectionPanel imageChoicePanelDistance;
    private JLabel labelSelectorDistance;

    // Gestion de la focalisation sur le trajet acoustique
    private JLabel lblFocalisationTrajet;
    private NumberImpactTextField<Double> ftfFocalisationTrajet;
    private JLabel lblFocalisationTrajetUnit;

    // Gestion de la focalisation par une projection
    private JLabel lblFocalisationDistance;
    /**
     * Distance and tilt-angle fields of projection focusing, toggled together by
     * setDistanceFocusingParametersVisible; the angle has a degree unit label, the other units are
     * distance labels.
     */
    private NumberImpactTextField<Double> ftfFocalisationDistance;
    private JLabel lblFocalisationDistanceUnit;
    private JLabel lblFocalisationAngleInclinaison;
    private NumberImpactTextField<Double> ftfFocalisationAngleInclinaison;
    private JLabel lblFocalisationAngleInclinaisonUnit;

    // Gestion messages
    private ImpactLabelMulti<FocalisationStatus> lblOptionsMsg;
    /**
     * Cached holder put in the lower grid row; getMessagePanel's grid is added into it by
     * initComponents.
     */
    private JPanel pnlMessage;

    /**
     * Builds no components; the form is only assembled once initIHM is called.
     */
    public UiCompoundScanFocusingOptions() {
    }

    /**
     * Passes the argument on to the APanel constructor and builds the components straight away,
     * without waiting for initIHM.
     */
    public UiCompoundScanFocusingOptions(Void test) {
        super(test);
        initComponents();
    }

    /**
     * Assembles the component tree. The builders are not cached, so a second call would create new
     * wrapper panels and Swing would move the cached fields, labels and images out of the old ones
     * into them.
     */
    @Override
    public void initIHM() {
        initComponents();
    }

    /************************************************************************************************
     * Création des IHM
     ************************************************************************************************/

    private void initComponents() {
        // Two columns and three rows. Column 0 takes all extra width. Rows 0 and 1 ask for 200 and
        // 150 pixels with no weight, and row 2 is an empty 1-pixel row with all the vertical
        // weight, so extra height collects below the content instead of stretching it.
        GridBagLayout gbl_this = new GridBagLayout();
        gbl_this.columnWidths = new int[] { 0, 1 };
        gbl_this.columnWeights = new double[] { 1.0, 0.0 };
        gbl_this.rowHeights = new int[] { 200, 150, 1 };
        gbl_this.rowWeights = new double[] { 0, 0, 1.0 };
        setLayout(gbl_this);
        { //////////////////////// Partie haute pour les paramètres ///////////////////////////
            // Row 0, column 0: the parameter block fills its cell and is anchored to the top.
            GridBagConstraints gcl_this = new GridBagConstraints();
            gcl_this.gridx = 0;
            gcl_this.gridy = 0;
            gcl_this.anchor = GridBagConstraints.NORTH;
            gcl_this.fill = GridBagConstraints.BOTH;
            add(getPnlFocalisation(), gcl_this);
            // Vertical BoxLayout, so the order of the adds below is the top-to-bottom order on
            // screen.
            getPnlFocalisation().setLayout(new BoxLayout(getPnlFocalisation(), BoxLayout.Y_AXIS));

            /************* Partie enable *******************/
            getPnlFocalisation().add(getFocalisationSelectorPanel());
            /************* Panneau de sélection de l'option *******************/
            getPnlFocalisation().add(getChoicePanel());
            /************* Panneau paramètre de la focalisation en profondeur *******************/
            getPnlFocalisation().add(Box.createVerticalStrut(INTERSPACE));
            // Each parameter row always stays in the layout; the set...Visible methods only hide
            // the label, field and unit inside it, so the row's struts keep their place.
            getPnlFocalisation().add(getDepthPanel());
            /************* Panneau paramètre de la focalisation sur le trajet acoustique *******************/
            getPnlFocalisation().add(getSoundpathPanel());
            /************* Panneau paramètre de la focalisation par projection *******************/
            getPnlFocalisation().add(getProjectionFocusingPanel());
            // Glue takes any leftover height so the rows stay packed at the top of the block.
            getPnlFocalisation().add(Box.createVerticalGlue());
        }

        { //////////////////////// Partie basse pour les messages ///////////////////////////
            GridBagConstraints gbc = new GridBagConstraints();
            // Row 1 with a 150-pixel top inset. GridBagLayout adds insets to the cell size, so
            // this row needs the larger of its 150-pixel minimum and 150 plus the message height.
            gbc.insets = new Insets(150, 0, 0, 0);
            gbc.gridx = 0;
            gbc.gridy = 1;
            gbc.anchor = GridBagConstraints.NORTH;
            gbc.fill = GridBagConstraints.BOTH;
            add(getPnlMessage(), gbc);
            // The message grid goes into the cached holder, so getPnlMessage returns the container
            // that carries the status label.
            getPnlMessage().add(getMessagePanel());
        }
    }

    /************************************************************************************************
     * Partie pour l'activation
     ************************************************************************************************/

    private JPanel getPnlFocalisation() {
        // Lazy creation matters here because initComponents calls this getter several times and
        // must get the same panel each time.
        if (pnlFocalisation == null) {
            pnlFocalisation = UiPanelFactoryUtils.createNonOpaquePanel();
        }
        return pnlFocalisation;
    }

    public JLabel getLblFocalisation() {
        if (lblFocalisation == null) {
            // Bold caption for the selector row, given the same fixed width and right alignment as
            // the parameter labels by setLabelSize.
            lblFocalisation = UiLabelFactory
                    .createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_OPTIONS));
            setLabelSize(lblFocalisation);
        }
        return lblFocalisation;
    }

    public CustomedBoolChoiceSelector getFocalisationEnableSelector() {
        // Created once; later calls return this instance, so listeners added by callers stay
        // attached.
        if (focalisationEnableSelector == null) {
            focalisationEnableSelector = new CustomedBoolChoiceSelector(
                    CustomedBoolChoiceSelector.PredefinedMode.WITH_WITHOUT_MODE, CBC_HEIGHT);
        }
        return focalisationEnableSelector;
    }

    /**
     * Not cached: each call makes a new row holding the cached caption and selector, and a second
     * call would move those two into the new row.
     */
    private JPanel getFocalisationSelectorPanel() {
        JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
        panel.setLayout(new GridBagLayout());

        { // Label de l'option
            GridBagConstraints gbc_modeBoolChoiceSelectorImageChoicePanel = new GridBagConstraints();
            gbc_modeBoolChoiceSelectorImageChoicePanel.insets = new Insets(10, 10, 10, 10);
            gbc_modeBoolChoiceSelectorImageChoicePanel.gridx = 0;
            gbc_modeBoolChoiceSelectorImageChoicePanel.gridy = 0;
            gbc_modeBoolChoiceSelectorImageChoicePanel.anchor = GridBagConstraints.EAST;
            // Weights 0.16 and 0.84 split the extra width, and the label is anchored east while
            // the selector is anchored west, so the two meet at the column boundary. Example: 500
            // spare pixels give 80 to the label column and 420 to the selector column.
            gbc_modeBoolChoiceSelectorImageChoicePanel.weightx = 0.16;
            panel.add(getLblFocalisation(), gbc_modeBoolChoiceSelectorImageChoicePanel);
        }

        { // Sélecteur de choix
            GridBagConstraints gbc_modeBoolChoiceSelectorImageChoicePanel = new GridBagConstraints();
            gbc_modeBoolChoiceSelectorImageChoicePanel.insets = new Insets(10, 10, 10, 10);
            gbc_modeBoolChoiceSelectorImageChoicePanel.gridx = 1;
            gbc_modeBoolChoiceSelectorImageChoicePanel.gridy = 0;
            gbc_modeBoolChoiceSelectorImageChoicePanel.anchor = GridBagConstraints.WEST;
            gbc_modeBoolChoiceSelectorImageChoicePanel.weightx = 0.84;
            panel.add(getFocalisationEnableSelector(), gbc_modeBoolChoiceSelectorImageChoicePanel);
        }

        return panel;
    }

    /************************************************************************************************
     * Partie pour le choix de l'option
     ************************************************************************************************/
    public ImpactImageGroup<BalayageCompoundNode.EnumFocusing> getImpactImageGroup() {
        // Built with a null argument; the three image getters fill it, so it only holds the images
        // whose getters have already run.
        if (impactImageGroup == null) {
            impactImageGroup = new ImpactImageGroup<>(null);
        }
        return impactImageGroup;

    }

    public ImpactImageSelectionPanel getImageChoicePanelDepth() {
        if (imageChoicePanelDepth == null) {

            // Image loaded by file name; its pixel size becomes this panel's fixed size in
            // setImageChoiceSize.
            Image image = ResourceService.getImageFor("focusing_depth.png");
            imageChoicePanelDepth = new ImpactImageSelectionPanel(image);
            // Registering inside the null check adds this panel to the group exactly once, under
            // GROUPKEY_DEPTH, however often the getter is called.
            getImpactImageGroup().addImageForValue(imageChoicePanelDepth,
                    BalayageCompoundNode.EnumFocusing.GROUPKEY_DEPTH);
            setImageChoiceSize(imageChoicePanelDepth);
        }
        return imageChoicePanelDepth;
    }

    public JLabel getLabelSelectorDepth() {
        if (labelSelectorDepth == null) {
            // Caption placed under the depth image by getLabelChoicePanel; unlike the parameter
            // labels it gets no fixed width.
            labelSelectorDepth = UiLabelFactory.createLabelParametre(new LocalizedString(
                    ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_DEPTH_FOCUSING));

        }
        return labelSelectorDepth;
    }

    public ImpactImageSelectionPanel getImageChoicePanelSoundpath() {
        if (imageChoicePanelSoundpath == null) {
            Image image = ResourceService.getImageFor("focusing_soundpath.png");
            imageChoicePanelSoundpath = new ImpactImageSelectionPanel(image);
            // Registered once under GROUPKEY_SOUNDPATH, in the same way as the depth image.
            getImpactImageGroup().addImageForValue(imageChoicePanelSoundpath,
                    BalayageCompoundNode.EnumFocusing.GROUPKEY_SOUNDPATH);
            setImageChoiceSize(imageChoicePanelSoundpath);
        }
        return imageChoicePanelSoundpath;
    }

    public JLabel getLabelSelectorSoundpath() {
        if (labelSelectorSoundpath == null) {
            labelSelectorSoundpath = UiLabelFactory.createLabelParametre(new LocalizedString(
                    ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_SOUNDPATH_FOCUSING));
        }
        return labelSelectorSoundpath;
    }

    public ImpactImageSelectionPanel getImageChoicePanelDistance() {
        if (imageChoicePanelDistance == null) {
            Image image = ResourceService.getImageFor("focusing_distance.png");
            imageChoicePanelDistance = new ImpactImageSelectionPanel(image);
            // Registered once under GROUPKEY_DISTANCE, in the same way as the other two images.
            getImpactImageGroup().addImageForValue(imageChoicePanelDistance,
                    BalayageCompoundNode.EnumFocusing.GROUPKEY_DISTANCE);
            setImageChoiceSize(imageChoicePanelDistance);
        }
        return imageChoicePanelDistance;
    }

    public JLabel getLabelSelectorDistance() {
        if (labelSelectorDistance == null) {
            labelSelectorDistance = UiLabelFactory.createLabelParametre(new LocalizedString(
                    ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_DISTANCE_FOCUSING));
        }
        return labelSelectorDistance;
    }

    private JPanel getImageChoicePanel() {
        JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
        // One row of three equal cells with 10-pixel gaps. GridLayout ignores the minimum and
        // maximum sizes set by setImageChoiceSize and sizes every cell from the largest preferred
        // size. Example: three 100-pixel-wide images give a preferred width of 3 × 100 + 2 × 10 =
        // 320.
        panel.setLayout(new GridLayout(1, 3, INTERSPACE, 0));

        // Image pour la focalisation en profondeur
        panel.add(getImageChoicePanelDepth());
        // Image pour la focalisation sur le trajet acoustique
        panel.add(getImageChoicePanelSoundpath());
        // Image pour la focalisation par projection
        panel.add(getImageChoicePanelDistance());

        return panel;
    }

    private JPanel getLabelChoicePanel() {
        JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
        // The six glues share the spare width evenly, and two of them sit between each pair of
        // captions, so the inner gaps are twice the outer margins. Example: 120 spare pixels give
        // 20 at each end and 40 between neighbouring captions.
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        // Label pour la focalisation en profondeur
        panel.add(Box.createHorizontalGlue());
        panel.add(getLabelSelectorDepth());
        panel.add(Box.createHorizontalGlue());

        // Label pour la focalisation sur le trajet acoustique
        panel.add(Box.createHorizontalGlue());
        panel.add(getLabelSelectorSoundpath());
        panel.add(Box.createHorizontalGlue());

        // Label pour la focalisation par projection
        panel.add(Box.createHorizontalGlue());
        panel.add(getLabelSelectorDistance());
        panel.add(Box.createHorizontalGlue());

        return panel;
    }

    private JPanel getChoicePanel() {
        JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
        // Vertical stack of the image row, a 10-pixel strut and the caption row; this panel is not
        // cached either.
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // Ajout des choix sous forme d'images
        panel.add(getImageChoicePanel());

        // Ajout d'un peu d'espace
        panel.add(Box.createVerticalStrut(INTERSPACE));

        // Ajout des labels correspondants aux images
        panel.add(getLabelChoicePanel());

        return panel;
    }

    /************************************************************************************************
     * Partie pour la focalisation en profondeur
     ************************************************************************************************/
    public JLabel getLblFocalisationDebut() {
        if (lblFocalisationDebut == null) {
            lblFocalisationDebut = UiLabelFactory.createLabelParametre(new LocalizedString(
                    ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_FOCAL_START));
            // Fixed 100-pixel width keeps the start and end labels the same size whatever the
            // translated text.
            setLabelSize(lblFocalisationDebut);
        }
        return lblFocalisationDebut;
    }

    public NumberImpactTextField<Double> getFtfFocalisationDebut() {
        if (ftfFocalisationDebut == null) {
            // Double field from the factory, then fixed to 80 pixels wide so BoxLayout can neither
            // stretch nor shrink it.
            ftfFocalisationDebut = UiFactory.createDoubleTextField();
            setFtfSize(ftfFocalisationDebut);
        }
        return ftfFocalisationDebut;
    }

    public JLabel getLblFocalisationDebutUnit() {
        if (lblFocalisationDebutUnit == null) {
            // Distance unit label; this class sets no text on it.
            lblFocalisationDebutUnit = new ImpactDistanceUnitLabel();
        }
        return lblFocalisationDebutUnit;
    }

    /**
     * Not cached: each call builds a new row of label, 10-pixel strut, field, 10-pixel strut and
     * unit around the cached components.
     */
    private JPanel getInitialDepthPanel() {
        JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        // Label
        panel.add(getLblFocalisationDebut());

        // Espacemment
        panel.add(Box.createHorizontalStrut(INTERSPACE));

        // champ de saisie
        panel.add(getFtfFocalisationDebut());

        // Espacemment
        panel.add(Box.createHorizontalStrut(INTERSPACE));

        // Label unité
        panel.add(getLblFocalisationDebutUnit());

        return panel;
    }

    public JLabel getLblFocalisationFin() {
        if (lblFocalisationFin == null) {
            lblFocalisationFin = UiLabelFactory.createLabelParametre(new LocalizedString(
                    ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_FOCAL_END));
            setLabelSize(lblFocalisationFin);
        }
        return lblFocalisationFin;
    }

    public NumberImpactTextField<Double> getFtfFocalisationFin() {
        if (ftfFocalisationFin == null) {
            // Same factory and fixed width as the start field, so both depth fields line up.
            ftfFocalisationFin = UiFactory.createDoubleTextField();
            setFtfSize(ftfFocalisationFin);
        }
        return ftfFocalisationFin;
    }

    public JLabel getLblFocalisationFinUnit() {
        if (lblFocalisationFinUnit == null) {
            lblFocalisationFinUnit = new ImpactDistanceUnitLabel();
        }
        return lblFocalisationFinUnit;
    }

    private JPanel getFinalDepthPanel() {
        JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        // Label
        panel.add(getLblFocalisationFin());

        // Espacemment
        panel.add(Box.createHorizontalStrut(INTERSPACE));

        // champ de saisie
        panel.add(getFtfFocalisationFin());

        // Espacemment
        panel.add(Box.createHorizontalStrut(INTERSPACE));

        // Label unité
        panel.add(getLblFocalisationFinUnit());

        return panel;
    }

    private JPanel getDepthPanel() {
        JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
        // Two equal cells 20 pixels apart, start on the left and end on the right. Example: a
        // 420-pixel-wide row gives each cell (420 − 20) / 2 = 200 pixels.
        panel.setLayout(new GridLayout(1, 2, INTERSPACE * 2, 0));
        panel.add(getInitialDepthPanel());
        panel.add(getFinalDepthPanel());

        return panel;
    }

    /************************************************************************************************
     * Partie pour la focalisation sur le trajet acoustique
     ************************************************************************************************/
    public JLabel getLblFocalisationTrajet() {
        if (lblFocalisationTrajet == null) {
            lblFocalisationTrajet = UiLabelFactory.createLabelParametre(new LocalizedString(
                    ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_FOCAL_SOUNDPATH));
            setLabelSize(lblFocalisationTrajet);
        }
        return lblFocalisationTrajet;
    }

    public NumberImpactTextField<Double> getFtfFocalisationTrajet() {
        if (ftfFocalisationTrajet == null) {
            // Single value for sound-path focusing, sized like the other fields.
            ftfFocalisationTrajet = UiFactory.createDoubleTextField();
            setFtfSize(ftfFocalisationTrajet);
        }
        return ftfFocalisationTrajet;
    }

    public JLabel getLblFocalisationTrajetUnit() {
        if (lblFocalisationTrajetUnit == null) {
            lblFocalisationTrajetUnit = new ImpactDistanceUnitLabel();
        }
        return lblFocalisationTrajetUnit;
    }

    /**
     * Builds the same label, strut, field, strut, unit sequence as the other modes.
     */
    private JPanel getSoundpathPanel() {
        JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        // Label
        panel.add(getLblFocalisationTrajet());

        // Espacemment
        panel.add(Box.createHorizontalStrut(INTERSPACE));

        // champ de saisie
        panel.add(getFtfFocalisationTrajet());

        // Espacemment
        panel.add(Box.createHorizontalStrut(INTERSPACE));

        // Label unité
        panel.add(getLblFocalisationTrajetUnit());

        // Wrapped in a 1 × 2 grid with a 20-pixel gap, the same grid the depth and projection rows
        // use.
        JPanel panel2 = UiPanelFactoryUtils.createNonOpaquePanel();
        panel2.setLayout(new GridLayout(1, 2, INTERSPACE * 2, 0));
        panel2.add(panel);
        panel2.add(panel);
        return panel2;
    }

    /************************************************************************************************
     * Partie pour la focalisation par projection
     ************************************************************************************************/
    public JLabel getLblFocalisationDistance() {
        if (lblFocalisationDistance == null) {
            lblFocalisationDistance = UiLabelFactory.createLabelParametre(new LocalizedString(
                    ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_FOCAL_DISTANCE));
            setLabelSize(lblFocalisationDistance);
        }
        return lblFocalisationDistance;
    }

    public NumberImpactTextField<Double> getFtfFocalisationDistance() {
        if (ftfFocalisationDistance == null) {
            ftfFocalisationDistance = UiFactory.createDoubleTextField();
            setFtfSize(ftfFocalisationDistance);
        }
        return ftfFocalisationDistance;
    }

    public JLabel getLblFocalisationDistanceUnit() {
        if (lblFocalisationDistanceUnit == null) {
            lblFocalisationDistanceUnit = new ImpactDistanceUnitLabel();
        }
        return lblFocalisationDistanceUnit;
    }

    /**
     * Distance half of the projection row; getProjectionFocusingPanel puts the tilt angle in the
     * other half.
     */
    private JPanel getProjectionPanel() {
        JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        // Label
        panel.add(getLblFocalisationDistance());

        // Espacemment
        panel.add(Box.createHorizontalStrut(INTERSPACE));

        // champ de saisie
        panel.add(getFtfFocalisationDistance());

        // Espacemment
        panel.add(Box.createHorizontalStrut(INTERSPACE));

        // Label unité
        panel.add(getLblFocalisationDistanceUnit());

        return panel;
    }

    public JLabel getLblFocalisationAngleInclinaison() {
        if (lblFocalisationAngleInclinaison == null) {
            lblFocalisationAngleInclinaison = UiLabelFactory
                    .createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_FOCAL_ANGLEINCLINAISON));
            setLabelSize(lblFocalisationAngleInclinaison);
        }
        return lblFocalisationAngleInclinaison;
    }

    public NumberImpactTextField<Double> getFtfFocalisationAngleInclinaison() {
        if (ftfFocalisationAngleInclinaison == null) {
            ftfFocalisationAngleInclinaison = UiFactory.createDoubleTextField();
            setFtfSize(ftfFocalisationAngleInclinaison);
        }
        return ftfFocalisationAngleInclinaison;
    }

    public JLabel getLblFocalisationAngleInclinaisonUnit() {
        if (lblFocalisationAngleInclinaisonUnit == null) {
            // Degree unit from UnitStringUtilities, the only unit label here that is not a
            // distance label.
            lblFocalisationAngleInclinaisonUnit = UnitStringUtilities.createLabelUniteDegreeUnit();
        }
        return lblFocalisationAngleInclinaisonUnit;
    }

    private JPanel getTiltAnglePanel() {
        JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        // Label
        panel.add(getLblFocalisationAngleInclinaison());

        // Espacemment
        panel.add(Box.createHorizontalStrut(INTERSPACE));

        // champ de saisie
        panel.add(getFtfFocalisationAngleInclinaison());

        // Espacemment
        panel.add(Box.createHorizontalStrut(INTERSPACE));

        // Label unité
        panel.add(getLblFocalisationAngleInclinaisonUnit());

        return panel;
    }

    private JPanel getProjectionFocusingPanel() {
        JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
        // Distance on the left and tilt angle on the right, in two equal cells 20 pixels apart.
        panel.setLayout(new GridLayout(1, 2, INTERSPACE * 2, 0));
        panel.add(getProjectionPanel());
        panel.add(getTiltAnglePanel());

        return panel;
    }

    /************************************************************************************************
     * Gestion des messages
     ************************************************************************************************/
    public ImpactLabelMulti<FocalisationStatus> getLblOptionsMsg() {
        if (lblOptionsMsg == null) {
            // Multi-state label keyed by FocalisationStatus. Each addValue pairs a status with its
            // localised text and a colour: INPROGRESS with a theme gradient colour, FAIL with red
            // and VALID with dark grey. This getter sets none of them as the current state.
            lblOptionsMsg = UiLabelFactory.createLabelMulti(FocalisationStatus.class);
            lblOptionsMsg.addValue(FocalisationStatus.INPROGRESS,
                    new LocalizedString(resourceBundle,
                            LocalizedResources.Specific.Settings.FocalLaws.Interior.CompoundScan.LBL_FOCALISATION_IN_PROGRESS),
                    UiColorFactory.General.Button.State.ToDo.BACKGROUND_GRADIENT_1);
            lblOptionsMsg.addValue(FocalisationStatus.FAIL,
                    new LocalizedString(resourceBundle,
                            LocalizedResources.Specific.Settings.FocalLaws.Interior.CompoundScan.LBL_FOCALISATION_FAILED),
                    Color.RED);
            lblOptionsMsg.addValue(FocalisationStatus.VALID,
                    new LocalizedString(resourceBundle,
                            LocalizedResources.Specific.Settings.FocalLaws.Interior.CompoundScan.LBL_FOCALISATION_SUCCESSFUL),
                    Color.DARK_GRAY);
        }
        return lblOptionsMsg;
    }

    private JPanel getMessagePanel() {
        JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        // Label
        panel.add(getLblOptionsMsg());

        JPanel panel2 = UiPanelFactoryUtils.createNonOpaquePanel();
        // A 1 × 1 grid makes the status row fill the whole holder; its 20-pixel gaps have no
        // effect because gaps only apply between cells.
        panel2.setLayout(new GridLayout(1, 1, INTERSPACE * 2, INTERSPACE * 2));
        panel2.add(panel, 0);
        return panel2;
    }

    public JPanel getPnlMessage() {
        // Cached so that initComponents fills the same holder that callers get back.
        if (pnlMessage == null) {
            pnlMessage = UiPanelFactoryUtils.createNonOpaquePanel();
        }
        return pnlMessage;
    }

    /************************************************************************************************
     * Gestion des tailles des composants
     ************************************************************************************************/
    private void setFtfSize(ImpactTextField ftf) {
        // Keeps the field's own preferred height and forces the width to 80; setting minimum,
        // maximum and preferred to the same size stops BoxLayout from resizing it.
        Dimension size = new Dimension(TEXTFIELD_WIDTH, ftf.getPreferredSize().height);
        ftf.setMinimumSize(size);
        ftf.setMaximumSize(size);
        ftf.setPreferredSize(size);
    }

    private void setLabelSize(JLabel lbl) {
        Dimension size = new Dimension(LABEL_WIDTH, lbl.getPreferredSize().height);
        lbl.setMinimumSize(size);
        lbl.setMaximumSize(size);
        lbl.setPreferredSize(size);
        // Right alignment pushes the text against the field that follows it in the row.
        lbl.setHorizontalAlignment(SwingConstants.RIGHT);
    }

    private void setImageChoiceSize(ImpactImageSelectionPanel ip) {
        // Fixes minimum, maximum and preferred size to the image's pixel size, although the grid
        // in getImageChoicePanel only uses the preferred size.
        Dimension size = new Dimension(ip.getImage().getWidth(null), ip.getImage().getHeight(null));
        ip.setMinimumSize(size);
        ip.setMaximumSize(size);
        ip.setPreferredSize(size);
    }

    /************************************************************************************************
     * Gestion de la configuration des panels
     ************************************************************************************************/
    public void setDepthFocusingParametersVisible(boolean visible) {
        // Shows or hides the start and end label, field and unit together; the row panels and
        // their struts stay in the layout.
        getLblFocalisationDebut().setVisible(visible);
        getFtfFocalisationDebut().setVisible(visible);
        getLblFocalisationDebutUnit().setVisible(visible);

        getLblFocalisationFin().setVisible(visible);
        getFtfFocalisationFin().setVisible(visible);
        getLblFocalisationFinUnit().setVisible(visible);
    }

    public boolean isDepthFocusingParametersVisible() {
        // Reads only the start field's visibility, so it reflects the last
        // setDepthFocusingParametersVisible call unless that field was toggled on its own.
        return getFtfFocalisationDebut().isVisible();
    }

    public void setSoundpathFocusingParametersVisible(boolean visible) {

        // Only three components for this mode, since sound-path focusing has a single value.
        getLblFocalisationTrajet().setVisible(visible);
        getFtfFocalisationTrajet().setVisible(visible);
        getLblFocalisationTrajetUnit().setVisible(visible);

    }

    public boolean isSoundpathFocusingParametersVisible() {
        // Uses the sound-path field alone as the marker for the whole mode.
        return getFtfFocalisationTrajet().isVisible();
    }

    public void setDistanceFocusingParametersVisible(boolean visible) {
        // Toggles both the distance part and the tilt-angle part, so the projection mode shows or
        // hides as one.
        getLblFocalisationDistance().setVisible(visible);
        getFtfFocalisationDistance().setVisible(visible);
        getLblFocalisationDistanceUnit().setVisible(visible);

        getLblFocalisationAngleInclinaison().setVisible(visible);
        getFtfFocalisationAngleInclinaison().setVisible(visible);
        getLblFocalisationAngleInclinaisonUnit().setVisible(visible);
    }

    public boolean isDistanceFocusingParametersVisible() {
        // Uses only the distance field as the marker for the whole projection mode, not the
        // tilt-angle field.
        return getFtfFocalisationDistance().isVisible();
    }

}
