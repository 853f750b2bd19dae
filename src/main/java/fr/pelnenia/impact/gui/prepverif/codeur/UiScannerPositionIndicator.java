/*
 * Lays out a centred row with a reset icon button followed by one ScannerPositionPanel for each
 * scanner axis, up to HardwarePropertiesManager.getCountOfScannerMax(). The panels are cached in
 * mapPanel by axis index. The value-field getters reach each panel's field through that cache.
 */
package fr.pelnenia.impact.gui.prepverif.codeur;

import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.m2m.resources.IResourceBundle;

import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Map;

public class UiScannerPositionIndicator extends APanelEx {

	public static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	/**
	 * Maps each axis index to its panel; getAxisPanel fills it on demand.
	 */
	private final Map<Integer, ScannerPositionPanel> mapPanel = new HashMap<Integer, ScannerPositionPanel>();
	private JShapedButton resetButton;

	private void initComponents() {

		setOpaque(false);
		// Centred flow with 5-pixel gaps; the reset button comes first because it is added first.
		setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		
		add(getResetButton());
		// Indices run from 0 to max minus 1; with a maximum of 3, panels 0, 1 and 2 are added
		// after the reset button.
		for(int i=0;i<HardwarePropertiesManager.getCountOfScannerMax();i++) {
			add(getAxisPanel(i));
		}

   }
	
	public ScannerPositionPanel getAxisPanel(Integer axisId) {
		 // Creates and stores a panel on the first request for an index. An index outside the loop
		 // range, such as 4 when the maximum is 3, still gets a panel, but initComponents never
		 // adds that panel to this container.
		 ScannerPositionPanel scannerPosPanel = mapPanel.get(axisId);
		 if(scannerPosPanel==null) {
			 scannerPosPanel = new ScannerPositionPanel();
			 mapPanel.put(axisId, scannerPosPanel);
		 }
		 return scannerPosPanel;
	 }
	
	public JShapedButton getResetButton() {
		if (resetButton == null) {
			resetButton = UiButtonFactory.createImpactButtonIcon("RAZ.png");
		}
		return resetButton;
	}

	@Override
	public void initIHM() {
		 
		initComponents();
	}
	
	public NumberImpactTextField<Double> getValueTextField(int i) {
		// The int index is boxed to Integer for the map lookup, so this also creates the panel if
		// it is missing.
		return getAxisPanel(i).getValueTextField();
	}
	
	/**
	 * Fixed shortcuts for indices 0 to 4: axis N maps to index N minus 1.
	 */
	public NumberImpactTextField<Double> getAxis1ValueTextField(){
		return getValueTextField(0);
	}
	public NumberImpactTextField<Double> getAxis2ValueTextField(){
		return getValueTextField(1);
	}
	public NumberImpactTextField<Double> getAxis3ValueTextField(){
		return getValueTextField(2);
	}
	public NumberImpactTextField<Double> getAxis4ValueTextField(){
		return getValueTextField(3);
	}
	public NumberImpactTextField<Double> getAxis5ValueTextField(){
		return getValueTextField(4);
	}


}
