/*
 * Exposes a RepereControl value as a property node, adding nothing to the inherited behaviour.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.RepereControl;

public class RepereControlNode extends APropertyNode<RepereControl> {

	public RepereControlNode (IRONode<?> parent, IRONode<?> propertyIndex,
	Class<RepereControl> type) {
		super(parent, propertyIndex, type);
	}

}
