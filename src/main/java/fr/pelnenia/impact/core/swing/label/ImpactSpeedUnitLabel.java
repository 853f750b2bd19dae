package fr.pelnenia.impact.core.swing.label;

import fr.pelnenia.impact.uimodel.EnumUnit;

/**
 * Unit label of a speed: metre per second or inch per microsecond, following the distance unit
 * preference.
 */
@SuppressWarnings("serial")
public class ImpactSpeedUnitLabel extends ImpactUnitLabel {

	public ImpactSpeedUnitLabel() {
		// Same order as ImpactDistanceUnitLabel: the metric unit first, then the inch-based one.
		super(EnumUnit.METER_PER_SECOND, EnumUnit.INCH_PER_MICROSECOND);
	}
}
