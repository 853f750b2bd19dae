/*
 * Edits the resolution, resolution-calibrated flag and inverted flag of one coder axis through
 * local nodes, and leaves the axis untouched until validate. entry and reset copy the axis values
 * into the local nodes, validate writes them back, and isModified compares both sides. Input,
 * displacement type and the coder's mechanical type are read straight from the axis or its root
 * coder node. The distance node is purely local and is never written to the axis.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.AxeCodeurNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.uimodel.EnumDisplacement;

/**
 * Context to edit the resolution calibration of a coder axis
 */
public class CoderResolutionContext implements ICoderCalibrationContext, IManageContext {

	/*
	 * Edited coder axis
	 */
	private final AxeCodeurNode axeCodeurNode;

	/*
	 * Local nodes to be validated.
	 */
	private final INumberNode<Double> resolutionCloneNode;
	private final INode<Boolean> resolutionCalibratedCloneNode;
	private final INode<Boolean> invertedCloneNode;
	private final INumberNode<Double> distanceLocalNode;

	/**
	 * Constructor
	 * 
	 * @param axeCodeurNode
	 *            Coder axis node to edit
	 */
	public CoderResolutionContext(AxeCodeurNode axeCodeurNode) {
		this.axeCodeurNode = axeCodeurNode;
		// Built with the axis resolution node's default validator; the 0.0 start value is replaced
		// on entry.
		resolutionCloneNode = NodeFactory.getInstance().createNumberNode(0.0,
				axeCodeurNode.getResolutionNode().getDefaultValidator());
		resolutionCalibratedCloneNode = NodeFactory.getInstance().createExternalNode(false);
		invertedCloneNode = NodeFactory.getInstance().createExternalNode(false);
		// Distance starts at 100.0 and is not touched by entry, reset or validate, so it keeps its
		// value between entries.
		distanceLocalNode = NodeFactory.getInstance().createNumberNode(100.0);
	}

	/**
	 * @return the mechanical type of the coder owning this axis
	 */
	public IRONode<CodeurMecaNode.CoderMecaType> getCoderTypeNode() {
		// Walks up from the axis to its CodeurNode root and returns that coder's mechanical type
		// node.
		return RootNodeUtilities.getRootNode(axeCodeurNode, CodeurNode.class).getCodeurMecaNode().getTypeNode();
	}

	@Override
	public INumberNode<Double> getResolutionNode() {
		return this.resolutionCloneNode;
	}

	@Override
	public INode<Boolean> getResolutionCalibratedNode() {
		return this.resolutionCalibratedCloneNode;
	}

	@Override
	public INode<Boolean> getInvertedNode() {
		return this.invertedCloneNode;
	}

	@Override
	public IRONode<Integer> getInputNode() {
		return this.axeCodeurNode.getInputNode();
	}

	@Override
	public IRONode<EnumDisplacement> getDisplacementTypeNode() {
		return this.axeCodeurNode.getAxisTypeNode().getEnumDisplacementNode();
	}

	@Override
	public INumberNode<Double> getDistanceNode() {
		return this.distanceLocalNode;
	}

	@Override
	public void entry() {
		// Set value
		this.resolutionCloneNode.setValue(this.axeCodeurNode.getResolutionNode().getValue());
		this.resolutionCalibratedCloneNode.setValue(this.axeCodeurNode.getResolutionCalibratedNode().getValue());
		this.invertedCloneNode.setValue(this.axeCodeurNode.getInvertedNode().getValue());
	}

	/**
	 * Performs the same copy as entry, reloading the axis values over any local edits.
	 */
	public void reset() {
		// Set value
		this.resolutionCloneNode.setValue(this.axeCodeurNode.getResolutionNode().getValue());
		this.resolutionCalibratedCloneNode.setValue(this.axeCodeurNode.getResolutionCalibratedNode().getValue());
		this.invertedCloneNode.setValue(this.axeCodeurNode.getInvertedNode().getValue());
	}

	@Override
	public void undo() {
		// Nothing to restore: the axis node is only changed on validate
	}

	@Override
	public void validate() {
		// Set value
		this.axeCodeurNode.getResolutionNode().setValue(this.resolutionCloneNode.getValue());
		this.axeCodeurNode.getResolutionCalibratedNode().setValue(this.resolutionCalibratedCloneNode.getValue());
		this.axeCodeurNode.getInvertedNode().setValue(this.invertedCloneNode.getValue());
	}

	@Override
	public boolean isModified() {
		// Compares each of the three axis values with its local copy using !=; any difference
		// reports a modification, and distance is not part of the check.
		return (this.axeCodeurNode.getResolutionNode().getValue() != this.resolutionCloneNode.getValue())
				|| (this.axeCodeurNode.getResolutionCalibratedNode().getValue() != this.resolutionCalibratedCloneNode
						.getValue())
				|| (this.axeCodeurNode.getInvertedNode().getValue() != this.invertedCloneNode.getValue());
	}
}
