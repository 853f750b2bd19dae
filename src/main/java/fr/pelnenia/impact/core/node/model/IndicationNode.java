/*
 * Wraps an Indication bean as a property node that adds no children, using inherited behavior
 * only.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.Indication;

public class IndicationNode extends APropertyNode<Indication> {

	public IndicationNode(IRONode<?> parent, IRONode<?> dependency, Class<Indication> beanClass) {
		super(parent, dependency, beanClass);
	}

}
