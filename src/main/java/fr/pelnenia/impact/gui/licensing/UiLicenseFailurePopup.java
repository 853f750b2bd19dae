/*
 * Shows a license failure popup whose body is an editor pane holding an empty inner flow-layout
 * pane above a row of two buttons, manage and refresh. The buttons come from public getters that
 * create them once and cache them, so callers can fetch the same instances to attach actions; no
 * listener is set here. initIHM builds the body after the base popup's own initialization.
 */
package fr.pelnenia.impact.gui.licensing;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupOK;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

public class UiLicenseFailurePopup extends EmptyImpactPopupOK {

	private JEditorPane infoLicensePanel;
	private JShapedButton btnLicenseManage;
	private JShapedButton btnLicenseRefresh;
	
	public UiLicenseFailurePopup() {
		super(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Home.PopUpLicenseFailure.TITLE), 700);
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
		gbLayoutTop.columnWeights = new double[] { 0.5, 1.0, 1.0, 0.5 };
		GridBagConstraints gbTop = new GridBagConstraints();
		gbTop.fill = GridBagConstraints.BOTH;
		gbTop.insets = new Insets(5, 5, 5, 5);
		gbTop.gridy = 0;
		gbTop.gridx = 0;

		// Regions are 15 pixels apart; the top grid panel goes in NORTH and the info pane in
		// CENTER, which takes the remaining space.
		contentTab.setLayout(new BorderLayout(15, 15));
		contentTab.add(controlePanel, BorderLayout.NORTH);
		contentTab.add(getInfoLicensePanel(), BorderLayout.CENTER);

		getContentPanel().add(contentTab);
	}	

	public JEditorPane getInfoLicensePanel() {
		// Assembled only while still null; later calls return the same pane and do not add its
		// children again.
		if(infoLicensePanel == null) {
			infoLicensePanel = UiPanelFactoryUtils.createEditorPane();
			JEditorPane flowPanel = UiPanelFactoryUtils.createEditorPane();
			// A horizontal gap of -2 makes neighbouring components in this pane overlap by two
			// pixels; rows are 5 pixels apart.
			flowPanel.setLayout(new FlowLayout(FlowLayout.CENTER, -2, 5));
			JPanel buttonsPanel = UiPanelFactoryUtils.createNonOpaquePanel();
			GridBagLayout gbLayout = new GridBagLayout();
			buttonsPanel.setLayout(gbLayout);
			gbLayout.rowHeights = new int[] { 0, 0 };
			// Two columns of at least 225 pixels with equal weights, so manage and refresh split
			// any extra width evenly and the row asks for at least 450 pixels.
			gbLayout.columnWidths = new int[] { 225, 225};
			gbLayout.rowWeights = new double[] { 1.0, 1.0 };
			gbLayout.columnWeights = new double[] { 1.0, 1.0 };
			GridBagConstraints gbButton = new GridBagConstraints();
			gbButton.gridy = 0;
			gbButton.gridwidth = 1;
			// BOTH fill with zero insets makes each button cover its whole cell, so the two
			// buttons meet edge to edge.
			gbButton.fill = GridBagConstraints.BOTH;
			gbButton.insets = new Insets(0,0,0,0);
			gbButton.gridx = 0;
	
			buttonsPanel.add(getBtnLicenseManage(), gbButton);
			gbButton.gridx = 1;
			buttonsPanel.add(getBtnLicenseRefresh(), gbButton);
			
			infoLicensePanel.setLayout(new BorderLayout(15, 15));	
			infoLicensePanel.add(flowPanel, BorderLayout.CENTER);
			infoLicensePanel.add(buttonsPanel, BorderLayout.SOUTH);
		}
		return infoLicensePanel;
	}
	/**
	 * Created once and cached; its label uses the same refresh key as the license manager popup's
	 * refresh button.
	 */
	public JShapedButton getBtnLicenseRefresh() {
		if(btnLicenseRefresh == null) {
			btnLicenseRefresh = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Home.LicenseManager.BTN_LICENSE_REFRESH));
		}
		return btnLicenseRefresh;
	}
	public JShapedButton getBtnLicenseManage() {
		if(btnLicenseManage == null) {
			btnLicenseManage = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Home.LicenseManager.BTN_LICENSE_MANAGE));
		}
		return btnLicenseManage;
	}
	
}
