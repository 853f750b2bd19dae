/*
 * Activation node for the configuration module with four children: motion, display and save as are
 * plain ModuleActivationNode nodes, while job details has its own node type with further children.
 */
package fr.pelnenia.impact.core.node.activation.home.application.edition.configuration;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.activation.AModuleActivationNode;
import fr.pelnenia.impact.core.node.activation.ModuleActivationNode;
import fr.pelnenia.impact.core.node.activation.home.application.edition.configuration.jobDetails.JobDetailsActivationNode;
import fr.pelnenia.impact.uimodel.ConfigurationActivation;
import fr.pelnenia.impact.uimodel.JobDetailsActivation;
import fr.pelnenia.impact.uimodel.ModuleActivation;

/**
 * Activation.
 * 
 */
public class ConfigurationActivationNode extends AModuleActivationNode<ConfigurationActivation>
{
	public ConfigurationActivationNode(IRONode<?> node, IRONode<?> parentNode, Class<ConfigurationActivation> type)
	{
		super(node, parentNode, type);
	}

	public ModuleActivationNode getMotionActivationNode()
	{
		// The plain children share ModuleActivationNode and the ModuleActivation value class; only
		// the property name tells them apart.
		return getChildNode("motionActivation", ModuleActivationNode.class, ModuleActivation.class);
	}

	public ModuleActivationNode getDisplayActivationNode()
	{
		return getChildNode("displayActivation", ModuleActivationNode.class, ModuleActivation.class);
	}

	public JobDetailsActivationNode getJobDetailsActivationNode()
	{
		// Job details uses JobDetailsActivationNode and JobDetailsActivation so that its own
		// children can be reached from it.
		return getChildNode("jobDetailsActivation", JobDetailsActivationNode.class, JobDetailsActivation.class);
	}

	public ModuleActivationNode getSaveAsActivationNode()
	{
		return getChildNode("saveAsActivation", ModuleActivationNode.class, ModuleActivation.class);
	}
}
