/*
 * Exposes the day, month and year of a Date value as integer child nodes, each looked up by
 * property name.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.uimodel.Date;

public class DateNode extends APropertyNode<Date> {

	public DateNode(IRONode<?> parent, IRONode<?> otherParent, Class<Date> nodeClass) {
		super(parent, otherParent, nodeClass);
	}
	
	public IntegerPropertyNode getDayNode() {
		return getIntegerNode("day");
	}	
	
	public IntegerPropertyNode getMonthNode() {
		return getIntegerNode("month");
	}	
	
	public IntegerPropertyNode getYearNode() {
		return getIntegerNode("year");
	}
}
