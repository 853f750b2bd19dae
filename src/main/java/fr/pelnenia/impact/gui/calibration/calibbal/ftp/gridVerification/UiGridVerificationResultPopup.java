/*
 * Shows an OK popup holding a single editor pane for result text, titled from the compute-popup
 * resource key. initIHM lays out the content panel as one 420 by 200 grid cell, with the pane
 * stretched to fill it inside 10-pixel top and bottom and 5-pixel side margins. The pane is
 * created lazily by its getter, so callers get the same instance whether they fill it before or
 * after initIHM.
 */
package fr.pelnenia.impact.gui.calibration.calibbal.ftp.gridVerification;

import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupOK;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JEditorPane;

public class UiGridVerificationResultPopup extends EmptyImpactPopupOK 
{
	// Declare components
	private JEditorPane parametersInfoPane;

	public UiGridVerificationResultPopup()
	{
		super("Settings_FocalLaws_Grid_Verification_InfoPopupOK", new LocalizedString(popUpBundle, LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.PopUpCompute.LBL_COMPUTE_POPUP_TITLE), 250);
	}

	public JEditorPane getParametersInfoPane()
	{
		if (parametersInfoPane == null)
		{
			parametersInfoPane = UiPanelFactoryUtils.createEditorPane();
		}
		return parametersInfoPane;
	}


	@Override
	public void initIHM() 
	{
		super.initIHM();

		setOpaque(true);

		GridBagLayout contentPanelLayout = new GridBagLayout();		
		contentPanelLayout.columnWidths = new int[] {420};
		contentPanelLayout.rowHeights = new int[] {200};
		this.getContentPanel().setLayout(contentPanelLayout);
		
		GridBagConstraints gbc_parametersInfoPane = new GridBagConstraints();		
		gbc_parametersInfoPane.insets = new Insets(10, 5, 10, 5);
		gbc_parametersInfoPane.fill = GridBagConstraints.BOTH;
		gbc_parametersInfoPane.gridx = 0;
		gbc_parametersInfoPane.gridy = 0;		
		this.getContentPanel().add(this.getParametersInfoPane(), gbc_parametersInfoPane);
		
	}
}
