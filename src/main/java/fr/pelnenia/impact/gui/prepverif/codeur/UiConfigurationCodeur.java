/*
 * Builds the encoder configuration screen: a scanner type combo, a hidden mode row, an axis
 * selector, the embedded UiConfigScanner, a button for the axis initialization popup and two info
 * blocks, all in one ImpactMatrixPanel. initIHM runs initComponents, which reaches every widget
 * through lazy getters. Each getter creates its widget on the first call and keeps returning that
 * same instance. The embedded scanner panel is also reported through getRegisteredLazyComponents.
 * The popup and the add and delete buttons exist only once their getters are called.
 */
package fr.pelnenia.impact.gui.prepverif.codeur;

import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.combobox.EnumImpactComboBox;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.DynamicSelectOneButton;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.swing.renderer.DefaultComboBoxModelRenderer;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class UiConfigurationCodeur extends APanelEx  {
	/**
	 * Bundle read once at class load and used by most localized strings in this panel.
	 */
	private final static IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	private ImpactLabel lblEncodedAxis;
	private DynamicSelectOneButton selectScannerAxis;
	private JShapedButton btnAddAxis;
	private JShapedButton btnDelete;
	private UiConfigScanner pnlUiConfigScanner;
	private JLabel lblInfoAxis;
	private JShapedButton btnInitScannerPopup;
	private ImpactLabel lblInfoFirstAxis;
	private ImpactLabel lblInfoSecondAxis;
	private JLabel lblScannerType;
	private EnumImpactComboBox<CodeurMecaNode.CoderMecaType> cbbScannerType;
	private JLabel lblScannerMode;
	private ImpactComboBox<CodeurMecaNode.CoderMecaMode> cbbScannerMode;
	/**
	 * Kept once created, so every call to getUiInitCodeurAxisPopup returns the same popup.
	 */
	private UiInitCodeurAxisPopup initCodeurAxisManager;
	private JPanel pnlInfo;
	private JPanel infoActionPanel;
	
	@Override
	public void initIHM() {
		initComponents();
	}

	private void initComponents() {
		// 15-pixel empty margin on every side of the grid.
		setBorder(new EmptyBorder(15, 15, 15, 15));
		
		// Five columns totalling 390 wide and nine rows; the 180-high row 3 together with row 4
		// holds the scanner panel.
		int[] columnWidths = new int[]{100,100,50,40,100};	
		int[] rowHeights = new int[]{50,20,50,180,20,50,30,30,30};
		
		ImpactMatrixPanel impactMatrixPanel = new ImpactMatrixPanel(columnWidths,rowHeights);
				
		// Running row index. Each increment moves to the next grid row, so adding a row means
		// adding a block here and an entry in rowHeights.
		int CURR_LINE = 0;
		
		// The type label spans rows 0 and 1 in column 0, while the type combo covers columns 1 to
		// 4 on row 0 only.
		impactMatrixPanel.addComponent(getLblScannerType(), 0, CURR_LINE,1,2,GridBagConstraints.CENTER);
		impactMatrixPanel.addComponent(getCbbScannerType(), 1, CURR_LINE,4,1,GridBagConstraints.WEST);

		CURR_LINE++;

		// Row 1 holds the mode label and combo; both getters create them hidden.
		impactMatrixPanel.addComponent(getLblScannerMode(), 0, CURR_LINE,GridBagConstraints.EAST);
		impactMatrixPanel.addComponent(getCbbScannerMode(), 1, CURR_LINE,4,1,GridBagConstraints.WEST);

		CURR_LINE++;

		// Row 2 holds the encoded axis label and the axis selector across columns 1 to 4.
		impactMatrixPanel.addComponent(getLblEncodedAxis(), 0, CURR_LINE,GridBagConstraints.EAST);
		impactMatrixPanel.addComponent(getSelectScannerAxis(), 1, CURR_LINE,4,1,GridBagConstraints.WEST);

		CURR_LINE++;
		
		// the scanner configuration spans two rows
		impactMatrixPanel.addComponent(getUiConfigScanner(), 0, CURR_LINE,5,2,GridBagConstraints.EAST);
		// Two increments because the scanner panel occupies rows 3 and 4; after them CURR_LINE is
		// 5.
		CURR_LINE++;
		CURR_LINE++;
		// Row 5 holds a horizontal separator across all five columns.
		impactMatrixPanel.addHSeparator( 0,CURR_LINE,5);
		CURR_LINE++;
		// Row 6 holds the popup button, centred with fill NONE so it keeps its own size and does
		// not stretch over the five columns.
		impactMatrixPanel.addComponent(getBtnInitScannerPopup(), 0, CURR_LINE,5,1,GridBagConstraints.CENTER,GridBagConstraints.NONE);
		CURR_LINE++;
		
		
		
		// Row 7: both info panels are added to this same row, each spanning all five columns,
		// anchored WEST and not stretched.
		impactMatrixPanel.addComponent(getPnlInfo(), 0, CURR_LINE,5,1,GridBagConstraints.WEST,GridBagConstraints.NONE);
		impactMatrixPanel.addComponent(getInfoActionPanel(), 0, CURR_LINE,5,1,GridBagConstraints.WEST,GridBagConstraints.NONE);
		
		add(impactMatrixPanel);
		
	
	}

	public JPanel getPnlInfo() {
		if (pnlInfo == null) {
			pnlInfo = new JPanel();
			// Transparent so the screen background shows through the stacked labels.
			pnlInfo.setOpaque(false);
			// Vertical stack of three labels: the calibration hint, then the first axis and second
			// axis labels, in that order.
			pnlInfo.setLayout(new BoxLayout(pnlInfo,BoxLayout.Y_AXIS));
			pnlInfo.add(getLblInfoAxis());
			pnlInfo.add(getLblInfoFirstAxis());
			pnlInfo.add(getLblInfoSecondAxis());
		}
		return pnlInfo;
	}
	
	public JPanel getInfoActionPanel() {
		if (infoActionPanel == null) {
			// Vertical stack of a bold heading and three data lines. These labels are not stored
			// in fields, so they cannot be reached after creation.
			infoActionPanel = new JPanel();
			infoActionPanel.setOpaque(false);
			infoActionPanel.setLayout(new BoxLayout(infoActionPanel,BoxLayout.Y_AXIS));
			infoActionPanel.add(UiLabelFactory.createLabelParametreBold(
					new LocalizedString(resourceBundle,  LocalizedResources.Specific.Equipment.Scanner.Interior.INFO_ACTION)));
			infoActionPanel.add(UiLabelFactory.createLabelData(
					new LocalizedString(resourceBundle,  LocalizedResources.Specific.Equipment.Scanner.Interior.INFO_ACTION_PLAY_PAUSE)));
			infoActionPanel.add(UiLabelFactory.createLabelData(
					new LocalizedString(resourceBundle,  LocalizedResources.Specific.Equipment.Scanner.Interior.INFO_ACTION_INCREMENT)));
			infoActionPanel.add(UiLabelFactory.createLabelData(
					new LocalizedString(resourceBundle,  LocalizedResources.Specific.Equipment.Scanner.Interior.INFO_ACTION_RESET)));
		}
		return infoActionPanel;
	}
	
	public JLabel getLblInfoAxis() {
		if (lblInfoAxis == null) {
			lblInfoAxis = UiLabelFactory.createLabelData(new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Scanner.Interior.INFO_AXIS_CALIBRATION));
		}
		return lblInfoAxis;
	}
	public ImpactLabel getLblInfoFirstAxis() {
		if (lblInfoFirstAxis == null) {
			lblInfoFirstAxis = UiLabelFactory.createLabelData(new LocalizedString(resourceBundle, LocalizedResources.General.Axis.Long.FIRST_AXIS));
		}
		return lblInfoFirstAxis;
	}
	public ImpactLabel getLblInfoSecondAxis() {
		if (lblInfoSecondAxis == null) {
			lblInfoSecondAxis = UiLabelFactory.createLabelData(new LocalizedString(resourceBundle, LocalizedResources.General.Axis.Long.SECOND_AXIS));
		}
		return lblInfoSecondAxis;
	}
	
	/**
	 * Private, unlike the other getters, so this label is reachable only from initComponents.
	 */
	private ImpactLabel getLblEncodedAxis() {
		if (lblEncodedAxis == null) {
			lblEncodedAxis = UiLabelFactory.createLabelParametreBold(
					new LocalizedString(resourceBundle,  LocalizedResources.Specific.Equipment.Scanner.Interior.ENCODED_AXIS));
			lblEncodedAxis.setHorizontalAlignment( SwingConstants.TRAILING);
		}
		return lblEncodedAxis;
	}

	public DynamicSelectOneButton getSelectScannerAxis() {
		if (selectScannerAxis == null) {
			// Built once with fixed constructor arguments; later calls return the same selector.
			selectScannerAxis = new DynamicSelectOneButton( 3, 45, true);
		}
		return selectScannerAxis;
	}
	
	
	public UiConfigScanner getUiConfigScanner() {
		if (pnlUiConfigScanner == null) {
			// Created once; initComponents and getRegisteredLazyComponents both get this instance.
			pnlUiConfigScanner = new UiConfigScanner();
		}
		return pnlUiConfigScanner;
	}

	public JShapedButton getBtnAddAxis() {
		if (btnAddAxis == null) {
			// Icon-only button created disabled; it stays disabled until a caller enables it.
			btnAddAxis = UiButtonFactory
					.createImpactButtonIconRegularShapeWidthConstraint("plusButton.png");
			btnAddAxis.setEnabled(false);
		}
		return btnAddAxis;
	}
	public JShapedButton getBtnDeleteAxis() {
		if (btnDelete == null) {
			// Same as the add button: an icon-only button that starts disabled.
			btnDelete = UiButtonFactory
					.createImpactButtonIconRegularShapeWidthConstraint("trash.png");
			btnDelete.setEnabled(false);
		}
		return btnDelete;
	}
	public JShapedButton getBtnInitScannerPopup() {
		if (btnInitScannerPopup == null) {
			// Button text comes from the BTN_SET_SINUS resource.
			btnInitScannerPopup = (UiButtonFactory.createImpactButton( 
					new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Scanner.Interior.BTN_SET_SINUS)));
		}
		return btnInitScannerPopup;
	}
	
	public EnumImpactComboBox<CodeurMecaNode.CoderMecaType> getCbbScannerType() {
		if (cbbScannerType == null) {
			// Built from the CoderMecaType enum class and the resource bundle, then given a
			// default renderer.
			cbbScannerType =  new EnumImpactComboBox<>(CodeurMecaNode.CoderMecaType.class,resourceBundle);
			DefaultComboBoxModelRenderer<CodeurMecaNode.CoderMecaType> renderer = new DefaultComboBoxModelRenderer<>();
			cbbScannerType.setRenderer(renderer);

		}
		return cbbScannerType;
	}
	public ImpactComboBox<CodeurMecaNode.CoderMecaMode> getCbbScannerMode() {
		if (cbbScannerMode == null) {
			cbbScannerMode = UiFactory.createComboBox();
			// Same model as the mode combo in UiConfigScanner: every constant, with the first one
			// selected.
			cbbScannerMode.setModel( new DefaultComboBoxModel<CodeurMecaNode.CoderMecaMode>( CodeurMecaNode.CoderMecaMode.values()));
			DefaultComboBoxModelRenderer<CodeurMecaNode.CoderMecaMode> renderer = new DefaultComboBoxModelRenderer<>();
			cbbScannerMode.setRenderer(renderer);
			renderer.setParent(cbbScannerMode);
			// Hidden at creation together with its label, so row 1 shows nothing until a caller
			// makes both visible.
			cbbScannerMode.setVisible(false);
		}
		return cbbScannerMode;
	}
	public JLabel getLblScannerType() {
		if (lblScannerType == null) {
			lblScannerType = UiLabelFactory.createLabelParametreBold(
					new LocalizedString(resourceBundle,  LocalizedResources.Specific.Equipment.Scanner.Interior.SCANNER_TYPE));
			lblScannerType.setHorizontalAlignment( SwingConstants.TRAILING);
		}
		return lblScannerType;
	}
	public JLabel getLblScannerMode() {
		if (lblScannerMode == null) {
			lblScannerMode = UiLabelFactory.createLabelParametreBold(
					new LocalizedString(resourceBundle,  LocalizedResources.Specific.Equipment.Scanner.Interior.SCANNER_MODE));
			lblScannerMode.setHorizontalAlignment( SwingConstants.TRAILING);
			// Hidden together with the mode combo.
			lblScannerMode.setVisible(false);
		}
		return lblScannerMode;
	}

	public UiInitCodeurAxisPopup getUiInitCodeurAxisPopup() {
		if (initCodeurAxisManager == null) {
			// The popup title is a localized string taken from the position calibration resources.
			initCodeurAxisManager = new UiInitCodeurAxisPopup(new LocalizedString(resourceBundle,LocalizedResources.Specific.Equipment.Scanner.Interior.ScannerPositionCalibration.INIT_AXIS_POPUP_TITLE));
		}
		return initCodeurAxisManager;
	}
	
	
	
	@Override
	public ILazyPanel[] getRegisteredLazyComponents() {
		// Returns the same instance that initComponents placed in row 3, because
		// getUiConfigScanner creates it only once.
		return new ILazyPanel[] { getUiConfigScanner()};
	}
}
