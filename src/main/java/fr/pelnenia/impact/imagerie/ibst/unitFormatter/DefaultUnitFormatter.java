/*
 * Turns raw values from a unit node into display text with at most one decimal digit, converting
 * through MmToInchUnit whenever ImpactUnitTools reports inch display. Each call reads the node's
 * current unit and the inch setting afresh, so no conversion state is kept between calls.
 */
package fr.pelnenia.impact.imagerie.ibst.unitFormatter;

import fr.pelnenia.civavisu.us.ibst.util.units.ISectionsUnit;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MmToInchUnit;
import fr.pelnenia.impact.util.ImpactUnitTools;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.text.DecimalFormat;

public class DefaultUnitFormatter implements IUnitFormatter
{
	/**
	 * Pattern "#.#" prints at most one fractional digit and drops a trailing zero, so 3.0 becomes
	 * "3" and 3.14 becomes "3.1".
	 */
	private static final DecimalFormat numberFormatter = new DecimalFormat("#.#");
	private final IROValueNode<IUnit> unitNode;
	
	public DefaultUnitFormatter(IROValueNode<IUnit> unitNode)
	{
		this.unitNode = unitNode;
	}
	
	@Override
	public String format(double number)
	{
		return numberFormatter.format(getDisplayed(number));
	}
	
	@Override
	public String formatDiff(double rawValue1, double rawValue2)
	{
		return numberFormatter.format(doubleFormatDiff(rawValue1, rawValue2));
	}
	
	@Override
	public Double doubleFormatDiff(double rawValue1, double rawValue2) {
		IUnit value = unitNode.getValue();
		IUnit unit = value;
		
		// sections are computed on the raw unit, displayed values on the inch-converted one
		if (ImpactUnitTools.get().useInch()) {
			unit = new MmToInchUnit(value);
		}
		double res = 0;
		// Section bounds come from the unconverted unit, and each adjacent pair adds its absolute
		// displayed gap, so bounds {0, 10, 4} give |d(10)-d(0)| + |d(4)-d(10)|; fewer than two
		// bounds give 0.
		if (value instanceof ISectionsUnit) {
			double[] sectionBounds = ((ISectionsUnit)value).getRawSections(rawValue1, rawValue2);
			for (int i = 0; i < sectionBounds.length - 1; i++) {
				res += Math.abs(unit.getDisplayed(sectionBounds[i+1]) - unit.getDisplayed(sectionBounds[i]));
			}
		} else {
			// Without sections the result is the absolute displayed gap, so argument order does
			// not matter.
			res = Math.abs(unit.getDisplayed(rawValue2) - unit.getDisplayed(rawValue1));
		}
		return res;
	}
	
	@Override
	public String getSuffix()
	{
		// Suffix is the name of the displayed unit, inch-converted when inch display is on.
		IUnit value = unitNode.getValue();
		if (ImpactUnitTools.get().useInch()) {
			value = new MmToInchUnit(value);
		}
		return value.getName();
	}
	@Override
	public IROValueNode<IUnit> getUnitNode() {
		return unitNode;
	}

	@Override
	public String formatWithUnit(double number)
	{
		return this.format(number) + " " + getSuffix();
	}

	@Override
	public double getDisplayed(double number) {
		IUnit value = unitNode.getValue();
		if (ImpactUnitTools.get().useInch()) {
			value = new MmToInchUnit(value);
		}
		
		return value.getDisplayed(number);
	}

	@Override
	public double getRaw(double number) {
		IUnit value = unitNode.getValue();
		if (ImpactUnitTools.get().useInch()) {
			value = new MmToInchUnit(value);
		}
		
		// Uses the same inch-wrapped unit as getDisplayed, so raw and displayed conversions refer
		// to one unit.
		return value.getRaw(number);
	}
}
