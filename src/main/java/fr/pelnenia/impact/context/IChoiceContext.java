/*
 * Management context that also exposes a node for the choice being visualized.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.Pojo;
import fr.pelnenia.impact.core.node.INode;

public interface IChoiceContext<T extends Pojo> extends IManageContext {
	
	/**
	 * provide an uninitialized choice node
	 */
	INode<T> getVisualizedNode();
		
}
