/*
 * Computes the control frame of one transducer element as landed on the specimen. computeReference
 * first gets the transducer's positioning frame on the piece from ImpactReferenceTools. It keeps
 * only that frame's origin and packs it into a ModelRepereUT, together with the landing specimen,
 * the transducer, its positioning and a numeric angle. ServicesCivaModel.getRepereControl then
 * returns the frame for the element selected by index. The constructor registers the probe, wedge,
 * cylinder and positioning nodes as dependencies.
 */
package fr.pelnenia.impact.v3d.referencenodes;

import fr.pelnenia.impact.access.model.api.ModelRepereUT;
import fr.pelnenia.impact.core.ImpactDataModelServices;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.EnumOrientationNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.v3d.referencenodes.base.AV3DReferenceNode;
import fr.pelnenia.math.geom3d.Repere3D;

public class V3DTransducerBeamLandingPositionningReferenceNode extends AV3DReferenceNode {
	private final PieceParametriqueNode pieceNode;
	private final TransducerNode transducerNode;
	private final TransducerPositionningNode transducerPositionningNode;
	private final int index;
	/**
	 * This enum orientation is passed to the positioning computation. It is distinct from the
	 * numeric angle held by the positioning node's own orientation child.
	 */
	private final EnumOrientationNode orientationNode;

	public V3DTransducerBeamLandingPositionningReferenceNode(IActivity deco, TransducerNode transducerNode, PieceParametriqueNode pieceNode, CodeurNode codeurNode, TransducerPositionningNode transducerPositionningNode, EnumOrientationNode orientationNode, int index) {
		super(deco);
		this.transducerNode             = transducerNode;
		this.pieceNode                  = pieceNode;
		this.transducerPositionningNode = transducerPositionningNode;
		this.orientationNode            = orientationNode;
		this.index = index;

		// This is the same probe, wedge and cylinder set as in the beam-from-origin node,
		// registered here through addDependencies and extended with the positioning offset and
		// orientation.
		addDependencies(transducerNode.getSondeNode().getDecoupageNode());

		addDependencies(transducerNode.getSondeNode().getDecoupageNode().getDecMonoNode().getDecMonoRectangleNode().getLongueurNode());
		addDependencies(transducerNode.getSondeNode().getDecoupageNode().getDecMonoNode().getDecMonoCirculaireNode().getDiametreNode());
		addDependencies(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getNbElementNode());
		addDependencies(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getPitchNode());
		addDependencies(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getEspaceInterNode());
		addDependencies(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLongueurNode());
		addDependencies(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getPitchLongueurNode());
		addDependencies(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getEspaceInterLongueurNode());
		
		addDependencies(transducerNode.getSabotNode());
		addDependencies(transducerNode.getSabotNode().getGeometrieSabotNode().getLongueurNode());
		addDependencies(transducerNode.getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getANode());
		addDependencies(transducerNode.getRepereTransducerNode().getEnumRepereSabotNode());
		
		// The cylinder nodes are reached through the geometry that pieceNode holds when the
		// constructor runs.
		GeometrieNode geometrieNode = pieceNode.getGeometrieNode();
		addDependencies(geometrieNode.getCylindreExterneNode());
		addDependencies(geometrieNode.getCylindreExterneNode().getOrientationNode());
		addDependencies(geometrieNode.getCylindreExterneNode().getRayonExterneNode());
		addDependencies(this.transducerNode.getSondeNode().getConfigurationSondeNode());
		
		addDependencies(transducerPositionningNode.getPcsNode());
		addDependencies(transducerPositionningNode.getOffsetNode());
		addDependencies(transducerPositionningNode.getOrientationNode());
	}

	@Override
	public Repere3D computeReference() {
		// Only this frame's origin is passed on to the model below.
		Repere3D reference = ImpactReferenceTools.computeTransducerPositionningReference(pieceNode.getValue(), transducerNode.getValue(), transducerPositionningNode.getValue(), orientationNode.getValue());
		// The positioning orientation value is unboxed, so it must be set before this runs.
		double angle = transducerPositionningNode.getOrientationNode().getValue().doubleValue();
		// The model takes the landing specimen derived from the piece, not the piece itself.
		ModelRepereUT modelRepereUT = new ModelRepereUT(	   
			ImpactDataModelServices.computeLandingSpecimen(pieceNode.getValue()),
			transducerNode.getValue(),
			transducerPositionningNode.getValue(),
			reference.getOrigine(),
			angle
		);
		
		// index selects the element, and the two trailing arguments are fixed at 0 for every call.
		return ServicesCivaModel.getRepereControl(modelRepereUT, index, 0, 0);
	}
}
