/*
 * Builds a fixed-width popup that offers a Yes/No radio choice plus a checkbox. initIHM runs the
 * parent's setup and then initComponents. initComponents lays the controls out in a GridBagLayout
 * panel pinned to the top of the content panel. It also registers the two radio buttons in an
 * ImpactButtonGroup under the SelectionType keys. Every control is created lazily by its getter
 * and cached in a field, so the layout code and any later caller work on the same instances.
 */
package fr.pelnenia.impact.gui.editionBars;

import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

public class UiBartActivationPopup extends EmptyImpactPopupCancelValid {
	
	private ImpactButtonGroup bgSelection;
	private JRadioButton rdbSelectionYes;
	private JRadioButton rdbSelectionNo;
	private ImpactCheckBox selectBox;
	
	public UiBartActivationPopup() {
	}

	/**
	 * The parent's initIHM runs before any control is built; each call adds a fresh grid panel and
	 * registers the radio buttons in the group again.
	 */
	@Override
	public void initIHM() {
		super.initIHM();
		this.initComponents();
	}

	private void initComponents() {
		
		// *** POPUP
		// Taille
		this.setFixedWidth(370);
		
		// *** PANEL
		// Panel
		getContentPanel().setBorder( new EmptyBorder(12,12,12,12) );
		// With BorderLayout and the grid panel in NORTH, the controls keep their preferred height
		// at the top instead of being stretched over the whole popup.
		getContentPanel().setLayout( new BorderLayout() );
		JPanel pnlInt = UiPanelFactoryUtils.createNonOpaquePanel();
		GridBagLayout gbl = new GridBagLayout();
		// Column 0 is at least 150 px wide for the radio labels. Only column 3 has a weight, so
		// any spare width goes there and pushes the checkbox in column 4 toward the right edge.
		// Row 1 takes any spare height.
		gbl.columnWidths = new int[]{150, 0, 0, 0};
		gbl.rowHeights = new int[]{0, 0};
		gbl.columnWeights = new double[]{0.0, 0.0, 0.0, 1.0};
		gbl.rowWeights = new double[]{0.0, 1.0};
		pnlInt.setLayout(gbl);
		
		// Contrôle 1
		GridBagConstraints gbc_button1 = new GridBagConstraints();
		// The Yes button spans columns 0-1 of row 0 and is left-aligned; the 5 px bottom inset
		// separates it from the No button below.
		gbc_button1.insets = new Insets(0, 0, 5, 5);
		gbc_button1.anchor = GridBagConstraints.WEST;
		gbc_button1.gridwidth = 2;
		gbc_button1.gridx = 0;
		gbc_button1.gridy = 0;
		pnlInt.add(getRdbSelectionYes(),gbc_button1);
		
		// Contrôle 2
		GridBagConstraints gbc_button2 = new GridBagConstraints();
		gbc_button2.insets = new Insets(0, 0, 5, 0);
		gbc_button2.anchor = GridBagConstraints.WEST;
		gbc_button2.gridwidth = 2;
		gbc_button2.gridx = 0;
		gbc_button2.gridy = 1;
		pnlInt.add(getRdbSelectionNo(),gbc_button2);
		
		// Contrôle 3
		GridBagConstraints gbc_button8 = new GridBagConstraints();
		gbc_button8.insets = new Insets(0, 0, 5, 0);
		gbc_button8.fill = GridBagConstraints.BOTH;
		// Column 4 lies past the four declared column widths, so its width comes from the
		// checkbox's own preferred size; the checkbox shares row 0 with the Yes button.
		gbc_button8.gridx = 4;
		gbc_button8.gridy = 0;
		pnlInt.add(getCbState(),gbc_button8);
		
		// *** GESTION DES BOUTONS RADIOS
		// Ajout dans le groupe
		getBgSelection().addButtonForKey(SelectionType.Selected, getRdbSelectionYes());
		getBgSelection().addButtonForKey(SelectionType.NoSelected, getRdbSelectionNo());
		
		// *** CONSTRUCTION FINALE
		getContentPanel().add(pnlInt,BorderLayout.NORTH);
	}
	
	// ########################################################### ENUMERES ###########################################################
	public static enum SelectionType{
		Selected, NoSelected;
	}
	
	// ########################################################### CHECKBOX ###########################################################
	public ImpactCheckBox getCbState(){
		if( this.selectBox == null ){
			this.selectBox = UiFactory.createCheckBox(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Settings.Bart.Interior.Popup.LBL_POPUP_STATE_SELECTION));
		}
		
		return this.selectBox;
	}
	
	// ########################################################### GROUPE DE BOUTONS ###########################################################
	public ImpactButtonGroup getBgSelection(){
		// The group is created on first call and cached; buttons are registered in it only once
		// initIHM has run.
		if( this.bgSelection == null ){
			this.bgSelection = UiFactory.createImpactButtonGroup();
		}
		
		return this.bgSelection;
	}
	
	// ########################################################### BOUTONS RADIOS ###########################################################
	public JRadioButton getRdbSelectionYes(){
		if( this.rdbSelectionYes == null ){
			this.rdbSelectionYes = UiButtonFactory.createRadioButton(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Settings.Bart.Interior.Popup.LBL_POPUP_YES_SELECTION));
			// Yes starts selected, so the popup opens on Selected unless a caller changes it.
			this.rdbSelectionYes.setSelected(true);
		}
		
		return this.rdbSelectionYes;
	}
	
	public JRadioButton getRdbSelectionNo(){
		if( this.rdbSelectionNo == null ){
			this.rdbSelectionNo = UiButtonFactory.createRadioButton(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Settings.Bart.Interior.Popup.LBL_POPUP_NO_SELECTION));
		}
		
		return this.rdbSelectionNo;
	}
	
}
