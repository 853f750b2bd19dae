/*
 * Builds the offline license management popup: a fixed-width dialog with a license code field
 * above four stacked action buttons, laid out by a GridBagLayout inside a matrix panel. Every
 * widget and the three browse popups are created lazily by their getters on first call and cached
 * in fields, so initComponents and outside callers share the same instances. Each edit of the code
 * field pushes its full text into the application's license manager. No button action is attached
 * in this class.
 */
package fr.pelnenia.impact.gui.licensing;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupOK;
import fr.pelnenia.impact.gui.tools.popup.browse.ExportLicenseReleaseBrowsePopup;
import fr.pelnenia.impact.gui.tools.popup.browse.ExportSystemInfoBrowsePopup;
import fr.pelnenia.impact.gui.tools.popup.browse.ImportLicenseBrowsePopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class UiLicenseOfflineManagerPopup extends EmptyImpactPopupOK {

	private ImpactLabel lblCode;
	private JTextField licenseCode;

	private JShapedButton btnLicenseOfflineImport;
	private JShapedButton btnLicenseOfflineExport;
	private JShapedButton btnLicenseOfflineCancel;
	private JShapedButton btnLicenseOfflineRelease;

	/**
	 * Each browse popup is kept so that repeated requests reuse one instance; this class never
	 * adds or shows them itself.
	 */
	private ImportLicenseBrowsePopup importLicenseBrowsePopup;
	private ExportSystemInfoBrowsePopup exportSystemInfoBrowsePopup;
	private ExportLicenseReleaseBrowsePopup deactivationLicenseBrowsePopup;


	public UiLicenseOfflineManagerPopup() {
		super(
			new LocalizedString(
				ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Home.PopUpLicenseOfflineManager.TITLE),
			500);
		// Pins the popup to a fixed width of 450.
		setFixedWidth(450);
	}

	@Override
	public void initIHM() {
		// The parent's initialisation runs first, and only then is the form added to
		// getContentPanel().
		super.initIHM();
		initComponents();
	}

	private void initComponents() {
		ImpactMatrixPanel panel = new ImpactMatrixPanel();

		GridBagLayout layout = new GridBagLayout();
		JPanel titlePanel = new JPanel();
		titlePanel.setLayout(layout);

		// Only the first two rows and columns are sized here, so button rows 2 to 4 fall back to
		// GridBagLayout defaults. When spare width is shared out, the label column gets a quarter
		// of the field column's weight (0.25 against 1.0).
		layout.rowHeights = new int[] { 0, 0 };
		layout.rowWeights = new double[] { 1.0, 1.0 };
		layout.columnWidths = new int[] { 0, 0 };
		layout.columnWeights = new double[] { 0.25, 1.0 };

		GridBagConstraints gbc = new GridBagConstraints();
		// One constraints object is reused for every cell, so each assignment below carries over
		// to later components until it is changed.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 2, 5, 2);
		gbc.gridx = 0;
		gbc.gridy = 0;
		titlePanel.add(getLblcode(), gbc);
		gbc.gridx = 1;
		// gridwidth stays 2 for the rest of the method. Each button placed afterwards at column 0
		// therefore spans both columns, taking the full width under the field row, one button per
		// row from row 1 to row 4.
		gbc.gridwidth = 2;
		titlePanel.add(getLicenseCode(), gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		titlePanel.add(getBtnLicenseOfflineExport(), gbc);
		gbc.gridy = 2;
		titlePanel.add(getBtnLicenseOfflineImport(), gbc);
		gbc.gridy = 3;
		titlePanel.add(getBtnLicenseOfflineRelease(), gbc);
		gbc.gridy = 4;
		titlePanel.add(getBtnLicenseOfflineCancel(), gbc);

		// The 15-pixel gaps have no effect while the grid is the only component, since it sits
		// alone in CENTER and fills the panel.
		panel.setLayout(new BorderLayout(15, 15));
		panel.add(titlePanel, BorderLayout.CENTER);
		getContentPanel().add(panel);
	}

	/**
	 * Each button getter builds its localized button on first call and returns the cached instance
	 * afterwards; this one uses the deactivation-certificate export key.
	 */
	public JShapedButton getBtnLicenseOfflineRelease() {
		if (btnLicenseOfflineRelease == null) {
			btnLicenseOfflineRelease = UiButtonFactory.createImpactButton(
				new LocalizedString(
					ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Home.PopUpLicenseOfflineManager.BTN_OFFLINE_EXPORT_DEACTIVATION_CERTIFICAT));
		}
		return btnLicenseOfflineRelease;
	}

	public JShapedButton getBtnLicenseOfflineCancel() {
		if (btnLicenseOfflineCancel == null) {
			btnLicenseOfflineCancel = UiButtonFactory.createImpactButton(
				new LocalizedString(
					ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Home.PopUpLicenseOfflineManager.BTN_OFFLINE_CANCEL_ACTIVATION_CERTICAT));
		}
		return btnLicenseOfflineCancel;
	}

	public JShapedButton getBtnLicenseOfflineImport() {
		if (btnLicenseOfflineImport == null) {
			btnLicenseOfflineImport = UiButtonFactory.createImpactButton(
				new LocalizedString(
					ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Home.PopUpLicenseOfflineManager.BTN_OFFLINE_IMPORT_ACTIVATION_CERTIFICAT));
		}
		return btnLicenseOfflineImport;
	}

	public JShapedButton getBtnLicenseOfflineExport() {
		if (btnLicenseOfflineExport == null) {
			btnLicenseOfflineExport = UiButtonFactory.createImpactButton(
				new LocalizedString(
					ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Home.PopUpLicenseOfflineManager.BTN_OFFLINE_EXPORT_ACTIVATION_CERTIFICAT));
		}
		return btnLicenseOfflineExport;
	}

	public ImpactLabel getLblcode() {
		if (lblCode == null) {
			lblCode = UiLabelFactory.createLabelParametre(
				new LocalizedString(
					ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Home.LicenseManager.LBL_LICENSE_CODE));
		}
		return lblCode;
	}

	public JTextField getLicenseCode() {
		if (licenseCode == null) {
			licenseCode = UiFactory.createStringTextField();
			// 150 by 45 is only the preferred size; the grid's horizontal fill can still stretch
			// the width.
			licenseCode.setPreferredSize(new Dimension(150, 45));
			licenseCode.setHorizontalAlignment(SwingConstants.LEFT);
			// Each insert or removal copies the field's whole current text into the license
			// manager's requested-code value, so that value follows the field without any separate
			// submit step.
			licenseCode.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void removeUpdate(final DocumentEvent pE) {
					updateData();
				}

				@Override
				public void insertUpdate(final DocumentEvent pE) {
					updateData();
				}

				@Override
				public void changedUpdate(final DocumentEvent pE) {
					updateData();
				}

				// Looks up the application and its license manager again on every call instead of
				// caching them, and writes the text unchanged, so an emptied field stores an empty
				// string.
				private void updateData() {
					GekkoUtil.getApplication().getLicenseManager().getLicenseRequestedCode().setValue(licenseCode.getText());
				}
			});
		}
		return licenseCode;
	}

	/**
	 * Created on first request and reused after that, like the other two browse popups below.
	 */
	public ExportSystemInfoBrowsePopup getExportSystemInfoBrowsePopup() {
		if (exportSystemInfoBrowsePopup == null) {
			exportSystemInfoBrowsePopup = new ExportSystemInfoBrowsePopup();
		}
		return exportSystemInfoBrowsePopup;
	}

	public ExportLicenseReleaseBrowsePopup getDeactivationLicenseBrowsePopup() {
		if (deactivationLicenseBrowsePopup == null) {
			deactivationLicenseBrowsePopup = new ExportLicenseReleaseBrowsePopup();
		}
		return deactivationLicenseBrowsePopup;
	}
	
	public ImportLicenseBrowsePopup getImportLicenseBrowsePopup() {
		if (importLicenseBrowsePopup == null) {
			importLicenseBrowsePopup = new ImportLicenseBrowsePopup();
		}
		return importLicenseBrowsePopup;
	}


}
