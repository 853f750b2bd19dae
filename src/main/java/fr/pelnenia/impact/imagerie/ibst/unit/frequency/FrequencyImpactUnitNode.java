/*
 * Frequency unit node that always computes the shared megahertz unit, whatever value the given
 * node holds; the base class still registers that node as a dependency.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.frequency;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.ibst.unit.MegaherzUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.node.AImpactUnitNode;
import fr.pelnenia.impact.uimodel.EnumUnit;

public class FrequencyImpactUnitNode extends AImpactUnitNode {
	public FrequencyImpactUnitNode(final IRONode<EnumUnit> node) {
		super(node);
	}

	@Override
	public IUnit computePropertyValue() {
		return MegaherzUnit.get();
	}
}
