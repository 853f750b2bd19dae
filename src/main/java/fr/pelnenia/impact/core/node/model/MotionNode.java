/*
 * Step node over a Motion, exposing its references and trajectory as specific node classes and its
 * time delays as a list of Double values.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.uimodel.Motion;
import fr.pelnenia.impact.uimodel.MotionReferences;
import fr.pelnenia.impact.uimodel.MotionTrajectory;

/**
 * This class proposes methods to manage properties of Motion for IRO.
 */
public class MotionNode extends EtapeNode<Motion> {

	public MotionNode(IRONode<?> root, IRONode<?> parent, Class<Motion> type) {
		super(root, parent, type);
	}


	public MotionReferencesNode getReferencesNode() {
		// Both child getters cast the generic node found under the property name; a node of
		// another class there would throw ClassCastException.
		return (MotionReferencesNode) getChildNode("references", MotionReferences.class);
	}

	public MotionTrajectoryNode getTrajectoryNode() {
		return (MotionTrajectoryNode) getChildNode("trajectory", MotionTrajectory.class);
	}


	public ListPropertyNode<Double> getTimeDelayListNode() {
		return getChildListNode("timeDelay", Double.class);    	
	}

}
