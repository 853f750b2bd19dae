/*
 * Lays out the grid verification scan step: an instructions button in the upper-right band,
 * percent and table buttons in the bottom-left band, and a central panel with two scan panes, a
 * parameters block and the zone list panel. initIHM first runs the superclass setup and then
 * initComponents, which fills the bands and the central panel obtained through inherited getters.
 * Components and popups are created lazily by their getters, and several getters delegate to the
 * embedded UiCellListGridVerification, so callers reach its list, renderer and delete button
 * through this class. The navigation node is found by walking the global context's current node
 * chain on each call.
 */
package fr.pelnenia.impact.gui.calibration.calibbal.ftp.gridVerification;

import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.tools.PanneauEtapeScan;
import fr.pelnenia.impact.gui.tools.UiPopUpInstructions;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationDefaultContext;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.uimodel.Zone2D;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Top-level UI for the grid verification calibration menu.
 * 
 */
@SuppressWarnings("serial")
public class UiGridVerification extends PanneauEtapeScan<UiNavigationGridVerificationParameters> {

	/** Serial version UID. **/
	private static final long serialVersionUID = 4126948109449461491L;

	/** Resources **/
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	/**
	 * Static, so every instance passes the same localized title object to the superclass
	 * constructor.
	 */
	private static final ILocalizedString localizedString = new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.LBL_GRID_VERIFICATION);

	/** Menu elements**/
	private JShapedButton btnResetDAC;
	private JShapedButton btnResetPersistence;
	private ScanLayeredPane upperLeftScanLayeredPane;
	private ScanLayeredPane lowerLeftScanLayeredPane;
	private UiCellListGridVerification cellList;
	private ImpactMatrixPanel pnlParametersInfo;
	private JPanel pnlList;
	private UiGridVerificationParametersPopup parametersPopup;
	private JShapedButton optionBtn;
	private JEditorPane parametersInfoPane;
	private JButton btnPercent;
	private JButton btnTable;
	private UiGridVerificationMeasureTablePopupInfo uiMeasureTablePopupInfo;
	private JButton btnInstructions;
	private UiGridVerificationResultPopup popupInfo;
	private UiPopUpGridVerificationInstructions instructionPopup;

	/**
	 * Default constructor
	 **/
	public UiGridVerification() {
		// The constructor only hands over the title; the layout is built later in initIHM.
		super(localizedString);
	}

	@Override
	public void initIHM() {
		// The superclass setup runs first, then initComponents fills the bands and central panel
		// it gets from the inherited getters.
		super.initIHM();
		initComponents();
	}
	
	public JButton getBtnInstructions() {
		if (btnInstructions == null) {
			btnInstructions = UiButtonFactory.createImpactButton(new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.Gates.Interior.BTN_INSTRUCTIONS));
		}
		return btnInstructions;
	}
	
	/**
	 * Replaces the upper-right band's layout with a right-aligned FlowLayout and a 4 px top
	 * border, then adds a non-opaque row that holds the instructions button.
	 */
	public void addBtnInstructions() {
		JPanel instructionsPnl = UiPanelFactoryUtils.createNonOpaquePanel();
		instructionsPnl.setLayout(new BoxLayout(instructionsPnl, BoxLayout.X_AXIS));
		instructionsPnl.add(getBtnInstructions());
		getButtonBand_UpperRight().setLayout(new FlowLayout(FlowLayout.RIGHT));
		getButtonBand_UpperRight().setBorder(new EmptyBorder(4, 0, 0, 0));
		getButtonBand_UpperRight().add(instructionsPnl, BorderLayout.EAST);
		getBtnInstructions().setVerticalAlignment(SwingConstants.CENTER);
	}

	/**
	 * Initialize components.
	 */
	private void initComponents() {
		// Fills the upper-right band, then the bottom-left band, then the central grid.
		addBtnInstructions();

		fillButtonBand_BottomLeft();
		GridBagLayout gbl_centralPanel = new GridBagLayout();
		// Column 2 is given a minimum width of 300 px for the parameters block and the list;
		// columns 0 and 1 hold the scan panes.
		gbl_centralPanel.columnWidths = new int[]{0, 0, 300};
		getCentralPanel().setLayout(gbl_centralPanel);
		getCentralPanel().setBorder(new EmptyBorder(1, 1, 1, 1));
		
		GridBagConstraints gbc_layerTScanPane = new GridBagConstraints();
		gbc_layerTScanPane.fill = GridBagConstraints.BOTH;
		gbc_layerTScanPane.anchor = GridBagConstraints.NORTHWEST;
		gbc_layerTScanPane.insets = new Insets(0, 0, 0, 1);
		gbc_layerTScanPane.gridx = 0;
		gbc_layerTScanPane.gridy = 0;
		// Spanning three rows lets the scan panes run the full height beside the parameters block
		// in row 0 and the list in row 1.
		gbc_layerTScanPane.gridheight = 3;
		// Spare width is split 0.7 to 0.3 between the scan panes; for example, 100 extra pixels
		// give 70 to the TScan pane and 30 to the echodyn pane, while column 2 has zero weight and
		// stays at its width.
		gbc_layerTScanPane.weightx = 0.7;
		gbc_layerTScanPane.weighty = 1.0;
		getCentralPanel().add(getTScanLayerPane(), gbc_layerTScanPane);
		
		GridBagConstraints gbc_layerEchodynPane = new GridBagConstraints();
		gbc_layerEchodynPane.fill = GridBagConstraints.BOTH;
		gbc_layerEchodynPane.insets = new Insets(0, 0, 0, 10);
		gbc_layerEchodynPane.gridheight = 3;
		gbc_layerEchodynPane.gridx = 1;
		gbc_layerEchodynPane.gridy = 0;
		gbc_layerEchodynPane.weightx = 0.3;
		gbc_layerEchodynPane.weighty = 1.0;
		getCentralPanel().add(getEchodynLayerPane(), gbc_layerEchodynPane);
		
		GridBagConstraints gbc_pnlInfopanel = new GridBagConstraints();
		// HORIZONTAL fill without weighty keeps the parameters block at its natural height, so the
		// list in row 1, with weighty 1, takes the remaining height.
		gbc_pnlInfopanel.fill = GridBagConstraints.HORIZONTAL;
		gbc_pnlInfopanel.gridx = 2;
		gbc_pnlInfopanel.gridy = 0;
		getCentralPanel().add(getPnlParametersInfo(), gbc_pnlInfopanel);
		GridBagConstraints gbc_pnlList = new GridBagConstraints();
		gbc_pnlList.fill = GridBagConstraints.BOTH;
		// The 10 px top inset separates the list from the parameters block above it.
		gbc_pnlList.insets = new Insets(10, 0, 0, 0);
		gbc_pnlList.gridx = 2;
		gbc_pnlList.gridy = 1;
		gbc_pnlList.weighty = 1;
		getCentralPanel().add(getPnlList(), gbc_pnlList);
	}

	/**
	 * @return the uiCellList
	 */
	public UiCellListGridVerification getUiCellList() {
		// The single instance created here serves getPnlList, getBtnDelete, getRenderer and
		// getList, so all of them refer to the same displayed components.
		if (cellList == null) {
			cellList = new UiCellListGridVerification();
		}
		return cellList;
	}

	/**
	 * @return the pnlParametersInfo
	 */
	public ImpactMatrixPanel getPnlParametersInfo() {
		if (pnlParametersInfo == null) {
			// Two fixed widths of 110 and 60 and two fixed heights of 50 and 120, with zero
			// weights on both axes, so the cells keep these sizes rather than sharing spare space.
			int[] colwidth = { 110, 60 };
			int[] rowheight = { 50, 120 };
			double[] colWeight = { 0, 0};
			double[] rowWeight = { 0, 0};
			pnlParametersInfo = new ImpactMatrixPanel(colwidth, rowheight, colWeight, rowWeight);
			pnlParametersInfo.setDefaultInsets(new Insets(5, 5, 5, 5));
			ImpactLabel lblParameters = UiLabelFactory.createLabelParametreBold(new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Probe.Interior.References.ZeroCalibration.LBL_PARAMETERS));
			pnlParametersInfo.addComponent(lblParameters, 0, 0);
			// The editor pane spans one cell, centered, and fills it in both directions.
			pnlParametersInfo.addComponent(getParametersInfoPane(), 0, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
			pnlParametersInfo.addComponent(getOptionBtn(), 1, 0);
		}
		return pnlParametersInfo;
	}

	/**
	 * @return the pnlList
	 */
	public JPanel getPnlList() {
		if (pnlList == null) {
			pnlList = UiPanelFactoryUtils.createBasicPanel();
			// BorderLayout CENTER makes the cell list fill the whole list panel.
			pnlList.setLayout(new BorderLayout(0, 0));
			pnlList.add(getUiCellList(), BorderLayout.CENTER);
		}
		return pnlList;
	}

	/**
	 * @return the btnDelete
	 */
	public JButton getBtnDelete() {
		// Returns the delete button that is inside the embedded cell list, not a separate button.
		return getUiCellList().getBtnDelete();
	}

	/**
	 * Getter
	 * @return ScanLayeredPane echodyn layered pane
	 */
	public ScanLayeredPane getEchodynLayerPane() {
		if (lowerLeftScanLayeredPane == null) {
			lowerLeftScanLayeredPane = UiPanelFactory.createEmptyScanPaneWithoutButton();
		}
		return lowerLeftScanLayeredPane;
	}

	/**
	 * Getter
	 * @return ScanLayeredPane tscan layered pane
	 */
	public ScanLayeredPane getTScanLayerPane() {
		if (upperLeftScanLayeredPane == null) {
			upperLeftScanLayeredPane = UiPanelFactory.createEmptyScanPaneWithoutButton();
		}
		return upperLeftScanLayeredPane;
	}

	/**
	 * @return the btnResetDAC
	 */
	public JButton getBtnResetDAC() {
		if (btnResetDAC == null) {
			// A text button of height 48, pinned afterwards to 96x48 by fixButtonSize.
			btnResetDAC = UiButtonFactory.createImpactTextButtonMargin10(new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Mono.BTN_RESET));
			btnResetDAC.setHauteur(48);
			fixButtonSize(btnResetDAC);
		}
		return btnResetDAC;
	}

	/**
	 * @return the btnResetPersistence
	 */
	public JShapedButton getBtnResetPersistence() {
		if (btnResetPersistence == null) {
			btnResetPersistence = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("RAZ.png");
			btnResetPersistence.setHauteur(48);
		}
		return btnResetPersistence;
	}

	/**
	 * @return the renderer
	 */
	public UiGridVerificationListRenderer getRenderer() {
		return getUiCellList().getRenderer();
	}

	/**
	 * @return the list
	 */
	public JList<Zone2D> getList() {
		return getUiCellList().getList();
	}

	/**
	 * Pins the same four sizes to 96x48 as the identically named method of the cell list class.
	 */
	private void fixButtonSize(JButton button){
		Dimension size = new Dimension(96, 48);
		button.setMaximumSize(size);
		button.setSize(size);
		button.setMinimumSize(size);
		button.setPreferredSize(size);
	}

	@Override
	public INavigationParameterNodes getNavigationParametersNode() {
		// Walks the chain again on each call, so the result follows whichever rafale node is
		// current in the global context at call time.
		return getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getGridVerificationNode();
	}

	@Override
	public TransducerNode getTransducerNode() {
		return getGlobalContext().getCurrentTransducerNode();
	}

	@Override
	public UiNavigationGridVerificationParameters buildPanelNavigation(UiNavigationDefaultContext context) {
		return UiFactory.createUi(UiNavigationGridVerificationParameters.class, context);
	}

	@Override
	public ILazyPanel[] getRegisteredLazyComponents() {
		// Returns a new one-element array on each call, holding the navigation panel from
		// getPanelNavigation.
		return new ILazyPanel[] {getPanelNavigation()};
	}

	/**
	 * @return the parametersPopup
	 */
	public UiGridVerificationParametersPopup getParametersPopup() {
		if (parametersPopup == null) {
			parametersPopup = UiFactory.createUiEx(UiGridVerificationParametersPopup.class);
		}
		return parametersPopup;
	}

	/**
	 * @return optionBtn button
	 */
	public JShapedButton getOptionBtn() {
		if(optionBtn == null) {
			optionBtn = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("newControl.png");
			// Preferred size is 55x15 for this icon button in the parameters block.
			optionBtn.setPreferredSize(new Dimension(55, 15));
		}
		return optionBtn;
	}

	/**
	 * @return the parametersInfoPane
	 */
	public JEditorPane getParametersInfoPane() {
		if (parametersInfoPane == null) {
			parametersInfoPane = UiPanelFactoryUtils.createEditorPane();
		}
		return parametersInfoPane;
	}

	/**
	 * @return the btnPercent
	 */
	public JButton getBtnPercent() {
		if (btnPercent == null) {
			btnPercent = UiButtonFactory.createImpactButton(new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.BTN_80_PERCENT));
		}
		return btnPercent;
	}

	/**
	 * @return the btnTable
	 */
	public JButton getBtnTable() {
		if (btnTable == null) {
			btnTable = UiButtonFactory.createImpactButton(new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.BTN_TABLE));
		}
		return btnTable;
	}

	private void fillButtonBand_BottomLeft() {
		// The bottom-left band gets a BorderLayout and the ribbon is added without a constraint,
		// which BorderLayout treats as CENTER, so the ribbon fills the band.
		getButtonBand_BottomLeft().setLayout(new BorderLayout(0, 0));
		JPanel pnlBottomButtons = UiPanelFactoryUtils.createImpactGradientRibbon();
		pnlBottomButtons.setBorder(new EmptyBorder(0, 0, 0, 0));
		GridBagLayout gbl_pnlBottomButtons = new GridBagLayout();
		// Columns 0 and 2 stay empty and act as spacers; the percent button sits in column 1
		// (minimum 254 px) and the table button in column 3, which has weight 1.0 and takes all
		// spare width.
		gbl_pnlBottomButtons.columnWidths = new int[] { 310, 254, 0, 245, 0};
		gbl_pnlBottomButtons.rowHeights = new int[] { 10, 0};
		gbl_pnlBottomButtons.columnWeights = new double[] { 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
		gbl_pnlBottomButtons.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
		pnlBottomButtons.setLayout(gbl_pnlBottomButtons);

		GridBagConstraints gbc_btnSelectTable = new GridBagConstraints();
		gbc_btnSelectTable.insets = new Insets(0, 0, 0, 5);
		gbc_btnSelectTable.gridx = 1;
		gbc_btnSelectTable.gridy = 0;
		// Insets give 5 px on the right of the percent button; the table button below uses the
		// same gap.
		pnlBottomButtons.add(getBtnPercent(), gbc_btnSelectTable);
		GridBagConstraints gbc_btnTable = new GridBagConstraints();
		gbc_btnTable.insets = new Insets(0, 0, 0, 5);
		gbc_btnTable.gridx = 3;
		gbc_btnTable.gridy = 0;
		pnlBottomButtons.add(getBtnTable(), gbc_btnTable);
		getButtonBand_BottomLeft().add(pnlBottomButtons);
	}

	/**
	 * @return the table UI
	 */
	public UiGridVerificationMeasureTablePopupInfo getUiMeasureTablePopupInfo() {
		if (uiMeasureTablePopupInfo == null) {
			// Created once through UiFactory and then reused; nothing in this class adds it to a
			// layout.
			uiMeasureTablePopupInfo = UiFactory.createUi(UiGridVerificationMeasureTablePopupInfo.class);
		}
		return uiMeasureTablePopupInfo;
	}

	/**
	 * @return the measures summary
	 */
	public UiGridVerificationResultPopup getPopupInfo() {
		if (popupInfo == null) {
			// Built once with its no-argument constructor and reused on later calls.
			popupInfo = new UiGridVerificationResultPopup();
		}
		return popupInfo;
	}

	/**
	 * Non-static inner class, so each instance belongs to an enclosing UiGridVerification; its
	 * constructor only sets the reference string passed to the parent popup.
	 */
	@SuppressWarnings("serial")
	public class UiPopUpGridVerificationInstructions extends UiPopUpInstructions {
		/**
		 * Creates new UiPopUpGridVerificationInstructions
		 */
		public UiPopUpGridVerificationInstructions() {
			super();
			setReference("reglages/gridVerif/verif_grid_instructions");
		}
	}

	public UiPopUpGridVerificationInstructions getUiPopUpInstructions() {
		// Built on the first request, so the instructions popup exists only after a caller asks
		// for it.
		if (instructionPopup == null) {
			instructionPopup = new UiPopUpGridVerificationInstructions();
		}
		return instructionPopup;
	}
}
