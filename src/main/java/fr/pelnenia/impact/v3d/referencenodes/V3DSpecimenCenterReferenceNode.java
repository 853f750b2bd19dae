/*
 * Produces the specimen reference frame with its origin fixed at the specimen centre. The geometry
 * is delegated to ImpactReferenceTools.computeSpecimenOriginReference with
 * EnumOrigin.SPECIMEN_CENTER. The constructor registers several nodes as dependencies: the
 * geometry node, the individual dimensions of the box, outer cylinder and nozzle second cylinder,
 * and the weld STS node.
 */
package fr.pelnenia.impact.v3d.referencenodes;

import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.EnumOrigin;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.v3d.referencenodes.base.AV3DReferenceNode;
import fr.pelnenia.math.geom3d.Repere3D;

public class V3DSpecimenCenterReferenceNode extends AV3DReferenceNode {
	private final PieceParametriqueNode pieceNode;
	
	public V3DSpecimenCenterReferenceNode(IActivity deco, PieceParametriqueNode pieceNode) {
		super(deco);
		this.pieceNode = pieceNode;
		// The box, cylinder and nozzle sub-nodes are all registered regardless of which shape the
		// piece uses, while computeReference reads only the piece value.
		addDependency(pieceNode.getGeometrieNode());
		addDependency(pieceNode.getGeometrieNode().getParallelepipedeNode().getLongueurNode());
		addDependency(pieceNode.getGeometrieNode().getParallelepipedeNode().getLargeurNode());
		addDependency(pieceNode.getGeometrieNode().getCylindreExterneNode().getLongueurNode());
		addDependency(pieceNode.getGeometrieNode().getCylindreExterneNode().getRayonExterneNode());
		addDependency(pieceNode.getGeometrieNode().getCylindreExterneNode().getOrientationNode());
		addDependency(pieceNode.getGeometrieNode().getNozzleNode().getSecondCylinderNode().getLongueurNode());
		addDependency(pieceNode.getWeldNode().getWeldSTSNode());
	}

	@Override
	public Repere3D computeReference() {
		PieceParametrique pp = pieceNode.getValue();
		return ImpactReferenceTools.computeSpecimenOriginReference(pp, EnumOrigin.SPECIMEN_CENTER);
	}
}
