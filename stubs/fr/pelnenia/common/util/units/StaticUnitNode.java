// Replacement for the outside library fr.pelnenia.common (units): a unit node holding a fixed unit.
package fr.pelnenia.common.util.units;

/**
 * A unit node holding a fixed unit.
 */
public class StaticUnitNode extends AUnitNode {

	public StaticUnitNode(IUnit unit) {
		super(unit);
	}
}
