/*
 * Activation node for job details, whose only child is the job details edition module, reached
 * through its own node type.
 */
package fr.pelnenia.impact.core.node.activation.home.application.edition.configuration.jobDetails;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.activation.AModuleActivationNode;
import fr.pelnenia.impact.core.node.activation.home.application.edition.configuration.jobDetails.edition.JobDetailsEditionActivationNode;
import fr.pelnenia.impact.uimodel.JobDetailsActivation;
import fr.pelnenia.impact.uimodel.JobDetailsEditionActivation;

/**
 * Activation.
 * 
 */
public class JobDetailsActivationNode extends AModuleActivationNode<JobDetailsActivation>
{
	public JobDetailsActivationNode(IRONode<?> node, IRONode<?> parentNode, Class<JobDetailsActivation> type)
	{
		super(node, parentNode, type);
	}

	 public JobDetailsEditionActivationNode getJobDetailsEditionActivationNode()
	{
		// Returns the edition node, which in turn exposes the set logo, information and recording
		// modules.
		return getChildNode("jobDetailsEditionActivation", JobDetailsEditionActivationNode.class, JobDetailsEditionActivation.class);
	}
}
