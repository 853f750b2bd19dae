/*
 * Base for computed nodes whose value is an IUnit derived from a unit-type node. The constructor
 * registers that node as a dependency and records the allowed unit types, which default to every
 * EnumUnit constant. Subclasses supply computePropertyValue. The allowed names are built once from
 * that set and cached. The setter, adjusting, validity and listener methods all throw
 * UnsupportedOperationException.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.node;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumUnit;

import java.beans.PropertyChangeListener;
import java.util.EnumSet;
import java.util.Set;

public abstract class AImpactUnitNode extends AComputeNode<IUnit> implements IImpactUnitNode {
	public final IRONode<EnumUnit> unitNode;
	private final Set<EnumUnit> allowedUnitSet;
	/**
	 * Filled lazily by getAllowedUnitNames; null means the array has not been built yet.
	 */
	private String[] allowedUnitNames = null;

	public AImpactUnitNode(final IRONode<EnumUnit> unitNode) {
		this(unitNode, EnumSet.allOf(EnumUnit.class));
	}

	public AImpactUnitNode(final IRONode<EnumUnit> unitNode,
			final Set<EnumUnit> allowedUnitSet) {
		super(IUnit.class);
		this.unitNode = unitNode;
		this.allowedUnitSet = allowedUnitSet;
		addDependencies(new INodeBinding[] { unitNode });
	}

	public final String[] getAllowedUnitNames() {
		// Built on the first call; later calls return the same array, in the set's iteration
		// order, which is declaration order for an EnumSet.
		if (allowedUnitNames == null) {
			allowedUnitNames = new String[allowedUnitSet.size()];
			int i = 0;
			for (EnumUnit unit : allowedUnitSet)
				allowedUnitNames[i++] = unit.name();
		}
		return allowedUnitNames;
	}

	public final void setUnit(final String unitName)
			throws IllegalArgumentException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Set<EnumUnit> getAllowedUnitTypes() {
		return allowedUnitSet;
	}

	@Override
	public IRONode<EnumUnit> getUnitTypeNode() {
		return unitNode;
	}

	public boolean isAjusting() {
		throw new UnsupportedOperationException();
	}

	public void setAjusting(boolean adjusting) {
		throw new UnsupportedOperationException();
	}

	public boolean isValid() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		throw new UnsupportedOperationException();
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		throw new UnsupportedOperationException();
	}
}
