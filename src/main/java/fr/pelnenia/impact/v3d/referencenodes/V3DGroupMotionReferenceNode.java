/*
 * Computes the group frame for given positions on the two trajectory axes. It reads the piece,
 * specimen reference, trajectory, inspection face and two axis positions, and passes them to
 * ImpactReferenceTools.computeGroupOriginReference with a final argument of 0.0. It makes the same
 * call as the group origin node but with the two position values in place of zeros, and it also
 * depends on the inversion and unit settings of the axes.
 */
package fr.pelnenia.impact.v3d.referencenodes;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.SpecimenReferenceNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.v3d.referencenodes.base.AV3DReferenceNode;
import fr.pelnenia.math.geom3d.Repere3D;

public class V3DGroupMotionReferenceNode extends AV3DReferenceNode
{
	//--------------------------------- ATTRIBUTES ---------------------------------//
	
	private final PieceParametriqueNode pieceNode;
	private final SpecimenReferenceNode specimenReferenceNode;
	private final MotionTrajectoryNode trajectoryNode;
	private final IRONode<EnumInspectionFace> inspectionFaceNode;
	private final IRONode<Double> firstAxisPositionNode;
	private final IRONode<Double> secondAxisPositionNode;
	
	//--------------------------------- CONSTRUCTOR ---------------------------------//
	
	public V3DGroupMotionReferenceNode(IActivity activity,
										PieceParametriqueNode pieceNode,
										SpecimenReferenceNode specimenReferenceNode,
										MotionTrajectoryNode trajectoryNode,
										IRONode<EnumInspectionFace> inspectionFaceNode,
										IRONode<Double> firstAxisPositionNode,
										IRONode<Double> secondAxisPositionNode)
	{
		super(activity);
		this.pieceNode = pieceNode;
		this.specimenReferenceNode = specimenReferenceNode;
		this.trajectoryNode = trajectoryNode;
		this.inspectionFaceNode = inspectionFaceNode;
		this.firstAxisPositionNode = firstAxisPositionNode;
		this.secondAxisPositionNode = secondAxisPositionNode;
		
		// Piece inputs: the geometry node and the lengths, width, radius and orientation of each
		// supported shape, plus the weld node nested under the piece's weld.
		this.addDependency(pieceNode.getGeometrieNode());
		this.addDependency(pieceNode.getGeometrieNode().getParallelepipedeNode().getLongueurNode());
		this.addDependency(pieceNode.getGeometrieNode().getParallelepipedeNode().getLargeurNode());
		this.addDependency(pieceNode.getGeometrieNode().getCylindreExterneNode().getLongueurNode());
		this.addDependency(pieceNode.getGeometrieNode().getCylindreExterneNode().getRayonExterneNode());
		this.addDependency(pieceNode.getGeometrieNode().getCylindreExterneNode().getOrientationNode());
		this.addDependency(pieceNode.getGeometrieNode().getNozzleNode().getSecondCylinderNode().getLongueurNode());
		this.addDependency(pieceNode.getWeldNode().getWeldSTSNode().getWeldSTSNode());
		this.addDependency(trajectoryNode.getOrientationNode());
		// Inversion and unit of the encoded and increment axes are registered here but not in the
		// group origin node.
		this.addDependency(trajectoryNode.getFirstAxisNode().getEncodedAxisNode().getInvertedNode());
		this.addDependency(trajectoryNode.getFirstAxisNode().getEncodedAxisNode().getUnitNode());
		this.addDependency(trajectoryNode.getSecondAxisNode().getEncodedAxisNode().getInvertedNode());
		this.addDependency(trajectoryNode.getSecondAxisNode().getEncodedAxisNode().getUnitNode());
		this.addDependency(trajectoryNode.getSecondAxisNode().getIncrementAxisNode().getInvertedNode());
		this.addDependency(trajectoryNode.getSecondAxisNode().getIncrementAxisNode().getUnitNode());
		this.addDependency(specimenReferenceNode.getOriginNode());
		// Start values of the first encoded axis and of both second-axis variants, encoded and
		// increment.
		this.addDependency(trajectoryNode.getFirstAxisNode().getEncodedAxisNode().getStartNode());
		this.addDependency(trajectoryNode.getSecondAxisNode().getEncodedAxisNode().getStartNode());
		this.addDependency(trajectoryNode.getSecondAxisNode().getIncrementAxisNode().getStartNode());
		this.addDependency(inspectionFaceNode);
		this.addDependency(firstAxisPositionNode);
		this.addDependency(secondAxisPositionNode);
	}
	
	
	//---------------------------------- COMPUTATIONS ---------------------------------//
	
	@Override
	public Repere3D computeReference()
	{
		PieceParametrique piece = pieceNode.getValue();
		EnumInspectionFace inspectionFace = inspectionFaceNode.getValue();
		// Both positions are unboxed to double, so a null value in either node throws
		// NullPointerException.
		double firstAxisPosition = firstAxisPositionNode.getValue();
		double secondAxisPosition = secondAxisPositionNode.getValue();
		
		// Only the two positions differ from the group origin node's call; positions 0.0 and 0.0
		// reproduce exactly the call that node makes for the same piece, specimen, trajectory and
		// face.
		return ImpactReferenceTools.computeGroupOriginReference(
				piece,
				specimenReferenceNode.getValue(),
				trajectoryNode.getValue(),
				inspectionFace,
				firstAxisPosition,
				secondAxisPosition,
				0.0);
	}
	
}
