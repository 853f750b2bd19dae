/*
 * Exposes the sub-nodes of a multi-element amplitude calibration step, on top of what the shared
 * amplitude base gives. Each getter looks its child up again on every call, by property name and
 * model class, through the inherited node tree. Where the lookup does not already return the node
 * subclass, the result is cast, so a child of another node type would fail with
 * ClassCastException.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.uimodel.BeamBalancing;
import fr.pelnenia.impact.uimodel.CalibrationAmplitudeMulti;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Threshold;
import fr.pelnenia.impact.uimodel.Zone2D;

/**
 * {@link CalibrationAmplitudeMultiNode}
 *
 */
public class CalibrationAmplitudeMultiNode  extends CalibrationAmplitudeNode<CalibrationAmplitudeMulti> {

	/**
	 * Constructeur par défaut
	 * 
	 * @param parentNode : parent
	 * @param rootNode : noeud connu
	 * @param modelClass : classe du model associer au node
	 */
	public CalibrationAmplitudeMultiNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<CalibrationAmplitudeMulti> modelClass) {
		super(parentNode, rootNode, modelClass);
	}


	public final ListPropertyNode<Zone2D> getListZone2DNode() {
		// "zones" is read as a list node of Zone2D entries rather than as a single child node.
		return getChildListNode("zones", Zone2D.class);
	}

	public final PorteNode getPorteNode(){
		return (PorteNode) getChildNode("porte", Porte.class);
	}

	public final BooleanPropertyNode getManualNode() {
		return getBooleanNode("manual");
	}

	/**
	 * @return the ThresholdNode
	 */
	public ThresholdNode getThresholdNode(){
		return (ThresholdNode) getChildNode("threshold",Threshold.class);
	}

	/**
	 * @return the BeamBalancingNode
	 */
	public BeamBalancingNode getBeamBalancingNode(){
		return (BeamBalancingNode) getChildNode("beamBalancing",BeamBalancing.class);
	}


}
