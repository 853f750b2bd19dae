/*
 * Groups a DateNode and a TimeNode under one DateTimeInfo value, each looked up by property name
 * and model class and then cast.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.Date;
import fr.pelnenia.impact.uimodel.DateTimeInfo;
import fr.pelnenia.impact.uimodel.Time;

public class DateTimeInfoNode extends APropertyNode<DateTimeInfo> {

	public DateTimeInfoNode(IRONode<?> parent, IRONode<?> otherParent, Class<DateTimeInfo> nodeClass) {
		super(parent, otherParent, nodeClass);
	}
	
	public DateNode getDateNode() {
		return (DateNode) getChildNode("date", Date.class);
	}	
	
	public TimeNode getTimeNode() {
		return (TimeNode) getChildNode("time", Time.class);
	}	
}
