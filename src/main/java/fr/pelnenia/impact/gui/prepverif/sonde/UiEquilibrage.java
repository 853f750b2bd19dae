/*
 * Assembles a scan-step screen from lazily created widgets: three scan panes, a configuration
 * panel with two editor panes, a measurement status label and several buttons. Every getter builds
 * its widget on first call and returns that same instance afterwards, so the layout methods and
 * outside callers share one set of components. The layout is built by initComponents, which fills
 * the upper-right band, the bottom-left band and the central panel. The Void constructor runs
 * initComponents at once, while the no-arg constructor leaves it to initIHM. Navigation parameters
 * are read from whichever transducer node the global context holds as current.
 */
package fr.pelnenia.impact.gui.prepverif.sonde;

import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.tools.PanneauEtapeScan;
import fr.pelnenia.impact.gui.tools.UiConfiguration;
import fr.pelnenia.impact.gui.tools.UiPopUpInstructions;
import fr.pelnenia.impact.presenter.tools.MeasureNPoints;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationDefaultContext;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * The type argument ties the step to the navigation parameter panel that buildPanelNavigation
 * returns.
 */
public class UiEquilibrage extends PanneauEtapeScan<UiNavigationEquilibrageParameters> {

	private static final long serialVersionUID = -224959220579447910L;

	/**
	 * This shared bundle supplies the configuration title and the status texts, while the other
	 * getters fetch the bundle again from ResourceService on each creation.
	 */
	private final static IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();	
	/**
	 * Both constructors pass this title to the superclass, and being static it is built once per
	 * class load.
	 */
	private final static ILocalizedString localizedString = new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.AmplitudeBalancing.LBL_AMPLITUDE_BALANCING);


	private JButton btnBalance;
	private ScanLayeredPane bScanPane;
	private ScanLayeredPane aScanPane;
	private ScanLayeredPane echodynScanPane;
	/**
	 * Assigned only in fillCentralPanel, so it stays null until the layout has been built. It
	 * holds the configuration panel and the result row.
	 */
	private JPanel panel;
	private UiConfiguration panelConfig;
	private JButton btnRAZ;
	private JShapedButton btnAfficher;
	/**
	 * Created eagerly with the instance, unlike the lazily built widgets below.
	 */
	private final UiEquilibragePopupInfo popupInfo = UiFactory.createUiEquilibragePopupInfo();
	private ImpactLabelMulti<MeasureNPoints.EnumMeasureMode> lblMeasureStatus;
	private JLabel lblEquilibrageRslt;
	private JButton btnPercent;
	private JButton btnInstructions;
	private UiPopUpEquilibrageInstructions instructionPopup;

	/**
	 * The argument is never read and only selects this overload, which lays out all components
	 * during construction.
	 */
	public UiEquilibrage(Void v) {


		super(localizedString);
		this.initComponents();
	}

	/**
	 * Builds no components, so the screen stays empty until initIHM is called.
	 */
	public UiEquilibrage() {
		super(localizedString);
	}

	public UiEquilibragePopupInfo getPopupInfo() {
		return popupInfo;
	}

	/**
	 * bouton "Equilibrer"
	 */
	public JButton getBtnBalance() {


		// The button is created on the first call, and every later call returns the same instance
		// that the bottom-left ribbon holds.
		if (this.btnBalance == null) {

			this.btnBalance = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.AmplitudeBalancing.BTN_BALANCE));

		}

		return this.btnBalance;
	}

	/**
	 * Zone B EpuScan : mode bScan (pour 1 ou plusieurs salves)
	 * 
	 * @return bScanPane
	 */
	public IScanLayeredPane getBScanPane() {

		if (this.bScanPane == null) {

			this.bScanPane = UiPanelFactory.createEmptyScanPaneWithoutButton();
		}

		return this.bScanPane;
	}

	/**
	 * Zone D EpuScan : mode AScan
	 * 
	 * @return aScanPane
	 */
	public IScanLayeredPane getAScanPane() {

		if (this.aScanPane == null) {
			this.aScanPane = UiPanelFactory.createEmptyScanPaneWithoutButton();
		}

		return this.aScanPane;
	}

	public IScanLayeredPane getEchodynScanPane() {

		if (this.echodynScanPane == null) {
			this.echodynScanPane = UiPanelFactory.createEmptyScanPaneWithoutButton();
		}

		return this.echodynScanPane;

	}

	/**
	 * @return panelConfig
	 */
	private UiConfiguration getPanelConfig() {

		// Both editor-pane getters go through here, so the emission and translator panes always
		// belong to the same UiConfiguration that fillCentralPanel places.
		if (this.panelConfig == null) {

			this.panelConfig = UiPanelFactory.createUiConfiguration(new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Probe.Interior.AmplitudeBalancing.LBL_CONFIGURATION));
		}
		return this.panelConfig;
	}

	/**
	 * @return panneau gauche de la configuration
	 */
	public JEditorPane getEditorPaneEmission() {

		return this.getPanelConfig().getPanelLeftConfiguration();
	}

	/**
	 * @return panneau droit de la configuration
	 */
	public JEditorPane getEditorPaneTranslator() {

		return this.getPanelConfig().getPanelRightInformation();
	}

	/**
	 * Bouton pour remettre à 0 les amplitudes
	 * 
	 * @return btnRAZ
	 */
	public JButton getBtnReset() {

		if (this.btnRAZ == null) {

			this.btnRAZ = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.AmplitudeBalancing.BTN_RESET));

		}

		return this.btnRAZ;
	}

	/**
	 * bouton "Afficher"
	 */
	public JButton getBtnAfficher() {

		if (this.btnAfficher == null) {

			this.btnAfficher = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.AmplitudeBalancing.LBL_CHANNEL_STATUS));
		}

		return this.btnAfficher;
	}

	/**
	 * @return lblMeasureStatus
	 */
	public ImpactLabelMulti<MeasureNPoints.EnumMeasureMode> getLblMeasureStatus() {

		if (this.lblMeasureStatus == null) {
			// Each measurement mode registered below maps to a text and a colour: MeasureDone
			// shows OK in dark green, MeasureFailed shows KO in red, and SelectOneOrManyEcho shows
			// the none text in black.
			this.lblMeasureStatus = UiLabelFactory.createLabelMulti(MeasureNPoints.EnumMeasureMode.class);
			this.lblMeasureStatus.addValue(MeasureNPoints.EnumMeasureMode.MeasureDone, new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Probe.Interior.AmplitudeBalancing.LBL_OK), Color.GREEN.darker());
			this.lblMeasureStatus.addValue(MeasureNPoints.EnumMeasureMode.MeasureFailed, new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Probe.Interior.AmplitudeBalancing.LBL_KO), Color.RED);
			this.lblMeasureStatus.addValue(MeasureNPoints.EnumMeasureMode.SelectOneOrManyEcho, new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Probe.Interior.AmplitudeBalancing.LBL_NONE),
			        Color.BLACK);
		}
		return this.lblMeasureStatus;
	}

	public JLabel getLblEquilibrageRslt() {

		if (this.lblEquilibrageRslt == null) {
			this.lblEquilibrageRslt = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.AmplitudeBalancing.LBL_AMPLITUDE_BALANCING_RESULT));
		}

		return this.lblEquilibrageRslt;
	}

	/**
	 * @return btnPercent
	 */
	public JButton getBtnPercent() {

		if (this.btnPercent == null) {

			this.btnPercent = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.AmplitudeBalancing.BTN_80_PERCENT));

		}

		return this.btnPercent;
	}

	/**
	 * Ajout des boutons à la zone inférieure gauche du PanneauEtape
	 */
	private void fillButtonBand_BottomLeft() {

		// Layout de la zone bas gauche
		this.getButtonBand_BottomLeft().setLayout(new BorderLayout(0, 0));

		// The gradient ribbon receives all three buttons and is the only child of the bottom-left
		// band.
		JPanel ribbonPanel = UiPanelFactoryUtils.createImpactGradientRibbon();
		ribbonPanel.setBorder(new EmptyBorder(0, 0, 0, 0));


		GridBagLayout layout = new GridBagLayout();

		// The three button columns are fixed at 310, 254 and 245 pixels with zero weight, so any
		// extra width goes to the trailing zero-width column, the only one with a non-zero weight.
		layout.columnWidths = new int[] { 310, 254, 245, 0 };
		layout.rowHeights = new int[] { 10, 0 };
		layout.columnWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		// The single 10-pixel row has weight 1, so it takes all the vertical space of the ribbon.
		layout.rowWeights = new double[] { 1.0, Double.MIN_VALUE };

		ribbonPanel.setLayout(layout);

		GridBagConstraints percentConstraints = new GridBagConstraints();
		percentConstraints.insets = new Insets(0, 0, 0, 5);
		percentConstraints.gridx = 0;
		percentConstraints.gridy = 0;
		ribbonPanel.add(this.getBtnPercent(), percentConstraints);

		GridBagConstraints balanceConstraints = new GridBagConstraints();
		balanceConstraints.anchor = GridBagConstraints.WEST;
		balanceConstraints.gridx = 2;
		balanceConstraints.gridy = 0;
		// The ribbon is attached to the band before the reset button is added. Placement depends
		// only on gridx, so the visible order is percent (column 0), reset (column 1), balance
		// (column 2).
		ribbonPanel.add(this.getBtnBalance(), balanceConstraints);
		this.getButtonBand_BottomLeft().add(ribbonPanel);

		GridBagConstraints resetConstraints = new GridBagConstraints();
		resetConstraints.anchor = GridBagConstraints.EAST;
		// The 18-pixel right inset, anchored east, pushes reset against its column's right edge,
		// away from the balance button.
		resetConstraints.insets = new Insets(0, 0, 0, 18);
		resetConstraints.gridx = 1;
		resetConstraints.gridy = 0;
		ribbonPanel.add(this.getBtnReset(), resetConstraints);

	}

	/**
	 * Ajout des éléments à la zone centrale du PanneauEtape
	 */
	private void fillCentralPanel() {

		//--------------------------------------------------------------------------
		// Zone principale
		//--------------------------------------------------------------------------
		JPanel scanPanel = UiPanelFactoryUtils.createNonOpaquePanel();
		// Two equal rows with an 18-pixel gap: the B-scan pane on top and the echodynamic pane
		// below.
		scanPanel.setLayout(new GridLayout(2, 1, 0, 18));
		this.getCentralPanel().setLayout(new BorderLayout(0, 0));

		JPanel mainPanel = UiPanelFactoryUtils.createNonOpaquePanel();
		mainPanel.setBorder(new EmptyBorder(1, 1, 1, 1));
		// Zero rows lets the grid add rows as needed. With two columns, scanPanel is on the left
		// and aScanPanel, added later, is on the right.
		mainPanel.setLayout(new GridLayout(0, 2, 0, 0));
		mainPanel.add(scanPanel);
		scanPanel.add((JComponent) this.getBScanPane());
		scanPanel.add((JComponent) this.getEchodynScanPane());
		this.getCentralPanel().add(mainPanel);

		JPanel aScanPanel = UiPanelFactory.createGradientPanel();
		// Two equal rows: the A-scan pane on top and the configuration/result panel underneath.
		aScanPanel.setLayout(new GridLayout(2, 1, 0, 0));
		aScanPanel.add((JComponent) this.getAScanPane());

		this.panel = UiPanelFactoryUtils.createNonOpaquePanel();
		mainPanel.add(aScanPanel);

		aScanPanel.add(this.panel);

		GridBagLayout layout = new GridBagLayout();

		layout.columnWidths = new int[] { 0, 0 };
		// Row 0 (150 px) holds the configuration and row 1 (50 px) the result line. Row 2 has
		// weight 1 and absorbs the leftover height, keeping both rows at the top.
		layout.rowHeights = new int[] { 150, 50, 0, 0 };
		layout.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		layout.rowWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };

		this.panel.setLayout(layout);

		GridBagConstraints configConstraints = new GridBagConstraints();
		configConstraints.fill = GridBagConstraints.BOTH;
		configConstraints.gridx = 0;
		configConstraints.gridy = 0;
		this.panel.add(this.getPanelConfig(), configConstraints);

		JPanel resultPanel = UiPanelFactoryUtils.createNonOpaquePanel();
		GridBagConstraints resultPanelConstraints = new GridBagConstraints();
		resultPanelConstraints.insets = new Insets(10, 0, 10, 0);
		resultPanelConstraints.fill = GridBagConstraints.BOTH;
		resultPanelConstraints.gridx = 0;
		resultPanelConstraints.gridy = 1;
		this.panel.add(resultPanel, resultPanelConstraints);

		GridBagLayout resultLayout = new GridBagLayout();

		// Column 0 (126 px) holds the result caption and column 1 (270 px, weight 1) stretches.
		// Column 2 holds the Afficher button.
		resultLayout.columnWidths = new int[] { 126, 270, 0, 0 };
		resultLayout.rowHeights = new int[] { 0, 0 };
		resultLayout.columnWeights = new double[] { 0.0, 1.0, 0.0, Double.MIN_VALUE };
		resultLayout.rowWeights = new double[] { 1.0, Double.MIN_VALUE };

		resultPanel.setLayout(resultLayout);

		GridBagConstraints rsltConstraints = new GridBagConstraints();
		rsltConstraints.fill = GridBagConstraints.VERTICAL;
		rsltConstraints.insets = new Insets(0, 5, 0, 5);
		rsltConstraints.anchor = GridBagConstraints.WEST;
		rsltConstraints.gridx = 0;
		rsltConstraints.gridy = 0;
		resultPanel.add(this.getLblEquilibrageRslt(), rsltConstraints);

		GridBagConstraints statusConstraints = new GridBagConstraints();
		statusConstraints.anchor = GridBagConstraints.WEST;
		statusConstraints.insets = new Insets(0, 0, 0, 5);
		statusConstraints.gridx = 1;
		statusConstraints.gridy = 0;
		// The status text spans columns 1 and 2, so it sits above the Afficher button's column
		// too.
		statusConstraints.gridwidth = 2;
		resultPanel.add(this.getLblMeasureStatus(), statusConstraints);

		GridBagConstraints afficherConstraints = new GridBagConstraints();
		afficherConstraints.insets = new Insets(10, 0, 0, 5);
		// The button sits in the second row under the right end of the status text, 10 pixels
		// below it.
		afficherConstraints.gridx = 2;
		afficherConstraints.gridy = 1;
		resultPanel.add(this.getBtnAfficher(), afficherConstraints);

	}

	/**
	 * Initialisation du PanneauEtape
	 */
	@Override
	public void initIHM() {

		// The superclass setup runs first, then the components are added. This is the path that
		// fills a screen built with the no-arg constructor.
		super.initIHM();

		this.initComponents();

	}

	/**
	 * Initialisation des composants
	 */
	private void initComponents() {

		// Each of the three steps sets the layout of a different container before adding to it.
		this.addBtnInstructions();
		this.fillButtonBand_BottomLeft();
		this.fillCentralPanel();
	}

	/**
	 * Liste des composants lazy intialisés par le panneau
	 */
	@Override
	public ILazyPanel[] getRegisteredLazyComponents() {

		// Only the navigation panel is listed for lazy initialisation.
		return new ILazyPanel[] { this.getPanelNavigation() };
	}

	/**
	 * Récupération du node de paramètres
	 */
	@Override
	public INavigationParameterNodes getNavigationParametersNode() {

		// The context is queried on every call, so the result follows whichever transducer node is
		// current at that moment.
		return this.getGlobalContext().getCurrentTransducerNode().getEquilibrageNode();
	}

	/**
	 * Récupération du node de capteur
	 */
	@Override
	public TransducerNode getTransducerNode() {

		return this.getGlobalContext().getCurrentTransducerNode();
	}

	/**
	 * Création du panneau de paramètres
	 */
	@Override
	public UiNavigationEquilibrageParameters buildPanelNavigation(UiNavigationDefaultContext context) {

		// The context passed in is handed unchanged to the factory.
		return UiFactory.createUiNavigationEquilibrageParmeters(context);
	}

	/**
	 * Bouton d'affichage des instructions.
	 */
	public JButton getBtnInstructions() {

		if (this.btnInstructions == null) {

			this.btnInstructions = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.Gates.Interior.BTN_INSTRUCTIONS));

		}

		return this.btnInstructions;
	}

	/**
	 * Instructions.
	 */
	private void addBtnInstructions() {

		// This local panel is separate from the field of the same name, which this method leaves
		// untouched.
		JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(this.getBtnInstructions());

		// The band gets a right-aligned FlowLayout, which ignores the BorderLayout.EAST constraint
		// given in the add below, so the instructions button ends up right-aligned by the flow.
		this.getButtonBand_UpperRight().setLayout(new FlowLayout(FlowLayout.RIGHT));
		this.getButtonBand_UpperRight().setBorder(new EmptyBorder(4, 0, 0, 0));

		this.getButtonBand_UpperRight().add(panel, BorderLayout.EAST);
		this.getBtnInstructions().setVerticalAlignment(SwingConstants.CENTER);
	}

	public UiPopUpEquilibrageInstructions getEquilibrageInstructions() {

		// The popup is created on first request and reused afterwards.
		if (this.instructionPopup == null) {

			this.instructionPopup = new UiPopUpEquilibrageInstructions();
		}

		return this.instructionPopup;
	}

	/**
	 * As a non-static inner class, each popup instance is bound to an enclosing UiEquilibrage.
	 */
	public class UiPopUpEquilibrageInstructions extends UiPopUpInstructions {

		public UiPopUpEquilibrageInstructions() {

			// Every popup created here carries this same fixed reference string.
			this.setReference("prepverif/sonde/verif_equilibrage_instructions");
		}
	}

}
