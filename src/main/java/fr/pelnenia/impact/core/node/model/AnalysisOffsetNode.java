/*
 * Analysis step node that groups a group reference, a list of time delays, a map of analysis
 * transducer references and a motion trajectory, each looked up by its property key. Analysis
 * transducer references locate their group reference by climbing to this node, which makes it the
 * common source of group offsets for them.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.uimodel.AnalysisOffset;
import fr.pelnenia.impact.uimodel.GroupReference;
import fr.pelnenia.impact.uimodel.MapAnalysisTransducerReference;
import fr.pelnenia.impact.uimodel.MotionTrajectory;

public class AnalysisOffsetNode extends EtapeNode<AnalysisOffset>
{
	public AnalysisOffsetNode(IRONode<?> parentNode, IRONode<?> nextNode, Class<AnalysisOffset> dataClass)
	{
		super(parentNode, nextNode, dataClass);
	}

	public GroupReferenceNode getGroupReferenceNode()
	{
		return getChildNode("groupReference", GroupReference.class);
	}

	public ListPropertyNode<Double> getTimeDelayListNode()
	{
		return getChildListNode("timeDelay", Double.class);
	}

	public MapAnalysisTransducerReferenceNode getMapTransducerReferenceNode()
	{
		return getChildNode("mapTransducerReference", MapAnalysisTransducerReference.class);
	}

	public MotionTrajectoryNode getTrajectoryNode()
	{
		return getChildNode("trajectory", MotionTrajectory.class);
	}
}
