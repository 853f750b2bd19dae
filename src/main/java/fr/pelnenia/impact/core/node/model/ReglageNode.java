/*
 * Gives access to the motion and job details of a settings step. It also keeps a second, detached
 * job details node, filled once from the live one on first request, for code that needs values
 * apart from the tree.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.uimodel.JobDetails;
import fr.pelnenia.impact.uimodel.Motion;
import fr.pelnenia.impact.uimodel.Reglage;

public class ReglageNode extends EtapeNode<Reglage> {
	
	private JobDetailsNode reportJobDetailsNode;
	
	public ReglageNode(IRONode<?> parent, IRONode<?> propertyIndex, Class<Reglage> type) {
		super(parent, propertyIndex, type);
	}
	
	public MotionNode getMotionNode() {
		return (MotionNode)getChildNode("motion", Motion.class);
	}

	public JobDetailsNode getJobDetailsNode() {
		return (JobDetailsNode) getChildNode("jobDetails", JobDetails.class);
	}
	
	/**
	 * The snapshot is taken only on the first call; later calls return the same node without
	 * reading the live job details again.
	 */
	public JobDetailsNode getReportJobDetailsNode() {
		if (reportJobDetailsNode == null) {
			// Detached node holding a copy of the job details, kept out of the node model
			reportJobDetailsNode = (JobDetailsNode)NodeFactory.getInstance().createPropertyNode(null, null, JobDetails.class);
			reportJobDetailsNode.setValue(getJobDetailsNode().cloneValue());
		}
		return reportJobDetailsNode;
	}

}
