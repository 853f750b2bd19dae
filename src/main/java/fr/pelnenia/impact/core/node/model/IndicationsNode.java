/*
 * Wraps an Indications bean as a property node that adds no children, using inherited behavior
 * only.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.Indications;

public class IndicationsNode extends APropertyNode<Indications> {

	public IndicationsNode(IRONode<?> parent, IRONode<?> dependency, Class<Indications> beanClass) {
		super(parent, dependency, beanClass);
	}

}
