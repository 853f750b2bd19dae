/*
 * Builds one step screen of a scan wizard for measuring the speed of sound in a wedge. The screen
 * has an A-scan display on the left, and on the right a configuration header above a parameter
 * form with transducer choice, channel choice, wedge thickness, measurement status and measured
 * speed. A ribbon of action buttons sits at the bottom and an instructions button at the top
 * right. Almost every widget comes from a lazy getter that creates it on the first call and
 * returns that same instance afterwards, so the layout code and outside callers share one object.
 * No listeners are attached here; controls reach other code through the public getters.
 * setTransducerType switches the channel panel on or off and fires a property change.
 */
package fr.pelnenia.impact.gui.prepverif.sabot;

import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.label.ImpactSpeedUnitLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.ImpactTextField;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.prepverif.sonde.SubERChannelPanel;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.gui.tools.PanneauEtapeScan;
import fr.pelnenia.impact.gui.tools.UiConfiguration;
import fr.pelnenia.impact.gui.tools.UiPopUpInstructions;
import fr.pelnenia.impact.presenter.tools.MeasureNPoints;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationDefaultContext;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.combobox.EnumImpactComboBox;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.uimodel.EnumConnector;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * The navigation panel type parameter is filled by buildPanelNavigation, and the navigation data
 * comes from the verification node of the global context's current transducer node.
 */
public class UiVerifSpeed extends PanneauEtapeScan<UiNavigationWedgeSpeedParameters> {

    /**
     * Shared bundle used by some labels; other labels look the bundle up again through
     * ResourceService at each creation, which gives the same default service.
     */
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
    /**
     * Static, so it is built once when the class loads and every instance passes the same
     * localized title to the parent constructor.
     */
    private static final ILocalizedString localizedString = new LocalizedString(ResourceService.getDefault().getBundle(),
            LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_WEDGE_VELOCITY);
    private NumberImpactTextField<Double> txtThickness;
    private JLabel lblUnitThickness;
    private UiConfiguration uiConfig;
    private ScanLayeredPane aScanLayeredPane;
    private JLabel lblAperture;
    private NumberImpactTextField<Integer> numNbElements;
    private JLabel lblElements;
    private SubERChannelPanel subERChannelPanel;
    private JButton btnMesurer;
    private JButton btnPercent;
    private JButton btnRAZ;
    private NumberImpactTextField<Double> txtSpeed;
    private JLabel lblSpeedWedge;
    private JLabel lblUnitSpeed;
    /**
     * Shows one text and one colour per measurement mode, set up in getLblMeasureStatus.
     */
    private ImpactLabelMulti<MeasureNPoints.EnumMeasureMode> lblMeasureStatus;
    private JButton btnLoadTransducer;
    private JButton btnCurrentTransducer;
    private ImpactLabel lblTranducerName;
    /**
     * Stays null until getUiChoixTraducteurPopUp is first called.
     */
    private EmptyImpactPopupCancelValid choixTraducteurPopUp;
    /**
     * Null until the first non-null call to setTransducerType, so that first call always applies
     * its change; after that it can never go back to null.
     */
    private EnumTransducerType transducerType = null;

    private JButton btnInstructions;
    /**
     * Created on first call to getVerifSpeedInstructions and reused afterwards.
     */
    private UiPopUpVerifSpeedInstructions instructionPopup;

    public UiVerifSpeed() {
        // Hands the shared static title to the parent step panel.
        super(localizedString);
    }

    @Override
    public void initIHM() {
        // The parent setup runs before any child widgets are placed into the panels returned by
        // getCentralPanel and the button band getters.
        super.initIHM();
        initComponents();
    }

    private void initComponents() {
        // Order of filling: the top right instructions button first, then the central area, then
        // the bottom button ribbon.
        addBtnInstructions();                   // bouton info/instructions
        fillCentralPanel();

        fillButtonBand_BottomLeft();
    }

    /**
     * Lazy getter: the first call creates the unit label and each later call returns that same
     * label.
     */
    public JLabel getLblUnitSpeed() {
        if (lblUnitSpeed == null) {
            lblUnitSpeed = new ImpactSpeedUnitLabel();
        }
        return lblUnitSpeed;
    }

    public JLabel getLblUnitThickness() {
        if (lblUnitThickness == null) {
            lblUnitThickness = new ImpactDistanceUnitLabel();
        }
        return lblUnitThickness;
    }

    private void fillCentralPanel() {

        GridBagLayout layoutStructureInit = new GridBagLayout();
        // Column 0 has no minimum width and takes extra space through its weight below. Column 1
        // keeps at least 300 pixels for the right-hand value band.
        layoutStructureInit.columnWidths = new int[]{0, 300};   // largeur de la bande de droite avec les valeurs
        getCentralPanel().setLayout(layoutStructureInit);

        getCentralPanel().setBorder(new EmptyBorder(1, 1, 1, 1));

        JPanel pGauche = UiPanelFactory.createGradientPanel();
        // A 1x1 GridLayout makes the single A-scan pane fill the whole gradient panel.
        pGauche.setLayout(new GridLayout(1, 1, 0, 0));
        GridBagConstraints gbc_pGauche = new GridBagConstraints();
        gbc_pGauche.gridx = 0;
        gbc_pGauche.gridy = 0;
        // Weights of 1 in both directions with BOTH fill give all spare space in the central panel
        // to the A-scan side.
        gbc_pGauche.weightx = 1;
        gbc_pGauche.weighty = 1;
        gbc_pGauche.fill = GridBagConstraints.BOTH;
        getCentralPanel().add(pGauche, gbc_pGauche);

        pGauche.add(getAScanLayeredPane());

        JPanel panelRight = UiPanelFactoryUtils.createNonOpaquePanel();
        panelRight.setBorder(new EmptyBorder(0, 10, 0, 0));
        BoxLayout boxLayout = new BoxLayout(panelRight, BoxLayout.Y_AXIS);
        panelRight.setLayout(boxLayout);
        GridBagConstraints gbc_panelRight = new GridBagConstraints();
        gbc_panelRight.gridx = 1;
        gbc_panelRight.gridy = 0;
        // Weight 0 with HORIZONTAL fill and NORTH anchor keeps the right column at its preferred
        // height and pins it to the top, so spare height stays below it.
        gbc_panelRight.weightx = 0;
        gbc_panelRight.weighty = 0;
        gbc_panelRight.fill = GridBagConstraints.HORIZONTAL;
        gbc_panelRight.anchor = GridBagConstraints.NORTH;
        getCentralPanel().add(panelRight, gbc_panelRight);

        // The header and content layouts of UiConfiguration are cast to GridBagLayout and adjusted
        // in place. If that panel used another layout manager, the cast would throw
        // ClassCastException. Header column 1 gets weight 1.0, so it takes the header's spare
        // width.
        GridBagLayout gbl_panelConfiguration = (GridBagLayout) getUiConfig().getHeaderPanel().getLayout();
        gbl_panelConfiguration.columnWeights = new double[]{0.0, 1.0};
        gbl_panelConfiguration.columnWidths = new int[]{0, 0};
        GridBagLayout gbl_panelContenu = (GridBagLayout) getUiConfig().getContentPanel().getLayout();
        // Both content rows get weight 0, so they keep their preferred heights.
        gbl_panelContenu.rowWeights = new double[]{0.0, 0.0};
        gbl_panelContenu.rowHeights = new int[]{0, 0};

        // Vertical stack: configuration block, a 5 pixel strut, then the parameter form. The form
        // sits in the CENTER of a BorderLayout wrapper so that it stretches to the wrapper's
        // width.
        panelRight.add(getUiConfig());
        panelRight.add(Box.createVerticalStrut(5));

        JPanel panelContenuZoneBasse = UiPanelFactoryUtils.createNonOpaquePanel();
        panelContenuZoneBasse.setLayout(new BorderLayout());
        panelContenuZoneBasse.add(intSubBottomRightPanel(), BorderLayout.CENTER);
        panelRight.add(panelContenuZoneBasse);

    }

    // panel d'info inférieur droit
    private JPanel intSubBottomRightPanel() {

        // Builds the parameter form on a grid of 4 declared columns and 9 rows, row 0 to row 8.
        // Column 0 has a minimum width of 150 for the captions. Cells that span 5 columns reach
        // past the declared widths, and GridBagLayout adds the extra column with zero size.
        JPanel subInfoPanel = UiPanelFactoryUtils.createNonOpaquePanel();

        GridBagLayout gbl_panelBasRight = new GridBagLayout();
        gbl_panelBasRight.columnWidths = new int[]{150, 0, 0, 0};
        gbl_panelBasRight.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
        gbl_panelBasRight.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0};
        gbl_panelBasRight.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        subInfoPanel.setLayout(gbl_panelBasRight);

        JLabel lblName = UiLabelFactory.createLabelTitre1Formulaire(
                new LocalizedString(ResourceService.getDefault().getBundle(),
                        LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_PARAMETERS));
        GridBagConstraints gbc_name = new GridBagConstraints();
        // The form title spans the full width and is anchored left.
        gbc_name.gridwidth = 5;
        gbc_name.anchor = GridBagConstraints.WEST;
        gbc_name.insets = new Insets(0, 0, 5, 5);
        gbc_name.gridx = 0;
        gbc_name.gridy = 0;
        subInfoPanel.add(lblName, gbc_name);
        lblName.setAlignmentX(0.5f);

        // Ligne traducteur
        ImpactLabel lblSelectTransducer = UiLabelFactory.createLabelParametre(
                new LocalizedString(ResourceService.getDefault().getBundle(),
                        LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_TRANSDUCER));
        // Row 1 holds the caption on the right of column 0, then the library button in column 1
        // and the current-transducer button in column 2.
        GridBagConstraints gbc_lblSelectTransducer = new GridBagConstraints();
        gbc_lblSelectTransducer.anchor = GridBagConstraints.EAST;
        gbc_lblSelectTransducer.insets = new Insets(0, 0, 5, 0);
        gbc_lblSelectTransducer.gridx = 0;
        gbc_lblSelectTransducer.gridy = 1;
        subInfoPanel.add(lblSelectTransducer, gbc_lblSelectTransducer);
        GridBagConstraints gbc_btnLoadTransducer = new GridBagConstraints();
        gbc_btnLoadTransducer.insets = new Insets(0, 0, 5, 0);
        gbc_btnLoadTransducer.gridx = 1;
        gbc_btnLoadTransducer.gridy = 1;
        subInfoPanel.add(getBtnLoadTransducer(), gbc_btnLoadTransducer);
        GridBagConstraints gbc_btnCurrentTransducer = new GridBagConstraints();
        gbc_btnCurrentTransducer.insets = new Insets(0, 0, 5, 0);
        gbc_btnCurrentTransducer.gridx = 2;
        gbc_btnCurrentTransducer.gridy = 1;
        subInfoPanel.add(getBtnCurrentTransducer(), gbc_btnCurrentTransducer);
        // The transducer name label sits in row 2, centred across columns 0 to 3. The aperture
        // caption, element count and element label also sit in row 2, but they start hidden.
        GridBagConstraints gbc_lblTranducerName = new GridBagConstraints();
        gbc_lblTranducerName.anchor = GridBagConstraints.CENTER;
        gbc_lblTranducerName.insets = new Insets(0, 0, 5, 5);
        gbc_lblTranducerName.gridwidth = 4;
        gbc_lblTranducerName.gridx = 0;
        gbc_lblTranducerName.gridy = 2;
        subInfoPanel.add(getLblTranducerName(), gbc_lblTranducerName);

        // gestion Aperture/Éléments et choix canaux (connecteur+canal1/canal2)
        GridBagConstraints gbc_lblAperture = new GridBagConstraints();
        // Row 2 aperture widgets: the caption is in column 0, the element count spans columns 1
        // and 2, and the element label is in column 3. Their getters create them invisible, and
        // nothing in this file shows them.
        gbc_lblAperture.anchor = GridBagConstraints.WEST;
        gbc_lblAperture.insets = new Insets(0, 0, 5, 5);
        gbc_lblAperture.gridx = 0;
        gbc_lblAperture.gridy = 2;
        subInfoPanel.add(getLblAperture(), gbc_lblAperture);
        GridBagConstraints gbc_numNbElements = new GridBagConstraints();
        gbc_numNbElements.fill = GridBagConstraints.HORIZONTAL;
        gbc_numNbElements.gridwidth = 2;
        gbc_numNbElements.insets = new Insets(0, 0, 5, 5);
        gbc_numNbElements.gridx = 1;
        gbc_numNbElements.gridy = 2;
        subInfoPanel.add(getNumNbElements(), gbc_numNbElements);
        // setColumns sets the preferred width in character columns, here 10. The HORIZONTAL fill
        // can still widen the field.
        getNumNbElements().setColumns(10);
        GridBagConstraints gbc_lblElements = new GridBagConstraints();
        gbc_lblElements.anchor = GridBagConstraints.WEST;
        gbc_lblElements.insets = new Insets(0, 0, 5, 5);
        gbc_lblElements.gridx = 3;
        gbc_lblElements.gridy = 2;
        subInfoPanel.add(getLblElements(), gbc_lblElements);
        // The channel selection panel fills row 3 across 5 columns. setTransducerType hides it for
        // PA and shows it for CONV.
        GridBagConstraints gbc_canaux = new GridBagConstraints();
        gbc_canaux.anchor = GridBagConstraints.WEST;
        gbc_canaux.insets = new Insets(0, 0, 5, 5);
        gbc_canaux.gridx = 0;
        gbc_canaux.gridy = 3;
        gbc_canaux.gridwidth = 5;
        subInfoPanel.add(getSubERChannelPanel(), gbc_canaux);

        // Ligne cale
        ImpactLabel lblWedge = UiLabelFactory.createLabelTitre1Formulaire(
                new LocalizedString(resourceBundle,
                        LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_WEDGE));
        // Row 4 is the wedge section title. Row 5 holds the thickness caption, an editable double
        // field 6 columns wide, and the distance unit label.
        GridBagConstraints gbc_lblWedge = new GridBagConstraints();
        gbc_lblWedge.gridwidth = 5;
        gbc_lblWedge.anchor = GridBagConstraints.WEST;
        gbc_lblWedge.insets = new Insets(0, 0, 5, 5);
        gbc_lblWedge.gridx = 0;
        gbc_lblWedge.gridy = 4;
        subInfoPanel.add(lblWedge, gbc_lblWedge);
        ImpactLabel lblThickness = UiLabelFactory.createLabelParametre(
                new LocalizedString(ResourceService.getDefault().getBundle(),
                        LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_THICKNESS));
        GridBagConstraints gbc_lblThickness = new GridBagConstraints();
        gbc_lblThickness.anchor = GridBagConstraints.EAST;
        gbc_lblThickness.insets = new Insets(0, 0, 5, 5);
        gbc_lblThickness.gridx = 0;
        gbc_lblThickness.gridy = 5;
        subInfoPanel.add(lblThickness, gbc_lblThickness);
        GridBagConstraints gbc_txtThickness = new GridBagConstraints();
        gbc_txtThickness.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtThickness.insets = new Insets(0, 0, 5, 5);
        gbc_txtThickness.gridx = 1;
        gbc_txtThickness.gridy = 5;
        subInfoPanel.add(getTxtThickness(), gbc_txtThickness);
        getTxtThickness().setColumns(6);
        GridBagConstraints gbc_lblUnitThickness = new GridBagConstraints();
        gbc_lblUnitThickness.anchor = GridBagConstraints.WEST;
        gbc_lblUnitThickness.insets = new Insets(0, 0, 5, 5);
        gbc_lblUnitThickness.gridx = 2;
        gbc_lblUnitThickness.gridy = 5;
        subInfoPanel.add(getLblUnitThickness(), gbc_lblUnitThickness);

        // Ligne vitesse mesurée
        JLabel lblMesure = UiLabelFactory.createLabelTitre1Formulaire(
                new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_MEASURE));
        // Rows 6 to 8 form the measurement section: its title, then the status label, then the
        // speed caption with the read-only speed field, its unit and the grey wedge speed label in
        // column 3.
        GridBagConstraints gbc_lblMesure = new GridBagConstraints();
        gbc_lblMesure.gridwidth = 5;
        gbc_lblMesure.anchor = GridBagConstraints.WEST;
        gbc_lblMesure.insets = new Insets(0, 0, 5, 5);
        gbc_lblMesure.gridx = 0;
        gbc_lblMesure.gridy = 6;
        subInfoPanel.add(lblMesure, gbc_lblMesure);
        GridBagConstraints gbc_lblMeasureStatus = new GridBagConstraints();
        gbc_lblMeasureStatus.gridwidth = 5;
        gbc_lblMeasureStatus.anchor = GridBagConstraints.WEST;
        gbc_lblMeasureStatus.insets = new Insets(0, 0, 5, 5);
        gbc_lblMeasureStatus.gridx = 0;
        gbc_lblMeasureStatus.gridy = 7;
        subInfoPanel.add(getLblMeasureStatus(), gbc_lblMeasureStatus);
        ImpactLabel lblSpeed = UiLabelFactory.createLabelParametre(
                new LocalizedString(ResourceService.getDefault().getBundle(),
                        LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_VELOCITY));
        GridBagConstraints gbc_lblSpeed = new GridBagConstraints();
        gbc_lblSpeed.anchor = GridBagConstraints.EAST;
        gbc_lblSpeed.insets = new Insets(0, 0, 5, 5);
        gbc_lblSpeed.gridx = 0;
        gbc_lblSpeed.gridy = 8;
        subInfoPanel.add(lblSpeed, gbc_lblSpeed);
        GridBagConstraints gbc_txtSpeed = new GridBagConstraints();
        gbc_txtSpeed.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtSpeed.insets = new Insets(0, 0, 5, 5);
        gbc_txtSpeed.gridx = 1;
        gbc_txtSpeed.gridy = 8;
        subInfoPanel.add(getTxtSpeed(), gbc_txtSpeed);
        // Four character columns give the preferred width of the disabled speed field.
        getTxtSpeed().setColumns(4);
        GridBagConstraints gbc_lblUnitSpeed = new GridBagConstraints();
        gbc_lblUnitSpeed.anchor = GridBagConstraints.WEST;
        gbc_lblUnitSpeed.insets = new Insets(0, 0, 5, 5);
        gbc_lblUnitSpeed.gridx = 2;
        gbc_lblUnitSpeed.gridy = 8;
        subInfoPanel.add(getLblUnitSpeed(), gbc_lblUnitSpeed);
        GridBagConstraints gbc_lblVitesseSabot = new GridBagConstraints();
        gbc_lblVitesseSabot.anchor = GridBagConstraints.WEST;
        gbc_lblVitesseSabot.insets = new Insets(0, 0, 5, 5);
        gbc_lblVitesseSabot.gridx = 3;
        gbc_lblVitesseSabot.gridy = 8;
        subInfoPanel.add(getLblVitesseSabot(), gbc_lblVitesseSabot);

        return subInfoPanel;
    }

    private void fillButtonBand_BottomLeft() {
        // The gradient ribbon below is added without a constraint, so it goes to
        // BorderLayout.CENTER and fills the whole bottom band.
        getButtonBand_BottomLeft().setLayout(new BorderLayout(0, 0));

        JPanel panelPositionBas_Center = UiPanelFactoryUtils.createImpactGradientRibbon();
        panelPositionBas_Center.setBorder(new EmptyBorder(0, 0, 0, 0));
        GridBagLayout gbl_panelPositionBas_Center = new GridBagLayout();
        // Ribbon grid: column widths are 310, 254, 0 and 245, and only column 3 has a positive
        // weight, so it takes the spare width. The 80 percent button goes in column 0, the reset
        // button in column 1 anchored right with 18 pixels of right inset, and the measure button
        // in column 3 anchored left.
        gbl_panelPositionBas_Center.columnWidths = new int[]{310, 254, 0, 245, 0};
        gbl_panelPositionBas_Center.rowHeights = new int[]{10, 0};
        gbl_panelPositionBas_Center.columnWeights = new double[]{0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
        gbl_panelPositionBas_Center.rowWeights = new double[]{1.0, Double.MIN_VALUE};
        panelPositionBas_Center.setLayout(gbl_panelPositionBas_Center);
        GridBagConstraints gbc_btnEmission = new GridBagConstraints();
        gbc_btnEmission.insets = new Insets(0, 0, 0, 5);
        gbc_btnEmission.gridx = 0;
        gbc_btnEmission.gridy = 0;
        panelPositionBas_Center.add(getBtnPercent(), gbc_btnEmission);
        GridBagConstraints gbc_btnMesurer = new GridBagConstraints();
        gbc_btnMesurer.anchor = GridBagConstraints.WEST;
        gbc_btnMesurer.gridx = 3;
        gbc_btnMesurer.gridy = 0;
        panelPositionBas_Center.add(getBtnMesurer(), gbc_btnMesurer);
        // The ribbon is already placed in the band before the reset button is added. The reset
        // button still appears because it is added to that same ribbon instance.
        getButtonBand_BottomLeft().add(panelPositionBas_Center);
        GridBagConstraints gbc_btnRAZ = new GridBagConstraints();
        gbc_btnRAZ.anchor = GridBagConstraints.EAST;
        gbc_btnRAZ.insets = new Insets(0, 0, 0, 18);
        gbc_btnRAZ.gridx = 1;
        gbc_btnRAZ.gridy = 0;
        panelPositionBas_Center.add(getBtnRAZ(), gbc_btnRAZ);
    }

    /**
     * Only the navigation panel is registered as a lazy component of this step.
     */
    @Override
    public ILazyPanel[] getRegisteredLazyComponents() {
        return new ILazyPanel[]{getPanelNavigation()};
    }

    /**
     * Lazily created configuration block. fillCentralPanel reads its header and content layouts,
     * so this getter must work before layout.
     */
    public UiConfiguration getUiConfig() {
        if (uiConfig == null) {
            uiConfig = UiPanelFactory.createUiConfiguration();
        }
        return uiConfig;
    }

    /**
     * Hidden at creation, together with the element count field and element label.
     */
    private JLabel getLblAperture() {
        if (lblAperture == null) {
            lblAperture = UiLabelFactory.createLabelParametre(
                    new LocalizedString(ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_APERTURE));
            lblAperture.setVisible(false);
        }
        return lblAperture;
    }

    /**
     * The declared return type is the wider ImpactTextField, while the object is an integer number
     * field created hidden.
     */
    public ImpactTextField getNumNbElements() {
        if (numNbElements == null) {
            numNbElements = UiFactory.createIntegerTextField();
            numNbElements.setVisible(false);
        }
        return numNbElements;
    }

    private JLabel getLblElements() {
        if (lblElements == null) {
            lblElements = UiLabelFactory.createLabelParametre(
                    new LocalizedString(ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Velocity.lBL_ELEMENTS));
            lblElements.setVisible(false);
        }
        return lblElements;
    }

    public SubERChannelPanel getSubERChannelPanel() {
        if (subERChannelPanel == null) {
            subERChannelPanel = new SubERChannelPanel();
            // The preferred size of 450 by 100 pixels sets the height of the channel row in the
            // form.
            subERChannelPanel.setPreferredSize(new Dimension(450, 100));
        }
        return subERChannelPanel;
    }

    /**
     * Both editor pane getters pass straight to the configuration block and return its left and
     * right panes.
     */
    public JEditorPane getEditorPaneEmission() {
        return getUiConfig().getPanelLeftConfiguration();
    }

    public JEditorPane getEditorPaneTranslator() {
        return getUiConfig().getPanelRightInformation();
    }

    /**
     * Created disabled, so the user cannot type a speed into it. Nothing in this file enables it
     * again.
     */
    public NumberImpactTextField<Double> getTxtSpeed() {
        if (txtSpeed == null) {
            txtSpeed = UiFactory.createDoubleTextField();
            txtSpeed.setEnabled(false);
        }
        return txtSpeed;
    }

    public NumberImpactTextField<Double> getTxtThickness() {
        if (txtThickness == null) {
            txtThickness = UiFactory.createDoubleTextField();
        }
        return txtThickness;
    }

    public ScanLayeredPane getAScanLayeredPane() {
        if (aScanLayeredPane == null) {
            aScanLayeredPane = UiPanelFactory.createEmptyScanPaneWithoutButton();
        }
        return aScanLayeredPane;
    }

    /**
     * The field is named lblSpeedWedge. It starts with empty text in light grey, and its content
     * is set elsewhere through this getter.
     */
    public JLabel getLblVitesseSabot() {
        if (lblSpeedWedge == null) {
            lblSpeedWedge = UiLabelFactory.createUnlocalizedLabelData("");
            lblSpeedWedge.setForeground(Color.LIGHT_GRAY);
        }
        return lblSpeedWedge;
    }

    public JButton getBtnPercent() {
        if (btnPercent == null) {
            btnPercent = UiButtonFactory.createImpactButton(
                    new LocalizedString(ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Velocity.BTN_80_PERCENT));
        }
        return btnPercent;
    }

    public JButton getBtnRAZ() {
        if (btnRAZ == null) {
            btnRAZ = UiButtonFactory.createImpactButton(
                    new LocalizedString(ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Velocity.BTN_RAZ));
        }
        return btnRAZ;
    }

    public JButton getBtnMesurer() {
        if (btnMesurer == null) {
            btnMesurer = UiButtonFactory.createImpactButton(
                    new LocalizedString(ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Velocity.BTN_MEASURE));
        }
        return btnMesurer;
    }

    /**
     * Maps each of the four measurement modes to a text and a colour. Both echo-selection prompts
     * are black, MeasureDone is dark green and MeasureFailed is red. Modes are registered once,
     * when the label is first created.
     */
    public ImpactLabelMulti<MeasureNPoints.EnumMeasureMode> getLblMeasureStatus() {
        if (lblMeasureStatus == null) {

            lblMeasureStatus = UiLabelFactory.createLabelMulti(MeasureNPoints.EnumMeasureMode.class);
            lblMeasureStatus.addValue(
                    MeasureNPoints.EnumMeasureMode.SelectOneOrManyEcho,
                    new LocalizedString(resourceBundle,
                            LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_SELECT_ECHO),
                    Color.BLACK);
            lblMeasureStatus.addValue(MeasureNPoints.EnumMeasureMode.SelectSecondEcho, new LocalizedString(resourceBundle,
                    LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_SELECT_SECOND_ECHO),
                    Color.BLACK);
            lblMeasureStatus.addValue(MeasureNPoints.EnumMeasureMode.MeasureDone, new LocalizedString(resourceBundle,
                            LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_MEASURE_SUCCESSFUL),
                    Color.GREEN.darker());
            lblMeasureStatus.addValue(MeasureNPoints.EnumMeasureMode.MeasureFailed,
                    new LocalizedString(resourceBundle,
                            LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_MEASURE_FAILED),
                    Color.RED);
        }
        return lblMeasureStatus;
    }

    public JLabel getLblTranducerName() {
        if (lblTranducerName == null) {
            lblTranducerName = UiLabelFactory.createUnlocalizedLabelParametre("");
            // Text wider than 200 is limited by the label's own handling, which keeps long
            // transducer names from stretching the form.
            lblTranducerName.setMaxTextWidth(200);
        }
        return lblTranducerName;
    }

    public JButton getBtnCurrentTransducer() {
        if (btnCurrentTransducer == null) {
            // Icon-only buttons named by image file: the reset icon for the current transducer and
            // the library folder icon for loading one.
            btnCurrentTransducer = UiButtonFactory.createImpactButtonIcon("RAZ.png");
        }
        return btnCurrentTransducer;
    }

    public JButton getBtnLoadTransducer() {
        if (btnLoadTransducer == null) {
            btnLoadTransducer = UiButtonFactory.createImpactButtonIcon("libraryFolder.png");
        }
        return btnLoadTransducer;
    }

    public EmptyImpactPopupCancelValid getUiChoixTraducteurPopUp() {
        if (choixTraducteurPopUp == null) {
            // Created through UiFactory from the class object and cached, so the same popup
            // instance is reused on each call.
            choixTraducteurPopUp = UiFactory.createUi(UiChoixTraducteurSpeed.class);
        }
        return choixTraducteurPopUp;
    }

    /**
     * A null argument, or the type already set, returns at once without any event. For example,
     * moving from null to PA hides the channel panel and fires (null, PA). A second PA call does
     * nothing, and a later null call leaves PA in place.
     */
    public void setTransducerType(EnumTransducerType transducerType) {
        if (this.transducerType == transducerType || transducerType == null) {
            return;
        }
        switch (transducerType) {
            case PA:
                getSubERChannelPanel().setVisible(false);
                break;
            case CONV:
                getSubERChannelPanel().setVisible(true);
                break;
            // Only reachable if constants are added to EnumTransducerType without a case here. The
            // exception is then thrown before any state or event changes.
            default:
                throw new UnsupportedOperationException();
        }
        // The event is fired before the field is assigned. A listener that calls getTransducerType
        // during the event therefore still sees the old value, and the new value arrives only as
        // the event's argument.
        firePropertyChange("transducerType", this.transducerType, transducerType);
        this.transducerType = transducerType;
    }

    public EnumTransducerType getTransducerType() {
        return transducerType;
    }

    /**
     * Both node getters resolve through the same chain: global context, current transducer node,
     * wedge speed verification node.
     */
    @Override
    public INavigationParameterNodes getNavigationParametersNode() {
        return getGlobalContext().getCurrentTransducerNode().getVerificationSabotVitesseNode();
    }

    @Override
    public TransducerNode getTransducerNode() {
        return getGlobalContext().getCurrentTransducerNode().getVerificationSabotVitesseNode().getTransducerNode();
    }

    /**
     * Builds this step's navigation panel from the given context through UiFactory.
     */
    @Override
    public UiNavigationWedgeSpeedParameters buildPanelNavigation(UiNavigationDefaultContext context) {
        return UiFactory.createUiNavigationWedgeSpeedParameters(context);
    }

    /**
     * The channel delegates below each call getSubERChannelPanel, so the first of them also
     * creates the channel panel if layout has not run yet.
     */
    public EnumImpactComboBox<EnumConnector> getConnectorSelector() {
        return getSubERChannelPanel().getConnectorSelector();
    }

    public JPanel getConnectorPanel() {
        return getSubERChannelPanel().getConnectorPanel();
    }

    public final ImpactButtonGroup getChannelEmissionRdBtnGroup() {
        return getSubERChannelPanel().getChannelEmissionRdBtnGroup();
    }

    public final ImpactButtonGroup getChannelReceptionRdBtnGroup() {
        return getSubERChannelPanel().getChannelReceptionRdBtnGroup();
    }

    public final NumberImpactTextField<Integer> getFtfEmissionChannel() {
        return getSubERChannelPanel().getFtfEmissionChannel();
    }

    public final NumberImpactTextField<Integer> getFtfReceptionChannel() {
        return getSubERChannelPanel().getFtfReceptionChannel();
    }

    public final JPanel getChannelRContainer() {
        return getSubERChannelPanel().getChannelRContainer();
    }

    public final JPanel getChannelEContainer() {
        return getSubERChannelPanel().getChannelEContainer();
    }

    // -----------------------------------------------------------------------------------------------------------------
// Instructions
    public JButton getBtnInstructions() {
        // Lazily created, and placed in the top right band by addBtnInstructions.
        if (btnInstructions == null) {
            btnInstructions = UiButtonFactory.createImpactButton(
                    new LocalizedString(ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Settings.Gates.Interior.BTN_INSTRUCTIONS));
        }
        return btnInstructions;
    }

    /**
     * Wraps the button in a horizontal box and puts it in the top right band. The band gets a
     * FlowLayout aligned right. FlowLayout ignores the BorderLayout.EAST constraint, so the right
     * alignment comes only from FlowLayout.RIGHT.
     */
    private void addBtnInstructions() {
        JPanel panelBoutonsGain = UiPanelFactoryUtils.createNonOpaquePanel();
        panelBoutonsGain.setLayout(new BoxLayout(panelBoutonsGain, BoxLayout.X_AXIS));
        panelBoutonsGain.add(getBtnInstructions());
        getButtonBand_UpperRight().setLayout(new FlowLayout(FlowLayout.RIGHT));
        // Four pixels of top padding; left, bottom and right stay at zero.
        getButtonBand_UpperRight().setBorder(new EmptyBorder(4, 0, 0, 0));  // top, gauche, bottom, droite
        getButtonBand_UpperRight().add(panelBoutonsGain, BorderLayout.EAST);
        getBtnInstructions().setVerticalAlignment(SwingConstants.CENTER);
    }

    /**
     * Lazily created instructions popup, reused on each later call.
     */
    public UiPopUpVerifSpeedInstructions getVerifSpeedInstructions() {
        if (instructionPopup==null) {
            instructionPopup = new UiPopUpVerifSpeedInstructions();
        }
        return instructionPopup;
    }

    /**
     * An inner, non-static class, so each popup keeps a reference to the UiVerifSpeed that created
     * it. It points the instructions at the wedge speed verification resource path.
     */
    public class UiPopUpVerifSpeedInstructions extends UiPopUpInstructions {
        public UiPopUpVerifSpeedInstructions() {
            setReference("prepverif/sabot/verif_speed_instructions");
        }
    }

    /**
     * PA hides the channel selection panel and CONV shows it, as applied in setTransducerType.
     */
    public enum EnumTransducerType {
        PA, CONV
    }
}
