/*
 * Formats table values in the unit held by a unit node. The unit converts each raw value to its
 * displayed value, which is then printed with the general format, or with a separate format for
 * inch units. The one-argument constructor uses "0.#" and, for inches, "0.00#".
 */
package fr.pelnenia.impact.measurements.table;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.common.util.units.InchUnit;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.ImpactUnitFormatter;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.text.DecimalFormat;

public class CaptureTableUnitFormatter extends  ImpactUnitFormatter {
	
	public final DecimalFormat format;
	public final DecimalFormat formatInch;
	
	public CaptureTableUnitFormatter(final IROValueNode<IUnit> unitNode) {
		this(unitNode,
			GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.#")
			,
			GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.00#"));
	}
	public CaptureTableUnitFormatter(final IROValueNode<IUnit> unitNode,final DecimalFormat format,final DecimalFormat formatInch) {
		super(unitNode);
		this.format = format;
		this.formatInch = formatInch;
	}
	
	@Override
	public String format(double value) {
		// The node must hold a non-null IUnit; both the name checks and the conversions
		// dereference it.
		final IUnit unit = (IUnit) getUnitNode().getValue();
		// Inch is recognized by name, matching either the inch unit instance or EnumUnit.INCH.
		// E.g. a displayed 12.345 prints as "12.3" with "0.#", while 0.4861 inch prints as
		// "0.486".
		final DecimalFormat localFormat = 
				(InchUnit.getInstance().getName().equals(unit.getName()) || EnumUnit.INCH.name().equals(unit.getName()))
				? formatInch : format;
		return localFormat.format(getDisplayed(value));
	}
	
	@Override
	public double getDisplayed(double value) {
		return ((IUnit) getUnitNode().getValue()).getDisplayed(value);
	}
	
	@Override
	public double getRaw(double value) {
		return ((IUnit) getUnitNode().getValue()).getRaw(value);
	}
}
