/*
 * Extends the shared navigation parameter bar with one extra gain profile field for the ATFM
 * balayage calibration step. initIHM runs the parent layout first and then adds the field at
 * column 8 of row 0. The field is built on first use and cached by getGainNumProfilParameter.
 */
package fr.pelnenia.impact.gui.calibration.calibbalatfm;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.swing.SliderPiedACoulissePrecision;
import fr.pelnenia.impact.core.swing.textField.ImpactTextField;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.tools.navigation.UiFieldParameter;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;

public class UiNavigationBalayageATFMParameters extends UiNavigationParameters {

	private UiFieldParameter gainNumProfilParameter;

	/**
	 * Grid column of the gain profile field within this panel's row 0.
	 */
	private static final int gainProfilPos = 8;

	public UiNavigationBalayageATFMParameters(IGlobalContext context) {
		super(context);
	}

	@Override
	public void initIHM() {
		super.initIHM();
		initComponent();
	}

	private void initComponent() {
		
		final GridBagConstraints constGainNumProfil = new java.awt.GridBagConstraints();
		constGainNumProfil.anchor = java.awt.GridBagConstraints.WEST;
		constGainNumProfil.gridx = gainProfilPos;
		constGainNumProfil.gridy = 0;
		this.add(getGainNumProfilParameter(), constGainNumProfil);
	}

	/**
	 * Created once: its text field edits in global editor mode under the GEM_GAIN key with P01
	 * precision, uses the slider editor, and shows decibels as its unit.
	 */
	public UiFieldParameter getGainNumProfilParameter() {
		if (gainNumProfilParameter == null) {
			gainNumProfilParameter = new UiFieldParameter(
					new LocalizedString(resourceBundle, LocalizedResources.Specific.Navigation.LBL_GAIN_PROFIL));
			gainNumProfilParameter.getMainComponent().setGlobalEditorMode(true, "GEM_GAIN",
					SliderPiedACoulissePrecision.P01);
			gainNumProfilParameter.getMainComponent().setEditor(ImpactTextField.EnumEditor.SLIDER);
			gainNumProfilParameter.getLblUnit().setValue(EnumUnit.DECIBEL);
		}
		return gainNumProfilParameter;
	}

	/**
	 * Typed access to the same parameter's number text field, building the parameter first if
	 * needed.
	 */
	public NumberImpactTextField<Double> getGainNumProfilField() {
		return getGainNumProfilParameter().getMainComponent();
	}

}
