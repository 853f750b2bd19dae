/*
 * Builds, on first request, a computed list node of 2D segments outlining the specimen profile in
 * a cut plane tied to the control reference frame, followed by any mirrored outlines. The cut
 * frame is derived from the reference frame by a quarter turn about X. Both the direct and the
 * reflected profiles come from the supplied profile provider as rows of four numbers. With no
 * reference frame, or when the licensed product is the viewer type, the list stays empty.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.impact.access.EmbeddedControlUS;
import fr.pelnenia.impact.access.specimen.IProfilProvider;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeListNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.Segment2d;
import fr.m2m.capture.license.ProductType;

/**
 * Represents a specimen profile associated with the control point.
 *
 */
public class SpecimenSectionRelGrObjNodeProvider extends ASpecimenSectionGrObjNodeProvider {

    private final IRONode<Repere3D> referenceNode;
    private final IProfilProvider profilProvider;
    private final IRONode<EnumReflexionDisplay> reflexionDisplayNode;
    private final IRONode<Integer> skipCountNode;
    private final EmbeddedControlUS.ResetDataNode resetNode;
    /**
     * Created by the first call to getSegmentListNode and returned unchanged by later calls.
     */
    private IListRONode<Segment2d> sectionListNode;
    private final RafaleNode rafaleNode;

    /**
     * Creates the graphical object node.
     * 
     * @param rafaleNode Node of rafale
     * @param referenceNode Node of reference
     * @param profilProvider {@link IProfilProvider}
     * @param reflexionDisplayNode Node of flag for reflexion display
     * @param skipCountNode Number of reflexions
     * @param resetNode Node of data reset
     * @param sectionColorNode Node of section color
     */
    public SpecimenSectionRelGrObjNodeProvider(final RafaleNode rafaleNode, final IRONode<Repere3D> referenceNode, final IProfilProvider profilProvider, final IRONode<EnumReflexionDisplay> reflexionDisplayNode,
            final IRONode<Integer> skipCountNode, final EmbeddedControlUS.ResetDataNode resetNode, final IRONode<Integer> sectionColorNode) {
        super(new OverlayColorNode(sectionColorNode));
        this.rafaleNode = rafaleNode;
        this.referenceNode = referenceNode;
        this.profilProvider = profilProvider;
        this.reflexionDisplayNode = reflexionDisplayNode;
        this.skipCountNode = skipCountNode;
        this.resetNode = resetNode;
    }

    @Override
    public IListRONode<Segment2d> getSegmentListNode() {
        if (sectionListNode == null) {

            sectionListNode = new AComputeListNode<Segment2d>() {
                {
                    // Recomputation follows the reference frame, the reflection mode, the skip
                    // count and the reset node.
                    addDependency(referenceNode);
                    addDependency(reflexionDisplayNode);
                    addDependency(skipCountNode);
                    addDependency(resetNode);
                }

                @Override
                public ObservableListCore<Segment2d> computePropertyValue() {
                    // Signals the reset node at the start of every recomputation, so this happens
                    // even when the resulting list is empty.
                    resetNode.dataUpdated();
                    Repere3D referenceControl = referenceNode.getValue();
                    ObservableListCore<Segment2d> segments = new ObservableListCore<>();
                    // A null reference frame or the viewer product type skips all profile work and
                    // returns the empty list.
                    if (referenceControl != null && (GekkoUtil.getApplication().getLicenseManager().getProductTypeNode().getValue() != ProductType.PT_Capture_Viewer)) {
                        // Combines the reference frame with a π/2 rotation about X and applies the
                        // result to the absolute frame to get the cut frame.
                        Repere3D repereCoupe = Repere3D.ABSOLU.transformer(Transformation3D.repere(referenceControl).mult(Transformation3D.rotation(Vecteur3D.VX, Math.PI / 2)));
                        double[][] profil = profilProvider.getProfilPiece(Repere3D.toArray(repereCoupe));

                        // Each row holds x1, y1, x2, y2 and yields one segment; a row [2, 0, 2, 8]
                        // gives the segment from (2, 0) to (2, 8).
                        for (double[] data : profil) {
                            Point2d point1 = new Point2d(data[0], data[1]);
                            Point2d point2 = new Point2d(data[2], data[3]);
                            segments.add(new Segment2d(point1, point2));
                        }

                        // compute the number of reflexion to display if needed
                        int nbMax = 0;
                        // FTP and ATFM scans use the application's maximum skip count instead of
                        // the skip count node; outside SPECIMEN_MIRROR mode nbMax stays 0.
                        if (reflexionDisplayNode.getValue() == EnumReflexionDisplay.SPECIMEN_MIRROR) {
                            if (ImpactTools.isBalayageFTP(rafaleNode.getValue()) || ImpactTools.isBalayageATFM(rafaleNode.getValue())) {
                                nbMax = GekkoUtil.getApplication().getAppProperties().getCountOfSkipsMax();
                            } else {
                                nbMax = skipCountNode.getValue();
                            }
                        }

                        // Reflections use the same cut frame as the direct profile; rows the
                        // provider leaves null are skipped, and the rest go after the direct
                        // outline.
                        double[][] reflexionProfil = profilProvider.getReflectedProfilPiece(Repere3D.toArray(repereCoupe), nbMax);
                        for (double[] data : reflexionProfil) {
                            if (data == null) {
                                continue;
                            }
                            Point2d point1 = new Point2d(data[0], data[1]);
                            Point2d point2 = new Point2d(data[2], data[3]);
                            segments.add(new Segment2d(point1, point2));
                        }
                    }
                    return segments;
                }
            };
        }
        return sectionListNode;
    }

}
