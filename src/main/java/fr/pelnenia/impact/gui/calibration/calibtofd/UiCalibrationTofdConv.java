/*
 * Builds the TOFD calibration step for a pair of single-element probes: scan views on the left,
 * the probe parameters and the two gates on the right. Every widget is made by its getter on the
 * first call and kept in a field, so the layout code and any caller of a getter share one
 * instance. initIHM runs the base setup, then fills the central panel, the lower-left band with
 * the rafale display and the upper-right band with the instructions button. The navigation
 * parameters and the transducer are read from the current rafale of the global context on each
 * call.
 */
package fr.pelnenia.impact.gui.calibration.calibtofd;

import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.tools.MessagePopupYesNo;
import fr.pelnenia.impact.gui.tools.PanneauEtapeScan;
import fr.pelnenia.impact.gui.tools.UiPopUpInstructions;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationDefaultContext;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.BoolChoiceSelector;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.DynamicSelectOneButton;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.swing.panel.tabbedCardPanel.EnumTabbedCardPanel;
import fr.pelnenia.impact.uimodel.EnumTofdUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Calibration TOFD d'un couple de traducteurs monoélément: vues A-scan, B-scan et 3D à gauche,
 * paramètres (fréquence, angle, PCS, profondeur de croisement des faisceaux, épaisseur) et portes
 * de l'onde latérale et de l'écho de fond à droite.
 */
public class UiCalibrationTofdConv extends PanneauEtapeScan<UiNavigationCalibrationTofdConvParameters> {

	/**
	 * Views of the scan area.
	 */
	public enum TofdTabScan implements IResourceBundleKey {
		/**
		 * Each view carries the resource key of its tab title, which EnumTabbedCardPanel reads
		 * through getKey.
		 */
		Ascan(LocalizedResources.General.Views.ScanType.LBL_ASCAN),
		Bscan(LocalizedResources.General.Views.ScanType.LBL_BSCAN),
		Scan3D(LocalizedResources.General.Views.ScanType.LBL_VIEW3D);

		private final IResourceBundleKey bundleKey;

		private TofdTabScan(IResourceBundleKey bundleKey) {
			this.bundleKey = bundleKey;
		}

		@Override
		public String getKey() {
			// Forwarding to the shared view-type keys gives these tabs the same titles as the
			// general A-scan, B-scan and 3D labels.
			return bundleKey.getKey();
		}
	}

	/**
	 * Thickness that the calibration uses: the weld's when the specimen has a weld, the
	 * specimen's otherwise.
	 */
	public enum EThickness {
		/**
		 * These constants are the keys of lblThickness; PIECE is the one selected when the label
		 * is built.
		 */
		PIECE,
		WELD
	}

	/**
	 * Choice of the unit of the TOFD calibration: time (left) or distance (right, in the distance
	 * unit of the preferences).
	 */
	public static class TofdUnitChoiceSelector extends BoolChoiceSelector<EnumTofdUnit> {

		private static final long serialVersionUID = 1L;

		public TofdUnitChoiceSelector() {
			// US is the left choice and MM the right; each is labelled from the bundle key of its
			// own enum constant, so the MM text holds until setRightText replaces it.
			super(EnumTofdUnit.US, new LocalizedString(resourceBundle, LangUtils.getBundleKey(EnumTofdUnit.US)),
					EnumTofdUnit.MM, new LocalizedString(resourceBundle, LangUtils.getBundleKey(EnumTofdUnit.MM)));
		}

		/**
		 * @param text text of the distance choice
		 */
		public void setRightText(ILocalizedString text) {
			// Only the text changes: the value behind the button stays EnumTofdUnit.MM, even when
			// the text names another distance unit such as inches.
			getButtons().get(EnumTofdUnit.MM).setLocalizedString(text);
		}
	}

	/**
	 * Instructions of the TOFD calibration.
	 */
	public class UiPopUpCalibrationTofdConvInstructions extends UiPopUpInstructions {
		/**
		 * Inner class, so each popup belongs to one screen; getPopupInstructions makes it once and
		 * returns the same popup afterwards.
		 */
		public UiPopUpCalibrationTofdConvInstructions() {
			super();
			// The reference selects the instructions content that this popup displays.
			setReference("calibration/calibtofd/calib_tofd_instructions");
		}
	}

	private static final long serialVersionUID = 1L;

	/**
	 * Read once when the class is loaded and shared by every label of this screen, including those
	 * of TofdUnitChoiceSelector.
	 */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	/**
	 * Step title, handed to the PanneauEtapeScan constructor.
	 */
	private static final ILocalizedString localizedString = new LocalizedString(resourceBundle,
			LocalizedResources.Specific.Settings.LBL_TOFD_CALIBRATION);

	/**
	 * Each widget field below stays null until its getter first runs, and that getter is the only
	 * place that assigns it.
	 */
	private EnumTabbedCardPanel<TofdTabScan> scanTabbedPanel;
	private ScanLayeredPane panelAscan;
	private ScanLayeredPane panelBscan;
	private IScanLayeredPane panelBscan3D;

	private DynamicSelectOneButton infoRafaleSelector;

	private NumberImpactTextField<Double> tfFreq;
	private NumberImpactTextField<Double> ftfAngle;
	private NumberImpactTextField<Double> ftfPCS;
	private ImpactUnitLabel lblPCSUnit;
	private NumberImpactTextField<Double> ftfH;
	private ImpactUnitLabel lblHUnit;
	private ImpactLabelMulti<EThickness> lblThickness;
	private NumberImpactTextField<Double> ftfThickness;
	private ImpactUnitLabel lblThicknessUnit;
	private TofdUnitChoiceSelector tofdUnitChoiceSelector;

	/**
	 * Controls of the lateral wave gate, then of the backwall echo gate: a check box, a settings
	 * button and a summary line for each.
	 */
	private ImpactCheckBox checkboxOndeLat;
	private JShapedButton btnGateLat;
	private ImpactLabel lblResumeGateLat;
	private ImpactCheckBox checkboxEchoFond;
	private JShapedButton btnGateBack;
	private ImpactLabel lblResumeGateBack;

	private JButton btnCalibTofd;
	private JButton btnReset;
	private JButton btnInstructions;

	private UiPopUpCalibrationTofdConvInstructions popupInstructions;
	private MessagePopupYesNo modifyThicknessPopup;

	public UiCalibrationTofdConv() {
		// Only the title is set here; the widgets are created later, from initIHM.
		super(localizedString);
	}

	/**
	 * Uninstalls the scan panes that were built.
	 */
	public void uninstall() {
		// The null checks let uninstall run even when a pane was never requested, for instance
		// before initIHM.
		if (panelAscan != null) {
			panelAscan.uninstall();
		}
		if (panelBscan != null) {
			panelBscan.uninstall();
		}
	}

	@Override
	public void initIHM() {
		// The base setup runs before this screen adds its own content to the central panel and the
		// button bands.
		super.initIHM();
		initComponents();
	}

	private void initComponents() {
		fillCentralPanel();
		fillBandButtons();
		addBtnInstructions();
	}

	// ------------------------------------------
	// Navigation
	// ------------------------------------------

	@Override
	public ILazyPanel[] getRegisteredLazyComponents() {
		// The navigation bar is the only lazy component this screen registers.
		return new ILazyPanel[] { getPanelNavigation() };
	}

	/**
	 * The navigation parameters (gain, range...) are those of the TOFD calibration of the current
	 * rafale.
	 */
	@Override
	public INavigationParameterNodes getNavigationParametersNode() {
		// Nothing is cached: choosing another rafale changes the node returned by the next call.
		return getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationTofdConvNode();
	}

	/**
	 * The emission transducer of the current rafale is the one calibrated here.
	 */
	@Override
	public TransducerNode getTransducerNode() {
		// Read from the current rafale on each call, like the navigation parameters.
		return getGlobalContext().getCurrentRafaleNode().getTransducerEmissionNode();
	}

	@Override
	public UiNavigationCalibrationTofdConvParameters buildPanelNavigation(UiNavigationDefaultContext context) {
		// The factory builds the bar from the navigation context; the return type binds it to the
		// TOFD navigation parameters of this screen.
		return UiFactory.createUiNavigationCalibrationTofdConvParameters(context);
	}

	// ------------------------------------------
	// Scans
	// ------------------------------------------

	public EnumTabbedCardPanel<TofdTabScan> getScanTabbedPanel() {
		if (scanTabbedPanel == null) {
			// Built once; the tabs are added in the order A-scan, B-scan, 3D.
			scanTabbedPanel = new EnumTabbedCardPanel<>(false);
			scanTabbedPanel.addTab(getPanelAscan(), TofdTabScan.Ascan);
			scanTabbedPanel.addTab(getPanelBscan(), TofdTabScan.Bscan);
			// getPanelBscan3D returns the interface type, so the cast to JComponent is needed to
			// add it as a tab; it throws ClassCastException if the factory ever returns something
			// other than a component.
			scanTabbedPanel.addTab((JComponent) getPanelBscan3D(), TofdTabScan.Scan3D);
			// The A-scan tab is the default.
			scanTabbedPanel.setDefaultTab(TofdTabScan.Ascan);
		}
		return scanTabbedPanel;
	}

	public ScanLayeredPane getPanelAscan() {
		if (panelAscan == null) {
			// Starts as an empty scan pane; since the same instance is returned afterwards,
			// content put on it stays in the A-scan tab.
			panelAscan = UiPanelFactory.createEmptyScanPane();
		}
		return panelAscan;
	}

	public ScanLayeredPane getPanelBscan() {
		if (panelBscan == null) {
			panelBscan = UiPanelFactory.createEmptyScanPane();
		}
		return panelBscan;
	}

	public IScanLayeredPane getPanelBscan3D() {
		if (panelBscan3D == null) {
			// The 3D pane comes from its own factory method and is held through the
			// IScanLayeredPane interface.
			panelBscan3D = UiPanelFactory.createEmptyScanPane3D();
		}
		return panelBscan3D;
	}

	/**
	 * Shows the current rafale; it accepts no choice.
	 */
	public DynamicSelectOneButton getInfoRafaleSelector() {
		if (infoRafaleSelector == null) {
			infoRafaleSelector = new DynamicSelectOneButton(1);
			// Both the selector and its button group are disabled, so the display cannot be
			// changed from here.
			infoRafaleSelector.setDisabled(true);
			infoRafaleSelector.getGroup().setEnabled(false);
		}
		return infoRafaleSelector;
	}

	// ------------------------------------------
	// Parameters
	// ------------------------------------------

	/**
	 * Central frequency of the probe: shown only.
	 */
	public NumberImpactTextField<Double> getTfFreq() {
		if (tfFreq == null) {
			// Unlike the other numeric fields it gets the pattern "0.##"; read as a DecimalFormat
			// pattern, that shows at most two decimals, so 5.0 is displayed as 5 and 3.456 as
			// 3.46.
			tfFreq = UiFactory.createDoubleTextField("0.##");
			// Disabled so the frequency cannot be edited here.
			tfFreq.setEnabled(false);
		}
		return tfFreq;
	}

	/**
	 * Refraction angle of the probes, in degrees.
	 */
	public NumberImpactTextField<Double> getFtfAngle() {
		if (ftfAngle == null) {
			ftfAngle = UiFactory.createDoubleTextField();
		}
		return ftfAngle;
	}

	/**
	 * Probe centre separation.
	 */
	public NumberImpactTextField<Double> getFtfPCS() {
		if (ftfPCS == null) {
			ftfPCS = UiFactory.createDoubleTextField();
		}
		return ftfPCS;
	}

	public ImpactUnitLabel getLblPCSUnit() {
		if (lblPCSUnit == null) {
			// Allowed units are millimetre and inch; the H and thickness unit labels are built
			// with the same pair.
			lblPCSUnit = new ImpactUnitLabel(EnumUnit.MILIMETER, EnumUnit.INCH);
		}
		return lblPCSUnit;
	}

	/**
	 * Depth where the beams of the two probes cross.
	 */
	public NumberImpactTextField<Double> getFtfH() {
		if (ftfH == null) {
			ftfH = UiFactory.createDoubleTextField();
		}
		return ftfH;
	}

	public ImpactUnitLabel getLblHUnit() {
		if (lblHUnit == null) {
			lblHUnit = new ImpactUnitLabel(EnumUnit.MILIMETER, EnumUnit.INCH);
		}
		return lblHUnit;
	}

	/**
	 * Title of the thickness: of the weld or of the specimen.
	 */
	public ImpactLabelMulti<EThickness> getLblThickness() {
		if (lblThickness == null) {
			// Both texts are added before setValue, so PIECE already has its text when it is
			// selected.
			lblThickness = UiLabelFactory.createLabelMulti(EThickness.class);
			lblThickness.addValue(EThickness.PIECE, new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.TOFD.Interior.LBL_SPECIMEN_THICKNESS));
			lblThickness.addValue(EThickness.WELD, new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.TOFD.Interior.LBL_WELD_THICKNESS));
			// Right-aligned like the titles made by createLabel, so it sits against its field.
			lblThickness.setHorizontalAlignment(SwingConstants.TRAILING);
			lblThickness.setValue(EThickness.PIECE);
		}
		return lblThickness;
	}

	public NumberImpactTextField<Double> getFtfThickness() {
		if (ftfThickness == null) {
			ftfThickness = UiFactory.createDoubleTextField();
		}
		return ftfThickness;
	}

	public ImpactUnitLabel getLblThicknessUnit() {
		if (lblThicknessUnit == null) {
			lblThicknessUnit = new ImpactUnitLabel(EnumUnit.MILIMETER, EnumUnit.INCH);
		}
		return lblThicknessUnit;
	}

	public TofdUnitChoiceSelector getTofdUnitChoiceSelector() {
		if (tofdUnitChoiceSelector == null) {
			tofdUnitChoiceSelector = new TofdUnitChoiceSelector();
		}
		return tofdUnitChoiceSelector;
	}

	// ------------------------------------------
	// Gates
	// ------------------------------------------

	public ImpactCheckBox getCheckboxOndeLat() {
		if (checkboxOndeLat == null) {
			// The check box text is the lateral wave label from the bundle.
			checkboxOndeLat = UiFactory.createCheckBox(new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.TOFD.Interior.LBL_LATERAL_WAVE));
		}
		return checkboxOndeLat;
	}

	/**
	 * Opens the settings of the gate of the lateral wave.
	 */
	public JShapedButton getBtnGateLat() {
		if (btnGateLat == null) {
			btnGateLat = UiButtonFactory.createImpactAutoSizedButton("optionsButtonSmall.png", 2);
		}
		return btnGateLat;
	}

	/**
	 * Summary of the gate of the lateral wave, written by the presenter.
	 */
	public ImpactLabel getLblResumeGateLat() {
		if (lblResumeGateLat == null) {
			// Starts with empty text, so the summary row shows nothing until text is set on it.
			lblResumeGateLat = UiLabelFactory.createLabelParametreSmall(LocalizedStringEmpty.INSTANCE);
		}
		return lblResumeGateLat;
	}

	public ImpactCheckBox getCheckboxEchoFond() {
		if (checkboxEchoFond == null) {
			checkboxEchoFond = UiFactory.createCheckBox(new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.TOFD.Interior.LBL_BACKWALL_ECHO));
		}
		return checkboxEchoFond;
	}

	/**
	 * Opens the settings of the gate of the backwall echo.
	 */
	public JShapedButton getBtnGateBack() {
		if (btnGateBack == null) {
			btnGateBack = UiButtonFactory.createImpactAutoSizedButton("optionsButtonSmall.png", 2);
		}
		return btnGateBack;
	}

	/**
	 * Summary of the gate of the backwall echo, written by the presenter.
	 */
	public ImpactLabel getLblResumeGateBack() {
		if (lblResumeGateBack == null) {
			lblResumeGateBack = UiLabelFactory.createLabelParametreSmall(LocalizedStringEmpty.INSTANCE);
		}
		return lblResumeGateBack;
	}

	// ------------------------------------------
	// Buttons and popups
	// ------------------------------------------

	public JButton getBtnCalibTofd() {
		if (btnCalibTofd == null) {
			btnCalibTofd = UiButtonFactory.createImpactButton(new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.TOFD.Interior.BTN_CALIBRATE));
		}
		return btnCalibTofd;
	}

	/**
	 * Clears the calibration, to calibrate again.
	 */
	public JButton getBtnReset() {
		if (btnReset == null) {
			btnReset = UiButtonFactory.createImpactButton(new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.TOFD.Interior.BTN_RESET));
		}
		return btnReset;
	}

	public JButton getBtnInstructions() {
		if (btnInstructions == null) {
			btnInstructions = UiButtonFactory.createImpactButton(new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.Gates.Interior.BTN_INSTRUCTIONS));
		}
		return btnInstructions;
	}

	public UiPopUpCalibrationTofdConvInstructions getPopupInstructions() {
		if (popupInstructions == null) {
			// Built on the first request and kept, so later calls show the same popup.
			popupInstructions = new UiPopUpCalibrationTofdConvInstructions();
		}
		return popupInstructions;
	}

	/**
	 * Asked on validation when the thickness was changed here: yes applies it to the specimen.
	 */
	public MessagePopupYesNo getModifyThicknessPopup() {
		if (modifyThicknessPopup == null) {
			// Made once with the thickness change message; later calls reuse it.
			modifyThicknessPopup = new MessagePopupYesNo(new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.TOFD.Interior.MSG_MODIFY_THICKNESS));
		}
		return modifyThicknessPopup;
	}

	// ------------------------------------------
	// Layout
	// ------------------------------------------

	private static ImpactLabel createLabel(IResourceBundleKey key) {
		ImpactLabel label = UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, key));
		// TRAILING alignment puts each title against its field in column 1.
		label.setHorizontalAlignment(SwingConstants.TRAILING);
		return label;
	}

	/**
	 * The parameters on the right of the scans: one row a parameter (title, field, unit), then the
	 * two gates and the buttons.
	 */
	private JPanel createParametersPanel() {
		// Three columns: title (150), field (90) and unit (50); only the unit column has a
		// non-zero weight, so it takes any extra width.
		int[] columnWidths = { 150, 90, 50 };
		// Eleven rows used, 0 to 10: five parameter rows of 50, the unit selector at 55, gate rows
		// of 45 each followed by a summary row of 25, and the button row at 55; the trailing 0
		// with the Double.MIN_VALUE weight below closes the grid.
		int[] rowHeights = { 50, 50, 50, 50, 50, 55, 45, 25, 45, 25, 55, 0 };
		double[] columnWeights = { 0, 0, 1.0, Double.MIN_VALUE };
		double[] rowWeights = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, Double.MIN_VALUE };
		ImpactMatrixPanel panel = new ImpactMatrixPanel(columnWidths, rowHeights, columnWeights, rowWeights);
		panel.setOpaque(false);
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));

		// The last component of each row is placed with row++, so the next row starts one lower;
		// for example, after the thickness row, row is 5 for the unit selector.
		int row = 0;
		panel.addComponent(createLabel(LocalizedResources.Specific.Equipment.Probe.Interior.Configuration.LBL_CENTRAL_FRENQUENCY), 0, row, GridBagConstraints.EAST);
		panel.addComponent(getTfFreq(), 1, row);
		panel.addComponent(UnitStringUtilities.createLabelParametreMHzUnit(), 2, row++, GridBagConstraints.WEST);

		panel.addComponent(createLabel(LocalizedResources.General.LBL_ANGLE), 0, row, GridBagConstraints.EAST);
		panel.addComponent(getFtfAngle(), 1, row);
		panel.addComponent(UnitStringUtilities.createLabelParametreDegreeUnit(), 2, row++, GridBagConstraints.WEST);

		panel.addComponent(createLabel(LocalizedResources.Specific.Settings.LBL_PCS), 0, row, GridBagConstraints.EAST);
		panel.addComponent(getFtfPCS(), 1, row);
		panel.addComponent(getLblPCSUnit(), 2, row++, GridBagConstraints.WEST);

		panel.addComponent(createLabel(LocalizedResources.Specific.Settings.TOFD.Interior.LBL_INTERSECTION_DEPTH), 0, row, GridBagConstraints.EAST);
		panel.addComponent(getFtfH(), 1, row);
		panel.addComponent(getLblHUnit(), 2, row++, GridBagConstraints.WEST);

		panel.addComponent(getLblThickness(), 0, row, GridBagConstraints.EAST);
		panel.addComponent(getFtfThickness(), 1, row);
		panel.addComponent(getLblThicknessUnit(), 2, row++, GridBagConstraints.WEST);

		// The unit selector is alone in its row, spanning the three columns and centred.
		panel.addComponent(getTofdUnitChoiceSelector(), 0, row++, 3, 1, GridBagConstraints.CENTER);

		// The check box spans the title and field columns, and the settings button takes the unit
		// column of the same row.
		panel.addComponent(getCheckboxOndeLat(), 0, row, 2, 1, GridBagConstraints.WEST);
		panel.addComponent(getBtnGateLat(), 2, row++, GridBagConstraints.WEST);
		// The summary gets its own row across all three columns, under its gate.
		panel.addComponent(getLblResumeGateLat(), 0, row++, 3, 1, GridBagConstraints.WEST);

		panel.addComponent(getCheckboxEchoFond(), 0, row, 2, 1, GridBagConstraints.WEST);
		panel.addComponent(getBtnGateBack(), 2, row++, GridBagConstraints.WEST);
		panel.addComponent(getLblResumeGateBack(), 0, row++, 3, 1, GridBagConstraints.WEST);

		// The two buttons share one centred row, 10 px apart; row is not advanced because nothing
		// follows.
		JPanel buttons = UiPanelFactoryUtils.createNonOpaquePanel();
		buttons.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 0));
		buttons.add(getBtnCalibTofd());
		buttons.add(getBtnReset());
		panel.addComponent(buttons, 0, row, 3, 1, GridBagConstraints.CENTER);
		return panel;
	}

	/**
	 * Scans on the left, parameters on the right.
	 */
	private void fillCentralPanel() {
		// GridLayout(0, 2, 1, 0) makes two equal-width columns with a 1 px gap, so scans and
		// parameters each get half of the width.
		getCentralPanel().setLayout(new BorderLayout(0, 0));
		JPanel centralPanel = UiPanelFactory.createGradientPanel();
		centralPanel.setBorder(new EmptyBorder(1, 1, 1, 1));
		centralPanel.setLayout(new GridLayout(0, 2, 1, 0));
		getCentralPanel().add(centralPanel);

		JPanel scanContainer = UiPanelFactory.createGradientPanel();
		scanContainer.setLayout(new BorderLayout(0, 0));
		scanContainer.add(getScanTabbedPanel(), BorderLayout.CENTER);
		centralPanel.add(scanContainer);

		JPanel parametersContainer = UiPanelFactory.createGradientPanel();
		parametersContainer.setLayout(new BorderLayout(0, 0));
		// NORTH keeps the parameters at their preferred height at the top of the right half.
		parametersContainer.add(createParametersPanel(), BorderLayout.NORTH);
		centralPanel.add(parametersContainer);
	}

	private void fillBandButtons() {
		// The band gets a gradient ribbon on its west side, holding a 5 px strut and then the
		// rafale display.
		getButtonBand_BottomLeft().setLayout(new BorderLayout(0, 0));
		JPanel gradientRibbon = UiPanelFactoryUtils.createImpactGradientRibbon();
		// 18 px top and left padding inside the ribbon.
		gradientRibbon.setBorder(new EmptyBorder(18, 18, 0, 0));
		gradientRibbon.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		gradientRibbon.add(Box.createHorizontalStrut(5));
		gradientRibbon.add(getInfoRafaleSelector());
		getButtonBand_BottomLeft().add(gradientRibbon, BorderLayout.WEST);
	}

	private void addBtnInstructions() {
		JPanel pnlInstructions = UiPanelFactoryUtils.createNonOpaquePanel();
		// The instructions button is placed in its own non-opaque box panel before being added to
		// the right-aligned upper band.
		pnlInstructions.setLayout(new BoxLayout(pnlInstructions, BoxLayout.X_AXIS));
		pnlInstructions.add(getBtnInstructions());

		getButtonBand_UpperRight().setLayout(new FlowLayout(FlowLayout.RIGHT));
		getButtonBand_UpperRight().setBorder(new EmptyBorder(4, 0, 0, 0));
		getButtonBand_UpperRight().add(pnlInstructions);

		// Centres the button text vertically; getBtnInstructions returns the instance already
		// added above.
		getBtnInstructions().setVerticalAlignment(SwingConstants.CENTER);
	}
}
