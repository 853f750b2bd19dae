/*
 * Computes the frame of a transducer origin from the piece, encoder, specimen, group and
 * transducer references, the motion trajectory, the transducer list, the inspection face and three
 * axis positions. computeReference reads each input into a local once and delegates the geometry
 * to ImpactReferenceTools.computeTransducerOriginReference. While the reference, the positioning
 * or any axis position is null, it returns the absolute frame instead. The constructor stores the
 * nodes and registers as dependencies the piece geometry and tee-weld dimensions, the weld,
 * offsets, trajectory axis flags and units, the list size, the inspection face and the three
 * positions.
 */
package fr.pelnenia.impact.v3d.referencenodes;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.ATransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.GroupReferenceNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.SpecimenReferenceNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.uimodel.TransducerReference;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.v3d.referencenodes.base.AV3DReferenceNode;
import fr.pelnenia.math.geom3d.Repere3D;

public class V3DTransducerOriginReferenceNode extends AV3DReferenceNode {
    /**
     * Its value is passed to the origin computation without a null check.
     */
    private final PieceParametriqueNode pieceNode;

    /**
     * Passed through as the second argument of the origin computation; unlike the reference and
     * positions, a null value here does not select the fallback.
     */
    private final CodeurNode codeurNode;

    private final SpecimenReferenceNode specimenReferenceNode;

    private final GroupReferenceNode groupReferenceNode;

    private final MotionTrajectoryNode trajectoryNode;

    /**
     * Its value goes to the computation; only its size node is registered.
     */
    private final ListPropertyNode<Transducer> listTransducerNode;

    /**
     * Only its inspection face is passed on, read from the positioning value rather than from the
     * enum node.
     */
    private final TransducerPositionningNode transducerPositionningNode;

    /**
     * A null value from this node makes computeReference return the absolute frame.
     */
    private final ATransducerReferenceNode<? extends TransducerReference> transducerReferenceNode;

    /**
     * The three axis positions are nullable Double values; a null in any of them selects the
     * fallback frame.
     */
    private final IRONode<Double> firstAxisPositionNode;

    private final IRONode<Double> secondAxisPositionNode;

    private final IRONode<Double> thirdAxisPositionNode;

    /**
     * Takes every input as a node rather than a value, so each call to computeReference reads the
     * current values.
     */
    public V3DTransducerOriginReferenceNode(final IActivity activity, final PieceParametriqueNode pieceNode, final CodeurNode codeurNode,
            final SpecimenReferenceNode specimenReferenceNode, final GroupReferenceNode groupReferenceNode, final MotionTrajectoryNode trajectoryNode,
            final ATransducerReferenceNode<? extends TransducerReference> transducerReferenceNode, final ListPropertyNode<Transducer> listTransducerNode,
            final TransducerPositionningNode transducerPositionningNode, final IRONode<Double> firstAxisPositionNode, final IRONode<Double> secondAxisPositionNode,
            final IRONode<Double> thirdAxisPositionNode) {
        super(activity);
        this.pieceNode = pieceNode;
        this.codeurNode = codeurNode;
        this.specimenReferenceNode = specimenReferenceNode;
        this.groupReferenceNode = groupReferenceNode;
        this.trajectoryNode = trajectoryNode;
        this.transducerReferenceNode = transducerReferenceNode;
        this.listTransducerNode = listTransducerNode;
        this.transducerPositionningNode = transducerPositionningNode;
        this.firstAxisPositionNode = firstAxisPositionNode;
        this.secondAxisPositionNode = secondAxisPositionNode;
        this.thirdAxisPositionNode = thirdAxisPositionNode;

        // Dependencies
        addDependency(pieceNode.getGeometrieNode());
        addDependency(pieceNode.getGeometrieNode().getParallelepipedeNode().getLongueurNode());
        addDependency(pieceNode.getGeometrieNode().getParallelepipedeNode().getLargeurNode());
        addDependency(pieceNode.getGeometrieNode().getCylindreExterneNode().getLongueurNode());
        addDependency(pieceNode.getGeometrieNode().getCylindreExterneNode().getRayonExterneNode());
        addDependency(pieceNode.getGeometrieNode().getCylindreExterneNode().getOrientationNode());
        addDependency(pieceNode.getGeometrieNode().getNozzleNode().getSecondCylinderNode().getLongueurNode());

        // The PieceTeeWeld E and L nodes are registered here, along with the weld STS node below.
        addDependency(pieceNode.getGeometrieNode().getPieceTeeWeldNode().getE1Node());
        addDependency(pieceNode.getGeometrieNode().getPieceTeeWeldNode().getE2Node());
        addDependency(pieceNode.getGeometrieNode().getPieceTeeWeldNode().getL1Node());
        addDependency(pieceNode.getGeometrieNode().getPieceTeeWeldNode().getL2Node());
        addDependency(pieceNode.getGeometrieNode().getPieceTeeWeldNode().getL3Node());
        addDependency(pieceNode.getGeometrieNode().getPieceTeeWeldNode().getL4Node());
        addDependency(pieceNode.getWeldNode().getWeldSTSNode().getWeldSTSNode());
        addDependency(specimenReferenceNode.getOriginNode());

        addDependency(groupReferenceNode.getScanOffsetNode());
        addDependency(groupReferenceNode.getIndexOffsetNode());

        addDependency(trajectoryNode.getOrientationNode());
        // For both axes the inverted flag and unit of the encoded axis are registered, and for the
        // second axis also those of the increment axis.
        addDependency(trajectoryNode.getFirstAxisNode().getEncodedAxisNode().getInvertedNode());
        addDependency(trajectoryNode.getFirstAxisNode().getEncodedAxisNode().getUnitNode());
        addDependency(trajectoryNode.getSecondAxisNode().getEncodedAxisNode().getInvertedNode());
        addDependency(trajectoryNode.getSecondAxisNode().getEncodedAxisNode().getUnitNode());
        addDependency(trajectoryNode.getSecondAxisNode().getIncrementAxisNode().getInvertedNode());
        addDependency(trajectoryNode.getSecondAxisNode().getIncrementAxisNode().getUnitNode());

        addDependency(transducerReferenceNode.getScanOffsetNode());
        addDependency(transducerReferenceNode.getIndexOffsetNode());
        addDependency(transducerReferenceNode.getOrientationNode());

        addDependency(listTransducerNode.getSizeNode());
        // Only the inspection face of the positioning is registered, matching the single field
        // computeReference reads from it.
        addDependency(transducerPositionningNode.getEnumInspectionFaceNode());

        addDependency(firstAxisPositionNode);
        addDependency(secondAxisPositionNode);
        addDependency(thirdAxisPositionNode);
    }

    @Override
    public Repere3D computeReference() {
        // Values are read once into locals, so the null checks and the call below use the same
        // values.
        final PieceParametrique pieceParametrique = pieceNode.getValue();
        final Codeur codeur = codeurNode.getValue();
        final TransducerPositionning transducerPositionning = transducerPositionningNode.getValue();
        final TransducerReference transducerReference = transducerReferenceNode.getValue();
        final Double firstAxisPosition = firstAxisPositionNode.getValue();
        final Double secondAxisPosition = secondAxisPositionNode.getValue();
        final Double thirdAxisPosition = thirdAxisPositionNode.getValue();

        // While the reference, the positioning or any axis position is still missing, the absolute
        // frame is returned so that display does not fail.
        if (transducerReference == null || transducerPositionning == null || firstAxisPosition == null || secondAxisPosition == null || thirdAxisPosition == null) {
            // Example: with a reference and positioning set but secondAxisPosition still null,
            // ABSOLU is returned and the other values are ignored.
            return Repere3D.ABSOLU;
        } else {
            // Once all five values are present, the computed frame is returned with no further
            // adjustment; the piece, codeur, specimen, group, trajectory and list values are
            // passed without a null check.
            return ImpactReferenceTools.computeTransducerOriginReference(pieceParametrique, codeur, specimenReferenceNode.getValue(), groupReferenceNode.getValue(),
                                                                         trajectoryNode.getValue(), transducerReference, listTransducerNode.getValue(),
                                                                         transducerPositionning.getInspectionFace(), firstAxisPosition, secondAxisPosition,
                                                                         thirdAxisPosition);
        }

    }

}
