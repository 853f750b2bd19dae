/*
 * Builds a fixed-width popup that combines the activation popup's Yes/No radio choice with a
 * numeric field and four icon toggle buttons (plus, minus, mult and div images). initIHM runs the
 * parent's setup and then initComponents. initComponents places everything in a GridBagLayout
 * panel at the top of the content panel and keys the radio buttons with
 * UiBartActivationPopup.SelectionType. Each control is created lazily by its getter and cached.
 * Each toggle button joins a shared Swing ButtonGroup the first time its getter runs, so at most
 * one of the four can be selected.
 */
package fr.pelnenia.impact.gui.editionBars;

import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.button.ShapeToggleButton;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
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

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class UiBartOperationPopup extends EmptyImpactPopupCancelValid {
	
	private ImpactButtonGroup bgSelection;
	private JRadioButton rdbSelectionYes;
	private JRadioButton rdbSelectionNo;
	private NumberImpactTextField<Double> number ;
	private ShapeToggleButton tbPlus;
	private ShapeToggleButton tbMinus;
	private ShapeToggleButton tbMult;
	private ShapeToggleButton tbDiv ;
	private ButtonGroup tbGroup;

	public UiBartOperationPopup() {
	}

	@Override
	public void initIHM() {
		// The parent's initIHM runs before any control is added; each call adds a fresh grid panel
		// and registers the radio buttons again.
		super.initIHM();
		this.initComponents();
	}

	private void initComponents() {
		//*** POPUP
		//Taille
		this.setFixedWidth(370);
		
		//*** PANEL
		getContentPanel().setBorder( new EmptyBorder(12,12,12,12) );
		getContentPanel().setLayout( new BorderLayout() );
		JPanel pnlInt = UiPanelFactoryUtils.createNonOpaquePanel();
		GridBagLayout gbl = new GridBagLayout();
		// Columns 4 and 5 and rows 2 and 3 each have a 26 px minimum, matching the 26 px height
		// given to every toggle button, so the four buttons form a 2x2 block of 26 px cells.
		// Column 3 (minimum 40 px) is the only weighted column and absorbs spare width, pushing
		// that block to the right edge. Column 0 keeps at least 150 px for the radio labels.
		gbl.columnWidths = new int[] {150, 0, 0, 40, 26, 26};
		gbl.rowHeights = new int[]{0, 0, 26, 26};
		gbl.columnWeights = new double[]{0.0, 0.0, 0.0, 1.0, 0.0, 0.0};
		// No row has weight, so spare height stays outside the grid instead of spreading the rows
		// apart.
		gbl.rowWeights = new double[]{0.0, 0.0, 0.0,0.0};
		pnlInt.setLayout( gbl );
		
		//Contrôle 1
		GridBagConstraints gbc_button1 = new GridBagConstraints();
		gbc_button1.insets = new Insets(0, 0, 5, 5);
		gbc_button1.anchor = GridBagConstraints.WEST;
		gbc_button1.gridwidth = 2;
		gbc_button1.gridx = 0;
		gbc_button1.gridy = 0;
		pnlInt.add( getRdbSelectionYes(), gbc_button1 );
		
		//Contrôle 2
		GridBagConstraints gbc_button2 = new GridBagConstraints();
		gbc_button2.insets = new Insets(0, 0, 5, 0);
		gbc_button2.anchor = GridBagConstraints.WEST;
		gbc_button2.gridwidth = 2;
		gbc_button2.gridx = 0;
		gbc_button2.gridy = 1;
		pnlInt.add( getRdbSelectionNo(), gbc_button2 );
		
		//Contrôle 3
		GridBagConstraints gbc_button3 = new GridBagConstraints();
		gbc_button3.insets = new Insets(0, 0, 5, 0);
		gbc_button3.fill = GridBagConstraints.BOTH;
		gbc_button3.gridwidth = 2;
		// The number field spans columns 4 and 5 of row 0, so it is at least 2 x 26 = 52 px wide
		// and lines up above the toggle block.
		gbc_button3.gridx = 4;
		gbc_button3.gridy = 0;
		pnlInt.add( getNumberTxtField(), gbc_button3 );
		
		//Contrôle 4
		GridBagConstraints gbc_button4 = new GridBagConstraints();
		gbc_button4.insets = new Insets(0, 0, 5, 0);
		gbc_button4.fill = GridBagConstraints.BOTH;
		gbc_button4.gridx = 4;
		gbc_button4.gridy = 2;
		// The toggles sit at (column, row) 4,2 plus; 5,2 minus; 4,3 mult; 5,3 div. Calling each
		// getter here is also what adds that button to the toggle ButtonGroup.
		pnlInt.add( getTBPLus(), gbc_button4 );
		
		//Contrôle 5
		GridBagConstraints gbc_button5 = new GridBagConstraints();
		gbc_button5.insets = new Insets(0, 0, 5, 0);
		gbc_button5.fill = GridBagConstraints.BOTH;
		gbc_button5.gridx = 5;
		gbc_button5.gridy = 2;
		pnlInt.add(getTBMinus(),gbc_button5);
		
		//Contrôle 6
		GridBagConstraints gbc_button6 = new GridBagConstraints();
		gbc_button6.insets = new Insets(0, 0, 5, 0);
		gbc_button6.fill = GridBagConstraints.BOTH;
		gbc_button6.gridx = 4;
		gbc_button6.gridy = 3;
		pnlInt.add(getTBMult(),gbc_button6);
		
		//Contrôle 7
		GridBagConstraints gbc_button7 = new GridBagConstraints();
		gbc_button7.insets = new Insets(0, 0, 5, 0);
		gbc_button7.fill = GridBagConstraints.BOTH;
		gbc_button7.gridx = 5;
		gbc_button7.gridy = 3;
		pnlInt.add(getTBDiv(),gbc_button7);
		
		//*** GESTION DES BOUTONS RADIOS
		//Ajout dans le groupe
		getBgSelection().addButtonForKey(UiBartActivationPopup.SelectionType.Selected, getRdbSelectionYes());
		getBgSelection().addButtonForKey(UiBartActivationPopup.SelectionType.NoSelected, getRdbSelectionNo());
		
		//*** CONSTRUCTION FINALE
		getContentPanel().add( pnlInt, BorderLayout.NORTH );
		
	}
	
	// ########################################################### TEXT FIELDS ###########################################################
	public NumberImpactTextField<Double> getNumberTxtField(){
		if( this.number == null ){
			// The pattern string is passed to the factory for formatting the Double. The field is
			// centered and left editable so the user can type a value.
			this.number = UiFactory.createDoubleTextField("0.##");
			this.number.setHorizontalAlignment(SwingConstants.CENTER);
			this.number.setEditable(true);
		}
		
		return this.number;
	}
	
	// ########################################################### GROUPE DE BOUTONS ###########################################################
	public ButtonGroup getTGroup(){
		// In a plain Swing ButtonGroup, selecting one toggle deselects the previous one. None
		// starts selected here, because no getter calls setSelected on a toggle button.
		if( this.tbGroup == null ){
			this.tbGroup = new ButtonGroup();
		}
		
		return this.tbGroup;
	}
	
	// ########################################################### BOUTONS ###########################################################
	public ShapeToggleButton getTBPLus(){
		if( this.tbPlus == null ){
			this.tbPlus = UiButtonFactory.createImpactToggleButton("plus.png");
			// The 26 given to setHauteur equals the minimum the grid reserves for rows 2-3 and
			// columns 4-5; changing one without the other leaves buttons and cells mismatched.
			this.tbPlus.setHauteur(26);
			getTGroup().add(this.tbPlus);
		}
		
		return this.tbPlus;
	}
	
	public ShapeToggleButton getTBMinus(){
		if( this.tbMinus == null ){
			this.tbMinus = UiButtonFactory.createImpactToggleButton("minus.png");
			this.tbMinus.setHauteur(26);
			getTGroup().add(this.tbMinus);
		}
		
		return this.tbMinus;
	}
	
	public ShapeToggleButton getTBMult(){
		if( this.tbMult == null ){
			this.tbMult = UiButtonFactory.createImpactToggleButton("mult.png");
			this.tbMult.setHauteur(26);
			getTGroup().add(this.tbMult);
		}
		
		return this.tbMult;
	}
	
	public ShapeToggleButton getTBDiv(){
		if( this.tbDiv == null ){
			this.tbDiv = UiButtonFactory.createImpactToggleButton("div.png");
			this.tbDiv.setHauteur(26);
			getTGroup().add(this.tbDiv);
		}
		
		return this.tbDiv;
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
			// Yes starts selected, so the popup opens on SelectionType.Selected unless a caller
			// changes it.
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
