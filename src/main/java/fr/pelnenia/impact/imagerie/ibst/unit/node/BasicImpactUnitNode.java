/*
 * Wraps one fixed unit object in a node whose unit type is a constant external node and whose
 * allowed set holds only that type. A static map, filled when the class loads, holds one such node
 * for each of seven unit types. get returns the node for a type, or null if no node was registered
 * for it.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.node;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.DecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.DegreeUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MegaherzUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MicrosecondUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MilimeterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.PercentUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.SecondUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public class BasicImpactUnitNode extends AImpactUnitNode {
	private static Map<EnumUnit, AImpactUnitNode> unitNodeMap = new EnumMap<>(
			EnumUnit.class);

	public static AImpactUnitNode get(final EnumUnit unit) {
		return unitNodeMap.get(unit);
	}

	static {
		unitNodeMap.put(EnumUnit.DECIBEL, new BasicImpactUnitNode(
				DecibelUnit.get()));
		unitNodeMap.put(EnumUnit.PERCENT, new BasicImpactUnitNode(
				PercentUnit.get()));
		unitNodeMap.put(EnumUnit.MICROSECONDS, new BasicImpactUnitNode(
				MicrosecondUnit.get()));
		unitNodeMap.put(EnumUnit.MILIMETER, new BasicImpactUnitNode(
				MilimeterUnit.get()));
		unitNodeMap
				.put(EnumUnit.SECONDS, new BasicImpactUnitNode(SecondUnit
						.get()));
		unitNodeMap
				.put(EnumUnit.DEGREE, new BasicImpactUnitNode(DegreeUnit.get()));
		unitNodeMap.put(EnumUnit.MEGAHERZ, new BasicImpactUnitNode(
				MegaherzUnit.get()));
	}

	private final AImpactUnit unit;

	public BasicImpactUnitNode(final AImpactUnit unit) {
		// The enum constant is looked up by the unit's name, so a name with no matching EnumUnit
		// constant throws IllegalArgumentException.
		this(unit, Enum.valueOf(EnumUnit.class, unit.getName()));
	}
	
	private BasicImpactUnitNode(final AImpactUnit unit, final EnumUnit unitType) {
		super(NodeFactory.getInstance()
				.createExternalNode(unitType), EnumSet.of(unitType));
		this.unit = unit;
	}

	@Override
	public IUnit computePropertyValue() {
		// Returns the same wrapped unit every time without reading the unit-type node.
		return unit;
	}
}
