/*
 * Formats values of a unit node like the default formatter, but converts to inches only when the
 * unit is a millimetre distance unit, picks the number pattern per unit and value through
 * ImpactUnitTools, and takes the suffix text from the resource bundle. getDisplayed is the
 * inch-aware conversion that feeds format and pairs with getRaw, while doubleFormatDiff feeds
 * formatDiff.
 */
package fr.pelnenia.impact.imagerie.ibst.unitFormatter;

import fr.pelnenia.civavisu.us.ibst.util.units.ISectionsUnit;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.imagerie.ibst.unit.MmToInchUnit;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.util.ImpactUnitTools;
import fr.pelnenia.xtools.dn.IROValueNode;

public class ImpactUnitFormatter implements IUnitFormatter {
	private final IROValueNode<IUnit> unitNode;
	
	public ImpactUnitFormatter(IROValueNode<IUnit> unitNode) {
		this.unitNode = unitNode;
	}
	
	@Override
	public double getDisplayed(double number) {
		IUnit value = unitNode.getValue();
		
		// use of MmToInchUnit only if it is a distance unit
		if (ImpactUnitTools.get().useInch() && ImpactUnitTools.get().isMmUnit(value)) {
			value = new MmToInchUnit(value);
		}
		
		return value.getDisplayed(number);
	}
	
	@Override
	public double getRaw(double number) {
		IUnit value = unitNode.getValue();
		
		// use of MmToInchUnit only if it is a distance unit
		if (ImpactUnitTools.get().useInch() && ImpactUnitTools.get().isMmUnit(value)) {
			value = new MmToInchUnit(value);
		}
		
		return value.getRaw(number);
	}

	@Override
	public String format(double number) {
		IUnit value = unitNode.getValue();
		
		// The decimal pattern is chosen from the unconverted unit and the displayed value, and
		// that same displayed value is then formatted.
		return ImpactUnitTools.get().getDecimalFormat(value, getDisplayed(number)).format(getDisplayed(number));
	}

	@Override
	public String formatDiff(double rawValue1, double rawValue2) {
		IUnit value = unitNode.getValue();
		double res = doubleFormatDiff(rawValue1, rawValue2);
		
		// As in format, the pattern depends on the unconverted unit, here paired with the already
		// converted difference.
		return ImpactUnitTools.get().getDecimalFormat(value, res).format(res);
	}
	
	@Override
	public Double doubleFormatDiff(double rawValue1, double rawValue2) {
		// As in getDisplayed, differences are converted to inches only for millimetre distance units.
		IUnit value = unitNode.getValue();
		IUnit displayUnit = value;
		if (ImpactUnitTools.get().useInch() && ImpactUnitTools.get().isMmUnit(value)) {
			displayUnit = new MmToInchUnit(value);
		}
		double res = 0;
		// Section bounds use the unconverted unit and each adjacent gap is summed as an absolute
		// value; a non-millimetre unit keeps its own display conversion even when inch display is
		// on.
		if (value instanceof ISectionsUnit) {
			double[] sectionBounds = ((ISectionsUnit)value).getRawSections(rawValue1, rawValue2);
			for (int i = 0; i < sectionBounds.length - 1; i++) {
				res += Math.abs(displayUnit.getDisplayed(sectionBounds[i+1]) - displayUnit.getDisplayed(sectionBounds[i]));
			}
		} else {
			res = Math.abs(displayUnit.getDisplayed(rawValue2) - displayUnit.getDisplayed(rawValue1));
		}
		// A NaN difference, for example from a NaN input, is reported as 0 rather than passed on
		// to formatDiff.
		if (Double.isNaN(res))
			res = 0;
		return res;
	}

	@Override
	public String getSuffix() {
		// Millimetre units take their label from the distance unit preference, not from useInch;
		// any other unit must have a name matching an EnumUnit constant, since Enum.valueOf throws
		// IllegalArgumentException otherwise.
		IUnit unit = unitNode.getValue();
		
		// handle particular units
		if (ImpactUnitTools.get().isMmUnit(unit)){
			// if it is a distance unit, we display the corresponding unit in user mode (mm or in depending of user preference)
			return ResourceService.getDefault().getBundle().getString(LangUtils.getBundleKey(DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode().getValue()));
		}
		
		// handles standard units
		return ResourceService.getDefault().getBundle().getString(LangUtils.getBundleKey(EnumUnit.valueOf(unit.getName())));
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
}
