/*
 * Wraps a Reglages value and compares and clones it by reference instead of by content.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.apiCivaUT.Reglages;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;

public class ReglagesNode extends APropertyNode<Reglages> {

	public ReglagesNode(IRONode<?> parent, IRONode<?> propertyIndex, Class<Reglages> type) {
		super(parent, propertyIndex, type);
	}

	@Override
	public boolean isEqual(Reglages newValue, Reglages oldValue) {
		if (newValue == null) {
			if (oldValue == null) {
				return true;
			} else {
				return false;
			}
		} else {
			return newValue == oldValue;
		}
	}

	@Override
	public Reglages cloneValue() {
		return getValue();
	}
	
}
