/*
 * Produces the specimen reference frame for an origin chosen by an EnumOriginNode. Otherwise it
 * computes the frame exactly as the centre-based node does, through
 * ImpactReferenceTools.computeSpecimenOriginReference. Its dependencies repeat the same specimen
 * geometry set and add the origin selector.
 */
package fr.pelnenia.impact.v3d.referencenodes;

import fr.pelnenia.impact.core.node.model.EnumOriginNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.v3d.referencenodes.base.AV3DReferenceNode;
import fr.pelnenia.math.geom3d.Repere3D;

public class V3DSpecimenOriginReferenceNode extends AV3DReferenceNode {
	private final PieceParametriqueNode pieceNode;
	private final EnumOriginNode enumOriginNode;

	public V3DSpecimenOriginReferenceNode(IActivity deco, PieceParametriqueNode pieceNode, EnumOriginNode enumOriginNode) {
		super(deco);
		this.pieceNode = pieceNode;
		this.enumOriginNode = enumOriginNode;

		addDependency(pieceNode.getGeometrieNode());
		addDependency(pieceNode.getGeometrieNode().getParallelepipedeNode().getLongueurNode());
		addDependency(pieceNode.getGeometrieNode().getParallelepipedeNode().getLargeurNode());
		addDependency(pieceNode.getGeometrieNode().getCylindreExterneNode().getLongueurNode());
		addDependency(pieceNode.getGeometrieNode().getCylindreExterneNode().getRayonExterneNode());
		addDependency(pieceNode.getGeometrieNode().getCylindreExterneNode().getOrientationNode());
		addDependency(pieceNode.getGeometrieNode().getNozzleNode().getSecondCylinderNode().getLongueurNode());
		addDependency(pieceNode.getWeldNode().getWeldSTSNode());
		// The origin selector is registered alongside the geometry because computeReference
		// branches on its value.
		addDependency(enumOriginNode);
	}

	@Override
	public Repere3D computeReference() {
		PieceParametrique pp = pieceNode.getValue();
		// When no origin is selected, the absolute frame is returned and the piece value fetched
		// above goes unused.
		if (enumOriginNode.getValue() == null) {
			return Repere3D.ABSOLU;
		}
		else {
			return ImpactReferenceTools.computeSpecimenOriginReference(pp, enumOriginNode.getValue());
		}
	}
}
