/*
 * Property node over a GridVerification model. It gives typed child nodes for its settings, such
 * as start, depth, gain, offsets, tolerance, increment count, mode and direction, and list
 * children for zones, thresholds and measures. Through INavigationParameterNodes it supplies the
 * depart, depth, gain and PRF nodes. Every getter but PRF maps to a stored model property, and PRF
 * is a standalone number node.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.uimodel.EnumAutoManualMode;
import fr.pelnenia.impact.uimodel.EnumIncrementDirection;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.GridVerification;
import fr.pelnenia.impact.uimodel.GridVerificationMeasure;
import fr.pelnenia.impact.uimodel.Threshold;
import fr.pelnenia.impact.uimodel.Zone2D;

public class GridVerificationNode extends APropertyNode<GridVerification> implements INavigationParameterNodes {

	private INumberNode<Double> prfNode;

	public GridVerificationNode(final IRONode<?> parent, final IRONode<?> owner, Class<GridVerification> clazz) {
		super(parent, owner, clazz);
	}
	
	public BooleanPropertyNode getCalibratedNode() {
		return getBooleanNode("calibrated");
	}

	@Override
	public DoublePropertyNode getDepartNode() {
		return getDoubleNode("depart");
	}

	@Override
	public DoublePropertyNode getProfondeurNode() {
		return getDoubleNode("profondeur");
	}

	/**
	 * The cast depends on the child node created for a Gain model being a GainNode.
	 */
	@Override
	public GainNode getGainNode() {
		return (GainNode) getChildNode("gain", Gain.class);
	}

	/**
	 * Not bound to any GridVerification property: created on first call by NodeFactory with an
	 * initial 1000.0 and cached, so every call returns the same node.
	 */
	@Override
	public INumberNode<Double> getPRFNode() {
		if (prfNode == null) {
			prfNode = NodeFactory.getInstance().createNumberNode(1000.0);
		}
		return prfNode;
	}

	public DoublePropertyNode getAreaOffsetNode(){
		return getDoubleNode("areaOffset");
	}
	
	public DoublePropertyNode getToleranceNode() {
		return getDoubleNode("tolerance");
	}

	public IntegerPropertyNode getNbIncrementNode() {
		return getIntegerNode("nbIncrement");
	}

	public EnumAutoManualModeNode getAutoManualModeNode() {
		return (EnumAutoManualModeNode) getChildNode("mode", EnumAutoManualMode.class);
	}

	public EnumIncrementDirectionNode getEnumIncrementDirectionNode() {
		return (EnumIncrementDirectionNode) getChildNode("direction", EnumIncrementDirection.class);
	}

	public ListPropertyNode<Zone2D> getZone2DListNode() {
		return getChildListNode("zone", Zone2D.class);
	}
	
	public ListPropertyNode<Threshold> getThresholdListNode(){
		return getChildListNode("threshold", Threshold.class);
	}
	
	
	/**
	 * Holds every GridVerificationMeasure of this verification, each with its own rows node.
	 */
	public ListPropertyNode<GridVerificationMeasure> getGridVerificationMeasureListNode() {
		return getChildListNode("measures", GridVerificationMeasure.class);
	}
	
}
