/*
 * Activation node for the application module with two children: the edition subtree, which has its
 * own node and model types, and application management, a plain ModuleActivationNode.
 */
package fr.pelnenia.impact.core.node.activation.home.application;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.activation.AModuleActivationNode;
import fr.pelnenia.impact.core.node.activation.ModuleActivationNode;
import fr.pelnenia.impact.core.node.activation.home.application.edition.ApplicationEditionActivationNode;
import fr.pelnenia.impact.uimodel.ApplicationActivation;
import fr.pelnenia.impact.uimodel.ApplicationEditionActivation;
import fr.pelnenia.impact.uimodel.ModuleActivation;

/**
 * Activation.
 * 
 */
public class ApplicationActivationNode extends AModuleActivationNode<ApplicationActivation>
{
	public ApplicationActivationNode(IRONode<?> node, IRONode<?> parentNode, Class<ApplicationActivation> type)
	{
		super(node, parentNode, type);
	}

	public ApplicationEditionActivationNode getApplicationEditionActivationNode()
	{
		// The string is the child's property name; the two classes give the node type to build and
		// the type of the value it holds.
		return getChildNode("applicationEditionActivation", ApplicationEditionActivationNode.class, ApplicationEditionActivation.class);
	}

	 public ModuleActivationNode getApplicationManagementActivationNode()
	{
		return getChildNode("applicationManagementActivation", ModuleActivationNode.class, ModuleActivation.class);
	}
}
