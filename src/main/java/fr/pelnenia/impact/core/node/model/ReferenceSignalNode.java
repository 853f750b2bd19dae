/*
 * Wraps a reference signal and exposes its samples as a list node of doubles under the property
 * name "signal".
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.uimodel.ReferenceSignal;

public class ReferenceSignalNode extends APropertyNode<ReferenceSignal>{
	
	public ReferenceSignalNode(IRONode<?> parent, IRONode<?> propertyIndex,
			Class<ReferenceSignal> type) {
		super(parent, propertyIndex, type);

	}
	public ListPropertyNode<Double> getSignalNode() {
		return getChildListNode("signal", Double.class);
	}


}
