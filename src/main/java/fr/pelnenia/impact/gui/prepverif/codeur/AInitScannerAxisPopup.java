/*
 * Builds an abstract calibration popup with an instruction panel above one input row per scanner
 * axis and a single button. The initIHM hook runs the parent setup first and then initComponents,
 * which lays everything out in an ImpactMatrixPanel and adds it to the content panel. Each axis
 * row comes from an InitScannerAxisPanel kept in a map by axis index, so the layout code and the
 * first, second and third axis getters share the same text field instances.
 */
package fr.pelnenia.impact.gui.prepverif.codeur;

import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValidEx;
import fr.pelnenia.impact.gui.tools.UiInstructions;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;
import java.util.HashMap;
import java.util.Map;

public abstract class AInitScannerAxisPopup extends EmptyImpactPopupCancelValidEx{
	public static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	private ImpactMatrixPanel mainPanel;
	
	private UiInstructions uiInstructions;

	/**
	 * Keyed by zero-based axis index. Entries are created on first request and never removed, so
	 * each index keeps one panel for the popup's lifetime.
	 */
	private final Map<Integer, InitScannerAxisPanel> initAxisPanelMap =   new HashMap<Integer, InitScannerAxisPanel>();
	private JShapedButton btnReset;
	
	public UiInstructions getUiInstructions() {
		if(uiInstructions == null){
			uiInstructions = UiPanelFactory.createUiInstructions("calibration/calibcodeur/init_sinus_instructions");
		}
		return uiInstructions;
	}

	/**
	 * Asking for an index not yet in the map creates and stores a fresh panel, so
	 * getFtfThirdAxisStart returns a field even when fewer than three axis rows were laid out.
	 */
	public InitScannerAxisPanel getInitScannerAxisPanel(int axis){
		InitScannerAxisPanel initScannerAxisPanel = this.initAxisPanelMap.get(axis);
		if(initScannerAxisPanel == null){
			initScannerAxisPanel = new InitScannerAxisPanel();
			this.initAxisPanelMap.put(axis, initScannerAxisPanel);
		}
		return initScannerAxisPanel;
	}	
	
	public AInitScannerAxisPopup(ILocalizedString title){
		super(title);
	}

	@Override
	public void initIHM() {
		super.initIHM();
		initComponents();
	}
	
	private void initComponents(){
		
		setFixedWidth(540);
		setOpaque(false);
		this.mainPanel = new ImpactMatrixPanel();
		// There are five columns: label, field, unit (the only stretching column), a 10-pixel gap,
		// and the button. There are four rows: the instructions, which take all spare height, then
		// three axis rows.
		int[] columnWidths = new int[]{120,80,800,10,50};
		int[] rowHeights = new int[]{100,50,50,50};
		double[] columnWeights = new double[]{0,0,1.0,0,0};
		double[] rowWeights = new double[]{1.0,0,0,0};
		this.mainPanel.setLayout(columnWidths, rowHeights, columnWeights, rowWeights);
		this.mainPanel.addComponent(getUiInstructions(), 0,0,5,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH);
		
		// Axis i goes on grid row i+1 because row 0 holds the instructions, which span all five
		// columns.
		for(int i=0;i<HardwarePropertiesManager.getCountOfScannerMax();i++){
			this.mainPanel.addComponent(getInitScannerAxisPanel(i).getLblStart(), 0, i+1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE);
			this.mainPanel.addComponent(getInitScannerAxisPanel(i).getFtfStart(), 1, i+1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
			this.mainPanel.addComponent(getInitScannerAxisPanel(i).getLblUnit(), 2, i+1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE);
		}
		// The button sits in column 4 of row 3, which is the third axis row.
		this.mainPanel.addComponent(getBtnReset(), 4, 3);
		
		getContentPanel().add(this.mainPanel);
	}
	
	public JShapedButton getBtnReset(){
		if(btnReset==null){
			btnReset = UiButtonFactory.createImpactButton(new LocalizedString(
					ResourceService.getDefault().getBundle(),LocalizedResources.General.LBL_COMPUTE));
		}
		return btnReset;
	}
	
	public NumberImpactTextField<Double> getFtfFirstAxisStart() {
		return getInitScannerAxisPanel(0).getFtfStart();
	}

	public NumberImpactTextField<Double> getFtfSecondAxisStart() {
		return getInitScannerAxisPanel(1).getFtfStart();
	}

	public NumberImpactTextField<Double> getFtfThirdAxisStart() {
		return getInitScannerAxisPanel(2).getFtfStart();
	}

}
