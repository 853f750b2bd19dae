/*
 * Property node for a ContinuousTrigger value; it defines no child accessors of its own.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ContinuousTrigger;

public class ContinuousTriggerNode extends APropertyNode<ContinuousTrigger> {

	public ContinuousTriggerNode(IRONode<?> parent, IRONode<?> otherParent, Class<ContinuousTrigger> nodeClass) {
		super(parent, otherParent, nodeClass);
	}

}
