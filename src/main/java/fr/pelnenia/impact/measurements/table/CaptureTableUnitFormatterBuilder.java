/*
 * Static factory for table unit formatters over a constant unit node; millimetre values under 100
 * get a format with at least one decimal.
 */
package fr.pelnenia.impact.measurements.table;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.xtools.dn.ConstValueNode;
import fr.pelnenia.xtools.dn.IROValueNode;

public final class CaptureTableUnitFormatterBuilder {
	
	private CaptureTableUnitFormatterBuilder() {
		
	}	

	
	public static IUnitFormatter  build(final IUnit unit) {
		return new CaptureTableUnitFormatter((IROValueNode<IUnit>) new ConstValueNode(unit)); 
	}
	
	public static IUnitFormatter build(final IUnit unit,EnumUnit displayedUnit, double valueUnit) {
		// A NaN value, or any displayed unit other than millimetre, keeps the default formats.
		if (Double.isNaN(valueUnit) || displayedUnit != EnumUnit.MILIMETER) {
			return build(unit);
		}
		
		// E.g. 42 mm gets the depth formatter and prints as "42.0", while 150 mm keeps "0.#" and
		// prints as "150".
		if( valueUnit < 100) {
			return buildForDepth(unit);
		}else {
			return build(unit);
		}
	}
	
	public static IUnitFormatter buildForDepth(final IUnit unit) {
		// Only the general format changes to "0.0#"; the inch format stays "0.00#".
		return new CaptureTableUnitFormatter((IROValueNode<IUnit>) new ConstValueNode(unit),
				GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.0#"),
				GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.00#")
				); 
	}
}
