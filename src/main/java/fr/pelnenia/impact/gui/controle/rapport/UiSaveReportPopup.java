/*
 * Defines the save-report dialog: a name field in the content area, and a button bar with cancel
 * on the left, a PDF/Excel choice in the centre and OK on the right. The layout is built in
 * initIHM rather than in the constructor. Each widget comes from a getter that creates it once, so
 * callers can fetch the buttons, the field and the selector to wire behaviour and read values.
 * resetFtfName fills the field from the current control data file.
 */
package fr.pelnenia.impact.gui.controle.rapport;

import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.tools.ModelImpactPopup;
import fr.pelnenia.impact.presenter.controle.relecture.UiRelecturePr;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.BoolChoiceSelector;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.uimodel.EnumRapportSelectExport;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class UiSaveReportPopup extends ModelImpactPopup {

	private static final long serialVersionUID = -7342647091008857737L;

	private JFormattedTextField ftfName;

	private JButton btnCancel;

	private JButton btnOk;

	private BoolChoiceSelector<EnumRapportSelectExport> btnReportSelectExport;

	public UiSaveReportPopup() {
		super(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Analysis.Rapport.PopUpSave.LBL_TITLE), -1);
	}

	@Override
	public void initIHM() {
		super.initIHM();
		initComponents();
	}

	/**
	 * The content area is built before the button bar; the two do not depend on each other.
	 */
	private void initComponents() {
		initContentPanel();
		initButtonPanel();
	}

	/**
	 * Configuration du panel central
	 */
	private void initContentPanel() {
		this.getContentPanel().setBorder(new EmptyBorder(15, 12, 15, 12));

		JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
		this.getContentPanel().add(panel, BorderLayout.CENTER);

		GridBagLayout gbl_panel = new GridBagLayout();
		// Column 0 is empty and has no width. The label in column 1 has a 5-pixel right gap. The
		// field in column 2 has a 200-pixel minimum width and, with weight 1, takes all spare
		// width.
		gbl_panel.columnWidths = new int[] { 0, 0, 200, 0 };
		gbl_panel.rowHeights = new int[] { 35, 0 };
		gbl_panel.columnWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };
		gbl_panel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panel.setLayout(gbl_panel);

		ImpactLabel lblName = UiLabelFactory.createLabelParametre(
		        new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Analysis.Rapport.PopUpSave.LBL_NAME));
		GridBagConstraints gbc_lblName = new GridBagConstraints();
		gbc_lblName.anchor = GridBagConstraints.WEST;
		gbc_lblName.insets = new Insets(0, 0, 0, 5);
		gbc_lblName.gridx = 1;
		gbc_lblName.gridy = 0;
		panel.add(lblName, gbc_lblName);

		GridBagConstraints gbc_ftfName = new GridBagConstraints();
		gbc_ftfName.fill = GridBagConstraints.BOTH;
		gbc_ftfName.gridx = 2;
		gbc_ftfName.gridy = 0;

		panel.add(getFtfName(), gbc_ftfName);
	}

	/**
	 * Configuration du panel bouton
	 */
	private void initButtonPanel() {
		this.getButtonPanel().setLayout(new BorderLayout(5, 0));

		JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
		// Right-aligned with no horizontal gap, so OK sits flush against the east edge of the bar.
		panel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 5));

		panel.add(getBtnOk());
		this.getButtonPanel().add(panel, BorderLayout.EAST);

		JPanel panel_1 = UiPanelFactoryUtils.createNonOpaquePanel();
		GridBagConstraints gbc_btnReportSelectExportSelector = new GridBagConstraints();
		gbc_btnReportSelectExportSelector.anchor = GridBagConstraints.EAST;
		gbc_btnReportSelectExportSelector.fill = GridBagConstraints.BOTH;
		gbc_btnReportSelectExportSelector.insets = new Insets(0, 0, 5, 15);
		gbc_btnReportSelectExportSelector.gridx = 1;
		gbc_btnReportSelectExportSelector.gridy = 1;
		// The constraints take effect only if this panel's layout is a GridBag.
		panel_1.add(getBtnReportExportSelector(), gbc_btnReportSelectExportSelector);
		this.getButtonPanel().add(panel_1, BorderLayout.CENTER);

		JPanel panel_2 = UiPanelFactoryUtils.createNonOpaquePanel();
		// A vertical gap of 8 pixels here against 5 for OK shifts cancel slightly lower than OK.
		panel_2.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 8));
		panel_2.add(getBtnCancel());
		this.getButtonPanel().add(panel_2, BorderLayout.WEST);
	}

	/**
	 * @return le ftfName
	 */
	public JFormattedTextField getFtfName() {
		// Starts with an empty string as its value until resetFtfName sets the file name.
		if (ftfName == null) {
			ftfName = UiFactory.createStringTextField();
			ftfName.setValue("");
		}
		return ftfName;
	}

	/**
	 * @return le btnCancel
	 */
	public JButton getBtnCancel() {
		if (btnCancel == null) {
			btnCancel = UiButtonFactory.createBackUpImpactButton(
			        new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_CANCEL));
		}
		return btnCancel;
	}

	/**
	 * @return le btnOk
	 */
	public JButton getBtnOk() {
		if (btnOk == null) {
			btnOk = UiButtonFactory.createValidImpactButton(
			        new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_OK));
		}
		return btnOk;
	}

	public BoolChoiceSelector<EnumRapportSelectExport> getBtnReportExportSelector() {
		if (btnReportSelectExport == null) {
			// The first value/label pair is PDF and the second is Excel.
			btnReportSelectExport = new BoolChoiceSelector<EnumRapportSelectExport>(EnumRapportSelectExport.PDF,
			        new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Analysis.Rapport.PopUpSave.LBL_SELECT_PDF),
			        EnumRapportSelectExport.EXCEL,
			        new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Analysis.Rapport.PopUpSave.LBL_SELECT_EXCEL));
		}
		return btnReportSelectExport;
	}

	/**
	 * Replaces the field's value with the current control data file's undecorated name. It expects
	 * UiRelecturePr to return a current file; a null there fails before the field is touched.
	 */
	public void resetFtfName() {
		final String value = UiRelecturePr.getCurrentControlImpactDataFile().getNameWithoutDecoration();
		this.getFtfName().setValue(value);
	}
}
