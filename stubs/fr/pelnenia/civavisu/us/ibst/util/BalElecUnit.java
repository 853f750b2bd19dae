// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the unit of the numbers of the electronic scan (sequences).
package fr.pelnenia.civavisu.us.ibst.util;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.common.util.units.StaticUnitNode;

/**
 * Unit of the numbers of the electronic scan (sequences): shown as they are.
 */
public class BalElecUnit implements IUnit {

	public static final IUnitNode DEFAULT_BAL_ELEC_NODE = new StaticUnitNode(new BalElecUnit());

	@Override
	public String getName() {
		return "#";
	}

	@Override
	public double getDisplayed(double raw) {
		return raw;
	}

	@Override
	public double getRaw(double displayed) {
		return displayed;
	}
}
