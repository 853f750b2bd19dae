/*
 * Builds a vertical Swing panel for choosing a probe's connector and its emission and reception
 * channels. It stacks five rows: the connector combo box, a row of emission radio buttons, a row
 * of reception radio buttons, and two rows with integer text fields for custom emission and
 * reception channels. Every child component is created lazily by its getter and cached in a field,
 * so the constructor's calls to the container getters build the whole tree once. Callers then pick
 * which channel buttons show with setVisibleButtonsE/R, switch between the radio rows and the
 * custom rows with setVisibleCustom, and hide the reception rows with setVisibleReception. Each of
 * the last two setters fires a property change.
 */
package fr.pelnenia.impact.gui.prepverif.sonde;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.button.ImpactRadioButton;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.combobox.EnumImpactComboBox;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.uimodel.EnumChannelNumber;
import fr.pelnenia.impact.uimodel.EnumConnector;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Panel d'édition des canaux de réception et d'emission de la sonde.
 */
public class SubERChannelPanel extends JPanel
{
    /**
     * Bundle read once when the class loads and used only by the connector combo box; the labels
     * below fetch the default bundle again each time they are created.
     */
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    private JLabel lblConnector;
    private EnumImpactComboBox<EnumConnector> connectorSelector;
    private JPanel connectorPanel;

    /**
     * Groups that register each radio button under its physical channel id, as returned by
     * ImpactTools.getPhysicalChannelId, not under the enum ordinal.
     */
    private ImpactButtonGroup channelEmissionRdBtnGroup;
    private ImpactButtonGroup channelReceptionRdBtnGroup;
    private JPanel channelERadioContainer;
    private JPanel channelRRadioContainer;
    private JLabel lblChannelE;
    private JLabel lblChannelR;
    /**
     * One slot per EnumChannelNumber constant, indexed by ordinal and left null until getRadioBtnE
     * or getRadioBtnR first asks for that channel.
     */
    private final JRadioButton[] radioBtnE = new JRadioButton[EnumChannelNumber.values().length];
    private final JRadioButton[] radioBtnR = new JRadioButton[EnumChannelNumber.values().length];

    private JPanel channelECustomContainer;
    private JPanel channelRCustomContainer;
    private JLabel lblChannelFtfE;
    private JLabel lblChannelFtfR;
    private NumberImpactTextField<Integer> ftfEmissionChannel;
    private NumberImpactTextField<Integer> ftfReceptionChannel;

    /**
     * Nom de la propriété de modification de l'attribut visibleCustom.
     */
    public static final String PN_VISIBLE_CUSTOM = "visibleCustom";
    /**
     * Stored flag only: the constructor does not apply it, so all five rows start visible while
     * getVisibleCustom reports false until setVisibleCustom is called.
     */
    private boolean visibleCustom = false;

    /**
     * Nom de la propriété de modification de l'attribut visibleReception.
     */
    public static final String PN_VISIBLE_RECEPTION = "visibleReception";
    /**
     * Like visibleCustom, this starts false while the reception rows are visible, until
     * setVisibleReception is called.
     */
    private boolean visibleReception = false;


    /**
     * Constructeur.
     */
    public SubERChannelPanel()
    {
        super();

        // Composition.
        this.setOpaque(false);
        // Rows stack top to bottom in the order they are added below.
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        this.add(getConnectorPanel());
        // The emission row must be built before the reception row, because getChannelRContainer
        // ends with updateConvChannelsName, which looks up a button in the emission group and
        // needs that group already filled.
        this.add(getChannelEContainer());
        this.add(getChannelRContainer());
        this.add(getChannelECustomContainer());
        this.add(getChannelRCustomContainer());
    }

    /**
     * Label Connector
     * @return JLabel
     */
    public JLabel getLblConnector()
    {
        if (lblConnector==null)
        {
            lblConnector = UiLabelFactory.createLabelParametre(new LocalizedString(
                    ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_CONNECTOR));
            // TRAILING aligns the text toward the combo box in the next column.
            lblConnector.setHorizontalAlignment(JLabel.TRAILING);
        }

        return lblConnector;
    }

    /**
     * ComboBox de selection de connecteur.
     * @return EnumImpactComboBox
     */
    public EnumImpactComboBox<EnumConnector> getConnectorSelector()
    {
        if (connectorSelector==null)
        {
            // Offers the EnumConnector constants, localized through the shared bundle;
            // setAvailableConnectors later narrows the choices.
            connectorSelector = new EnumImpactComboBox<>(EnumConnector.class, resourceBundle);
        }

        return connectorSelector;
    }

    /**
     * Label channel E.
     * @return JLabel
     */
    public JLabel getLblChannelE()
    {
        if (lblChannelE == null)
        {
            lblChannelE = UiLabelFactory.createLabelParametre(new LocalizedString(
                    ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_EMISSION_CHANNEL));
        }

        return lblChannelE;
    }

    /**
     * Label channel R.
     * @return JLabel
     */
    public JLabel getLblChannelR()
    {
        if (lblChannelR == null)
        {
            lblChannelR = UiLabelFactory.createLabelParametre(new LocalizedString(
                    ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_RECEPTION_CHANNEL));
        }

        return lblChannelR;
    }

    /**
     * Groupe d'emission de canaux E.
     *
     * @return ImpactButtonGroup
     */
    public final ImpactButtonGroup getChannelEmissionRdBtnGroup()
    {
        if (channelEmissionRdBtnGroup == null)
        {
            channelEmissionRdBtnGroup = UiFactory.createImpactButtonGroup();
        }

        return channelEmissionRdBtnGroup;
    }

    /**
     * Groupe de reception de canaux R.
     *
     * @return ImpactButtonGroup
     */
    public final ImpactButtonGroup getChannelReceptionRdBtnGroup()
    {
        if (channelReceptionRdBtnGroup == null)
        {
            channelReceptionRdBtnGroup = UiFactory.createImpactButtonGroup();
        }

        return channelReceptionRdBtnGroup;
    }

    /**
     * Bouton radio pour l'emission du canal passé en paramètre.
     * 
     * @param channel Canal.
     * @return RadioButton pour les émissions.
     */
    public JRadioButton getRadioBtnE(final EnumChannelNumber channel)
    {
        // Recherche de l'identifiant de l'objet.
        int channelIdx = channel.ordinal();

        // Si le bouton n'existe pas pour cet identifiant, on le crée.
        if (radioBtnE[ channelIdx] == null)
        {
            // Text is the physical channel id plus one. The addition runs before the string
            // concatenation, so an id of 0 gives "1", not "01".
            radioBtnE[channelIdx] = UiButtonFactory.createUnlocalizedRadioButton( ImpactTools.getPhysicalChannelId(channel)+1 + "");
            // Buttons start hidden; they only show once setVisibleButtonsE lists their channel.
            radioBtnE[channelIdx].setVisible(false);
        }

        return radioBtnE[channelIdx];
    }

    /**
     * Bouton radio pour la réception du canal passé en paramètre.
     * 
     * @param channel Canal.
     * @return RadioButton pour les réceptions.
     */
    public JRadioButton getRadioBtnR(final EnumChannelNumber channel)
    {
        // Recherche de l'identifiant de l'objet.
        int channelIdx = channel.ordinal();

        // Si le bouton n'existe pas pour cet identifiant, on le crée.
        if (radioBtnR[channelIdx] == null)
        {
            // Same labelling and hidden start as the emission buttons, driven by
            // setVisibleButtonsR.
            radioBtnR[channelIdx] = UiButtonFactory.createUnlocalizedRadioButton( ImpactTools.getPhysicalChannelId(channel)+1+ "");
            radioBtnR[channelIdx].setVisible(false);
        }

        return radioBtnR[channelIdx];
    }

    /**
     * Panel des canaux d'émission
     * @return JPanel
     */
    public final JPanel getChannelEContainer()
    {
        if (channelERadioContainer == null)
        {
            channelERadioContainer = UiPanelFactoryUtils.createNonOpaquePanel();
            channelERadioContainer.setBorder(new EmptyBorder(3, 0, 0, 0));
            GridBagLayout gblRParam = new GridBagLayout();
            // Column 0 holds the label with at least 150 pixels and column 1 the buttons with at
            // least 220. Column 2 has weight 1.0 and takes any extra width, so the first two
            // columns stay at the left and line up with the connector row.
            gblRParam.columnWidths = new int[] { 150, 220, 0, 0 };
            gblRParam.rowHeights = new int[] { 30, 0 };
            gblRParam.columnWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };
            gblRParam.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
            channelERadioContainer.setLayout(gblRParam);

            getLblChannelE().setHorizontalAlignment(SwingConstants.RIGHT);
            GridBagConstraints chConst = new GridBagConstraints();
            chConst.anchor = GridBagConstraints.EAST;
            chConst.insets = new Insets(0, 0, 0, 5);
            chConst.gridx = 0;
            chConst.gridy = 0;
            channelERadioContainer.add(getLblChannelE(), chConst);

            JPanel chChoicePanel = UiPanelFactoryUtils.createNonOpaquePanel();
            FlowLayout fl_chChoicePanel = new FlowLayout(FlowLayout.CENTER, 0, 0);
            chChoicePanel.setLayout(fl_chChoicePanel);
            // Every channel gets a button and a group entry here, including ones later hidden, so
            // the group holds the full set of keys and visibility alone decides what the user
            // sees.
            for (EnumChannelNumber channel : EnumChannelNumber.values())
            {
                JRadioButton rdBtn = getRadioBtnE(channel);
                chChoicePanel.add(rdBtn);
                // The key is the physical channel id, the same number shown on the button minus
                // one.
                getChannelEmissionRdBtnGroup().addButtonForKey(ImpactTools.getPhysicalChannelId(channel), rdBtn);
            }
            GridBagConstraints chChoice = new GridBagConstraints();
            chChoice.insets = new Insets(0, 0, 0, 5);
            chChoice.anchor = GridBagConstraints.WEST;
            chChoice.gridx = 1;
            chChoice.gridy = 0;
            channelERadioContainer.add(chChoicePanel, chChoice);
        }

        return channelERadioContainer;
    }

    /**
     * Panel des canaux de reception.
     * @return JPanel
     */
    public final JPanel getChannelRContainer()
    {
        if (channelRRadioContainer == null)
        {
            channelRRadioContainer = UiPanelFactoryUtils.createNonOpaquePanel();
            channelRRadioContainer.setBorder(new EmptyBorder(0, 0, 0, 0));
            GridBagLayout gblRParam = new GridBagLayout();
            gblRParam.columnWidths = new int[] { 150, 220, 0, 0 };
            gblRParam.rowHeights = new int[] { 30, 0 };
            gblRParam.columnWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };
            gblRParam.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
            channelRRadioContainer.setLayout(gblRParam);

            getLblChannelR().setHorizontalAlignment(SwingConstants.RIGHT);
            GridBagConstraints chConst = new GridBagConstraints();
            chConst.anchor = GridBagConstraints.EAST;
            chConst.insets = new Insets(0, 0, 0, 5);
            chConst.gridx = 0;
            chConst.gridy = 0;
            // The field is already assigned at this point, so this getter call returns the panel
            // under construction instead of building it again.
            getChannelRContainer().add(getLblChannelR(), chConst);

            JPanel chChoicePanel = UiPanelFactoryUtils.createNonOpaquePanel();
            FlowLayout fl_chChoicePanel = new FlowLayout(FlowLayout.CENTER, 0, 0);
            chChoicePanel.setLayout(fl_chChoicePanel);
            GridBagConstraints chChoice = new GridBagConstraints();
            chChoice.insets = new Insets(0, 0, 0, 5);
            chChoice.anchor = GridBagConstraints.WEST;
            chChoice.gridx = 1;
            chChoice.gridy = 0;
            getChannelRContainer().add(chChoicePanel, chChoice);
            for (EnumChannelNumber channel : EnumChannelNumber.values())
            {
                JRadioButton rdBtn = getRadioBtnR(channel);
                chChoicePanel.add(rdBtn);
                getChannelReceptionRdBtnGroup().addButtonForKey(ImpactTools.getPhysicalChannelId(channel), rdBtn);
            }
            // Runs only once, when this container is first built, so the platform is read at that
            // moment; it needs both button groups filled, which the constructor ensures by
            // building the emission row first.
            updateConvChannelsName();
        }

        return channelRRadioContainer;
    }

    /**
     * Panel principal du connecteur.
     *
     * @return JPanel
     */
    public JPanel getConnectorPanel()
    {
        if (connectorPanel == null)
        {
            connectorPanel = UiPanelFactoryUtils.createNonOpaquePanel();
            GridBagLayout gl_paramsPanel = new GridBagLayout();
            // The first two column widths match the channel rows so labels and controls line up;
            // column 2 has a 356-pixel minimum and takes the extra space.
            gl_paramsPanel.columnWidths = new int[] { 150, 220, 356, 0 };
            gl_paramsPanel.rowHeights = new int[] { 40, 0 };
            gl_paramsPanel.columnWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };
            gl_paramsPanel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
            connectorPanel.setLayout(gl_paramsPanel);

            GridBagConstraints gbc_lblConnectorLabel = new GridBagConstraints();
            gbc_lblConnectorLabel.anchor = GridBagConstraints.EAST;
            gbc_lblConnectorLabel.fill = GridBagConstraints.VERTICAL;
            gbc_lblConnectorLabel.insets = new Insets(0, 0, 0, 10);
            gbc_lblConnectorLabel.gridx = 0;
            gbc_lblConnectorLabel.gridy = 0;
            connectorPanel.add(getLblConnector(), gbc_lblConnectorLabel);

            GridBagConstraints gbc_connectorSelector = new GridBagConstraints();
            gbc_connectorSelector.insets = new Insets(0, 0, 0, 5);
            // BOTH makes the combo box fill its 220-pixel cell, so it has the same width as the
            // button rows below.
            gbc_connectorSelector.fill = GridBagConstraints.BOTH;
            gbc_connectorSelector.gridx = 1;
            gbc_connectorSelector.gridy = 0;
            connectorPanel.add(getConnectorSelector(), gbc_connectorSelector);
        }

        return connectorPanel;
    }

    /**
     * Mise à jour des noms des canaux en fonction de la plateforme.
     */
    private void updateConvChannelsName()
    {
        // Platform comes from the application's HAL at the time of the call.
        EnumPlatform platform = GekkoUtil.getApplication().getHAL().getPlatform();
        // On MANTIS and MANTIS_EMU the numeric text of emission channel 1 and reception channels 1
        // and 2 is replaced by localized channel names; on other platforms the numbers set in
        // getRadioBtnE/R stay. The buttons are fetched by CHANNEL_n ordinal and cast to
        // ImpactRadioButton so they accept a LocalizedString.
        if (platform == EnumPlatform.MANTIS || platform == EnumPlatform.MANTIS_EMU)
        {
            ((ImpactRadioButton) getChannelEmissionRdBtnGroup().getButtonForKey(EnumChannelNumber.CHANNEL_1.ordinal()))
                    .setLocalizedString(
                            new LocalizedString(ResourceService.getDefault().getBundle(),
                                    LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_TRANSMISSION_RECEPTION_CHANNELNAME));
            ((ImpactRadioButton) getChannelReceptionRdBtnGroup().getButtonForKey(EnumChannelNumber.CHANNEL_1.ordinal()))
                    .setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_TRANSMISSION_RECEPTION_CHANNELNAME));
            ((ImpactRadioButton) getChannelReceptionRdBtnGroup().getButtonForKey(EnumChannelNumber.CHANNEL_2.ordinal()))
                    .setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_RECEPTION_CHANNELNAME));
        }
    }

    /**
     * Définit la liste des connecteurs disponible.
     *
     * @param availableConnectors Connecteur à ajouter.
     */
    public void setAvailableConnectors(final List<EnumConnector> availableConnectors)
    {
        // Uses the field directly; it is non-null because the constructor built it through
        // getConnectorPanel. The LinkedHashSet keeps the list's order and drops repeats, so [A, B,
        // A] becomes {A, B}. A null list throws NullPointerException.
        connectorSelector.setAvailableValues(new LinkedHashSet<>(availableConnectors));
    }

    /**
     * Définit la visibilité des boutons radio de canaux d'émission.
     * 
     * @param channels Liste des canaux d'émission.
     */
    public void setVisibleButtonsE(final List<EnumChannelNumber> channels)
    {
        // Every channel is visited, so any channel missing from the list is hidden. An empty list
        // hides all buttons, and repeated entries change nothing.
        for (EnumChannelNumber chN : EnumChannelNumber.values())
        {
            getRadioBtnE(chN).setVisible(channels.contains(chN));
        }
    }

    /**
     * Définit la visibilité des boutons radio de canaux de réception.
     * 
     * @param channels Liste des canaux de réception.
     */
    public void setVisibleButtonsR(final List<EnumChannelNumber> channels)
    {
        for (EnumChannelNumber chN : EnumChannelNumber.values())
        {
            // Same rule as the emission buttons: channels absent from the list are hidden.
            getRadioBtnR(chN).setVisible(channels.contains(chN));
        }
    }

    /**
     * Liste des canaux d'émission visibles dans la vue.
     * 
     * @return La liste des canaux d'émission visibles.
     */
    public List<EnumChannelNumber> getVisibleButtonsE()
    {
        // Builds a fresh list in enum declaration order from each button's own visible flag. After
        // setVisibleButtonsE with a list that holds a channel twice, this returns that channel
        // once, placed by enum order.
        List<EnumChannelNumber> visibleButtons = new ArrayList<>();

        for (EnumChannelNumber chN : EnumChannelNumber.values())
        {
            if (getRadioBtnE(chN).isVisible())
            {
                visibleButtons.add(chN);
            }
        }

        return visibleButtons;
    }

    /**
     * Liste des canaux de réception visibles dans la vue.
     * 
     * @return La liste des canaux de réception visibles.
     */
    public List<EnumChannelNumber> getVisibleButtonsR()
    {
        // Mirrors getVisibleButtonsE for the reception buttons, in enum order.
        List<EnumChannelNumber> visibleButtons = new ArrayList<>();

        for (EnumChannelNumber chN : EnumChannelNumber.values())
        {
            if (getRadioBtnR(chN).isVisible())
            {
                visibleButtons.add(chN);
            }
        }

        return visibleButtons;
    }

    /**
     * Label du canal d'emission E. (Select.Ftf).
     * 
     * @return La JLabel.
     */
    public JLabel getLblChannelFtfE()
    {
        if (this.lblChannelFtfE == null)
        {
            // A separate label with the same text as lblChannelE, because a Swing component can
            // sit in only one parent and both the radio row and the custom row need one.
            this.lblChannelFtfE = UiLabelFactory.createLabelParametre(new LocalizedString(
                    ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_EMISSION_CHANNEL));
        }

        return this.lblChannelFtfE;
    }

    /**
     * Label du canal de reception R. (Select.Ftf).
     * 
     * @return La JLabel.
     */
    public JLabel getLblChannelFtfR()
    {
        if (this.lblChannelFtfR == null)
        {
            this.lblChannelFtfR = UiLabelFactory.createLabelParametre(new LocalizedString(
                    ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_RECEPTION_CHANNEL));
        }

        return this.lblChannelFtfR;
    }

    /**
     * TextField du canal d'emission. (Custom).
     * 
     * @return Le NumberImpactTextField.
     */
    public NumberImpactTextField<Integer> getFtfEmissionChannel()
    {
        if (this.ftfEmissionChannel == null)
        {
            // Three columns leave room for a short channel number, centered in the field.
            this.ftfEmissionChannel = UiFactory.createIntegerTextField();
            this.ftfEmissionChannel.setColumns(3);
            this.ftfEmissionChannel.setHorizontalAlignment(JTextField.CENTER);
        }

        return this.ftfEmissionChannel;
    }

    /**
     * TextField du canal de reception. (Custom).
     * 
     * @return Le NumberImpactTextField.
     */
    public NumberImpactTextField<Integer> getFtfReceptionChannel()
    {
        if (this.ftfReceptionChannel == null)
        {
            // Same size and alignment as the emission field, so the two custom rows line up.
            this.ftfReceptionChannel = UiFactory.createIntegerTextField();
            this.ftfReceptionChannel.setColumns(3);
            this.ftfReceptionChannel.setHorizontalAlignment(JTextField.CENTER);
        }

        return this.ftfReceptionChannel;
    }

    /**
     * Panel des canaux d'émission personnalisables (Select.Ftf).
     * 
     * @return Le JPanel.
     */
    public final JPanel getChannelECustomContainer()
    {
        if (this.channelECustomContainer == null)
        {
            this.channelECustomContainer = UiPanelFactoryUtils.createNonOpaquePanel();
            // The 3-pixel top border matches the emission radio row, so the spacing stays the same
            // when setVisibleCustom swaps the rows.
            this.channelECustomContainer.setBorder(new EmptyBorder(3, 0, 0, 0));
            GridBagLayout gblCustomChParam = new GridBagLayout();
            gblCustomChParam.columnWidths = new int[] { 150, 220, 0, 0 };
            gblCustomChParam.rowHeights = new int[] { 30, 0 };
            gblCustomChParam.columnWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };
            gblCustomChParam.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
            this.channelECustomContainer.setLayout(gblCustomChParam);

            this.getLblChannelFtfE().setHorizontalAlignment(SwingConstants.RIGHT);
            GridBagConstraints chConst = new GridBagConstraints();
            chConst.anchor = GridBagConstraints.EAST;
            chConst.insets = new Insets(0, 0, 0, 5);
            chConst.gridx = 0;
            chConst.gridy = 0;
            this.channelECustomContainer.add(this.getLblChannelFtfE(), chConst);

            GridBagConstraints chCustomChoice = new GridBagConstraints();
            // Insets of 5 above and below keep the text field clear of the row edges inside the
            // 30-pixel row.
            chCustomChoice.insets = new Insets(5, 0, 5, 5);
            chCustomChoice.anchor = GridBagConstraints.WEST;
            chCustomChoice.gridx = 1;
            chCustomChoice.gridy = 0;
            this.channelECustomContainer.add(this.getFtfEmissionChannel(), chCustomChoice);
        }

        return this.channelECustomContainer;
    }

    /**
     * Panel des canaux de reception personnalisables (Select.Ftf).
     * 
     * @return Le JPanel.
     */
    public final JPanel getChannelRCustomContainer()
    {
        if (this.channelRCustomContainer == null)
        {
            this.channelRCustomContainer = UiPanelFactoryUtils.createNonOpaquePanel();
            // No top border, like the reception radio row it replaces.
            this.channelRCustomContainer.setBorder(new EmptyBorder(0, 0, 0, 0));
            GridBagLayout gblCustomChParam = new GridBagLayout();
            gblCustomChParam.columnWidths = new int[] { 150, 220, 0, 0 };
            gblCustomChParam.rowHeights = new int[] { 30, 0 };
            gblCustomChParam.columnWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };
            gblCustomChParam.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
            this.channelRCustomContainer.setLayout(gblCustomChParam);

            this.getLblChannelFtfR().setHorizontalAlignment(SwingConstants.RIGHT);
            GridBagConstraints chConst = new GridBagConstraints();
            chConst.anchor = GridBagConstraints.EAST;
            chConst.insets = new Insets(0, 0, 0, 5);
            chConst.gridx = 0;
            chConst.gridy = 0;
            this.channelRCustomContainer.add(this.getLblChannelFtfR(), chConst);

            GridBagConstraints chCustomChoice = new GridBagConstraints();
            chCustomChoice.insets = new Insets(5, 0, 5, 5);
            chCustomChoice.anchor = GridBagConstraints.WEST;
            chCustomChoice.gridx = 1;
            chCustomChoice.gridy = 0;
            this.channelRCustomContainer.add(this.getFtfReceptionChannel(), chCustomChoice);
        }

        return this.channelRCustomContainer;
    }

    /**
     * Définit la visibilité des panels customisables de canaux.
     * @param visibleCustom Visibilité.
     */
    public void setVisibleCustom(final boolean visibleCustom)
    {
        // Custom rows and radio rows are shown exclusively: true shows the text fields and hides
        // the buttons, false does the reverse.
        this.visibleCustom = visibleCustom;
        
        this.getChannelECustomContainer().setVisible(visibleCustom);
        this.getChannelRCustomContainer().setVisible(visibleCustom);

        this.getChannelEContainer().setVisible(!visibleCustom);
        // This also sets the reception radio row, so it can undo setVisibleReception(false). For
        // example, setVisibleReception(false) followed by setVisibleCustom(false) leaves that row
        // visible, so call setVisibleReception last to keep reception hidden.
        this.getChannelRContainer().setVisible(!visibleCustom);

        // The old value passed is the negation of the new one, so the two always differ and
        // listeners are notified on every call, even when the flag did not change.
        firePropertyChange(SubERChannelPanel.PN_VISIBLE_CUSTOM, !visibleCustom, visibleCustom);
    }

    /**
     * Retourne la visibilité des panels customisables de canaux.
     * @return True si on affiche les canaux customisables.
     */
    public boolean getVisibleCustom()
    {
        return this.visibleCustom;
    }

    /**
     * Définit la visibilité des panels correspondant aux canaux de réception.
     * @param visibleReception Visibilité.
     */
    public void setVisibleReception(final boolean visibleReception)
    {
        this.visibleReception = visibleReception;

        // Hides or shows both reception rows regardless of setVisibleCustom. For example,
        // setVisibleCustom(true) followed by setVisibleReception(true) shows the reception radio
        // row and the custom row together.
        getChannelRContainer().setVisible(visibleReception);
        getChannelRCustomContainer().setVisible(visibleReception);

        // As in setVisibleCustom, old and new values always differ, so every call notifies
        // listeners.
        firePropertyChange(SubERChannelPanel.PN_VISIBLE_RECEPTION, !visibleReception, visibleReception);
    }

    /**
     * Retourne la visibilité des panels correspondant aux canaux de réception.
     * @return True si on affiche les canaux de réception.
     */
    public boolean getVisibleReception()
    {
        // Returns the last value passed to setVisibleReception, or false before any call, not the
        // rows' actual visibility.
        return this.visibleReception;
    }
    
}
