// Replacement for the outside library fr.pelnenia.common (units): the base of the unit nodes.
package fr.pelnenia.common.util.units;

import fr.pelnenia.xtools.dn.AROValueNode;

/**
 * Base of the unit nodes: a read-only node holding a unit.
 */
public abstract class AUnitNode extends AROValueNode<IUnit> implements IUnitNode {

	public AUnitNode() {
	}

	public AUnitNode(IUnit unit) {
		super(unit);
	}
}
