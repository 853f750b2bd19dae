/*
 * Shows a panel with a transparent editor pane in its upper row and a nozzle-configuration button
 * just below it, both in the right-hand column. The advanced-options button and the
 * nozzle-configuration popup are built lazily by their getters, but initComponents places neither
 * in this panel. The grid exists only after initIHM has run.
 */
package fr.pelnenia.impact.gui.prepverif.piece;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.prepverif.piece.nozzle.UiNozzleConfigurationPopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JEditorPane;

public class UiNozzle  extends APanelEx {
	private JShapedButton btnNozzleConfiguration;
	private JShapedButton btnAdvancedConfiguration;
	private UiNozzleConfigurationPopup uiNozzleConfigurationPopup;
	private JEditorPane editorPane;

	public UiNozzle() {
		
	}
	@Override
	public void initIHM() {
		initComponents();		
	}
	private void initComponents() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Column 0 holds nothing but keeps at least 150 px, which indents the content. Column 1
		// has weight 1.0 and takes all extra width.
		gridBagLayout.columnWidths = new int[] {150, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 1.0};
		// Row 0 is at least 100 px for the editor pane. Row 1 has weight 1.0 and absorbs leftover
		// height, so its NORTHWEST-anchored button stays just under the pane rather than centring
		// in the spare space.
		gridBagLayout.rowHeights = new int[] {100, 0};
		gridBagLayout.rowWeights = new double[]{0.0, 1.0};
		setLayout(gridBagLayout);
		
		GridBagConstraints gbc_editorPane = new GridBagConstraints();		
		// Insets of 25 px above and 15 px below keep the text clear of the panel top and of the
		// button.
		gbc_editorPane.insets = new Insets(25, 0, 15, 0);
		gbc_editorPane.fill = GridBagConstraints.BOTH;
		gbc_editorPane.gridx = 1;
		gbc_editorPane.gridy = 0;
		add(getEditorPane(),gbc_editorPane);
		
		
		GridBagConstraints gbc_btnNozzleConfiguration = new GridBagConstraints();
		gbc_btnNozzleConfiguration.anchor = GridBagConstraints.NORTHWEST;
		gbc_btnNozzleConfiguration.gridx = 1;
		gbc_btnNozzleConfiguration.gridy = 1;
		add(getBtnNozzleConfiguration(), gbc_btnNozzleConfiguration);
	
	}

	/**
	 * @return the btnNozzleConfiguration
	 */
	public JShapedButton getBtnNozzleConfiguration() {
		if (btnNozzleConfiguration==null) {
			btnNozzleConfiguration = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Nozzle.LBL_NOZZLE_CONFIGURATION),true);			
		}
		return btnNozzleConfiguration;
	}
	/**
	 * @return the btnAdvancedConfiguration
	 */
	public JShapedButton getBtnAdvancedConfiguration() {
		if (btnAdvancedConfiguration==null) {
			btnAdvancedConfiguration = UiButtonFactory.createImpactButtonIconRegularShape("optionsButton.png");			
		}
		return btnAdvancedConfiguration;
	}
	/**
	 * @return the uiNozzleConfigurationPopup
	 */
	public UiNozzleConfigurationPopup getUiNozzleConfigurationPopup() {
		if (uiNozzleConfigurationPopup==null) {
			uiNozzleConfigurationPopup = UiFactory.createUiEx(UiNozzleConfigurationPopup.class);
		}
		return uiNozzleConfigurationPopup;
	}
	/**
	 * @return the editorPane
	 */
	public JEditorPane getEditorPane() {
		if (editorPane==null) {
			editorPane = UiPanelFactoryUtils.createEditorPane();
			// Non-opaque, so the editor pane shows the background of its parent rather than
			// painting its own.
			editorPane.setOpaque(false);
		}
		return editorPane;
	}
}
