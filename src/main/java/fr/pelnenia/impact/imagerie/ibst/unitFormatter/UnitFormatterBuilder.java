/*
 * Chooses the formatter class from the kind of node or unit: impact nodes and AImpactUnit units
 * get ImpactUnitFormatter, everything else gets DefaultUnitFormatter.
 */
package fr.pelnenia.impact.imagerie.ibst.unitFormatter;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.node.IImpactUnitNode;
import fr.pelnenia.xtools.dn.ConstValueNode;
import fr.pelnenia.xtools.dn.IROValueNode;

public class UnitFormatterBuilder {
	/**
	 * The node is cast to IROValueNode, so a node not implementing it fails with
	 * ClassCastException.
	 */
	public static IUnitFormatter build(IUnitNode node) {
		if (node instanceof IImpactUnitNode)
			return new ImpactUnitFormatter((IROValueNode<IUnit>) node);
		
		// otherwise
		return new DefaultUnitFormatter((IROValueNode<IUnit>)node);
	}
	
	/**
	 * A bare unit is wrapped in a ConstValueNode, so the formatter's unit never changes.
	 */
	public static IUnitFormatter build(IUnit unit) {
		if (unit instanceof AImpactUnit)
			return new ImpactUnitFormatter(new ConstValueNode<IUnit>(unit));
		
		// otherwise
		return new DefaultUnitFormatter(new ConstValueNode<>(unit));
	}
	
	/**
	 * Same choice as build(IUnit), but formatWithUnit prints two spaces and the suffix for NaN
	 * instead of a formatted NaN value.
	 */
	public static IUnitFormatter buildForBart(IUnit unit) {
		if (unit instanceof AImpactUnit)
			return new ImpactUnitFormatter(new ConstValueNode<IUnit>(unit)) {
				@Override
				public String formatWithUnit(double number) {
					if (Double.isNaN(number))
						return "  " + getSuffix();
					else
						return super.formatWithUnit(number);
				}
			};
		
		// otherwise
		return new DefaultUnitFormatter(new ConstValueNode<IUnit>(unit)) {
			@Override
			public String formatWithUnit(double number) {
				if (Double.isNaN(number))
					return "  " + getSuffix();
				else
					return super.formatWithUnit(number);
			}
		};
	}
}
