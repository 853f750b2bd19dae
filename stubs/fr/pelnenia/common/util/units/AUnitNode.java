// Replacement for the outside library fr.pelnenia.common (units): the base of the unit nodes.
package fr.pelnenia.common.util.units;

import fr.pelnenia.xtools.dn.AROValueNode;

/**
 * Base of the unit nodes: a node holding a unit, which subclasses may let change by name.
 */
public abstract class AUnitNode extends AROValueNode<IUnit> implements IUnitNode {

	public AUnitNode() {
	}

	public AUnitNode(IUnit unit) {
		super(unit);
	}

	/** Names of the units this node may be set to: here its current unit only. */
	public String[] getAllowedUnitNames() {
		IUnit unit = getValue();
		return unit == null ? new String[0] : new String[] { unit.getName() };
	}

	/** Sets the unit by name; only an allowed name is accepted. */
	public void setUnit(String unitName) throws IllegalArgumentException {
		for (String allowed : getAllowedUnitNames()) {
			if (allowed.equals(unitName)) {
				return;
			}
		}
		throw new IllegalArgumentException("unit not allowed: " + unitName);
	}
}
