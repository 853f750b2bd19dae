/*
 * Computes the group's reference frame from the piece, the specimen reference, the trajectory and
 * the inspection face, by calling ImpactReferenceTools.computeGroupOriginReference with both axis
 * positions and the last argument at 0.0. The constructor registers as dependencies the piece
 * geometry sizes, the weld, the trajectory orientation, the inspection face, the specimen origin
 * and the axis start values.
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

/**
 * Node calculant le origin du groupe en fonction du type de trajectoire.
 *
 */
public class V3DGroupOriginReferenceNode extends AV3DReferenceNode
{
	//--------------------------------- ATTRIBUTES ---------------------------------//
	
	private final PieceParametriqueNode pieceNode;
	private final SpecimenReferenceNode specimenReferenceNode;
	private final MotionTrajectoryNode trajectoryNode;
	private final IRONode<EnumInspectionFace> inspectionFaceNode;
	
	//--------------------------------- CONSTRUCTOR ---------------------------------//
	
	public V3DGroupOriginReferenceNode(IActivity activity,
										PieceParametriqueNode pieceNode,
										SpecimenReferenceNode specimenReferenceNode,
										MotionTrajectoryNode trajectoryNode,
										IRONode<EnumInspectionFace> inspectionFaceNode)
	{
		super(activity);
		
		this.pieceNode = pieceNode;
		this.specimenReferenceNode = specimenReferenceNode;
		this.trajectoryNode = trajectoryNode;
		this.inspectionFaceNode = inspectionFaceNode;
		
		// Geometry node plus the individual size and orientation sub-nodes of the parallelepiped,
		// outer cylinder and nozzle second cylinder shapes.
		this.addDependency(pieceNode.getGeometrieNode());
		this.addDependency(pieceNode.getGeometrieNode().getParallelepipedeNode().getLongueurNode());
		this.addDependency(pieceNode.getGeometrieNode().getParallelepipedeNode().getLargeurNode());
		this.addDependency(pieceNode.getGeometrieNode().getCylindreExterneNode().getLongueurNode());
		this.addDependency(pieceNode.getGeometrieNode().getCylindreExterneNode().getRayonExterneNode());
		this.addDependency(pieceNode.getGeometrieNode().getCylindreExterneNode().getOrientationNode());
		this.addDependency(pieceNode.getGeometrieNode().getNozzleNode().getSecondCylinderNode().getLongueurNode());
		this.addDependency(pieceNode.getWeldNode().getWeldSTSNode().getWeldSTSNode());
		this.addDependency(trajectoryNode.getOrientationNode());
		this.addDependency(inspectionFaceNode);
		this.addDependency(specimenReferenceNode.getOriginNode());
		// Only the start values of the axes are registered here; the inversion and unit settings
		// that the motion node adds are not.
		this.addDependency(trajectoryNode.getFirstAxisNode().getEncodedAxisNode().getStartNode());
		this.addDependency(trajectoryNode.getSecondAxisNode().getEncodedAxisNode().getStartNode());
		this.addDependency(trajectoryNode.getSecondAxisNode().getIncrementAxisNode().getStartNode());
	}
	
	
	//---------------------------------- COMPUTATIONS ---------------------------------//
	
	@Override
	public Repere3D computeReference()
	{
		PieceParametrique piece = pieceNode.getValue();
		EnumInspectionFace inspectionFace = inspectionFaceNode.getValue();
		
		// Zero for both axis positions and for the last argument; the motion node makes the same
		// call with its two position values instead.
		return ImpactReferenceTools.computeGroupOriginReference(
				piece,
				specimenReferenceNode.getValue(),
				trajectoryNode.getValue(),
				inspectionFace,
				0.0,
				0.0,
				0.0);
	}
	
}
