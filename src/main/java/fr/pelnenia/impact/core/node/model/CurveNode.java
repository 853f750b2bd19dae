/*
 * Exposes a Curve value's shot id, point count and three per-point lists (times of flight, gains
 * and discarded flags) as child nodes.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.uimodel.Curve;

public class CurveNode extends APropertyNode<Curve> {

	public CurveNode(IRONode<?> parent, IRONode<?> otherParent, Class<Curve> nodeClass) {
		super(parent, otherParent, nodeClass);
	}

	/**
	 * Returns the node for the "idTir" property.
	 */
	public IntegerPropertyNode getIdTirNodeNode() {
		return getIntegerNode("idTir");
	}	
	
	/**
	 * Holds the point count, which is stored separately from the three lists.
	 */
	public IntegerPropertyNode getNbPointsNode() {
		return getIntegerNode("nbPoints");
	}	
	
	public ListPropertyNode<Double> getTofsNode() {
		return getDoubleListNode("tofs");
	}		
	
	public ListPropertyNode<Double> getGainsNode() {
		return getDoubleListNode("gains");
	}	
	
	public ListPropertyNode<Boolean> getDiscardedPointsNode() {
		return getBooleanListNode("discardedPoints");
	}	
}
