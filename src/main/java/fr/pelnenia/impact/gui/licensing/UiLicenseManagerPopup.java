/*
 * Builds the license manager popup: a top grid with a license code label, a code text field and
 * six action buttons, above an editor pane holding an empty flow-layout pane and a refresh button.
 * Every control comes from a public getter that creates it on first call and caches it, so
 * initComponents and outside callers share the same instances. No button action is wired here. The
 * code field is the one live part: each edit copies its whole text into the application's license
 * manager as the requested code.
 */
package fr.pelnenia.impact.gui.licensing;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupOK;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class UiLicenseManagerPopup extends EmptyImpactPopupOK {

	private ImpactLabel lblCode;
	private JTextField licenseCode;
	private JShapedButton btnLicenseOffline;
	private JShapedButton btnLicenseRequest;
	private JShapedButton btnLicenseRelease;
	private JShapedButton btnLicenseActivate;
	private JShapedButton btnLicenseTrialRequest;
	private JShapedButton btnLicenseTrialRequestViewer;
	private JEditorPane infoLicensePanel;
	private JShapedButton btnLicenseRefresh;
	
	public UiLicenseManagerPopup() {
		super(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Home.PopUpLicenseManager.TITLE), 700);
		setFixedWidth(600);
	}
	
	@Override
	public void initIHM() {
		super.initIHM();
		initComponents();
	}
	
	private void initComponents() {
		
		ImpactMatrixPanel contentTab = new ImpactMatrixPanel();
		
		GridBagLayout gbLayoutTop = new GridBagLayout();
		JPanel controlePanel = new JPanel();
		controlePanel.setLayout(gbLayoutTop);
		gbLayoutTop.rowHeights = new int[] { 0, 0 };
		gbLayoutTop.rowWeights = new double[] { 1.0, 1.0 };
		gbLayoutTop.columnWidths = new int[] { 0, 0, 0, 0 };
		// The two rows share extra height equally. Of the four columns, the middle two, where the
		// code field sits, get twice the extra width of the outer ones (1.0 against 0.5).
		gbLayoutTop.columnWeights = new double[] { 0.5, 1.0, 1.0, 0.5 };
		GridBagConstraints gbTop = new GridBagConstraints();
		gbTop.fill = GridBagConstraints.BOTH;
		gbTop.insets = new Insets(5, 5, 5, 5);
		// Row 0: label in column 0, code field spanning columns 1 and 2, activate button in column
		// 3.
		gbTop.gridy = 0;
		gbTop.gridx = 0;
		controlePanel.add(getLblcode(), gbTop);
		gbTop.gridx = 1;
		gbTop.gridwidth = 2;
		controlePanel.add(getLicenseCode(), gbTop);
		gbTop.gridx = 3;
		// gridwidth goes back to 1 here; otherwise the activate button would inherit the span of 2
		// and stretch into a fifth column past the grid.
		gbTop.gridwidth = 1;
		controlePanel.add(getBtnLicenseActivate(), gbTop);
		
		gbTop.gridy=1;
		controlePanel.add(getBtnLicenseRelease(), gbTop);
		controlePanel.add(getBtnLicenseTrailRequest(), gbTop);
		controlePanel.add(getBtnLicenseTrailRequestViewer(), gbTop);
		// In row 1 the offline button takes column 0 and the request button spans columns 1 and 2,
		// lining up under the label and the code field.
		gbTop.gridx = 0;
		controlePanel.add(getBtnLicenseOffline(), gbTop);
		gbTop.gridx = 1;
		gbTop.gridwidth = 2;
		controlePanel.add(getBtnLicenseRequest(), gbTop);

		contentTab.setLayout(new BorderLayout(15, 15));
		contentTab.add(controlePanel, BorderLayout.NORTH);
		contentTab.add(getInfoLicensePanel(), BorderLayout.CENTER);

		getContentPanel().add(contentTab);
	}	

	public JEditorPane getInfoLicensePanel() {
		if(infoLicensePanel == null) {
			infoLicensePanel = UiPanelFactoryUtils.createEditorPane();
			JEditorPane flowPanel = UiPanelFactoryUtils.createEditorPane();
			flowPanel.setLayout(new FlowLayout(FlowLayout.CENTER, -2, 5));
			JPanel buttonsPanel = UiPanelFactoryUtils.createNonOpaquePanel();
			GridBagLayout gbLayout = new GridBagLayout();
			buttonsPanel.setLayout(gbLayout);
			gbLayout.rowHeights = new int[] { 0, 0 };
			// Same two 225-pixel columns as the failure popup, but only column 0 receives a
			// button. The empty second column keeps its minimum width and equal weight, so the
			// refresh button stays in the left half of the row.
			gbLayout.columnWidths = new int[] { 225, 225};
			gbLayout.rowWeights = new double[] { 1.0, 1.0 };
			gbLayout.columnWeights = new double[] { 1.0, 1.0 };
			GridBagConstraints gbButton = new GridBagConstraints();
			gbButton.gridy = 0;
			gbButton.gridwidth = 1;
			gbButton.fill = GridBagConstraints.BOTH;
			gbButton.insets = new Insets(0,0,0,0);
			gbButton.gridx = 0;
	
			buttonsPanel.add(getBtnLicenseRefresh(), gbButton);			
			
			infoLicensePanel.setLayout(new BorderLayout(15, 15));	
			infoLicensePanel.add(flowPanel, BorderLayout.CENTER);
			infoLicensePanel.add(buttonsPanel, BorderLayout.SOUTH);
		}
		return infoLicensePanel;
	}
	
	/**
	 * The button getters below each create their button once and cache it; each label comes from a
	 * LicenseManager resource key in the default bundle.
	 */
	public JShapedButton getBtnLicenseRelease() {
		if(btnLicenseRelease == null) {
			btnLicenseRelease = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Home.LicenseManager.BTN_LICENSE_RELEASE));
		}
		return btnLicenseRelease;
	}
	public JShapedButton getBtnLicenseActivate() {
		if(btnLicenseActivate == null) {
			btnLicenseActivate = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Home.LicenseManager.BTN_LICENSE_ACTIVATE));
		}
		return btnLicenseActivate;
	}
	public JShapedButton getBtnLicenseTrailRequest() {
		if(btnLicenseTrialRequest == null) {
			btnLicenseTrialRequest = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Home.LicenseManager.BTN_LICENSE_TRIAL_REQUEST));
		}
		return btnLicenseTrialRequest;
	}
	public JShapedButton getBtnLicenseTrailRequestViewer() {
		if(btnLicenseTrialRequestViewer == null) {
			// The only button in this popup built with createValidImpactButton rather than
			// createImpactButton.
			btnLicenseTrialRequestViewer = UiButtonFactory.createValidImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Home.LicenseManager.BTN_LICENSE_TRIAL_REQUEST_VIEWER));
		}
		return btnLicenseTrialRequestViewer;
	}
	public JShapedButton getBtnLicenseOffline() {
		if(btnLicenseOffline == null) {
			btnLicenseOffline = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Home.LicenseManager.BTN_LICENSE_OFFLINE));
		}
		return btnLicenseOffline;
	}
	public JShapedButton getBtnLicenseRequest() {
		if(btnLicenseRequest == null) {
			btnLicenseRequest = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Home.LicenseManager.BTN_LICENSE_REQUEST));
		}
		return btnLicenseRequest;
	}
	
	public ImpactLabel getLblcode() {
		if (lblCode == null) {
			lblCode = UiLabelFactory.createLabelParametre(new LocalizedString(
					ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Home.LicenseManager.LBL_LICENSE_CODE));
		}
		return lblCode;
	}

	public JTextField getLicenseCode() {
		if (licenseCode == null) {
			licenseCode = UiFactory.createStringTextField();
			// Same 150 by 45 preferred size and left alignment as the contact popup's fields.
			licenseCode.setPreferredSize(new Dimension(150, 45));
			licenseCode.setHorizontalAlignment(SwingConstants.LEFT);
			// Insert, remove and attribute changes all call updateData, so the license manager's
			// requested code follows every keystroke, and clearing the field stores an empty
			// string. The whole text is written each time, not just the change, so only the latest
			// event decides the stored value.
			licenseCode.getDocument().addDocumentListener(new DocumentListener() {
				private void updateData() {
					// Fetches the application and its license manager on every update rather than
					// keeping a reference, then sets the requested-code value to the field's
					// current text.
					GekkoUtil.getApplication().getLicenseManager().getLicenseRequestedCode().setValue(licenseCode.getText());
				}
				@Override
				public void removeUpdate(DocumentEvent aEvent) { updateData();}
				@Override
				public void insertUpdate(DocumentEvent aEvent) {updateData();}
				@Override
				public void changedUpdate(DocumentEvent aEvent) {updateData();}
			});
		}
		return licenseCode;
	}
	public JShapedButton getBtnLicenseRefresh() {
		if(btnLicenseRefresh == null) {
			btnLicenseRefresh = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Home.LicenseManager.BTN_LICENSE_REFRESH));
		}
		return btnLicenseRefresh;
	}
}
