/*
 * Concrete activation node for a plain ModuleActivation value, with no child getters of its own,
 * only the inherited enabled flag.
 */
package fr.pelnenia.impact.core.node.activation;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ModuleActivation;

/**
 * Activation.
 * 
 */
public class ModuleActivationNode extends AModuleActivationNode<ModuleActivation>
{
	public ModuleActivationNode(IRONode<?> node, IRONode<?> parentNode, Class<ModuleActivation> type)
	{
		super(node, parentNode, type);
	}
}
