package fr.pelnenia.impact.core.swing.label;

import fr.pelnenia.impact.uimodel.EnumUnit;

/**
 * Unit label of a distance: millimetre or inch, following the unit preference.
 */
@SuppressWarnings("serial")
public class ImpactDistanceUnitLabel extends ImpactUnitLabel {

	public ImpactDistanceUnitLabel() {
		// The metric unit comes first, then the inch unit, as in ImpactSpeedUnitLabel.
		super(EnumUnit.MILIMETER, EnumUnit.INCH);
	}
}
