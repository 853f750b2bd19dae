/*
 * Activation node for the analysis module, exposing one child, the analysis management module, as
 * a plain ModuleActivationNode.
 */
package fr.pelnenia.impact.core.node.activation.home.analysis;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.activation.AModuleActivationNode;
import fr.pelnenia.impact.core.node.activation.ModuleActivationNode;
import fr.pelnenia.impact.uimodel.AnalysisActivation;
import fr.pelnenia.impact.uimodel.ModuleActivation;

/**
 * Activation.
 * 
 */
public class AnalysisActivationNode extends AModuleActivationNode<AnalysisActivation>
{
	public AnalysisActivationNode(IRONode<?> node, IRONode<?> parentNode, Class<AnalysisActivation> type)
	{
		super(node, parentNode, type);
	}

	 public ModuleActivationNode getAnalysisManagementActivationNode()
	{
		// The child is looked up by its property name, with the node class to build and the model
		// type of its value.
		return getChildNode("analysisManagementActivation", ModuleActivationNode.class, ModuleActivation.class);
	}
}
