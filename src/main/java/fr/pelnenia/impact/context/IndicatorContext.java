/*
 * Choice context for Indicators values; it passes the visualized node, the original node and the
 * class unchanged to AChoiceContext.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.uimodel.Indicators;

public class IndicatorContext extends AChoiceContext<Indicators> {

	public IndicatorContext(INode<Indicators> visualizedNode, 	INode<Indicators> originalNode, Class<Indicators> clazz) {
		super(visualizedNode, originalNode, clazz);
	}
}
