/*
 * Builds a two-column Swing panel. The left column is fixed at 320 pixels and holds the pulser
 * settings: voltage and pulse-width integer fields with volt and nanosecond unit labels, a channel
 * checkbox and an information editor pane. The stretching right column holds a scan pane above a
 * slider-wrapped capture table. initComponents assembles the layout by calling createLeftPanel and
 * then createRightPanel, and both take their widgets from lazy getters that create each component
 * on first call and cache it in a field. The getters are public, so callers reach the same
 * instances that are shown on screen.
 */
package fr.pelnenia.impact.gui.calibration.bart;

import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.JSliderLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.table.JSliderTable;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.editionBars.UiBartActivationPopup;
import fr.pelnenia.impact.gui.editionBars.UiBartOperationPopup;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.privenex.impact.bart.table.CaptureBartTableManager;
import fr.privenex.impact.bart.table.CaptureBartTableUtil;
import fr.privenex.impact.table.ICaptureTableUI;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

@SuppressWarnings("serial")
public class UiTestExRy extends APanel {

	// Left
	private NumberImpactTextField<Integer> ftfTension;
	/**
	 * Integer entry fields for the pulser, created on first use by getFtfTension and
	 * getFtfLargeurPulse and placed in rows 1 and 2 of the left panel.
	 */
	private NumberImpactTextField<Integer> ftfLargeurPulse;

	/**
	 * Slider-wrapped view of the capture table, built from tableUI by getSliderLayeredPane, so
	 * tableUI is created before this pane.
	 */
	private JSliderLayeredPane<JSliderTable> scrollPane;
	private ICaptureTableUI tableUI;

	/**
	 * Scan panes created on demand with a BorderLayout; the top one fills row 0 of the right
	 * panel, the bottom one is only handed out through getBottomRightScanPane.
	 */
	private ScanLayeredPane topRightScanPane;
	private ScanLayeredPane bottomScanPane;

	/**
	 * Bordered container for the information editor pane, filled once in createLeftPanel.
	 */
	private JPanel infoPortePane;
	private JEditorPane infoPorteEditorPane;

	/**
	 * Channel checkbox labelled from the LBL_EEQUALR resource and shown in row 5 of the left
	 * panel.
	 */
	private ImpactCheckBox cbxER;

	/**
	 * Popups constructed with their no-argument constructors on the first call to the matching
	 * getter.
	 */
	private UiBartActivationPopup activationPopup;
	private UiBartOperationPopup operationPopup;

	/**
	 * Create the panel.
	 */
	public UiTestExRy(Void v) {
		// This constructor passes its argument to APanel and builds the content at once; the
		// no-argument constructor builds nothing, so its instances stay empty until initIHM runs.
		super(v);
		initComponents();
	}

	public UiTestExRy() {

	}

	@Override
	public void initIHM() {
		// Lets panels made with the no-argument constructor build their content later, through the
		// same initComponents used by the Void constructor.
		initComponents();
	}

	private void initComponents() {

		// Column 0 is fixed at 320 pixels with weight 0 and column 1 has weight 1, so all extra
		// width goes to the right panel; the single row has weight 1, so both panels grow in
		// height.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{320, 0};
		gridBagLayout.rowHeights = new int[]{0};
		gridBagLayout.columnWeights = new double[]{0.0, 1.0};
		gridBagLayout.rowWeights = new double[]{1.0};
		setLayout(gridBagLayout);

		// gridx keeps its RELATIVE default, so adding the left panel and then the right one puts
		// them in columns 0 and 1; swapping the two add calls would swap the columns.
		GridBagConstraints gbcLeftPanel = new GridBagConstraints();
		gbcLeftPanel.insets = new Insets(0, 0, 0, 5);
		gbcLeftPanel.fill = GridBagConstraints.BOTH;
		JPanel leftPanel = createLeftPanel();
		add(leftPanel, gbcLeftPanel);

		GridBagConstraints gbcRightPanel = new GridBagConstraints();
		gbcRightPanel.fill = GridBagConstraints.BOTH;
		JPanel rightPanel = createRightPanel();
		add(rightPanel, gbcRightPanel);
	}

	/**
	 * Stacks the top scan pane over the slider table. Row 0 has a 50-pixel minimum and weight 0.4,
	 * and the table spans rows 1 and 2, whose weights add to 1.0, so of 140 extra pixels about 40
	 * go to the scan pane and 100 to the table.
	 */
	private JPanel createRightPanel() {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setBorder(new EmptyBorder(10, 0, 10, 10));
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0};
		gbl_panel.rowHeights = new int[] {50, 0, 0};
		gbl_panel.columnWeights = new double[]{1.0};
		gbl_panel.rowWeights = new double[]{0.4, 0.0, 1.0};
		panel.setLayout(gbl_panel);

		GridBagConstraints gbc_top_right_pane = new GridBagConstraints();
		gbc_top_right_pane.gridwidth = 1;
		gbc_top_right_pane.gridx = 0;
		gbc_top_right_pane.gridy = 0;
		gbc_top_right_pane.fill = GridBagConstraints.BOTH;
		gbc_top_right_pane.insets = new Insets(5, 5, 5, 5);
		panel.add(getTopRightScanPane(), gbc_top_right_pane);

		GridBagConstraints gbc_slider_right_pane = new GridBagConstraints();
		gbc_slider_right_pane.gridwidth = 1;
		gbc_slider_right_pane.gridheight = 2;
		gbc_slider_right_pane.gridx = 0;
		gbc_slider_right_pane.gridy = 1;
		gbc_slider_right_pane.fill = GridBagConstraints.BOTH;
		gbc_top_right_pane.insets = new Insets(5, 5, 5, 5);
		panel.add(getSliderLayeredPane(), gbc_slider_right_pane);

		return panel;
	}

	/**
	 * Builds the table UI once over the shared CaptureBartTableManager instance and returns the
	 * cached one on later calls.
	 */
	private ICaptureTableUI getCaptureTableUI() {
		if (tableUI == null) {
			tableUI = CaptureBartTableUtil.buildBartTableUI(CaptureBartTableManager.getInstance());
		}
		return tableUI;
	}

	/**
	 * Wraps the capture table in a slider pane on first call; going through getCaptureTableUI
	 * makes sure the table exists before it is wrapped.
	 */
	private JSliderLayeredPane<JSliderTable> getSliderLayeredPane() {
		if (scrollPane == null) {
			scrollPane = UiFactory.createSliderTable(getCaptureTableUI().getTable());
		}
		return scrollPane;
	}

	/**
	 * Places widgets row by row with a y counter: row 0 pulser title, 1 voltage, 2 pulse width, 3
	 * separator, 4 channels title, 5 checkbox, 6 separator, 7 info pane. Only row 7 has a nonzero
	 * weight, so the info pane takes all leftover height, and rowWeights must keep that 1.0 on the
	 * final row for it to keep stretching.
	 */
	private JPanel createLeftPanel() {

		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setBorder(new EmptyBorder(10, 10, 10, 15));
		GridBagLayout gbl_panel = new GridBagLayout();
		// Only column 1 has weight, so the text fields stretch while the labels in column 0 and
		// the unit labels in column 2 keep their preferred width.
		gbl_panel.columnWidths = new int[]{0, 0, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
		gbl_panel.columnWeights = new double[]{0.0, 1.0, 0.0};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0};
		panel.setLayout(gbl_panel);

		int y = 0;

		// Pulser
		ImpactLabel lblPulser = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault()
				.getBundle(), LocalizedResources.Specific.Settings.Bart.Interior.LBL_PULSER));
		GridBagConstraints gbc_lblPulser = new GridBagConstraints();
		gbc_lblPulser.anchor = GridBagConstraints.WEST;
		gbc_lblPulser.gridwidth = 2;
		gbc_lblPulser.insets = new Insets(0, 0, 5, 5);
		gbc_lblPulser.gridx = 0;
		// gridy = y++ uses the current row and then advances; cells that share a row use plain y,
		// and only the last cell of each row increments.
		gbc_lblPulser.gridy = y++;
		panel.add(lblPulser, gbc_lblPulser);

		// Voltage
		ImpactLabel lblTension = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Settings.Bart.Interior.LBL_VOLTAGE));
		GridBagConstraints gbc_lblTension = new GridBagConstraints();
		gbc_lblTension.insets = new Insets(0, 0, 5, 5);
		// Parameter labels anchor EAST and unit labels anchor WEST, so both sit against the text
		// field between them.
		gbc_lblTension.anchor = GridBagConstraints.EAST;
		gbc_lblTension.gridx = 0;
		gbc_lblTension.gridy = y;
		panel.add(lblTension, gbc_lblTension);

		GridBagConstraints gbc_ftfTension = new GridBagConstraints();
		gbc_ftfTension.insets = new Insets(0, 0, 5, 5);
		gbc_ftfTension.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfTension.gridx = 1;
		gbc_ftfTension.gridy = y;
		panel.add(getFtfTension(), gbc_ftfTension);

		JLabel lblUniteTension = UiLabelFactory.createUnlocalizedLabelUnite(UnitStringUtilities.createLocalizedUnit(EnumUnit.VOLT));
		GridBagConstraints gbcLblUniteTension = new GridBagConstraints();
		gbcLblUniteTension.anchor = GridBagConstraints.WEST;
		gbcLblUniteTension.insets = new Insets(0, 0, 5, 0);
		gbcLblUniteTension.gridx = 2;
		gbcLblUniteTension.gridy = y++;
		panel.add(lblUniteTension, gbcLblUniteTension);

		// Pulse width
		ImpactLabel lblLargeurPulse = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault()
				.getBundle(), LocalizedResources.Specific.Settings.Bart.Interior.LBL_PULSE_WIDTH));
		GridBagConstraints gbcLblLargeurPulse = new GridBagConstraints();
		gbcLblLargeurPulse.anchor = GridBagConstraints.EAST;
		gbcLblLargeurPulse.insets = new Insets(0, 0, 5, 5);
		gbcLblLargeurPulse.gridx = 0;
		gbcLblLargeurPulse.gridy = y;
		panel.add(lblLargeurPulse, gbcLblLargeurPulse);

		GridBagConstraints gbcFtfLargeurPulse = new GridBagConstraints();
		gbcFtfLargeurPulse.insets = new Insets(0, 0, 5, 5);
		gbcFtfLargeurPulse.fill = GridBagConstraints.HORIZONTAL;
		gbcFtfLargeurPulse.gridx = 1;
		gbcFtfLargeurPulse.gridy = y;
		panel.add(getFtfLargeurPulse(), gbcFtfLargeurPulse);

		JLabel lblUnitePulsewidth = UiLabelFactory.createUnlocalizedLabelUnite(UnitStringUtilities.createLocalizedUnit(EnumUnit.NANOSECONDS));
		GridBagConstraints gbcLblUnitePulsewidth = new GridBagConstraints();
		gbcLblUnitePulsewidth.insets = new Insets(0, 0, 5, 0);
		gbcLblUnitePulsewidth.anchor = GridBagConstraints.WEST;
		gbcLblUnitePulsewidth.gridx = 2;
		gbcLblUnitePulsewidth.gridy = y++;
		panel.add(lblUnitePulsewidth, gbcLblUnitePulsewidth);

		// Channels
		JSeparator top_separator = new JSeparator();
		top_separator.setForeground(UiColorFactory.PAINT_SEPARATOR);
		GridBagConstraints gbc_top_separator = new GridBagConstraints();
		// Separators span all three columns; the 10-pixel top and 15-pixel bottom insets set the
		// gap around the channel block.
		gbc_top_separator.insets = new Insets(10, 0, 15, 0);
		gbc_top_separator.fill = GridBagConstraints.BOTH;
		gbc_top_separator.gridwidth = 3;
		gbc_top_separator.gridx = 0;
		gbc_top_separator.gridy = y++;
		panel.add(top_separator, gbc_top_separator);

		ImpactLabel lblCanaux = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault()
				.getBundle(), LocalizedResources.Specific.Settings.Bart.Interior.LBL_CHANNELS));
		GridBagConstraints gbc_lblCanaux = new GridBagConstraints();
		gbc_lblCanaux.anchor = GridBagConstraints.WEST;
		gbc_lblCanaux.gridwidth = 2;
		gbc_lblCanaux.insets = new Insets(0, 0, 5, 5);
		gbc_lblCanaux.gridx = 0;
		gbc_lblCanaux.gridy = y++;
		panel.add(lblCanaux, gbc_lblCanaux);

		GridBagConstraints gbcCheckBoxER = new GridBagConstraints();
		gbcCheckBoxER.insets = new Insets(0, 0, 5, 5);
		// The checkbox sits in column 0 only and anchors EAST, lining up with the parameter labels
		// above it.
		gbcCheckBoxER.anchor = GridBagConstraints.EAST;
		gbcCheckBoxER.gridx = 0;
		gbcCheckBoxER.gridy = y++;
		panel.add(getCbxER(), gbcCheckBoxER);

		JSeparator bottom_separator = new JSeparator();
		bottom_separator.setForeground(UiColorFactory.PAINT_SEPARATOR);
		GridBagConstraints bottom_right_separator_pane = new GridBagConstraints();
		bottom_right_separator_pane.fill = GridBagConstraints.BOTH;
		bottom_right_separator_pane.gridwidth = 3;
		bottom_right_separator_pane.insets = new Insets(10, 0, 15, 0);
		bottom_right_separator_pane.gridx = 0;
		bottom_right_separator_pane.gridy = y++;
		panel.add(bottom_separator, bottom_right_separator_pane);

		// The BorderLayout lets the editor pane at CENTER fill the whole bordered box.
		infoPortePane = UiPanelFactoryUtils.createBasicPanel();
		infoPortePane.setBackground(new Color(240, 240, 240));
		infoPortePane.setBorder(new LineBorder(new Color(180, 180, 180)));
		infoPortePane.setLayout(new BorderLayout(0, 0));
		infoPortePane.add(getInfoGateMeasureEditorPane(), BorderLayout.CENTER);

		GridBagConstraints gbcInfoFenetrePane = new GridBagConstraints();
		gbcInfoFenetrePane.fill = GridBagConstraints.BOTH;
		gbcInfoFenetrePane.insets = new Insets(0, 0, 1, 1);
		gbcInfoFenetrePane.gridx = 0;
		// y is used without incrementing because this is the last row.
		gbcInfoFenetrePane.gridy = y;
		gbcInfoFenetrePane.gridwidth = 3;
		panel.add(infoPortePane, gbcInfoFenetrePane);

		return panel;
	}

	/**
	 * Each lazy getter below creates its component on the first call and returns the same instance
	 * afterwards, so layout code and outside callers share one object per field.
	 */
	public ScanLayeredPane getTopRightScanPane() {
		if (topRightScanPane == null) {
			topRightScanPane = UiPanelFactory.createEmptyScanPane();
			topRightScanPane.setLayout(new BorderLayout(0, 0));
		}
		return topRightScanPane;
	}

	public ImpactCheckBox getCbxER() {
		if (cbxER == null) {
			// The label text is resolved through the default resource bundle when the checkbox is
			// first created.
			cbxER = UiFactory.createCheckBox(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Settings.Bart.Interior.LBL_EEQUALR));
		}
		return cbxER;
	}

	public ScanLayeredPane getBottomRightScanPane() {
		if (bottomScanPane == null) {
			bottomScanPane = UiPanelFactory.createEmptyScanPane();
			bottomScanPane.setLayout(new BorderLayout(0, 0));
		}
		return bottomScanPane;
	}

	public NumberImpactTextField<Integer> getFtfTension() {
		if (ftfTension == null) {
			// Both pulser fields come from createIntegerTextField and stay editable, unlike the
			// read-only encoder fields of UiTestIO.
			ftfTension = UiFactory.createIntegerTextField();
		}
		return ftfTension;
	}

	public NumberImpactTextField<Integer> getFtfLargeurPulse() {
		if (ftfLargeurPulse == null) {
			ftfLargeurPulse = UiFactory.createIntegerTextField();
		}
		return ftfLargeurPulse;
	}

	public JEditorPane getInfoGateMeasureEditorPane() {
		if (infoPorteEditorPane == null) {
			infoPorteEditorPane = UiPanelFactoryUtils.createEditorPane();
			// The 5-pixel margin keeps the text off the grey border of infoPortePane.
			infoPorteEditorPane.setMargin(new Insets(5, 5, 5, 5));
		}
		return infoPorteEditorPane;
	}

	public UiBartActivationPopup getActivationPopup() {
		if (activationPopup == null) {
			// Created only on the first request; repeated calls return the same popup.
			activationPopup = new UiBartActivationPopup();
		}
		return activationPopup;
	}

	public UiBartOperationPopup getOperationPopup() {
		if (operationPopup == null) {
			operationPopup = new UiBartOperationPopup();
		}
		return operationPopup;
	}
}
