/*
 * Implements IGateNode for a SoftGate model object by returning the child nodes the base class
 * keeps for its floating gate, range, threshold, detection mode, synchronisation type, colour and
 * synchronisation id. Each override looks the child up by property name, plus the model class for
 * structured and enum children. It then casts the child to the node type the interface declares.
 * Integer fields go through getIntegerNode instead of getChildNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.FloatingGate;
import fr.pelnenia.impact.uimodel.Range;
import fr.pelnenia.impact.uimodel.SoftGate;
import fr.pelnenia.impact.uimodel.Threshold;

/**
 *	Concrete model node class for SoftGate type data.
 */
public class SoftGateNode
	extends APropertyNode<SoftGate>
	implements IGateNode<SoftGate>
{

	public SoftGateNode(IRONode<?> poseNode, IRONode<?> computationNode, Class<SoftGate> nodeElementType) {
		super(poseNode, computationNode, nodeElementType);
	}

	@Override
	public IFloatingGateNode getFloatingGateNode() {
		// The floating gate child is returned through the IFloatingGateNode interface, not a
		// concrete node class, so any node implementing that interface satisfies the cast.
		return (IFloatingGateNode) getChildNode("floatingGate", FloatingGate.class);
	}
	@Override
	public RangeNode getRangeNode() {
		return (RangeNode) getChildNode("range", Range.class);
	}
	@Override
	public ThresholdNode getThresholdNode() {
		return (ThresholdNode) getChildNode("threshold", Threshold.class);
	}
	@Override
	public EnumModeDetectionNode getDetectionNode() {
		return (EnumModeDetectionNode) getChildNode("detection", EnumModeDetection.class);
	}
	@Override
	public EnumTypeSynchronisationNode getSynchronizationNode() {
		return (EnumTypeSynchronisationNode) getChildNode("synchonization", EnumTypeSynchronisation.class);
	}
	@Override
	public IntegerPropertyNode getColorNode() {
		return (IntegerPropertyNode) getIntegerNode("color");
	}
	@Override
	public IntegerPropertyNode getSynchroIdNode() {
		return (IntegerPropertyNode) getIntegerNode("synchroId");
	}
}
