/*
 * Property node over one GridVerificationMeasure that exposes its rows as a list child and its
 * nbSDH count as an integer node. GridVerificationMeasureResult lists the outcomes a measure can
 * be classed as, ending with VALID; nothing in this class assigns them.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.uimodel.GridVerificationMeasure;
import fr.pelnenia.impact.uimodel.GridVerificationMeasureRow;

public class GridVerificationMeasureNode extends APropertyNode<GridVerificationMeasure> {

	public enum GridVerificationMeasureResult {
		NOT_SAME_NUMBER_SDH, SATURATED_MEASURE, SDH_NON_DETECTED, GREATER_THAN_TOLERANCE, VALID
	}
	
	public GridVerificationMeasureNode(final IRONode<?> parent, final IRONode<?> owner, final Class<GridVerificationMeasure> clazz) {
		super(parent, owner, clazz);
	}

	public final ListPropertyNode<GridVerificationMeasureRow> getRowsListNode() {
		return getChildListNode("rows", GridVerificationMeasureRow.class);
	}

	public IntegerPropertyNode getNbSDHNode() {
		return getIntegerNode("nbSDH");
	}
	
}
