/*
 * Read-only node holding the current unit. It also lists the allowed unit types, exposes the
 * selected unit type as its own node, and accepts property change listeners.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.node;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumUnit;
import java.beans.PropertyChangeListener;
import java.util.Set;

public interface IImpactUnitNode extends IUnitNode, IRONode<IUnit> {

	Set<EnumUnit> getAllowedUnitTypes();

	IRONode<EnumUnit> getUnitTypeNode();

	void addPropertyChangeListener(PropertyChangeListener listener);

}
