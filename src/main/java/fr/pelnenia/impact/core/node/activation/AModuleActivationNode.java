/*
 * Base node for a ModuleActivation value that hands out an enabled flag combining its own
 * "enabled" child with the parent's flag.
 */
package fr.pelnenia.impact.core.node.activation;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ModuleActivation;

/**
 * Activation.
 * 
 */
public class AModuleActivationNode<B extends ModuleActivation> extends APropertyNode<B>
{
	private ModuleActivationEnabledNode enabledNode;

	public AModuleActivationNode(IRONode<?> node, IRONode<?> parentNode, Class<B> type)
	{
		super(node, parentNode, type);
	}

	public INode<Boolean> getEnabledNode()
	{
		// Built on first call and cached, which also builds the parent's enabled node, so the
		// chain up to the root is created once; the parent must be null or an
		// AModuleActivationNode or the cast throws ClassCastException.
		if (enabledNode == null)
		{
			enabledNode = new ModuleActivationEnabledNode(getChildNode("enabled", BooleanPropertyNode.class, Boolean.class), (AModuleActivationNode<?>) getParentNode());
		}

		return enabledNode;
	}
}
