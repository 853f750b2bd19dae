/*
 * Builds the TCG calibration preferences panel. A bold title row sits above a single row holding a
 * level field and a precision field. The level field's unit label is the percent unit plus a
 * suffix; the precision field's is the plain percent unit. initIHM places the seven widgets on a
 * GridBagLayout, fetching each through a getter that creates it on first use and caches it. Only
 * the two numeric fields have public getters, so outside code reads and writes the level and
 * precision values through them and gets the same instances shown on screen.
 */
package fr.pelnenia.impact.gui.accueil.preferences.parameters.ut;

import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class UiPrefTCG extends APanelEx {

	/**
	 * Loaded once per class; every label key in this panel is resolved against this bundle.
	 */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	
	private ImpactLabel tcgLabel 									= null;
	private ImpactLabel levelLabel									= null;
	private NumberImpactTextField<Double> levelField				= null;
	private ImpactLabel levelUnitLabel								= null;
	private ImpactLabel precLabel									= null;
	private NumberImpactTextField<Double> precField					= null;
	private ImpactLabel precUnitLabel								= null;
	
	@Override
	public void initIHM() {
		initComponent();
	}

	private void initComponent() {
		
		setOpaque(false);
		
		GridBagLayout gbl_this = new GridBagLayout();
		// Uses the same 120-pixel label column width as the A-scan panel. Columns 1 and 4, which
		// hold the two numeric fields, both get an 80-pixel minimum width.
		gbl_this.columnWidths = new int[]{120, 80, 0, 0, 80, 0, 0};
		// All real columns weigh zero and the seventh gets Double.MIN_VALUE, so spare width goes
		// to that last column and the row stays packed to the left.
		gbl_this.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		setLayout(gbl_this);
		
		GridBagConstraints gbcTCGLabel = new GridBagConstraints();
		gbcTCGLabel.anchor = GridBagConstraints.WEST;
		gbcTCGLabel.insets = new Insets(0, 2, 10,0);
		gbcTCGLabel.gridx = 0;
		gbcTCGLabel.gridy = 0;
		// The title spans four columns, covering the level group and the precision label.
		gbcTCGLabel.gridwidth = 4;
		add(getTCGLabel(), gbcTCGLabel);
		
		GridBagConstraints gbcLevelLabel = new GridBagConstraints();
		gbcLevelLabel.anchor = GridBagConstraints.EAST;
		gbcLevelLabel.insets = new Insets(0, 0, 0, 10);
		gbcLevelLabel.gridx = 0;
		gbcLevelLabel.gridy = 1;
		add(getLevelLabel(), gbcLevelLabel);
		
		GridBagConstraints gbcLevelField = new GridBagConstraints();
		gbcLevelField.fill = GridBagConstraints.BOTH;
		gbcLevelField.insets = new Insets(0, 0, 0, 10);
		gbcLevelField.gridx = 1;
		gbcLevelField.gridy = 1;
		add(getLevelField(), gbcLevelField);
		
		GridBagConstraints gbcLevelUnitLabel = new GridBagConstraints();
		gbcLevelUnitLabel.anchor = GridBagConstraints.WEST;
		// The 15-pixel right inset separates the level group from the precision group that follows
		// in column 3.
		gbcLevelUnitLabel.insets = new Insets(0, 0, 0, 15);
		gbcLevelUnitLabel.gridx = 2;
		gbcLevelUnitLabel.gridy = 1;
		add(getLevelUnitLabel(), gbcLevelUnitLabel);
		
		GridBagConstraints gbcPrecLabel = new GridBagConstraints();
		// The precision label and its unit keep the default CENTER anchor, whereas the level label
		// is anchored east.
		gbcPrecLabel.insets = new Insets(0, 0, 0, 10);
		gbcPrecLabel.gridx = 3;
		gbcPrecLabel.gridy = 1;
		add(getPrecLabel(), gbcPrecLabel);
		
		GridBagConstraints gbcPrecField = new GridBagConstraints();
		gbcPrecField.fill = GridBagConstraints.BOTH;
		gbcPrecField.insets = new Insets(0, 0, 0, 10);
		gbcPrecField.gridx = 4;
		gbcPrecField.gridy = 1;
		add(getPrecField(), gbcPrecField);
		
		GridBagConstraints gbcPrecUnitLabel = new GridBagConstraints();
		gbcPrecUnitLabel.insets = new Insets(0, 0, 0, 0);
		gbcPrecUnitLabel.gridx = 5;
		gbcPrecUnitLabel.gridy = 1;
		add(getPrecUnitLabel(), gbcPrecUnitLabel);
		
	}

	
	private ImpactLabel getTCGLabel() {
		if (tcgLabel == null) {
			tcgLabel = UiLabelFactory.createLabelParametreBoldBigger(new LocalizedString(resourceBundle, LocalizedResources.Specific.Home.Preferences.UTParameters.LBL_TCG_CALIBRATION));
		}
		return tcgLabel;
	}

	private ImpactLabel getLevelLabel() {
		if (levelLabel == null) {
			levelLabel = UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, LocalizedResources.Specific.Home.Preferences.UTParameters.TCGCalibration.LBL_LEVEL));
		}
		return levelLabel;
	}

	public NumberImpactTextField<Double> getLevelField() {
		if (levelField == null) {
			// UiFactory builds the Double field; this panel sets no range or starting value on it.
			levelField = UiFactory.createDoubleTextField();
		}
		return levelField;
	}

	private ImpactLabel getLevelUnitLabel() {
		if (levelUnitLabel == null) {
			levelUnitLabel = UiLabelFactory.createLabelParametre(
					new LocalizedStringConcat(new ILocalizedString[]{UnitStringUtilities.createLocalizedUnit(EnumUnit.PERCENT), 
							new LocalizedString(resourceBundle, LocalizedResources.Specific.Home.Preferences.UTParameters.TCGCalibration.LBL_UNIT_SUFIX)}));
		}
		return levelUnitLabel;
	}

	private ImpactLabel getPrecLabel() {
		if (precLabel == null) {
			precLabel = UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, LocalizedResources.Specific.Home.Preferences.UTParameters.TCGCalibration.LBL_PREC));
		}
		return precLabel;
	}

	public NumberImpactTextField<Double> getPrecField() {
		if (precField == null) {
			precField = UiFactory.createDoubleTextField();
		}
		return precField;
	}

	private ImpactLabel getPrecUnitLabel() {
		if (precUnitLabel == null) {
			// Precision shows the bare percent unit, without the suffix that the level unit
			// carries.
			precUnitLabel = UiLabelFactory.createLabelParametre(UnitStringUtilities.createLocalizedUnit(EnumUnit.PERCENT));
		}
		return precUnitLabel;
	}
}
