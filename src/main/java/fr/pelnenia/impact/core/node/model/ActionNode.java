/*
 * Node for an action model object; its only child is the ActionReset node, looked up by data class
 * rather than by property key.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.Action;
import fr.pelnenia.impact.uimodel.ActionReset;

public class ActionNode extends APropertyNode<Action>
{
	public ActionNode(IRONode<?> parentNode, IRONode<?> nextNode, Class<Action> dataClass)
	{
		super(parentNode, nextNode, dataClass);
	}

	public ActionResetNode getActionResetNode()
	{
		return getChildNode(ActionReset.class);
	}
}
