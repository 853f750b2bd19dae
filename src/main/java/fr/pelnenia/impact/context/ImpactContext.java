/*
 * Gives screens that edit the global impact model short access to nodes nested deep in that model.
 * Most getters walk a fixed path down from getImpactNode(). The axis position, hardware info and
 * current Rafale getters instead ask the global context directly on each call. The root node is
 * read from the global context once, when the context is built, so every walked path starts from
 * that tree.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.HardwareInfoNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.core.node.model.WeldSTSNode;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Rafale;

public class ImpactContext extends AImpactContext<Impact> {

	public ImpactContext() {
		// The impact node is taken from the global context at construction and passed, with the
		// Impact class, to the base context.
		super( DefaultContext.getGlobalContext().getImpactNode(), Impact.class);
	}

	public CodeurNode getCodeurNode() {
		return this.getImpactNode().getPrepVerifNode().getCodeurNode();
	}

	/** Returns Trajectory node*/
	public MotionTrajectoryNode getTrajectoryNode() {
		return this.getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode();
	}

	/** Returns first or second axis node function of axis index value*/
	public TrajectoryAxisNode getAxisNode(Integer axisIndex)
	{
		// Only indexes 0 and 1 are mapped, so a value such as 2 throws
		// UnsupportedOperationException. A null axisIndex throws NullPointerException when the
		// switch unboxes it.
		switch(axisIndex)
		{
			case 0:
				return getTrajectoryNode().getFirstAxisNode();
			case 1:
				return getTrajectoryNode().getSecondAxisNode();
			default:
				throw new UnsupportedOperationException();
		}
	}
	/** Returns Rafale inner collection*/
	public ListPropertyNode<Rafale> getRafaleListNode() {
		return this.getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
	}

	/** Returns PieceParametriqueNode */
	public PieceParametriqueNode getPieceNode() {
		return this.getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
	}

	/** Returns GeometrieNode */
	public GeometrieNode getGeometrieNode() {
		// Both this getter and getWeldNode go through getPieceNode, so they resolve from the same
		// parametric piece node.
		return getPieceNode().getGeometrieNode();
	}

	/** Returns WeldSTSNode */
	public WeldSTSNode getWeldNode() {
		return getPieceNode().getWeldNode().getWeldSTSNode();
	}

	/**
	 * Unlike the getters above, these three read the global context on every call instead of
	 * walking from getImpactNode().
	 */
	public INode<Double> getAxisPositionNode(Integer axisIndex) {
		return DefaultContext.getGlobalContext().getAxisPositionNode(axisIndex);
	}

	public HardwareInfoNode getHardwareInfoNode(){
		return DefaultContext.getGlobalContext().getHardwareInfoNode();
	}

	public RafaleNode getCurrentRafaleNode() {
		return DefaultContext.getGlobalContext().getCurrentRafaleNode();
	}
}
