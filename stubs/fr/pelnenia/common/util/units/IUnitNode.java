// Replacement for the outside library fr.pelnenia.common (units): a node holding the unit in which a value is shown.
package fr.pelnenia.common.util.units;

import fr.pelnenia.xtools.dn.IROValueNode;

/**
 * A node holding the unit in which a value is shown.
 */
public interface IUnitNode extends IROValueNode<IUnit> {
}
