/*
 * Computes a transformation, relative to the reference node given to the superclass, that places
 * the beam of a shot's emission transducer. computeTransformation starts from the beam transform
 * built by ImpactReferenceTools from the transducer and the piece geometry. For a pitch-catch
 * transducer it then shifts that transform by half the Pcs value of the transducer's entry in the
 * global calibration positioning map. If the outer cylinder is oriented ALONG, the shift is a
 * rotation about a Y-parallel axis one radius along Z; otherwise it is a plain move along X. The
 * result is applied to the absolute frame and passed through repereInv.
 */
package fr.pelnenia.impact.v3d.referencenodes;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.v3d.referencenodes.base.AV3DRelativeReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;

public class V3DTransducerOriginFromBeamReferenceNode extends AV3DRelativeReferenceNode {
    private final PieceParametriqueNode pieceNode;

    /**
     * Taken from the rafale node's emission transducer; it is both the beam source and the key
     * into the positioning map.
     */
    private final TransducerNode transducerNode;

    public V3DTransducerOriginFromBeamReferenceNode(final IActivity activity, final IV3DReferenceNode node, final PieceParametriqueNode pieceNode,
            final RafaleNode rafaleNode) {
        super(activity, node);
        this.pieceNode = pieceNode;
        transducerNode = rafaleNode.getTransducerEmissionNode();

        // Dependencies
        addDependency(pieceNode.getGeometrieNode().getCylindreExterneNode());
        addDependency(pieceNode.getGeometrieNode().getCylindreExterneNode().getOrientationNode());
        addDependency(pieceNode.getGeometrieNode().getCylindreExterneNode().getRayonExterneNode());

        // Probe element layout, wedge and transducer frame nodes are registered leaf by leaf next
        // to their parent nodes.
        addDependency(transducerNode.getSondeNode().getConfigurationSondeNode());
        addDependency(transducerNode.getSondeNode().getDecoupageNode());
        addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMonoNode().getDecMonoRectangleNode().getLongueurNode());
        addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMonoNode().getDecMonoCirculaireNode().getDiametreNode());
        addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getNbElementNode());
        addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getPitchNode());
        addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getEspaceInterNode());
        addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLongueurNode());
        addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getPitchLongueurNode());
        addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getEspaceInterLongueurNode());
        addDependency(transducerNode.getSabotNode());
        addDependency(transducerNode.getSabotNode().getGeometrieSabotNode().getLongueurNode());
        addDependency(transducerNode.getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getANode());
        addDependency(transducerNode.getRepereTransducerNode().getEnumRepereSabotNode());
        addDependency(transducerNode.getRepereTransducerNode().getEnumRepereSabotNode());
        // Registers the same map entry, keyed by this transducer node, that computeTransformation
        // looks up for pitch-catch.
        addDependency(DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode()
                .getElementNode(transducerNode));
        addDependency(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getOffsetXNode());
    }

    @Override
    public Transformation3D computeTransformation() {
        final Transducer transducer = transducerNode.getValue();
        final GeometrieNode geometrieNode = pieceNode.getGeometrieNode();
        Transformation3D transformation = ImpactReferenceTools.computeBeamTransform(transducer, geometrieNode.getValue());
        if (ImpactTools.isPitchCatch(transducer)) {
            final TransducerPositionningNode elementNode = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode()
                    .getMapTransducerPositionningNode().getElementNode(transducerNode);
            // Example: a Pcs value of 20 gives an offset of 10. With no positioning value the
            // offset is 0, which leaves the transform unchanged in both branches, since asin(0) is
            // 0 and a zero translation does nothing.
            final double offset = elementNode.getValue() != null ? elementNode.getPcsNode().getValue() / 2 : 0;
            if (geometrieNode.getCylindreExterneNode().getOrientationNode().getValue() == EnumOrientation.ALONG) {
                final double rayon = geometrieNode.getCylindreExterneNode().getRayonExterneNode().getValue().doubleValue();
                // Example: offset 10 and radius 100 give asin(-0.1) ≈ -0.1002, so the rotation
                // below uses about +0.1002. The offset must not exceed the radius in magnitude,
                // and the radius must not be 0, or Math.asin returns NaN.
                final double angle = Math.asin(-offset / rayon);
                // Moving by the radius along Z, rotating about Y and moving back rotates about a
                // Y-parallel axis one radius away along Z, instead of about the frame's own
                // origin.
                transformation = transformation.mult(Transformation3D.translation(Vecteur3D.VZ.mult(rayon))).mult(Transformation3D.rotation(Vecteur3D.VY, -angle))
                        .mult(Transformation3D.translation(Vecteur3D.VZ.inv().mult(rayon)));
            } else {
                // Otherwise the shift is a plain move of -offset along X, e.g. -10 for a Pcs value
                // of 20.
                transformation = transformation.mult(Transformation3D.translation(Vecteur3D.VX.mult(-offset)));
            }
        }
        // The transformation is applied to the absolute frame, and the resulting frame is turned
        // back into a transformation by repereInv.
        return Transformation3D.repereInv(Repere3D.ABSOLU.transformer(transformation));
    }

}
