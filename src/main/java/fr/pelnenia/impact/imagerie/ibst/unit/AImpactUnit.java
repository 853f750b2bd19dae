/*
 * Base IUnit tied to an EnumUnit constant. getName is final and returns that constant's name, so
 * subclasses supply only the conversions.
 */
package fr.pelnenia.impact.imagerie.ibst.unit;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;

public abstract class AImpactUnit implements IUnit {
	public final EnumUnit unit;

	public AImpactUnit(EnumUnit unit) {
		super();
		this.unit = unit;
	}

	@Override
	public final String getName() {
		return unit.name();
	}

	public EnumUnit getEnumUnit() {
		return unit;
	}

}
