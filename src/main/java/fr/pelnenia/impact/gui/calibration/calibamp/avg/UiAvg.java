/*
 * Lays out an amplitude calibration screen as a three-column GridBag grid holding an S-scan pane,
 * an A-scan pane and a UiOperatorPanelAvg on the right. Each child and popup is created by its
 * getter on the first call and then reused, so initComponents and outside callers share the same
 * instances. The two information popups are built only when first requested and are not placed in
 * the layout.
 */
package fr.pelnenia.impact.gui.calibration.calibamp.avg;

import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.tools.MessagePopupOK;
import fr.pelnenia.impact.resources.LocalizedResources.Specific;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.border.EmptyBorder;

public class UiAvg extends APanel {

	private ScanLayeredPane panelSscan;
	private ScanLayeredPane panelAscan;

	private UiOperatorPanelAvg rightCenterPanel;

	private MessagePopupOK paramPopup;
	private MessagePopupOK saturatedPopup;

	/**
	 * Builds the layout right after the parent constructor, whereas the no-argument constructor
	 * leaves the panel empty until initIHM runs.
	 */
	public UiAvg(Void i_void) {
		super(i_void);
		initComponents();
	}

	public UiAvg() {
	}

	@Override
	public void initIHM() {
		initComponents();
	}

	private void initComponents() {

		setOpaque(true);

		GridBagLayout layout = new GridBagLayout();
		// Only the third column gets a minimum width of 300 pixels, reserved for the operator
		// panel; the first two columns are sized by their content and weights.
		layout.columnWidths = new int[] { 0, 0, 300 };

		setLayout(layout);
		setBorder(new EmptyBorder(1, 1, 1, 1));

		GridBagConstraints gbc_panelSscan = new GridBagConstraints();
		gbc_panelSscan.fill = GridBagConstraints.BOTH;
		gbc_panelSscan.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelSscan.gridheight = 3;
		gbc_panelSscan.insets = new Insets(0, 0, 0, 1);
		gbc_panelSscan.gridx = 0;
		gbc_panelSscan.gridy = 0;
		// With weight 0.7 here and 0.3 on the A-scan pane, spare width is split between the first
		// two columns, so 1000 extra pixels give 700 and 300. The operator column has weight 0 and
		// gets none.
		gbc_panelSscan.weightx = 0.7;
		gbc_panelSscan.weighty = 1d;
		add(getPanelSscan(), gbc_panelSscan);

		GridBagConstraints gbc_panelAscan = new GridBagConstraints();
		gbc_panelAscan.fill = GridBagConstraints.BOTH;
		gbc_panelAscan.gridx = 1;
		gbc_panelAscan.insets = new Insets(0, 0, 0, 10);
		gbc_panelAscan.gridy = 0;
		gbc_panelAscan.weightx = 0.3;
		gbc_panelAscan.weighty = 1d;
		add(getPanelAscan(), gbc_panelAscan);
		// Only the A-scan pane gets this theme background here; the S-scan pane keeps whatever the
		// factory gave it.
		getPanelAscan().setBackground(UiColorFactory.PAINT_UNDEFINED_SCAN);

		GridBagConstraints gbc_pnlUiOperator = new GridBagConstraints();
		gbc_pnlUiOperator.anchor = GridBagConstraints.NORTH;
		gbc_pnlUiOperator.insets = new Insets(0, 0, 0, 5);
		gbc_pnlUiOperator.fill = GridBagConstraints.BOTH;
		gbc_pnlUiOperator.gridx = 2;
		gbc_pnlUiOperator.gridy = 0;
		add(getUiOperatorPanel(), gbc_pnlUiOperator);
	}

	/**
	 * Both scan panes come from the same factory method, so they differ only in grid placement and
	 * the A-scan background.
	 */
	public ScanLayeredPane getPanelSscan() {
		if (panelSscan == null) {
			panelSscan = UiPanelFactory.createEmptyScanPaneWithoutButton();
		}
		return panelSscan;
	}

	public ScanLayeredPane getPanelAscan() {
		if (panelAscan == null) {
			panelAscan = UiPanelFactory.createEmptyScanPaneWithoutButton();
		}
		return panelAscan;
	}

	public UiOperatorPanelAvg getUiOperatorPanel() {
		if (rightCenterPanel == null) {
			rightCenterPanel = UiFactory.createUi(UiOperatorPanelAvg.class);
		}
		return rightCenterPanel;
	}

	/**
	 * Both popups share the same title resource and differ only in their message. Each is built on
	 * first request, and the same instance is returned afterwards.
	 */
	public MessagePopupOK getParamPopup() {
		if (paramPopup == null) {
			paramPopup = new MessagePopupOK("Settings_AmplitudeCalibration_DGSCalibrationTab_InfoPopupOK",
					new LocalizedString(ResourceService.getDefault().getBundle(), Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.PopUpInformation.LBL_AVG_POPUP_INFORMATION));
			paramPopup.setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.PopUpInformation.MSG_AVG_POPUP_INFORMATION));

		}
		return paramPopup;
	}

	public MessagePopupOK getSaturatedPopup() {
		if (saturatedPopup == null) {
			saturatedPopup = new MessagePopupOK("Settings_AmplitudeCalibration_DGSCalibrationTab_SaturatedPopupOK",
					new LocalizedString(ResourceService.getDefault().getBundle(), Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.PopUpInformation.LBL_AVG_POPUP_INFORMATION));
			saturatedPopup.setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.PopUpInformation.MSG_AVG_POPUP_SATURATED));
		}
		return saturatedPopup;
	}
}
