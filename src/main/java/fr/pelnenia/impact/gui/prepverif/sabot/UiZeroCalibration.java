/*
 * Builds the Swing screen for one scan-preparation step, with an A-scan view on the left and, on
 * the right, a configuration block above a measurement form (emission/reception channel selection,
 * a measure-status message, a read-only height with its unit and a default-height hint), plus
 * Measure, Reset and percent buttons at bottom left and an instructions button at upper right.
 * Each component is created lazily by its getter, so every call returns the same instance, and
 * public getters expose them to other code, since no listener is attached here. The layout is
 * built by initComponents, which initIHM runs only after the superclass initialization. Navigation
 * parameters and the transducer node are both read from the global context's current transducer
 * node.
 */
package fr.pelnenia.impact.gui.prepverif.sabot;

import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.prepverif.sonde.SubERChannelPanel;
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
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class UiZeroCalibration extends PanneauEtapeScan<UiNavigationZeroCalibrationParameters>
{
	private static final long serialVersionUID = 4126948109449461491L;

	/**
	 * Resolved once when the class loads and used for the title and the status-label texts; the
	 * other getters fetch the default bundle again each time they create a component.
	 */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	public enum ComputationStatus {
		OK, FAIL
	}

	/**
	 * Title of the step, handed to the superclass constructor.
	 */
	private static final ILocalizedString localizedString = new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Probe.Interior.References.ZeroCalibration.LBL_ZERO_CALIBRATION);

	/**
	 * Every component field below stays null until its getter is first called; the getters create
	 * and configure it on that first call only.
	 */
	private JPanel pnlLeft;
	private JPanel pnlRight;

	private ScanLayeredPane ascan;
	private UiConfiguration uiConfiguration;
	private JPanel pnlMeasure;
	private ImpactLabel lblParameters;
	private SubERChannelPanel subERChannelPanel;
	private ImpactLabel lblMeasure;
	private ImpactLabel lblHeight;
	private ImpactLabelMulti<MeasureNPoints.EnumMeasureMode> lblMeasureStatus;
	private NumberImpactTextField<Double> ftfHeight;
	private JLabel lblHeightUnit;
	private JLabel lblDefaultHeight;
	private JShapedButton btnCompute;
	private JShapedButton btnReset;
	private JShapedButton btnPercent;
	private JButton btnInstructions;
	/**
	 * Created on the first call of getZeroCalibrationInstructions and reused afterwards.
	 */
	private UiPopUpZeroCalibrationInstructions instructionPopup;


	/**
	 * Create the panel.
	 */
	public UiZeroCalibration() {
		super(localizedString);
	}

	@Override
	public void initIHM()
	{
		// The superclass initializes first; initComponents then fills the central panel and the
		// button bands obtained from it.
		super.initIHM();
		initComponents();
	}

	private void initComponents() {

		// Fills the upper-right button band before the central panel is laid out; the two areas
		// are independent, so the order does not affect placement.
		addBtnInstructions();

		GridBagLayout gblCentralPanel = new GridBagLayout();
		// The left column has no minimum width while the right one is at least 300 px; together
		// with the weights below, extra width goes to the scan view.
		gblCentralPanel.columnWidths = new int[]{0, 300};
		getCentralPanel().setLayout(gblCentralPanel);
		getCentralPanel().setBorder(new EmptyBorder(1, 1, 1, 1));

		GridBagConstraints gbcLeft = new GridBagConstraints();
		gbcLeft.fill = GridBagConstraints.BOTH;
		// 10 px gap between the scan view and the right-hand panel.
		gbcLeft.insets = new Insets(0, 0, 0, 10);
		gbcLeft.gridx = 0;
		gbcLeft.gridy = 0;
		gbcLeft.weightx = 1;
		gbcLeft.weighty = 1;
		getCentralPanel().add(getPnlLeft(), gbcLeft);

		GridBagConstraints gbcRight = new GridBagConstraints();
		gbcRight.fill = GridBagConstraints.BOTH;
		gbcRight.gridx = 1;
		gbcRight.gridy = 0;
		// Weight 0 keeps the right panel at its own width when the window widens, so all extra
		// space goes to the left column, whose weightx is 1.
		gbcRight.weightx = 0;
		getCentralPanel().add(getPnlRight(), gbcRight);



		// The scan pane fills the whole left panel; the 5 px gap only matters if other regions are
		// added.
		getPnlLeft().setLayout(new BorderLayout(0, 5));
		getPnlLeft().add(getAscan(), BorderLayout.CENTER);

		getPnlRight().setLayout(new BorderLayout(0, 5));
		// Configuration sits at the top at its preferred height, and the measurement form takes
		// the remaining height.
		getPnlRight().add(getUiConfiguration(), BorderLayout.NORTH);
		getPnlRight().add(getPnlMeasure(), BorderLayout.CENTER);

		GridBagLayout gblPnlMeasure = new GridBagLayout();
		// Four columns with minimum widths 160 and 120 for label and field, the third sized by its
		// content and the fourth, with weight 1, absorbing spare width; eight rows where only the
		// last has weight, so spare height collects below the form and keeps it at the top. Rows 2
		// and 7 hold no component.
		gblPnlMeasure.columnWidths = new int[]{160, 120, 0, 0};
		gblPnlMeasure.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
		gblPnlMeasure.columnWeights = new double[]{0.0, 0.0, 0.0, 1.0};
		gblPnlMeasure.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0};
		getPnlMeasure().setLayout(gblPnlMeasure);

		GridBagConstraints gbc_lblSectorisation_Interior = new GridBagConstraints();
		gbc_lblSectorisation_Interior.insets = new Insets(0, 5, 0, 5);
		gbc_lblSectorisation_Interior.anchor = GridBagConstraints.WEST;
		gbc_lblSectorisation_Interior.gridx = 0;
		gbc_lblSectorisation_Interior.gridy = 0;
		getPnlMeasure().add(getLblParameters(), gbc_lblSectorisation_Interior);

		GridBagConstraints gbcSubERChannelPanel = new GridBagConstraints();
		gbcSubERChannelPanel.insets = new Insets(0, 5, 0, 5);
		gbcSubERChannelPanel.anchor = GridBagConstraints.EAST;
		gbcSubERChannelPanel.gridx = 0;
		gbcSubERChannelPanel.gridy = 1;
		// The channel panel spans the first three columns and is anchored right within them.
		gbcSubERChannelPanel.gridwidth = 3;
		getPnlMeasure().add(getSubERChannelPanel(), gbcSubERChannelPanel);

		JSeparator separator = new JSeparator();
		separator.setForeground(UiColorFactory.PAINT_SEPARATOR);
		GridBagConstraints gbc_separator = new GridBagConstraints();
		gbc_separator.insets = new Insets(0, 0, 5, 0);
		gbc_separator.fill = GridBagConstraints.HORIZONTAL;
		gbc_separator.gridx = 0;
		gbc_separator.gridy = 3;
		gbc_separator.gridwidth = 6;
		// Stretched horizontally across the form with 5 px below it, separating the channel
		// parameters from the measurement part.
		getPnlMeasure().add(separator, gbc_separator);

		GridBagConstraints gbc_lblSectorisation_Interior_1 = new GridBagConstraints();
		gbc_lblSectorisation_Interior_1.insets = new Insets(0, 5, 0, 5);
		gbc_lblSectorisation_Interior_1.anchor = GridBagConstraints.WEST;
		gbc_lblSectorisation_Interior_1.gridx = 0;
		gbc_lblSectorisation_Interior_1.gridy = 4;
		getPnlMeasure().add(getLblMeasure(), gbc_lblSectorisation_Interior_1);

		GridBagConstraints gbc_lblCalibrationStatus = new GridBagConstraints();
		gbc_lblCalibrationStatus.anchor = GridBagConstraints.EAST;
		gbc_lblCalibrationStatus.insets = new Insets(0, 5, 0, 5);
		gbc_lblCalibrationStatus.gridx = 0;
		gbc_lblCalibrationStatus.gridy = 5;
		gbc_lblCalibrationStatus.gridwidth = 3;
		// Shows the message for the current measure mode; see getLblMeasureStatus for the
		// mode-to-text mapping.
		getPnlMeasure().add(getLblMeasureStatus(), gbc_lblCalibrationStatus);

		GridBagConstraints gbc_txtCalibrationHeightParameters = new GridBagConstraints();
		gbc_txtCalibrationHeightParameters.insets = new Insets(20, 15, 0, 5);
		gbc_txtCalibrationHeightParameters.anchor = GridBagConstraints.NORTHWEST;
		gbc_txtCalibrationHeightParameters.gridx = 0;
		gbc_txtCalibrationHeightParameters.gridy = 6;
		// Row 6 holds the height label, the field, the unit and the default-height hint; the
		// labels use a 20 px top inset and the field 10 px, which shifts them vertically against
		// each other inside the row.
		getPnlMeasure().add(getLblHeight(), gbc_txtCalibrationHeightParameters);

		GridBagConstraints gbc_ftfCaloculatedHeight = new GridBagConstraints();
		gbc_ftfCaloculatedHeight.insets = new Insets(10, 5, 0, 5);
		gbc_ftfCaloculatedHeight.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfCaloculatedHeight.anchor = GridBagConstraints.NORTHWEST;
		gbc_ftfCaloculatedHeight.gridx = 1;
		gbc_ftfCaloculatedHeight.gridy = 6;
		getPnlMeasure().add(getFtfHeight(), gbc_ftfCaloculatedHeight);

		GridBagConstraints gbc_lblCalculatedHeightUnit = new GridBagConstraints();
		gbc_lblCalculatedHeightUnit.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblCalculatedHeightUnit.insets = new Insets(20, 5, 0, 5);
		gbc_lblCalculatedHeightUnit.gridx = 2;
		gbc_lblCalculatedHeightUnit.gridy = 6;
		getPnlMeasure().add(getLblHeightUnit(), gbc_lblCalculatedHeightUnit);

		GridBagConstraints gbc_lblDefaultHeightText = new GridBagConstraints();
		gbc_lblDefaultHeightText.anchor = GridBagConstraints.NORTHEAST;
		gbc_lblDefaultHeightText.insets = new Insets(20, 5, 0, 5);
		gbc_lblDefaultHeightText.gridx = 3;
		gbc_lblDefaultHeightText.gridy = 6;
		// Column 3 carries the form's spare width, so with a NORTHEAST anchor the hint sits
		// against the right edge.
		getPnlMeasure().add(getLblDefaultHeight(), gbc_lblDefaultHeightText);

		JPanel pnlBtnComputeReset = UiPanelFactoryUtils.createNonOpaquePanel();
		// Replaces the band's layout with BorderLayout so the button panel fills it.
		getButtonBand_BottomLeft().setLayout(new BorderLayout());
		getButtonBand_BottomLeft().add(pnlBtnComputeReset, BorderLayout.CENTER);

		GridBagLayout gbl_pnlBtnComputeReset = new GridBagLayout();
		gbl_pnlBtnComputeReset.columnWidths = new int[] { 0, 0, 0, 0 };
		gbl_pnlBtnComputeReset.rowHeights = new int[] { 0 };
		// Spare width is split 1 : 0.2 between columns 0 and 3; for example 120 px extra gives 100
		// px to column 0 and 20 px to column 3, so the percent button stays centred in the wide
		// left cell while Reset and Measure stay grouped near the right edge.
		gbl_pnlBtnComputeReset.columnWeights = new double[] { 1.0, 0.0, 0.0, 0.2 };
		gbl_pnlBtnComputeReset.rowWeights = new double[] { 1.0 };
		pnlBtnComputeReset.setLayout(gbl_pnlBtnComputeReset);

		// Left to right: percent button in column 0, Reset in column 1, Measure in column 2;
		// column 3 stays empty as a right margin.
		GridBagConstraints gbcBtnPercent = new GridBagConstraints();
		gbcBtnPercent.insets = new Insets(0, 0, 0, 5);
		gbcBtnPercent.gridx = 0;
		gbcBtnPercent.gridy = 0;
		pnlBtnComputeReset.add(getBtnPercent(), gbcBtnPercent);

		GridBagConstraints gbcBtnReset = new GridBagConstraints();
		gbcBtnReset.anchor = GridBagConstraints.CENTER;
		gbcBtnReset.insets = new Insets(10, 10, 10, 10);
		gbcBtnReset.gridx = 1;
		gbcBtnReset.gridy = 0;
		pnlBtnComputeReset.add(getBtnReset(), gbcBtnReset);

		GridBagConstraints gbcBtnCompute = new GridBagConstraints();
		gbcBtnCompute.anchor = GridBagConstraints.CENTER;
		gbcBtnCompute.insets = new Insets(10, 10, 10, 10);
		gbcBtnCompute.gridx = 2;
		gbcBtnCompute.gridy = 0;
		pnlBtnComputeReset.add(getBtnCompute(), gbcBtnCompute);

	}

	/**
	 * Public and lazy, so the channel-related delegating getters further down create the panel on
	 * first use even before initComponents runs; the preferred size is 450 by 150.
	 */
	public SubERChannelPanel getSubERChannelPanel() {
		if (subERChannelPanel == null) {
			subERChannelPanel = new SubERChannelPanel();
			subERChannelPanel.setPreferredSize(new Dimension(450, 150));
		}
		return subERChannelPanel;
	}
	private JPanel getPnlLeft() {
		if (pnlLeft == null) {
			pnlLeft = UiPanelFactoryUtils.createNonOpaquePanel();
		}
		return pnlLeft;
	}
	private JPanel getPnlRight() {
		if (pnlRight == null) {
			pnlRight = UiPanelFactoryUtils.createNonOpaquePanel();
		}
		return pnlRight;
	}
	public ScanLayeredPane getAscan() {
		if (ascan == null) {
			// Starts as an empty scan pane without buttons, painted in the undefined-scan colour.
			ascan = UiPanelFactory.createEmptyScanPaneWithoutButton();
			ascan.setBackground(UiColorFactory.PAINT_UNDEFINED_SCAN);
		}
		return ascan;
	}
	private UiConfiguration getUiConfiguration() {
		if (uiConfiguration == null) {
			uiConfiguration = UiPanelFactory
					.createUiConfiguration();
			// Casts the content panel's layout to GridBagLayout, which throws ClassCastException
			// if the factory uses another layout; a single row with weight 1 and a 100 px minimum
			// height is then set.
			GridBagLayout uiConfigurationLayout = (GridBagLayout)uiConfiguration.getContentPanel().getLayout();
			uiConfigurationLayout.rowWeights = new double[] {1.0};
			uiConfigurationLayout.rowHeights = new int[] {100};
		}
		return uiConfiguration;
	}
	private JPanel getPnlMeasure() {
		if (pnlMeasure == null) {
			pnlMeasure = UiPanelFactoryUtils.createNonOpaquePanel();
		}
		return pnlMeasure;
	}
	private ImpactLabel getLblParameters() {
		if (lblParameters == null) {
			// Section title for the channel-parameters part of the form.
			lblParameters = UiLabelFactory
					.createLabelTitre1Formulaire(new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Equipment.Probe.Interior.References.ZeroCalibration.LBL_PARAMETERS));
		}
		return lblParameters;
	}
	private ImpactLabel getLblMeasure() {
		if (lblMeasure == null) {
			lblMeasure = UiLabelFactory
					.createLabelTitre1Formulaire(new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Equipment.Probe.Interior.References.ZeroCalibration.LBL_MEASURE));
		}
		return lblMeasure;
	}
	private ImpactLabel getLblHeight() {
		if (lblHeight == null) {
			lblHeight = UiLabelFactory
					.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Equipment.Probe.Interior.References.ZeroCalibration.LBL_HEIGHT));
		}
		return lblHeight;
	}
	/**
	 * Registers a text and colour for each of the four measure modes: both selection prompts in
	 * black, a finished measure in dark green and a failed one in red; which message shows depends
	 * on the mode set on the label.
	 */
	public ImpactLabelMulti<MeasureNPoints.EnumMeasureMode> getLblMeasureStatus() {
		if (lblMeasureStatus == null) {
			lblMeasureStatus = UiLabelFactory
					.createLabelMulti(MeasureNPoints.EnumMeasureMode.class);
			lblMeasureStatus.addValue(MeasureNPoints.EnumMeasureMode.SelectOneOrManyEcho,
					new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Probe.Interior.References.ZeroCalibration.LBL_SELECT_ECHO)
					, Color.BLACK);
			lblMeasureStatus.addValue(MeasureNPoints.EnumMeasureMode.SelectSecondEcho,
					new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Probe.Interior.References.ZeroCalibration.LBL_SELECT_SECOND_ECHO)
					, Color.BLACK);
			lblMeasureStatus.addValue(MeasureNPoints.EnumMeasureMode.MeasureDone,
					new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Probe.Interior.References.ZeroCalibration.LBL_MSG_OK)
					, Color.GREEN.darker());
			lblMeasureStatus.addValue(MeasureNPoints.EnumMeasureMode.MeasureFailed,
					new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Probe.Interior.References.ZeroCalibration.LBL_MSG_FAIL)
					, Color.RED);
		}
		return lblMeasureStatus;
	}
	public NumberImpactTextField<Double> getFtfHeight() {
		if (ftfHeight == null) {
			ftfHeight = UiFactory
					.createDoubleTextField();
			ftfHeight.setHorizontalAlignment(SwingConstants.CENTER);
			// Not editable, so the height is only displayed here, never typed by the user.
			ftfHeight.setEditable(false);
		}
		return ftfHeight;
	}
	public JLabel getLblHeightUnit() {
		if (lblHeightUnit == null) {
			lblHeightUnit = new ImpactDistanceUnitLabel();
		}
		return lblHeightUnit;
	}
	public JLabel getLblDefaultHeight() {
		if (lblDefaultHeight == null) {
			// Starts with empty, unlocalized text, shown in light grey.
			lblDefaultHeight = UiLabelFactory
					.createUnlocalizedLabelData("");
			lblDefaultHeight.setForeground(Color.LIGHT_GRAY);
		}
		return lblDefaultHeight;
	}
	public JShapedButton getBtnCompute() {
		if (btnCompute == null) {
			btnCompute = UiButtonFactory
					.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Equipment.Probe.Interior.References.ZeroCalibration.BTN_MEASURE));
		}
		return btnCompute;
	}
	public JShapedButton getBtnReset() {
		if (btnReset == null) {
			btnReset = UiButtonFactory
					.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Equipment.Probe.Interior.References.ZeroCalibration.BTN_RESET));
		}
		return btnReset;
	}
	/**
	 * Reads the field directly rather than through getUiConfiguration, so it throws
	 * NullPointerException if called before initComponents has created the configuration panel;
	 * the same holds for getEditorPaneProbe.
	 */
	public JEditorPane getEditorPaneTransmition() {
		return uiConfiguration.getPanelLeftConfiguration();
	}
	public JEditorPane getEditorPaneProbe() {
		return uiConfiguration.getPanelRightInformation();
	}
	@Override
	public ILazyPanel[] getRegisteredLazyComponents() {
		// Only the navigation panel is registered as a lazily loaded component of this step.
		return new ILazyPanel[] { this.getPanelNavigation() };
	}
	public JShapedButton getBtnPercent() {
		if (btnPercent == null) {
			btnPercent = UiButtonFactory
					.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Equipment.Probe.Interior.References.ZeroCalibration.BTN_80_PERCENT));
		}
		return btnPercent;
	}
	@Override
	public INavigationParameterNodes getNavigationParametersNode() {
		// Each call looks up the current transducer node again, so the result follows whichever
		// transducer the global context currently holds.
		return this.getGlobalContext().getCurrentTransducerNode().getZeroCalibrationNode();
	}
	@Override
	public TransducerNode getTransducerNode() {
		return this.getGlobalContext().getCurrentTransducerNode();
	}
	@Override
	public UiNavigationZeroCalibrationParameters buildPanelNavigation(UiNavigationDefaultContext uiNavigationDefaultContext) {
		// The navigation panel is built by the factory from the given context.
		return UiFactory.createUiNavigationZeroCalibrationParameters(uiNavigationDefaultContext);
	}
	public EnumImpactComboBox<EnumConnector> getConnectorSelector() {
		// Delegates to the channel panel and creates it on first use, as do the final getters
		// below.
		return getSubERChannelPanel().getConnectorSelector();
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
	public JButton getBtnInstructions() {
		if (btnInstructions == null) {
			// Its text comes from the gates-settings instructions key rather than a
			// zero-calibration key.
			btnInstructions = UiButtonFactory.createImpactButton(
					new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Settings.Gates.Interior.BTN_INSTRUCTIONS));
		}
		return btnInstructions;
	}
	private void addBtnInstructions() {
		// Adding instructions btn
		JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(getBtnInstructions());

		// FlowLayout ignores the BorderLayout.EAST constraint passed when the panel is added
		// below; right alignment comes only from FlowLayout.RIGHT.
		getButtonBand_UpperRight().setLayout(new FlowLayout(FlowLayout.RIGHT));
		// A 4 px top border moves the instructions button down inside the band.
		getButtonBand_UpperRight().setBorder(new EmptyBorder(4, 0, 0, 0));
		getButtonBand_UpperRight().add(panel, BorderLayout.EAST);
		getBtnInstructions().setVerticalAlignment(SwingConstants.CENTER);
	}


	public UiPopUpZeroCalibrationInstructions getZeroCalibrationInstructions()
	{
		// One popup per panel, reused on every call.
		if(instructionPopup == null) {
			instructionPopup = new UiPopUpZeroCalibrationInstructions();
		}
		return instructionPopup;
	}

	/**
	 * An inner class, so each popup holds a reference to its enclosing panel; it loads its content
	 * from the given reference path and is fixed at 500 px wide.
	 */
	public class UiPopUpZeroCalibrationInstructions extends UiPopUpInstructions
	{
		public UiPopUpZeroCalibrationInstructions() {
			setReference("prepverif/sabot/zero_calibration_instructions");
			setFixedWidth(500);
		}
	}
}
