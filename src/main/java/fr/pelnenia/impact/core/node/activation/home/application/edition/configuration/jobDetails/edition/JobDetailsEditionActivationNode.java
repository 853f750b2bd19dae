/*
 * Activation node for job details edition with three children: set logo and recording as plain
 * ModuleActivationNode nodes, and information with its own node and model type.
 */
package fr.pelnenia.impact.core.node.activation.home.application.edition.configuration.jobDetails.edition;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.activation.AModuleActivationNode;
import fr.pelnenia.impact.core.node.activation.ModuleActivationNode;
import fr.pelnenia.impact.core.node.activation.home.application.edition.configuration.jobDetails.edition.information.JobDetailsEditionInformationActivationNode;
import fr.pelnenia.impact.uimodel.JobDetailsEditionActivation;
import fr.pelnenia.impact.uimodel.JobDetailsEditionInformationActivation;
import fr.pelnenia.impact.uimodel.ModuleActivation;

/**
 * Activation.
 * 
 */
public class JobDetailsEditionActivationNode extends AModuleActivationNode<JobDetailsEditionActivation>
{
	public JobDetailsEditionActivationNode(IRONode<?> node, IRONode<?> parentNode, Class<JobDetailsEditionActivation> type)
	{
		super(node, parentNode, type);
	}

	 public ModuleActivationNode getJobDetailsEditionSetLogoActivationNode()
	{
		// Set logo and recording differ only by property name; both carry a ModuleActivation value
		// and only the inherited enabled flag.
		return getChildNode("jobDetailsEditionSetLogoActivation", ModuleActivationNode.class, ModuleActivation.class);
	}

	public JobDetailsEditionInformationActivationNode getJobDetailsEditionInformationActivationNode()
	{
		// Information gets JobDetailsEditionInformationActivationNode and its model class, so its
		// own children are reached through that node rather than from here.
		return getChildNode("jobDetailsEditionInformationActivation", JobDetailsEditionInformationActivationNode.class, JobDetailsEditionInformationActivation.class);
	}

	 public ModuleActivationNode getJobDetailsEditionRecordingActivationNode()
	{
		return getChildNode("jobDetailsEditionRecordingActivation", ModuleActivationNode.class, ModuleActivation.class);
	}
}
