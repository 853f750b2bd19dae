/*
 * Property node over one row of a grid verification measure: an integer id and a list of Double
 * amplitude values, each child fetched by property name from the parent property-node class.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.uimodel.GridVerificationMeasureRow;

public class GridVerificationMeasureRowNode extends APropertyNode<GridVerificationMeasureRow> {

	public GridVerificationMeasureRowNode(final IRONode<?> parent, final IRONode<?> owner, final Class<GridVerificationMeasureRow> clazz) {
		super(parent, owner, clazz);
	}

	public IntegerPropertyNode getIdNode() {
		return getIntegerNode("id");
	}

	public final ListPropertyNode<Double> getAmplitudeListNode() {
		return getChildListNode("amplitude", Double.class);
	}
}
