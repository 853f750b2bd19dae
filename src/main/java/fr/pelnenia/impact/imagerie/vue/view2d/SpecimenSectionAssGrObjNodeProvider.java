/*
 * Builds, on first request, a computed list node of 2D segments that outlines the specimen profile
 * cut at the transducer's positioning point, followed by mirrored copies of that outline when
 * reflections are shown. The cut frame comes from the specimen, transducer, positioning and
 * orientation values. Nozzle and CAO 2.5D geometries take a separate route through a control frame
 * shifted by the transducer offset, while other geometries are cut with that frame directly. The
 * profile arrives as rows of four numbers, each turned into one segment, and reflections are
 * appended after the direct outline.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.impact.access.model.api.ModelRepereUT;
import fr.pelnenia.impact.access.specimen.ProfilProvider;
import fr.pelnenia.impact.core.ImpactDataModelServices;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.node.AComputeListNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.AcquisitionTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.EnumOrientationNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.imagerie.vue.common.ImpactProfilCaoAccessor;
import fr.pelnenia.impact.imagerie.vue.common.ImpactTrueProfilCaoAccessor;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.uimodel.Weld;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.math.geom3d.AxeOrientation3D;
import fr.pelnenia.math.geom3d.Orientation3D;
import fr.pelnenia.math.geom3d.Permutation3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.Segment2d;

import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * Represents a specimen profile associated with the section point position.
 *
 */
public class SpecimenSectionAssGrObjNodeProvider extends ASpecimenSectionGrObjNodeProvider {

    /**
     * Built lazily by getSegmentListNode and reused by later calls; it stays null until the first
     * call, which is how releaseResources knows whether anything needs closing.
     */
    private IListRONode<Segment2d> sectionListNode;

    private final PieceParametriqueNode pieceNode;
    private final TransducerPositionningNode positionningNode;
    private final MotionNode motionNode;
    private final EnumOrientationNode orientationNode;
    private final TransducerNode transducerNode;
    private final IRONode<EnumReflexionDisplay> reflexionDisplayNode;
    private final IRONode<Integer> skipCountNode;

    /**
     * Creates the graphical object node.
     * 
     * @param pieceNode Node of specimen properties
     * @param positionningNode Node of transducer positionning
     * @param motionNode Node of motion
     * @param orientationNode Node of transducer orientation
     * @param transducerNode Node of transducer properties
     * @param reflexionDisplayNode Node of flag to display specimen reflexions
     * @param skipCountNode Node of number of reflexions
     * @param sectionColorNode Node of color of the section
     */
    public SpecimenSectionAssGrObjNodeProvider(final PieceParametriqueNode pieceNode, final TransducerPositionningNode positionningNode, final MotionNode motionNode, final EnumOrientationNode orientationNode, final TransducerNode transducerNode,
            final IRONode<EnumReflexionDisplay> reflexionDisplayNode, final IRONode<Integer> skipCountNode, final IRONode<Integer> sectionColorNode) {
        super(new OverlayColorNode(sectionColorNode));
        this.pieceNode = pieceNode;
        this.positionningNode = positionningNode;
        this.motionNode = motionNode;
        this.orientationNode = orientationNode;
        this.transducerNode = transducerNode;
        this.reflexionDisplayNode = reflexionDisplayNode;
        this.skipCountNode = skipCountNode;
    }

    @Override
    public IListRONode<Segment2d> getSegmentListNode() {
        if (sectionListNode == null) {
            // Looked up once, on the first call, from the motion's per-transducer map keyed by the
            // transducer node; the anonymous node below captures this instance for both its
            // dependencies and its computation.
            AcquisitionTransducerReferenceNode transducerReferenceNode = this.motionNode.getReferencesNode().getMapTransducerReferenceNode().getElementNode(this.transducerNode);

            this.sectionListNode = new AComputeListNode<Segment2d>() {
                {
                    // The node recomputes when the transducer reference or its scan offset, index
                    // offset or orientation changes, when the group reference offsets change, or
                    // when the reflection mode or skip count changes.
                    addDependencies(transducerReferenceNode);
                    addDependencies(transducerReferenceNode.getScanOffsetNode());
                    addDependencies(transducerReferenceNode.getIndexOffsetNode());
                    addDependencies(transducerReferenceNode.getOrientationNode());
                    addDependencies(motionNode.getReferencesNode().getGroupReferenceNode().getScanOffsetNode());
                    addDependencies(motionNode.getReferencesNode().getGroupReferenceNode().getIndexOffsetNode());
                    addDependencies(reflexionDisplayNode);
                    addDependencies(skipCountNode);
                }

                @Override
                public ObservableListCore<Segment2d> computePropertyValue() {
                    Repere3D positionRepere = ImpactReferenceTools.computeTransducerPositionningReference(pieceNode.getValue(),
                            transducerNode.getValue(),
                            positionningNode.getValue(),
                            orientationNode.getValue());
                    // Keeps the positioning origin and reorders its axes to (dx, dz, -dy), so the
                    // section's second axis is the positioning Z axis; negating dy keeps the
                    // triple right-handed because dx × dz = -dy.
                    Repere3D sectionRepere = new Repere3D(positionRepere.getOrigine(), new Orientation3D(positionRepere.getDx(), positionRepere.getDz(), positionRepere.getDy().inv()));

                    Geometrie geometrie = pieceNode.getGeometrieNode().getValue();
                    Weld weld = pieceNode.getWeldNode().getValue();
                    List dxfList = pieceNode.getDxfListNode().getValue();
                    double[][] profil;
                    ObservableListCore<Segment2d> segments = new ObservableListCore<>();
                    // Nozzle and CAO 2.5D geometries keep only the origin of sectionRepere, and
                    // rebuild the cut frame from a control frame computed for the landing
                    // specimen.
                    if (ImpactTools.isNozzle(geometrie) || ImpactTools.isCao2D5(geometrie)) {
                        Transducer transducer = transducerNode.getValue();
                        TransducerPositionning positionning = positionningNode.getValue();
                        // Control frame built from the landing specimen, the current transducer
                        // and positioning, the section origin and the transducer reference
                        // orientation.
                        Repere3D repereControl = ServicesCivaModel.getRepereControl(new ModelRepereUT(ImpactDataModelServices.computeLandingSpecimen(pieceNode.getValue()), transducer, positionning, sectionRepere.getOrigine(), transducerReferenceNode.getOrientationNode().getValue()), 0, 0, 0);

                        // Combines the control frame with a translation by the transducer offset
                        // along X only, with Y and Z left at zero.
                        Transformation3D transformation = Transformation3D.identity().mult(Transformation3D.repere(repereControl)).mult(Transformation3D.translation(new Vecteur3D(ImpactTrueProfilCaoAccessor.computeTransducerOffset(transducer), 0, 0)));
                        // The absolute frame moved by that transformation is permuted on the X and
                        // Z axes before being flattened for the profile computation; the
                        // inspection face still comes from the positioning node.
                        profil = ImpactDataModelServices.computeProfilPiece(Repere3D.toArray(Repere3D.ABSOLU.transformer(transformation).permute(new Permutation3D(AxeOrientation3D.X, AxeOrientation3D.Z))), geometrie, weld, dxfList, positionningNode.getEnumInspectionFaceNode().getValue());
                    } else {
                        profil = ImpactDataModelServices.computeProfilPiece(Repere3D.toArray(sectionRepere), geometrie, weld, dxfList, positionningNode.getEnumInspectionFaceNode().getValue());
                    }
                    // Each profile row holds x1, y1, x2, y2, so a row [0, 0, 10, 5] becomes the
                    // segment from (0, 0) to (10, 5).
                    for (double[] data : profil) {
                        Point2d point1 = new Point2d(data[0], data[1]);
                        Point2d point2 = new Point2d(data[2], data[3]);
                        segments.add(new Segment2d(point1, point2));
                    }

                    // Reflections are produced only in SPECIMEN_MIRROR mode and not for CAO 2.5D
                    // or nozzle geometries; every other case leaves nbMax at 0, so the array below
                    // is empty and nothing is appended.
                    int nbMax = 0;
                    if (reflexionDisplayNode.getValue() == EnumReflexionDisplay.SPECIMEN_MIRROR) {
                        if (ImpactTools.isCao2D5(geometrie) || ImpactTools.isNozzle(geometrie)) {
                            nbMax = 0;
                        } else {
                            nbMax = skipCountNode.getValue();
                        }
                    }
                    // One block of profil.length rows per reflection, with reflection i starting
                    // at row i*profil.length; with 10 profile rows and a skip count of 3 the array
                    // has 30 slots and reflection 1 fills rows 10 to 19.
                    double[][] reflexionProfil = new double[nbMax * profil.length][];
                    for (int i = 0; i < nbMax; i++) {
                        AffineTransform transform = ImpactProfilCaoAccessor.getReflectionTransform(geometrie, i);
                        // When no transform exists for a reflection index its block is left as
                        // null rows, which the loop below skips.
                        if (transform != null) {
                            // reflectProfil has to return at least profil.length rows, because
                            // exactly that many are copied into the block.
                            double[][] trsfed = ProfilProvider.reflectProfil(profil, i, transform);
                            System.arraycopy(trsfed, 0, reflexionProfil, i * profil.length, profil.length);
                        }
                    }
                    // Reflected segments are appended after the direct outline in reflection
                    // order, so the list always starts with the unreflected profile.
                    for (double[] data : reflexionProfil) {
                        if (data == null) {
                            continue;
                        }
                        Point2d point1 = new Point2d(data[0], data[1]);
                        Point2d point2 = new Point2d(data[2], data[3]);
                        segments.add(new Segment2d(point1, point2));
                    }

                    return segments;
                }
            };
        }
        return sectionListNode;
    }

    @Override
    public void releaseResources() {
        // Nothing is closed when the node was never requested, since nothing was built.
        if (sectionListNode != null) {
            sectionListNode.close();
        }
    }

}
