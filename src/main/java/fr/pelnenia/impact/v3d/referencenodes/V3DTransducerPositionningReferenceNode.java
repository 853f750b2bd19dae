/*
 * Computes a transducer positioning frame from the piece, the transducer, its positioning and a
 * separate orientation value. computeReference passes the four current values to
 * ImpactReferenceTools.computeTransducerPositionningReference and returns the result unchanged.
 * The constructor registers as dependencies the piece geometry leaves, the weld node, the
 * transducer, the positioning's offset, orientation and inspection face, and the separate
 * orientation.
 */
package fr.pelnenia.impact.v3d.referencenodes;

import fr.pelnenia.impact.core.node.model.EnumOrientationNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.v3d.referencenodes.base.AV3DReferenceNode;
import fr.pelnenia.math.geom3d.Repere3D;

public class V3DTransducerPositionningReferenceNode extends AV3DReferenceNode {
    private final PieceParametriqueNode pieceNode;

    private final TransducerNode transducerNode;

    private final TransducerPositionningNode transducerPositionningNode;

    /**
     * Kept apart from the positioning's own orientation node and passed as the last argument of
     * the computation.
     */
    private final EnumOrientationNode orientationNode;

    public V3DTransducerPositionningReferenceNode(final IActivity activity, final PieceParametriqueNode pieceNode, final TransducerNode transducerNode,
            final TransducerPositionningNode transducerPositionningNode, final EnumOrientationNode orientationNode) {
        super(activity);
        this.pieceNode = pieceNode;
        this.transducerNode = transducerNode;
        this.transducerPositionningNode = transducerPositionningNode;
        this.orientationNode = orientationNode;

        // Dependencies
        addDependency(pieceNode.getGeometrieNode());
        addDependency(pieceNode.getGeometrieNode().getParallelepipedeNode().getLongueurNode());
        addDependency(pieceNode.getGeometrieNode().getParallelepipedeNode().getLargeurNode());
        addDependency(pieceNode.getGeometrieNode().getCylindreExterneNode().getLongueurNode());
        addDependency(pieceNode.getGeometrieNode().getCylindreExterneNode().getRayonExterneNode());
        addDependency(pieceNode.getGeometrieNode().getCylindreExterneNode().getOrientationNode());
        addDependency(pieceNode.getGeometrieNode().getNozzleNode().getSecondCylinderNode().getLongueurNode());
        addDependency(pieceNode.getWeldNode().getWeldSTSNode());

        // The whole transducer node is registered rather than selected leaves.
        addDependency(transducerNode);
        // Of the positioning, only the offset, orientation and inspection face nodes are
        // registered, though its full value is passed to the computation.
        addDependency(transducerPositionningNode.getOffsetNode());
        addDependency(transducerPositionningNode.getOrientationNode());
        addDependency(transducerPositionningNode.getEnumInspectionFaceNode());

        addDependency(orientationNode);
    }

    @Override
    public Repere3D computeReference() {
        // Transducer properties are read and registered as a dependency, so changing only the
        // transducer recomputes this frame.
        return ImpactReferenceTools.computeTransducerPositionningReference(pieceNode.getValue(), transducerNode.getValue(), transducerPositionningNode.getValue(),
                                                                           orientationNode.getValue());
    }
}
