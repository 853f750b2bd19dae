/*
 * Holds the three widgets of one scanner axis row: an axis label, a double input field and a unit
 * label. It is not a Swing container itself; the popup places each widget in its own grid cell.
 * Each getter builds its widget on the first call and returns that same instance afterwards, so
 * repeated calls never create duplicates.
 */
package fr.pelnenia.impact.gui.prepverif.codeur;

import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.tools.EnumAxisName;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;

public class InitScannerAxisPanel {
	
	public static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	
	private ImpactLabelMulti<EnumAxisName> lblStart;
	private ImpactLabelMulti<EnumUnit> lblUnit; 
	private NumberImpactTextField<Double> ftfStart; 

	public InitScannerAxisPanel(){
		
	}
	
	public ImpactLabelMulti<EnumAxisName> getLblStart() {
		if(this.lblStart==null){
			this.lblStart = UiLabelFactory.createLabelMulti(EnumAxisName.class);
			// Registers a text for every axis name: the short axis name, a space, then the axis
			// position caption. Any axis value selected on the label therefore has a text to show.
			for(EnumAxisName axisEnum : EnumAxisName.values()){
				this.lblStart.addValue(axisEnum, new LocalizedStringConcat(
					new ILocalizedString[]{
						new LocalizedString(resourceBundle,LangUtils.getBundleKeyAxisNameShort(axisEnum)),
						new LocalizedStringConstant(" "),
						new LocalizedString(resourceBundle,LocalizedResources.Specific.Equipment.Scanner.Interior.ScannerPositionCalibration.AXIS_POSITION)
					}));
			}
		}
		return this.lblStart;
	}
	
	public ImpactLabelMulti<EnumUnit> getLblUnit() {
		if(this.lblUnit==null){
			this.lblUnit = UiLabelFactory.createLabelMulti(EnumUnit.class);
			// Only millimetre, degree and inch get a text here, unlike the four units offered by
			// ScannerPositionPanel.
			this.lblUnit.addValue(EnumUnit.MILIMETER, UnitStringUtilities.createLocalizedUnit(EnumUnit.MILIMETER));
			this.lblUnit.addValue(EnumUnit.DEGREE, UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE));
			this.lblUnit.addValue(EnumUnit.INCH, UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH));
		}
		return this.lblUnit;
	}

	public NumberImpactTextField<Double> getFtfStart() {
		if(this.ftfStart==null){
			this.ftfStart = UiFactory.createDoubleTextField();
		}
		return ftfStart;
	}
}
