/*
 * Builds the display frame for where a transducer's beam lands on the specimen, for a given index.
 * computeReference first gets the transducer origin frame from ImpactReferenceTools and keeps only
 * its origin point. It then pairs that point with a rotation angle, the transducer, its
 * positioning and a landing specimen derived from the piece, in a ModelRepereUT.
 * ServicesCivaModel.getRepereControl turns that ModelRepereUT into the returned frame. The
 * constructor stores every input node and registers as dependencies the geometry, offset, axis and
 * positioning nodes that feed this chain, plus a further set supplied by ImpactDataModelServices.
 */
package fr.pelnenia.impact.v3d.referencenodes;

import fr.pelnenia.impact.access.model.api.ModelRepereUT;
import fr.pelnenia.impact.core.ImpactDataModelServices;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.ATransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.GroupReferenceNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.SpecimenReferenceNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerReference;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.v3d.referencenodes.base.AV3DReferenceNode;
import fr.pelnenia.math.geom3d.Repere3D;

public class V3DTransducerBeamLandingReferenceNode extends AV3DReferenceNode {
    /**
     * Supplies the piece for the origin computation and, through computeLandingSpecimen, the
     * landing specimen placed in the ModelRepereUT.
     */
    private final PieceParametriqueNode pieceNode;

    /**
     * Its value is passed as the second argument of computeTransducerOriginReference.
     */
    private final CodeurNode codeurNode;

    private final SpecimenReferenceNode specimenReferenceNode;

    private final GroupReferenceNode groupReferenceNode;

    private final MotionTrajectoryNode trajectoryNode;

    /**
     * Read only for the ModelRepereUT; the origin point itself comes from the transducer list and
     * positioning inputs.
     */
    private final TransducerNode transducerNode;

    private final ListPropertyNode<Transducer> listTransducerNode;

    /**
     * Used twice: its inspection face feeds the origin computation and its full value goes into
     * the ModelRepereUT.
     */
    private final TransducerPositionningNode positionningNode;

    private final IRONode<Double> firstAxisPositionNode;

    private final IRONode<Double> secondAxisPositionNode;

    /**
     * Besides being the third position for the origin, its value is added to the reference
     * orientation to form the landing angle.
     */
    private final IRONode<Double> thirdAxisPositionNode;

    private final ATransducerReferenceNode<? extends TransducerReference> transducerReferenceNode;

    /**
     * Passed unchanged as the second argument of getRepereControl, with the two trailing arguments
     * fixed at zero.
     */
    private final int index;

    public V3DTransducerBeamLandingReferenceNode(final IActivity activity, final PieceParametriqueNode pieceNode, final CodeurNode codeurNode,
            final SpecimenReferenceNode specimenReferenceNode, final GroupReferenceNode groupReferenceNode, final MotionTrajectoryNode trajectoryNode,
            final ATransducerReferenceNode<? extends TransducerReference> transducerReferenceNode, final ListPropertyNode<Transducer> listTransducerNode,
            final TransducerPositionningNode positionningNode, final TransducerNode transducerNode, final IRONode<Double> firstAxisPositionNode,
            final IRONode<Double> secondAxisPositionNode, final IRONode<Double> thirdAxisPositionNode, final int index) {
        super(activity);
        this.pieceNode = pieceNode;
        this.codeurNode = codeurNode;
        this.transducerNode = transducerNode;
        this.positionningNode = positionningNode;
        this.firstAxisPositionNode = firstAxisPositionNode;
        this.secondAxisPositionNode = secondAxisPositionNode;
        this.thirdAxisPositionNode = thirdAxisPositionNode;
        this.specimenReferenceNode = specimenReferenceNode;
        this.groupReferenceNode = groupReferenceNode;
        this.trajectoryNode = trajectoryNode;
        this.transducerReferenceNode = transducerReferenceNode;
        this.listTransducerNode = listTransducerNode;
        this.index = index;

        // Dependencies
        addDependency(pieceNode.getGeometrieNode());
        // The individual size, radius and orientation nodes are registered next to the geometry
        // node itself.
        addDependency(pieceNode.getGeometrieNode().getParallelepipedeNode().getLongueurNode());
        addDependency(pieceNode.getGeometrieNode().getParallelepipedeNode().getLargeurNode());
        addDependency(pieceNode.getGeometrieNode().getCylindreExterneNode().getLongueurNode());
        addDependency(pieceNode.getGeometrieNode().getCylindreExterneNode().getRayonExterneNode());
        addDependency(pieceNode.getGeometrieNode().getCylindreExterneNode().getOrientationNode());
        addDependency(pieceNode.getGeometrieNode().getNozzleNode().getSecondCylinderNode().getLongueurNode());
        addDependency(pieceNode.getWeldNode().getWeldSTSNode().getWeldSTSNode());

        addDependency(specimenReferenceNode.getOriginNode());

        addDependency(groupReferenceNode.getScanOffsetNode());
        addDependency(groupReferenceNode.getIndexOffsetNode());

        addDependency(trajectoryNode.getOrientationNode());
        addDependency(trajectoryNode.getFirstAxisNode().getEncodedAxisNode().getInvertedNode());
        addDependency(trajectoryNode.getSecondAxisNode().getEncodedAxisNode().getInvertedNode());

        // The orientation node matters twice: through the reference value in the origin
        // computation and directly in the landing angle.
        addDependency(transducerReferenceNode.getScanOffsetNode());
        addDependency(transducerReferenceNode.getIndexOffsetNode());
        addDependency(transducerReferenceNode.getOrientationNode());

        // Only the list's size node is registered, not the list node.
        addDependency(listTransducerNode.getSizeNode());

        addDependency(firstAxisPositionNode);
        addDependency(secondAxisPositionNode);
        addDependency(thirdAxisPositionNode);
        addDependency(positionningNode);
        // A further set of dependencies, built by ImpactDataModelServices from the piece, the
        // transducer, the inspection face node and the three axis positions, is added in one call.
        addDependencies(ImpactDataModelServices.getDataUtilisationTraducteurDependencies(pieceNode, transducerNode,
                                                                                         positionningNode.getEnumInspectionFaceNode(),
                                                                                         firstAxisPositionNode, secondAxisPositionNode,
                                                                                         thirdAxisPositionNode));
    }

    @Override
    public Repere3D computeReference() {
        // The full origin frame is computed, but only its origin point is used below; its axes are
        // replaced by the angle.
        final Repere3D repere = ImpactReferenceTools.computeTransducerOriginReference(pieceNode.getValue(), codeurNode.getValue(), specimenReferenceNode.getValue(),
                                                                                      groupReferenceNode.getValue(), trajectoryNode.getValue(),
                                                                                      transducerReferenceNode.getValue(), listTransducerNode.getValue(),
                                                                                      positionningNode.getEnumInspectionFaceNode().getValue(),
                                                                                      firstAxisPositionNode.getValue(), secondAxisPositionNode.getValue(),
                                                                                      thirdAxisPositionNode.getValue());
        // Example: a reference orientation of 30 and a third axis position of 15 give an angle of
        // 45. Both values must be non-null, since calling doubleValue on a null Double throws
        // NullPointerException.
        final double angle = transducerReferenceNode.getOrientationNode().getValue().doubleValue() + thirdAxisPositionNode.getValue().doubleValue();
        // The landing specimen, transducer, positioning, origin point and angle are bundled into
        // one ModelRepereUT, and getRepereControl returns the frame for the stored index with the
        // last two arguments at zero.
        return ServicesCivaModel.getRepereControl(
                                                  new ModelRepereUT(ImpactDataModelServices.computeLandingSpecimen(pieceNode.getValue()),
                                                                    transducerNode.getValue(), positionningNode.getValue(), repere.getOrigine(), angle),
                                                  index, 0, 0);
    }

}
