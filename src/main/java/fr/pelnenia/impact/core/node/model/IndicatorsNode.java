/*
 * Wraps an Indicators bean and exposes its indicator property as a list node of Indicator beans.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.uimodel.Indicator;
import fr.pelnenia.impact.uimodel.Indicators;

public class IndicatorsNode extends APropertyNode<Indicators> {

	public IndicatorsNode(IRONode<?> parent, IRONode<?> dependency, Class<Indicators> beanClass) {
		super(parent, dependency, beanClass);
	}

	/**
	 * Despite the singular name, returns the list node for the whole indicator property.
	 */
	public final ListPropertyNode<Indicator> getIndicatorNode() {
		return getChildListNode("indicator", Indicator.class);
	}
}
