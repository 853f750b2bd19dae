/*
 * Builds, for one scene type (first or second chamfer face, specimen top or bottom surface), the
 * list of points where the selected rafale's nominal ray paths hit a set of planes and cylinders,
 * and turns that list into a state giving a hit count, a display order and an annotation length.
 * Nested compute nodes rebuild the scene primitives from the plate or cylinder geometry, the butt
 * weld chamfer, the tee weld or the nozzle weld. IntersectionsNode intersects ray segments with
 * that scene and maps each real hit back into piece or transducer coordinates. computeState reads
 * the list, applies display toggles and the annotation mode, orders the indices along a sorting
 * direction and scales the distance between the first and last hit. Each node registers the
 * upstream nodes it reads through addDependency, and getStateNode builds one child state node per
 * list element on request.
 */
package fr.pelnenia.impact.v3d.statenodes.dimension;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactDataModelServices;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeListNode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListElementRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ChamferKNode;
import fr.pelnenia.impact.core.node.model.ChamferNode;
import fr.pelnenia.impact.core.node.model.ChamferYNode;
import fr.pelnenia.impact.core.node.model.CylindreExterneNode;
import fr.pelnenia.impact.core.node.model.EnumAngleAnnotationNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.NozzleWeldNode;
import fr.pelnenia.impact.core.node.model.ParallelepipedeNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.node.model.WeldNode;
import fr.pelnenia.impact.core.node.model.WeldSTSNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.AsymmetricChamfer;
import fr.pelnenia.impact.uimodel.Chamfer;
import fr.pelnenia.impact.uimodel.ChamferDoubleU;
import fr.pelnenia.impact.uimodel.ChamferDoubleV;
import fr.pelnenia.impact.uimodel.ChamferJ;
import fr.pelnenia.impact.uimodel.ChamferK;
import fr.pelnenia.impact.uimodel.ChamferKUU;
import fr.pelnenia.impact.uimodel.ChamferKUV;
import fr.pelnenia.impact.uimodel.ChamferKVU;
import fr.pelnenia.impact.uimodel.ChamferNotStraight;
import fr.pelnenia.impact.uimodel.ChamferU;
import fr.pelnenia.impact.uimodel.ChamferV;
import fr.pelnenia.impact.uimodel.ChamferX;
import fr.pelnenia.impact.uimodel.ChamferXUU;
import fr.pelnenia.impact.uimodel.ChamferXUUU;
import fr.pelnenia.impact.uimodel.ChamferXUUV;
import fr.pelnenia.impact.uimodel.ChamferXUV;
import fr.pelnenia.impact.uimodel.ChamferXVU;
import fr.pelnenia.impact.uimodel.ChamferXVV;
import fr.pelnenia.impact.uimodel.ChamferXVVU;
import fr.pelnenia.impact.uimodel.ChamferXVVV;
import fr.pelnenia.impact.uimodel.ChamferY;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.EnumAngleAnnotation;
import fr.pelnenia.impact.uimodel.EnumControlType;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumOrigin;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.NozzleWeld;
import fr.pelnenia.impact.uimodel.NozzleWeldSetInK;
import fr.pelnenia.impact.uimodel.NozzleWeldSetInV;
import fr.pelnenia.impact.uimodel.NozzleWeldSetOnV;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.SymmetricChamfer;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.INativeTrajet;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ImpactTools.Trajets3DReflexionSettings;
import fr.pelnenia.impact.util.NativeRaypathTools;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.util.TeeWeldTools;
import fr.pelnenia.impact.utils.intersection.BoundedCylinder;
import fr.pelnenia.impact.utils.intersection.BoundedPlan;
import fr.pelnenia.impact.utils.intersection.IPrimitive;
import fr.pelnenia.impact.utils.intersection.IntersectionScene;
import fr.pelnenia.impact.utils.intersection.IntersectionScene.IntersectionResult;
import fr.pelnenia.impact.v3d.context.V3DImpactBalayageContext;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.impact.v3d.states.V3DWeldRayAngularDimensionListState;
import fr.pelnenia.impact.v3d.tools.V3DTools;
import fr.pelnenia.math.geom3d.Direction3D;
import fr.pelnenia.math.geom3d.Droite3D;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.v3d.base.states.IV3DStateNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds the scene type, the intersection list node and the display inputs; the constructor
 * registers the inputs that must trigger a recomputation, computeState derives the state, and
 * getStateNode wraps single list elements.
 */
public class V3DWeldRayAngularDimensionListStateNode extends AV3DImpactStateNode<V3DWeldRayAngularDimensionListState> implements IV3DWeldRayAngularDimensionListStateNode {
    
    /**
     * An intersection result node
     */
    private final IntersectionsNode intersectionsNode;
    
    /**
     * Beam reference
     */
    private final IV3DReferenceNode beamReferenceNode;
    
    /**
     * Affichage angle du rayon
     */
    private final INode<Boolean> displayAngleAnnotationNode;
    
    /**
     * Affichage angle du rayon
     */
    private final EnumAngleAnnotationNode enumAngleAnnotationNode;

    /**
     * Scene type
     */
    public final EnumSceneType sceneType;
    
    /**
     * Affichage de la visibilité des signaux
     */
    public final IRONode<Boolean> displaySignalsNode;
    
    /**
     * The pièce node
     */
    private final PieceParametriqueNode pieceNode;
    
    /**
     * A rafale node
     */
    private final RafaleNode rafaleNode;
    
    /**
     * If true, a line is displayed (or not) 
     */
    private final IRONode<Boolean> focusingVisibilityNode;
    
    /**
     * trajets 3D reflexion settings node
     */
    private final IRONode<Trajets3DReflexionSettings> trajets3DReflexionSettingsNode;
    
    /**
     * Scene types
     */
    public enum EnumSceneType {
        /**
         * Both chamfer constants select a WeldIntersectionSceneSwitchNode that returns a left or
         * right chamfer scene; their true flag makes computeSortingDirection return the fixed Z
         * axis and makes IntersectionsNode unfold hit heights over the skips.
         */
        FIRST_CHAMFER(true),
        SECOND_CHAMFER(true),
        /**
         * Specimen constants select SpecimenTopIntersectionSceneNode or
         * SpecimenBotIntersectionSceneNode; computeState returns an empty state for SPECIMEN_TOP
         * whenever the reflection settings report isTrajetDirect.
         */
        SPECIMEN_TOP(false),
        SPECIMEN_BOT(false);
        
        /**
         * The only data each constant carries; it is read directly by computeSortingDirection and
         * by the chamfer tests in IntersectionsNode.
         */
        public final boolean isChamfer;
        private EnumSceneType(boolean isChamfer) {
            this.isChamfer = isChamfer;
        }
    }
    
    /**
     * The beam reference is the one of the selected rafale's emission transducer at index 0, and
     * the intersection list is built for the given scene type. Only the list's size node is
     * registered, not the list itself, so recomputation of this state is driven by that size node
     * and the other inputs registered below.
     */
    public V3DWeldRayAngularDimensionListStateNode(IActivity activity, IV3DImpactContext context, Registerer<IV3DStateNode<?>> registerer, EnumSceneType sceneType) {
        super(activity, context, registerer);
        
        // Beam reference node and its data dependencies
        this.beamReferenceNode = context.getTransducerBeamReferenceNode(
                context.getSelectedRafaleNode().getTransducerEmissionNode(), 0);
        // Its origin is used in computeState to decide which end hit lies nearer the beam.
        addDependency(this.beamReferenceNode);

        // The intersection data node and its dependencies
        this.intersectionsNode = new IntersectionsNode(context, sceneType);
        this.addDependency(this.intersectionsNode.getSizeNode());

        // Display angle parameters
        this.sceneType = sceneType;
        // Both annotation settings come from the scan plan settings: the boolean can blank the
        // whole state, and the enum chooses SIMPLIFIED filtering unless V3DTools reports ADVANCED
        // for the piece and rafale.
        this.displayAngleAnnotationNode = context.getScanPlanSettingsNode().getDisplayAngleAnnotationNode();
        this.enumAngleAnnotationNode = context.getScanPlanSettingsNode().getEnumAngleAnnotationNode();
        this.addDependency(this.displayAngleAnnotationNode);
        this.addDependency(this.enumAngleAnnotationNode);

        // Signal visibility parameter
        this.displaySignalsNode = context.getSignalVisibilityNode();
        this.addDependency(this.displaySignalsNode);

        // focusing visibilty parameter
        this.focusingVisibilityNode = context.getFocusingVisibilityNode();
        // A false focusing visibility value makes computeState return an empty state before any
        // intersection is read.
        this.addDependency(focusingVisibilityNode);
       
        // selected rafale
        this.rafaleNode = context.getSelectedRafaleNode();
        this.addDependency(rafaleNode);

        // probe dependencies
        this.addDependency(rafaleNode.getTransducerEmissionNode().getSondeNode().getDecoupageNode());
        this.addDependency(rafaleNode.getTransducerEmissionNode().getSondeNode().getConfigurationSondeNode());
        
        // piece dependencies
        pieceNode = context.getPieceNode();
        // Geometry and weld nodes are registered here as well as inside the scene nodes, so edits
        // reach this state directly.
        this.addDependency(pieceNode.getGeometrieNode());
        this.addDependency(pieceNode.getWeldNode());

        // trajets 3D reflexion settings
        trajets3DReflexionSettingsNode = context.getTrajets3DReflexionSettingsNode();
        // computeState reads isTrajetDirect from these settings twice: to empty SPECIMEN_TOP and
        // to skip the index sort.
        this.addDependency(trajets3DReflexionSettingsNode);
    }

    /**
     * Wraps the element at shotIndex of the intersection list in a ListElementRONode driven by a
     * fixed external node and builds a new child state node on every call. The index addresses the
     * filtered intersection list, where only real hits were added and several skips may follow
     * each other, so it need not match a shot number of the raypath.
     */
    @Override
    public V3DIntersectionsAngularDimensionStateNode getStateNode(int shotIndex) {
        ListElementRONode intersectionElementNode = new ListElementRONode(IntersectionResult.class, intersectionsNode, NodeFactory.getInstance().createExternalNode(shotIndex));
        return new V3DIntersectionsAngularDimensionStateNode(getActivity(), this.getContext(),this.getStateNodeRegisterer(), intersectionElementNode);
    }
    
    
    /**
     * Runs a chain of early exits, then orders hit indices and derives one annotation length.
     * Hidden or empty cases give a count of 0, TOFD mode gives 1, fewer than two hits give just
     * their count, and two or more hits give the count, the index order and a length.
     */
    @Override
    public V3DWeldRayAngularDimensionListState computeState() {
        // Check if current scanstep is ok
        if (!displayAngleAnnotationNode.getValue() || !focusingVisibilityNode.getValue() || rafaleNode.getValue() == null) {
            // Any of the three display conditions failing, or a rafale without value, yields an
            // empty state before the intersection list is touched.
            return new V3DWeldRayAngularDimensionListState(0);
        } 
        // Specific treatment for Array TOFD
        if (ImpactTools.isTOFDMode(rafaleNode.getValue())) {
            // TOFD mode short-circuits with a count of one and no index list or length, whatever
            // the intersection list holds.
            return new V3DWeldRayAngularDimensionListState(1);
        } 
        Trajets3DReflexionSettings trajets3DReflexionSettings = trajets3DReflexionSettingsNode.getValue();
        // The settings value read here is reused further down to decide whether the indices are
        // sorted.
        if (sceneType == EnumSceneType.SPECIMEN_TOP && trajets3DReflexionSettings.isTrajetDirect()) {
            return new V3DWeldRayAngularDimensionListState(0);
        }
        EnumAngleAnnotation enumAngleAnnotation;
        // The V3DTools result overrides the user's annotation choice only when it is ADVANCED; for
        // any other result the enum node decides.
        if (V3DTools.getAngleAnnotation(pieceNode.getValue(), rafaleNode.getValue()) == EnumAngleAnnotation.ADVANCED) {
            // toute l'animation en mode ADVANCED => advanced
            enumAngleAnnotation = EnumAngleAnnotation.ADVANCED;
        } else {
            enumAngleAnnotation = enumAngleAnnotationNode.getValue();
        }
        // In SIMPLIFIED mode FIRST_CHAMFER always passes; every other scene type is emptied unless
        // the emission transducer is mono PE, and a null transducer lets it pass.
        if (enumAngleAnnotation == EnumAngleAnnotation.SIMPLIFIED) { // Only some angles are displayed in simplified mode
            if (sceneType == EnumSceneType.FIRST_CHAMFER) {
                // Angles on the first chamfer are always displayed
            } else {
                Transducer transducer = rafaleNode.getTransducerEmissionNode().getValue();
                if (transducer != null) {
                    // other angles are only displayed when transducer is MONO PE
                    if (!ImpactTools.isMonoPE(transducer)) {
                        return new V3DWeldRayAngularDimensionListState(0);
                    }
                }
            }
        }
        
        // A null size node or an empty list yields an empty state; the count read next comes from
        // the same size node.
        if (intersectionsNode.getSizeNode() == null || intersectionsNode.getSizeNode().getValue() == 0) {
            return new V3DWeldRayAngularDimensionListState(0);
        }

        // Check how many intersections are present in scene
        int nbIntersections = intersectionsNode.getSizeNode().getValue();
        // With a single hit the state carries only that count, with no order and no length.
        if (nbIntersections < 2) {
            return new V3DWeldRayAngularDimensionListState(nbIntersections);
        }

        // Creation of the index list
        List<Integer> intersections = new ArrayList<>(nbIntersections);
        // Indices start in list order; they are reordered only when the paths are not direct.
        for (int i = 0; i < nbIntersections; i++) {
            intersections.add(i);
        }

        // first intersection having a position
        Point3D mostLeftBottomHit = null;
        // The two searches below look for the first non-null position from the front and from the
        // back of the list; both can land on the same element when only one hit has a position.
        boolean mostLeftBottomHitFound = false;

        // last intersection having a position
        Point3D mostLeftTopHit = null;
        boolean mostLeftTopHitFound = false;
        // One loop serves both searches: index i from the front and nbIntersections - i - 1 from
        // the back, each stopping once its flag is set. Example: positions [null, A, B, null] give
        // A as the bottom hit and B as the top hit.
        for (int i = 0; i < nbIntersections; i++) {
            // keep the first hit found from each end
            if (!mostLeftBottomHitFound) {
                mostLeftBottomHit = intersectionsNode.getValueAt(i).getPosition();
                if (mostLeftBottomHit != null) {
                    mostLeftBottomHitFound = true;
                }
            }
            if (!mostLeftTopHitFound) {
                mostLeftTopHit = intersectionsNode.getValueAt(nbIntersections - i - 1).getPosition();
                if (mostLeftTopHit != null) {
                    mostLeftTopHitFound = true;
                }
            }
        }
        // When no element has a position both stay null and the state is empty; with exactly two
        // hits the length is the plain distance between them, without weighting or sorting, and
        // the index list stays 0, 1.
        if (mostLeftBottomHit == null || mostLeftTopHit == null) {
            return new V3DWeldRayAngularDimensionListState(0);
        } else if (nbIntersections == 2) {
            // Only 2 hits, special handling
            final double d = Point3D.distance(mostLeftBottomHit, mostLeftTopHit);
            return new V3DWeldRayAngularDimensionListState(nbIntersections, intersections, d);
        }

        // Sort intersections to caracterize reflexion sides
        Point3D beamOriginPoint = beamReferenceNode.getValue().getOrigine();
        
        Point3D closestPoint = null;
        // The end hit nearer the beam origin, compared by squared distance, becomes the reference
        // point for sorting; on a tie the top end is chosen.
        if (Point3D.distanceAuCarre(mostLeftBottomHit, beamOriginPoint) < Point3D.distanceAuCarre(mostLeftTopHit, beamOriginPoint)) {
            closestPoint = mostLeftBottomHit;
        } else {
            closestPoint = mostLeftTopHit;
        }
        // direction used to sort the intersections
        Vecteur3D reflexionDirection = computeSortingDirection(nbIntersections, closestPoint);
        
        // sort indices of intersections
        if (!trajets3DReflexionSettings.isTrajetDirect()) {
            // For direct paths the list order is kept, but the sorting direction is still used for
            // the weighting below.
            sortIntersectionsIndices(intersections, reflexionDirection, closestPoint);
        }
        
        // get first and last intersection results
        final IntersectionResult firstIntersection = intersectionsNode.getValueAt(intersections.get(0));
        final IntersectionResult lastIntersection = intersectionsNode.getValueAt(intersections.get(nbIntersections - 1));
        if (firstIntersection == null || lastIntersection == null || firstIntersection.getPosition() == null || lastIntersection.getPosition() == null) {
            return new V3DWeldRayAngularDimensionListState(0);
        }
        
        // Weighting: the closer the direction is to the X or Y axis, the shorter the dimension
        double distanceModifier = (1.4 - Math.abs(reflexionDirection.getX())) * (1.4 - Math.abs(reflexionDirection.getY()));
        // The weight is (1.4 - |x|) * (1.4 - |y|) of the unit sorting direction, then multiplied
        // by 0.85. Example: chamfer scenes use Z, so the weight is 1.96 and the length is about
        // 1.666 times the first-to-last distance; a direction (0.6, 0.8, 0) gives 0.8 * 0.6 = 0.48
        // and about 0.408 times that distance.
        final double d = 0.85 * distanceModifier * Point3D.distance(firstIntersection.getPosition(), lastIntersection.getPosition());
        return new V3DWeldRayAngularDimensionListState(nbIntersections, intersections, d);
    }
    
    /**
     * Returns the unit vector along which hits are ordered. Chamfer scenes and an empty list get
     * the fixed Z axis; otherwise it keeps the vector between closestPoint and the hit lying
     * farthest from it by squared length, so the order follows the widest spread of hits.
     */
    private Vecteur3D computeSortingDirection(int nbIntersections, final Point3D closestPoint) {
        // don't compute direction for chamfers, it is constant 
        if (sceneType.isChamfer || intersectionsNode.getSizeNode().getValue() <= 0) {
            return Vecteur3D.VZ;
        }
        Vecteur3D sortingDirection = Vecteur3D.VZ;
        // Starting from zero lets the first hit at any nonzero distance replace the Z default;
        // hits equal to closestPoint never do, so if every position coincides with it the Z axis
        // is returned.
        double distanceModifier = 0.;
        for (int i = 0; i < nbIntersections; i++) {
            Point3D position = intersectionsNode.getValueAt(i).getPosition();
            // Hits without a position are skipped and do not affect the direction.
            if (position != null) {
                Vecteur3D vect = new Vecteur3D(position, closestPoint);
                double currDist = vect.longueurAuCarre();
                if (currDist > distanceModifier) {
                    distanceModifier = currDist;
                    sortingDirection = vect;
                }
            }
        }
        // Normalizing keeps |x| and |y| at most one, so each weighting factor in computeState
        // stays between 0.4 and 1.4, and makes the dot products in the sort plain projections.
        return sortingDirection.normalize();
    }
    
    /**
     * Sort intersection indices according to the projection, on the sorting direction, of the vector
     * from each intersection to the closest hit
     * 
     * @param intersections List of shot data indices (in-place sorting algorithm)
     */
    private void sortIntersectionsIndices(List<Integer> intersections,final Vecteur3D sortingDirection, final Point3D closestPoint) {
        // Collections.sort reorders the index list in place, smallest projection first: each index
        // is compared by the dot product of the sorting direction with the vector between its hit
        // and closestPoint. A null result on either side is reported as greater.
        Collections.sort(intersections, new Comparator<Integer>() {
            @Override
            public int compare(Integer index1, Integer index2) {
                IntersectionResult res1 = intersectionsNode.getValueAt(index1);
                IntersectionResult res2 = intersectionsNode.getValueAt(index2);
                if (res1 == null || res2 == null) {
                    return 1;
                } else {
                    Vecteur3D vect1 = new Vecteur3D(res1.getPosition(), closestPoint);
                    Vecteur3D vect2 = new Vecteur3D(res2.getPosition(), closestPoint);
                    // Double.compare places NaN projections after every other value.
                    return Double.compare(sortingDirection.dot(vect1), sortingDirection.dot(vect2));
                }
            }
        });
    }
    
    /**
     * Node selecting the left or right chamfer intersection scene depending on the beam origin side
     */
    public static class WeldIntersectionSceneSwitchNode extends AComputeNode<IntersectionScene> {
        /**
         * leftChamferSceneNode is built with isLeftChamfer false and rightChamferSceneNode with
         * true; both are registered as dependencies and the switch returns the value of one of
         * them.
         */
        private final WeldIntersectionSceneNode leftChamferSceneNode;
        private final WeldIntersectionSceneNode rightChamferSceneNode;
        /**
         * Set from the scene type: FIRST_CHAMFER passes false, SECOND_CHAMFER passes true.
         */
        private final boolean isFirstHit;
        private final AComputeNode<Boolean> beamOriginLeftNode;
        private final NozzleNode nozzleNode;
        
        /**
         * Builds both chamfer scene nodes and an inner node telling whether the beam starts at
         * negative X or a nozzle is present, and registers all three plus the nozzle node.
         */
        public WeldIntersectionSceneSwitchNode(IV3DImpactContext context, boolean isFirstHit) {
            super(IntersectionScene.class);
            this.isFirstHit = isFirstHit;
            this.leftChamferSceneNode = new WeldIntersectionSceneNode(context, false);
            this.rightChamferSceneNode = new WeldIntersectionSceneNode(context, true);
            nozzleNode = context.getPieceNode().getGeometrieNode().getNozzleNode();
            addDependency(leftChamferSceneNode);
            addDependency(rightChamferSceneNode);
            addDependency(nozzleNode);
            // Anonymous node whose instance initializer registers the beam reference it reads; its
            // value is true when the beam origin X is negative, and a nozzle value forces true
            // whatever the origin.
            beamOriginLeftNode = new AComputeNode<Boolean>(Boolean.class) {
                // Beam reference of the selected transducer node at index 0, whereas the outer
                // class uses the selected rafale's emission transducer.
                public IV3DReferenceNode trandsucerBeamRef = context.getTransducerBeamReferenceNode(context.getSelectedTransducerNode(), 0);
                {
                    addDependency(trandsucerBeamRef);
                }
                @Override
                public Boolean computePropertyValue() {
                    return trandsucerBeamRef.getValue().getOrigine().getX() < 0 || nozzleNode.getValue() != null;
                }
            };
            addDependency(beamOriginLeftNode);
        }
        
        @Override
        public IntersectionScene computePropertyValue() {
            // Returns the left-field scene when the origin flag equals isFirstHit, else the
            // right-field scene. Example: FIRST_CHAMFER (false) with the origin at negative X
            // (true) gives the right-field scene and with the origin at X >= 0 the left-field one;
            // SECOND_CHAMFER gives the opposite.
            if (!(beamOriginLeftNode.getValue() ^ isFirstHit)) {
                return leftChamferSceneNode.getValue();
            } else {
                return rightChamferSceneNode.getValue();
            }
        }
    }
    
    /**
     * Node building the intersection scene of one side of the weld chamfer
     */
    public static class WeldIntersectionSceneNode extends AComputeNode<IntersectionScene> {
        /**
         * Butt weld chamfer, read only when a nozzle and a nozzle weld are not both set.
         */
        private final ChamferNode<?> chamferNode;
        /**
         * The nozzle weld value drives the nozzle scene; the V and K chamfer nodes below are
         * registered so their edits rebuild the scene, but the chamfer used is read from the
         * nozzle weld value.
         */
        private final NozzleWeldNode<NozzleWeld> nozzleWeldNode;
        private final ChamferYNode chamferYNode;
        private final ChamferKNode<ChamferK> chamferKNode;
        private final GeometrieNode geometrieNode;
        /**
         * Working list cleared and refilled by each compute call; the add helpers append to it, so
         * the plate or cylinder surfaces come first, then the chamfer faces.
         */
        private final List<IPrimitive> objects;
        /**
         * length, thickness, rayonInt and sceneOrigin are set by computePropertyValue before any
         * add helper runs and are read by those helpers; addBottomV and addBottomU can increase
         * thickness for a longitudinal cylinder, which changes what later helpers in the same call
         * receive.
         */
        private double length;
        private double thickness;
        private double rayonInt;
        private Point3D sceneOrigin;
        private final boolean isLeftChamfer;
        /**
         * Reset on each compute call and read by addBottomV and addBottomU to apply the curved
         * inner wall correction.
         */
        private boolean specimenIsCylinderLongi;
        /**
         * Only its inspection face node is registered as a dependency.
         */
        private final TransducerPositionningNode transducerPositionningNode;
        
        /**
         * X_MIN and X_MAX bound the nozzle planes, whose first axis is VX in every case, to a band
         * 0.002 wide around x = 0.
         */
        private static final double X_MAX = 0.001;
        private static final double X_MIN = -0.001;
        
        /**
         * Reads the weld, nozzle weld and geometry nodes once and registers them together with the
         * dependency sets from ImpactDataModelServices for butt weld chamfers and nozzle welds, so
         * edits to those parameters rebuild the scene.
         */
        public WeldIntersectionSceneNode(IV3DImpactContext context, boolean isLeftChamfer) {
            super(IntersectionScene.class);
            transducerPositionningNode = context.getTransducerPositionningNode(context.getSelectedRafaleNode().getTransducerEmissionNode());
            this.isLeftChamfer = isLeftChamfer;
            this.objects = new ArrayList();
            final PieceParametriqueNode pieceNode = context.getPieceNode();
            final WeldNode weldNode = pieceNode.getWeldNode();
            final WeldSTSNode weldSTSNode = weldNode.getWeldSTSNode();
            this.chamferNode = weldSTSNode.getChamferNode();
            this.nozzleWeldNode = weldNode.getNozzleWeldNode();
            this.chamferYNode = nozzleWeldNode.getNozzleWeldVNode().getChamferNode();
            this.chamferKNode = nozzleWeldNode.getNozzleWeldKNode().getChamferNode();
            this.geometrieNode = pieceNode.getGeometrieNode();
            addDependency(chamferNode);
            addDependency(chamferYNode);
            addDependency(chamferKNode);
            addDependency(geometrieNode);
            addDependency(geometrieNode.getEpaisseurNode());
            addDependency(geometrieNode.getParallelepipedeNode());
            addDependency(geometrieNode.getParallelepipedeNode().getLargeurNode());
            addDependency(geometrieNode.getCylindreExterneNode());
            addDependency(geometrieNode.getCylindreExterneNode().getLongueurNode());
            addDependency(geometrieNode.getCylindreExterneNode().getRayonExterneNode());
            addDependency(geometrieNode.getCylindreExterneNode().getOrientationNode());
            addDependency(transducerPositionningNode.getEnumInspectionFaceNode());
            addDependencies(ImpactDataModelServices.getDataButtWeldChamferDependencies(geometrieNode, weldSTSNode));
            addDependencies(ImpactDataModelServices.getDataPieceNozzleWeldDependencies(nozzleWeldNode, geometrieNode.getNozzleNode(), pieceNode.getMateriauNode()));
        }
        
        /**
         * Adds a single bevel: a plane tilted by angle1/2 from Z and a land plane of height
         * chamfH, meeting at x = X, z = r - chamfH. plateSign picks the side: with spacing 4 the
         * left side sits at X = -2 and the right side at X = 2. The tilt uses half of angle1;
         * asymmetric callers double the chamfer angle before passing it.
         */
        private void addSimpleV(double spacing, double chamfH, double angle1, double r, boolean isLeftChamfer) {
            final double plateSign = isLeftChamfer ? 1. : -1.;
            double X = - (spacing / 2.) * plateSign;  
            Vecteur3D normal = Vecteur3D.VY.mult(plateSign);
            double xMax = length / 2.;

            // Surface vers l'axe Z
            double maxY = r - chamfH;
            // Example: angle1 of 60 degrees gives vy1 = (0.5 * plateSign, 0, 0.866).
            Vecteur3D vy1 = new Vecteur3D(plateSign * Math.sin(angle1 / 2.), 0, Math.cos(angle1 / 2.));
            Point3D origin1 = sceneOrigin.add(new Vecteur3D(X, 0, maxY));
            // Bounded from negative infinity to 0 along vy1, whose z component is positive, so the
            // bevel extends from the land corner towards lower z without end, and over plus or
            // minus length/2 along the second axis.
            BoundedPlan plan1 = new BoundedPlan(origin1, vy1, normal, new double[] { Double.NEGATIVE_INFINITY, 0, -xMax, xMax });
            objects.add(plan1);
            // Surface horizontale
            double maxZ = r - chamfH;
            Point3D origin2 = sceneOrigin.add(new Vecteur3D(X, 0, maxZ));
            // Spans 0 to chamfH along Z from z = r - chamfH, so the land reaches z = r; e.g. r 20
            // and chamfH 2 give a land from z 18 to 20.
            BoundedPlan plan2 = new BoundedPlan(origin2, Vecteur3D.VZ, normal, new double[] { 0, chamfH, -xMax, xMax });
            objects.add(plan2);
            
        }
        /**
         * Adds the lower bevel of a double profile: one plane of vertical extent innerX = chamfS -
         * chamfH / 2 ending at z = thickness, tilted by angle1/2 opposite to addSimpleV's bevel.
         * Example: thickness 20, chamfS 10, chamfH 2 give innerX 9 and a face from z 11 to 20.
         * Call sites pass the chamfer s in the chamfH slot and the height H in the chamfS slot, so
         * innerX is H - s / 2.
         */
        private void addBottomV(double spacing, double chamfH, double chamfS, double angle1, boolean isLeftChamfer) {
            final double plateSign = isLeftChamfer ? 1. : -1.;
            double X1 = - (spacing / 2.) * plateSign;
            // Premiere surface verticale
            double innerX = chamfS - chamfH / 2.;
            // For a longitudinal cylinder y1 is how much deeper the inner circle of radius
            // rayonInt lies at half-width spacing/2 + x1 than at spacing/2; adding it to the
            // thickness field moves this face and every later helper of the same call that uses
            // thickness. A half-width beyond rayonInt makes Math.sqrt return NaN.
            if (specimenIsCylinderLongi) {
                double x1 = innerX * Math.tan(angle1 / 2.);
                double y1 = rayonInt*Math.sqrt(1-Math.pow(spacing/(2*rayonInt),2))-rayonInt*Math.sqrt(1-Math.pow((spacing+2*x1)/(2*rayonInt),2));
                thickness+=y1;
            }
            // yMax is the slant length whose vertical component is innerX, so the face spans
            // exactly innerX in z.
            double yMax = innerX / Math.cos(angle1 / 2.);
            Vecteur3D vy1 = new Vecteur3D(-Math.sin(angle1 / 2.) * plateSign, 0, Math.cos(angle1 / 2.));
            Point3D origin1 = sceneOrigin.add(new Vecteur3D(X1, 0, thickness - innerX));
            BoundedPlan plan1 = new BoundedPlan(origin1, vy1, Vecteur3D.VY.mult(plateSign),
                    new double[] { 0, yMax, -length / 2., length / 2. });
            objects.add(plan1);
        }
        
        /**
         * Adds a double-V profile: a land from z = r - chamfH to r, a second bevel at angle2/2
         * spanning z = r - chamfS to r - chamfH, and a first bevel at angle1/2 running below z = r
         * - chamfS without bound.
         */
        private void addDoubleV(double spacing, double chamfH, double chamfS, double angle1, double angle2, double r, boolean isLeftChamfer) {
            final double plateSign = isLeftChamfer ? 1. : -1.;
            double X1 = - (spacing / 2.) * plateSign;
            Vecteur3D normal = Vecteur3D.VY.mult(plateSign);
            double xMax = length / 2.;

            // Surface vers l'axe Z
            double minY = r - chamfS;
            Vecteur3D vy1 = new Vecteur3D(Math.sin(angle1 / 2.) * plateSign, 0, Math.cos(angle1 / 2.));
            double innerY = chamfS - chamfH;
            // offsetX shifts the first bevel sideways to where the second bevel ends, since yMax *
            // sin(angle2/2) equals innerY * tan(angle2/2). Example: r 30, chamfS 12, chamfH 2,
            // angle2 of 60 degrees give innerY 10 and offsetX of about 5.77.
            double offsetX = innerY * Math.tan(angle2 / 2.);
            Point3D origin1 = sceneOrigin.add(new Vecteur3D(X1 - offsetX * plateSign, 0, minY));
            BoundedPlan plan1 = new BoundedPlan(origin1, vy1, normal, new double[] { Double.NEGATIVE_INFINITY, 0, -xMax, xMax });
            objects.add(plan1);
            // Surface V
            Vecteur3D vy2 = new Vecteur3D(Math.sin(angle2 / 2.) * plateSign, 0, Math.cos(angle2 / 2.));
            double yMax = innerY / Math.cos(angle2 / 2.);
            Point3D origin2 = sceneOrigin.add(new Vecteur3D(X1, 0, minY + innerY));
            // Bounded from -yMax to 0 along vy2, so from its origin at z = r - chamfH it descends
            // exactly innerY to z = r - chamfS.
            BoundedPlan plan2 = new BoundedPlan(origin2, vy2, normal, new double[] { -yMax, 0, -xMax, xMax });
            objects.add(plan2);
            // Surface horizontale
            Point3D origin3 = sceneOrigin.add(new Vecteur3D(X1, 0, minY + innerY));
            BoundedPlan plan3 = new BoundedPlan(origin3, Vecteur3D.VZ, normal, new double[] { 0, chamfH, -xMax, xMax });
            objects.add(plan3);
            
        }
        /**
         * Adds a U or J face: an arc of radius r centred at x = X, z = r0 - chamfH - r, an
         * inclined plane tangent to it, and a land from z = r0 - chamfH to r0. The arc's top point
         * therefore sits right under the land.
         */
        private void addSimpleU(double spacing, double chamfH, double angle1, double r, double r0, boolean isLeftChamfer) {
            final double plateSign = isLeftChamfer ? 1. : -1.;
            double X = - (spacing / 2.) * plateSign;  
            Vecteur3D normal = Vecteur3D.VY.mult(plateSign);
            double xMax = length / 2.;

            // Tige centrale
            double alpha = (Math.PI - angle1) / 4.;
            Vecteur3D vy = new Vecteur3D(Math.sin(alpha) * plateSign, 0, -Math.cos(alpha));
            double angle = 2 * (Math.PI - alpha);
            Point3D origin1 = sceneOrigin.add(new Vecteur3D(X, 0, r0 - chamfH - r));
            BoundedCylinder cylinder = new BoundedCylinder(origin1, r, length, vy, angle);
            objects.add(cylinder);
            // Surface incline
            double innerY = r0 - chamfH - r * (1 - Math.sin(angle1 / 2.));
            Vecteur3D vy1 = new Vecteur3D(Math.sin(angle1 / 2.) * plateSign, 0, Math.cos(angle1 / 2.));
            double innerX = - r * Math.cos(angle1 / 2.) * plateSign;
            Point3D origin2 = sceneOrigin.add(new Vecteur3D(X + innerX, 0, innerY));
            BoundedPlan plan = new BoundedPlan(origin2, vy1, normal, new double[] { Double.NEGATIVE_INFINITY, 0, -xMax, xMax });
            objects.add(plan);
            // Surface horizontale
            Point3D origin3 = sceneOrigin.add(new Vecteur3D(X, 0, r0 - chamfH));
            BoundedPlan plan1 = new BoundedPlan(origin3, Vecteur3D.VZ, normal, new double[] { 0, chamfH, -xMax, xMax });
            objects.add(plan1);
            
        }
        /**
         * Adds a double-U profile: a land, an upper arc of radius r2 under it, a lower arc of
         * radius r1 joined to the upper arc at depth z = r0 - chamfS, and a bevel at angle1/2
         * tangent to the lower arc.
         */
        private void addDoubleU(double spacing, double chamfH, double chamfS, double angle1, double angle2, double r1, double r2, double r0, boolean isLeftChamfer) {
            final double plateSign = isLeftChamfer ? 1. : -1.;
            double X = - (spacing / 2.) * plateSign;
            Vecteur3D normal = Vecteur3D.VY.mult(plateSign);
            double xMax = length / 2.;

            // Surface horizontale
            Point3D origin3 = sceneOrigin.add(new Vecteur3D(X, 0, r0 - chamfH));
            BoundedPlan plan = new BoundedPlan(origin3, Vecteur3D.VZ, normal, new double[] { 0, chamfH, -xMax, xMax });
            objects.add(plan);
            // Tige centrale haute
            double beta = Math.acos((r2 - chamfS + chamfH) / r2) / 2.;
            Vecteur3D vy = new Vecteur3D(Math.sin(beta) * plateSign, 0, -Math.cos(beta));
            double angleH = 2 * (Math.PI - beta);
            Point3D originH = sceneOrigin.add(new Vecteur3D(X, 0, r0 - chamfH - r2));
            BoundedCylinder cylinderH = new BoundedCylinder(originH, r2, length, vy, angleH);
            objects.add(cylinderH);
            // Tige centrale basse
            double alpha = (Math.PI - angle2) / 2.;
            double alpha2 = (Math.PI - angle1) / 2.;
            double beta2 = (alpha2 - alpha) / 2;
            // The joint point on the upper arc is at x = X - r2 * sin(2 * beta) * plateSign, z =
            // r0 - chamfS; the lower centre lies r1 * sin(alpha) sideways and r1 * cos(alpha)
            // below it, so both arcs pass through that point.
            double innerX = (-spacing/2. - r2 * Math.sin(2*beta) + r1 * Math.sin(alpha)) * plateSign;
            double innerY = r0 - chamfS - r1 * Math.cos(alpha);
            Point3D origin1 = sceneOrigin.add(new Vecteur3D(innerX, 0, innerY));
            double angle = 2 * (Math.PI - beta2);
            Vecteur3D vy1 = new Vecteur3D(Math.sin(beta2 + alpha) * plateSign, 0, - Math.cos(beta2 + alpha));
            BoundedCylinder cylinder1 = new BoundedCylinder(origin1, r1, length, vy1, angle);
            objects.add(cylinder1);
            // Surface incline
            double deltaY = innerY + r1 * Math.cos(alpha2);
            Vecteur3D vy2 = new Vecteur3D(Math.sin(angle1 / 2.) * plateSign, 0, Math.cos(angle1 / 2.));
            Point3D origin2 = sceneOrigin.add(new Vecteur3D(innerX - r1 * Math.sin(alpha2) * plateSign, 0, deltaY));
            BoundedPlan plan2 = new BoundedPlan(origin2, vy2, normal, new double[] { Double.NEGATIVE_INFINITY, 0, -xMax, xMax });
            objects.add(plan2);
            
        }

        /**
         * Adds a lower U: a bevel tilted by angle1/2 rising to z = thickness and an arc of radius
         * r1 whose centre lies r1 * sin(angle1/2) above the bevel's lower end and r1 *
         * cos(angle1/2) inward, so the bevel is tangent to the arc.
         */
        private void addBottomU(double spacing, double chamfH, double chamfS, double angle1, double r1, boolean isLeftChamfer) {
            final double plateSign = isLeftChamfer ? 1. : -1.;
            double X = - (spacing / 2.) * plateSign;  
            Vecteur3D normal = Vecteur3D.VY.mult(plateSign);
            double xMax = length / 2.;

            // Surface incline
            double verticalLimit = chamfS - chamfH / 2. - r1 * (1 - Math.sin(angle1 / 2.));
            double yMax = verticalLimit / Math.cos(angle1 / 2.);
            Vecteur3D vy1 = new Vecteur3D(-Math.sin(angle1 / 2.) * plateSign, 0, Math.cos(angle1 / 2.));
            double alpha = (Math.PI - angle1) / 4.;
            Vecteur3D vy = new Vecteur3D(Math.sin(alpha) * plateSign, 0, Math.cos(alpha));
            double angle = 2 * (Math.PI - alpha);
            // Same inner-circle depth correction as in addBottomV, over the bevel width x1 plus
            // the arc width x2, and again kept in the thickness field for later helpers.
            if (specimenIsCylinderLongi) {
                double x2 = r1 * Math.cos(angle1 / 2.);
                double x1 = verticalLimit * Math.tan(angle1 / 2.);
                double y1 = rayonInt*Math.sqrt(1-Math.pow(spacing/(2*rayonInt),2))-rayonInt*Math.sqrt(1-Math.pow((spacing+2*(x1+x2))/(2*rayonInt),2));
                thickness += y1;
            }
            Point3D origin1 = sceneOrigin.add(new Vecteur3D(X - r1 * Math.cos(angle1 / 2.) * plateSign, 0, thickness - verticalLimit));
            BoundedPlan plan = new BoundedPlan(origin1, vy1, normal, new double[] { 0, yMax, -xMax, xMax });
            objects.add(plan);
            
            // Tige centrale
            Point3D origin2 = sceneOrigin.add(new Vecteur3D(X, 0, thickness - chamfS + chamfH / 2. + r1));
            BoundedCylinder cylinder = new BoundedCylinder(origin2, r1, length, vy, angle);
            objects.add(cylinder);
        }
        /**
         * Adds a flat face at offset spacing from sceneOrigin in x, spanning z from 0 to thickness
         * and plus or minus length/2. Call sites pass a signed half spacing, and plateSign is its
         * opposite sign, so a face at x = 1.5 gets -VY as second axis; Math.signum(0) is 0, so a
         * zero offset gives a zero second axis.
         */
        private void addStraight(double spacing) {
            Vecteur3D normal = Vecteur3D.VZ;
            Point3D origin = sceneOrigin.add(new Vecteur3D(spacing, 0, 0));
            double plateSign = -Math.signum(spacing);
            BoundedPlan plan = new BoundedPlan(origin, normal, Vecteur3D.VY.mult(plateSign),
                    new double[] { 0, thickness, -length / 2., length / 2. });
            objects.add(plan);
        }
        
        /**
         * Compute the absorbance plane that encloses the first nozzle cylinder
         * @param nozzle nozzle descriptor
         * @return an absorbance plane at the top of the first cylinder
         */
        private static BoundedPlan computeFirstCylinderTopPlane(Nozzle nozzle) {
            // A plane of constant y at the second cylinder's length, spanned by VX and VZ and
            // unbounded along Z.
            final CylindreExterne cylinder2 = nozzle.getSecondCylinder();
            return new BoundedPlan(new Point3D(0, cylinder2.getLongueur(), 0), Vecteur3D.VX, Vecteur3D.VZ, new double[] { X_MIN, X_MAX, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY });
        }
        
        /**
         * Compute the absorbance plane that encloses the first nozzle cylinder
         * @param nozzle nozzle descriptor
         * @return an absorbance plane at the bottom of the first cylinder
         */
        private static BoundedPlan computeFirstCylinderBottomPlane(Nozzle nozzle) {
            // Placed one first-cylinder thickness beyond the top plane in y, so the two planes
            // bound that thickness.
            final CylindreExterne cylinder1 = nozzle.getFirstCylinder();
            final CylindreExterne cylinder2 = nozzle.getSecondCylinder();
            return new BoundedPlan(new Point3D(0, cylinder2.getLongueur() + cylinder1.getEpaisseur(), 0), Vecteur3D.VX, Vecteur3D.VZ, new double[] { X_MIN, X_MAX, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY });
        }
        
        /**
         * Compute the absorbance plane at the outer surface of the second nozzle cylinder
         * @param nozzle nozzle descriptor
         * @return an absorbance plane at the outer radius of the second cylinder
         */
        private static BoundedPlan computeSecondCylinderTopPlane(Nozzle nozzle) {
            // A plane of constant z = -rayonExterne of the second cylinder, spanned by VX and VY
            // and unbounded along Y.
            final CylindreExterne cylinder2 = nozzle.getSecondCylinder();
            return new BoundedPlan(new Point3D(0, cylinder2.getLongueur(), -cylinder2.getRayonExterne()), Vecteur3D.VX, Vecteur3D.VY, new double[] { X_MIN, X_MAX, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY });
        }
        
        /**
         * Compute the absorbance plane at the inner surface of the second nozzle cylinder
         * @param nozzle nozzle descriptor
         * @return an absorbance plane at the inner radius of the second cylinder
         */
        private static BoundedPlan computeSecondCylinderBottomPlane(Nozzle nozzle) {
            // Same as the outer plane but at z = -(rayonExterne - epaisseur), the second
            // cylinder's inner radius.
            final CylindreExterne cylinder2 = nozzle.getSecondCylinder();
            return new BoundedPlan(new Point3D(0, cylinder2.getLongueur(), -(cylinder2.getRayonExterne() - cylinder2.getEpaisseur())), Vecteur3D.VX, Vecteur3D.VY, new double[] { X_MIN, X_MAX, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY });
        }
        
        /**
         * Compute a plane symmetric with regard to the Z axis
         * @param plane orginal plane
         * @return a symmetric plane with orientation and origin inverted on z axis
         */
        private static BoundedPlan computeZAxisSymmetry(BoundedPlan plane) {
            // Negates z of the origin and of both axes; the limits array is handed on unchanged,
            // so each limit pair still applies along its mirrored axis.
            final Point3D origin = plane.origin();
            final Vecteur3D vx = plane.vx();
            final Vecteur3D vy = plane.vy();
            final double[] limits = plane.limits();
            return new BoundedPlan(new Point3D(origin.getX(), origin.getY(), -origin.getZ()), new Vecteur3D(vx.getX(), vx.getY(), -vx.getZ()), new Vecteur3D(vy.getX(), vy.getY(), -vy.getZ()), limits);
        }
        
        /**
         * Left side: a blue land of length s ending at y = length2 + epaisseur1, and a green bevel
         * from y = length2 whose z changes by (e1 - s) / cos(angle) * sin(angle) = (e1 - s) *
         * tan(angle), cancelling the offset in its origin so it ends where the blue land starts.
         * The right side is one red plane at z = -rayonExterne2 over the first cylinder's
         * thickness.
         */
        private void addNozzleWeldSetInV(NozzleWeldSetInV nozzleWeldSetInV, Nozzle nozzle) {
            CylindreExterne cylinder1 = nozzle.getFirstCylinder();
            CylindreExterne cylinder2 = nozzle.getSecondCylinder();
            final ChamferY chamfer = nozzleWeldSetInV.getChamfer();
            final double angleRadians = Math.toRadians(chamfer.getAngle());
            if (isLeftChamfer) {
                final BoundedPlan bluePlan = new BoundedPlan(new Point3D(0, cylinder2.getLongueur() + (cylinder1.getEpaisseur() - chamfer.getS()), -(cylinder2.getRayonExterne() + chamfer.getSpacing())),
                                                             Vecteur3D.VX, Vecteur3D.VY, new double[] { X_MIN, X_MAX, 0, chamfer.getS() });
                final BoundedPlan greenPlan = new BoundedPlan(new Point3D(0, cylinder2.getLongueur(), -(cylinder2.getRayonExterne() + chamfer.getSpacing() + (cylinder1.getEpaisseur() - chamfer.getS()) * Math.tan(angleRadians))),
                                                             Vecteur3D.VX, new Vecteur3D(0, Math.cos(angleRadians), Math.sin(angleRadians)), 
                                                             new double[] { X_MIN, X_MAX, 0, (cylinder1.getEpaisseur() - chamfer.getS() )/ Math.cos(angleRadians) });
                objects.add(bluePlan);
                objects.add(greenPlan);
            } else {
                final BoundedPlan redPlan = new BoundedPlan(new Point3D(0, cylinder2.getLongueur(), -cylinder2.getRayonExterne()),
                                                             Vecteur3D.VX, Vecteur3D.VY, new double[] { X_MIN, X_MAX, 0, cylinder1.getEpaisseur() });
                objects.add(redPlan);
            }
        }
        
        /**
         * Left side: green bevel from y = length2 up to y = length2 + H - S/2, blue land of length
         * S from there, and magenta bevel at angle2 from y = length2 + H + S/2 over the rest of
         * the first cylinder's thickness. Example: H 10 and S 2 put the land between 9 and 11
         * above length2. The right side is the same red plane as in the set-in V case.
         */
        private void addNozzleWeldSetInK(NozzleWeldSetInK nozzleWeldSetInK, Nozzle nozzle) {
            CylindreExterne cylinder1 = nozzle.getFirstCylinder();
            CylindreExterne cylinder2 = nozzle.getSecondCylinder();
            final ChamferK chamfer = nozzleWeldSetInK.getChamfer();
            final double angle1Radians = Math.toRadians(chamfer.getAngle1());
            final double angle2Radians = Math.toRadians(chamfer.getAngle2());
            if (isLeftChamfer) {
                final BoundedPlan bluePlan = new BoundedPlan(new Point3D(0, cylinder2.getLongueur() + (chamfer.getH() - chamfer.getS() / 2), -(cylinder2.getRayonExterne() + chamfer.getSpacing())),
                                                             Vecteur3D.VX, Vecteur3D.VY, new double[] { X_MIN, X_MAX, 0, chamfer.getS() });
                final BoundedPlan greenPlan = new BoundedPlan(new Point3D(0, cylinder2.getLongueur(), -(cylinder2.getRayonExterne() + chamfer.getSpacing() + (chamfer.getH() - chamfer.getS() / 2) * Math.tan(angle1Radians))),
                                                             Vecteur3D.VX, new Vecteur3D(0, Math.cos(angle1Radians), Math.sin(angle1Radians)), 
                                                             new double[] { X_MIN, X_MAX, 0, (chamfer.getH() - chamfer.getS() / 2) / Math.cos(angle1Radians) });
                final BoundedPlan magentaPlan = new BoundedPlan(new Point3D(0, cylinder2.getLongueur() + (chamfer.getH() + chamfer.getS() / 2), -(cylinder2.getRayonExterne() + chamfer.getSpacing())),
                                                                 Vecteur3D.VX, new Vecteur3D(0, Math.cos(angle2Radians), -Math.sin(angle2Radians)), 
                                                                 new double[] { X_MIN, X_MAX, 0, (cylinder1.getEpaisseur() - (chamfer.getH() + chamfer.getS() / 2)) / Math.cos(angle2Radians) });
                objects.add(bluePlan);
                objects.add(greenPlan);
                objects.add(magentaPlan);
            } else {
                final BoundedPlan redPlan = new BoundedPlan(new Point3D(0, cylinder2.getLongueur(), -cylinder2.getRayonExterne()),
                                                            Vecteur3D.VX, Vecteur3D.VY, new double[] { X_MIN, X_MAX, 0, cylinder1.getEpaisseur() });
                objects.add(redPlan);
            }
        }
        
        /**
         * Planes here are spanned by VX and VZ, so they have constant y. Blue sits at y = length2
         * - spacing over s in z from z = -(R2 - e2 + s); green starts at z = -R2, shifted in y by
         * (e2 - s) * tan(angle), and ends at the blue plane's start.
         */
        private void addNozzleWeldSetOnV(NozzleWeldSetOnV nozzleWeldSetOnV, Nozzle nozzle) {
            CylindreExterne cylinder2 = nozzle.getSecondCylinder();
            final ChamferY chamfer = nozzleWeldSetOnV.getChamfer();
            final double angleRadians = Math.toRadians(chamfer.getAngle());
            if (isLeftChamfer) {
                final BoundedPlan bluePlan = new BoundedPlan(new Point3D(0, cylinder2.getLongueur() - chamfer.getSpacing(), -(cylinder2.getRayonExterne() - cylinder2.getEpaisseur() + chamfer.getS())),
                                                             Vecteur3D.VX, Vecteur3D.VZ, new double[] { X_MIN, X_MAX, 0, chamfer.getS() });
                final BoundedPlan greenPlan = new BoundedPlan(new Point3D(0, cylinder2.getLongueur() - chamfer.getSpacing() - (cylinder2.getEpaisseur() - chamfer.getS()) * Math.tan(angleRadians), -cylinder2.getRayonExterne()), 
                                                              Vecteur3D.VX, new Vecteur3D(0, Math.sin(angleRadians), Math.cos(angleRadians)), 
                                                              new double[] { X_MIN, X_MAX, 0, (cylinder2.getEpaisseur() - chamfer.getS()) / Math.cos(angleRadians) });
                objects.add(bluePlan);
                objects.add(greenPlan);
            } else {
                final BoundedPlan redPlan = new BoundedPlan(new Point3D(0, cylinder2.getLongueur(), -cylinder2.getRayonExterne()),
                                                            Vecteur3D.VX, Vecteur3D.VZ, new double[] { X_MIN, X_MAX, 0, cylinder2.getEpaisseur() });
                objects.add(redPlan);
            }
        }
        
        /**
         * Nozzle scenes are built at the origin from the nozzle weld type; any other NozzleWeld
         * subtype throws UnsupportedOperationException. Each plane then gets a z-mirrored copy, so
         * a left set-in K side yields six planes.
         */
        private IntersectionScene computeIntersectionScene(Nozzle nozzle, NozzleWeld nozzleWeld) {
            objects.clear();
            sceneOrigin = Point3D.ORIGINE;
            if (nozzleWeld instanceof NozzleWeldSetInV) {
                addNozzleWeldSetInV((NozzleWeldSetInV)nozzleWeld, nozzle);
            } else if (nozzleWeld instanceof NozzleWeldSetInK) {
                addNozzleWeldSetInK((NozzleWeldSetInK)nozzleWeld, nozzle);
            } else if (nozzleWeld instanceof NozzleWeldSetOnV) {
                addNozzleWeldSetOnV((NozzleWeldSetOnV)nozzleWeld, nozzle);
            } else {
                throw new UnsupportedOperationException();
            }
            // Copying first means the mirrors are added to a separate list, so objects is not
            // modified while forEach iterates it; mirrors follow all originals in the result.
            final List<IPrimitive> allObjects = new ArrayList<>(objects);
            objects.forEach(primitive -> {
                if (primitive instanceof BoundedPlan) {
                    allObjects.add(computeZAxisSymmetry((BoundedPlan)primitive));
                }
            });
            return new IntersectionScene(allObjects);
        }
        
        /**
         * A nozzle with a nozzle weld takes precedence over the butt weld chamfer. Otherwise it
         * sets the specimen fields, adds the two specimen walls as absorbing primitives, then adds
         * chamfer faces by chamfer type. A missing chamfer, or a specimen that is neither plate
         * nor cylinder, gives null.
         */
        @Override
        public IntersectionScene computePropertyValue() {
            // In case of a nozzle, use nozzle and nozzle weld parameters to compute the intersection scene
            final Nozzle nozzle = geometrieNode.getNozzleNode().getValue();
            final NozzleWeld nozzleWeld = nozzleWeldNode.getValue();
            if (nozzle != null && nozzleWeld != null) {
                return computeIntersectionScene(nozzle, nozzleWeld);
            }
            final Chamfer chamfer = chamferNode.getValue();
            if (chamfer == null) {
                return null;
            }
            objects.clear();
            double spacing = chamfer.getSpacing();
            final ParallelepipedeNode parallelepipedeNode = geometrieNode.getParallelepipedeNode();
            final CylindreExterneNode cylindreExterneNode = geometrieNode.getCylindreExterneNode();
            final boolean specimenIsCylinder = (cylindreExterneNode.getValue() != null);
            // Reset on every call before the helpers read it.
            specimenIsCylinderLongi = specimenIsCylinder && (cylindreExterneNode.getOrientationNode().getValue() == EnumOrientation.ALONG);
            
            if (parallelepipedeNode.getValue() != null) {
                // The plate walls are unbounded planes at z = 0 and z = thickness, offset by
                // length/2 in y like every chamfer face built from sceneOrigin.
                this.thickness = geometrieNode.getEpaisseurNode().getValue();
                this.length = parallelepipedeNode.getLargeurNode().getValue();
                
                // Bottom surface
                sceneOrigin = new Point3D(0, length/2, 0);
                BoundedPlan plan1 = new BoundedPlan(sceneOrigin, Vecteur3D.VX, Vecteur3D.VY);
                // Top surface
                BoundedPlan plan2 = new BoundedPlan(sceneOrigin.add(Vecteur3D.VZ.mult(thickness)), Vecteur3D.VX, Vecteur3D.VY);
                
                plan1.setAbsorbance(true);
                plan2.setAbsorbance(true);
                objects.add(plan1);
                objects.add(plan2);
            } else if (specimenIsCylinderLongi){
                
                // For a longitudinal cylinder, thickness becomes the vertical gap between outer
                // and inner walls at x = spacing/2: the outer sagitta y1 is removed and the inner
                // one y2 added. Example: outer radius 100, thickness 20, spacing 20 give rayonInt
                // 80, y1 about 0.501, y2 about 0.627 and a thickness of about 20.126.
                this.thickness = cylindreExterneNode.getEpaisseurNode().getValue();
                this.length  = cylindreExterneNode.getLongueurNode().getValue();
                double rayonExt = cylindreExterneNode.getRayonExterneNode().getValue();
                rayonInt = rayonExt - thickness;
                
                // Sagitta of the outer and inner surfaces over the spacing
                double y1 = rayonExt*(1-Math.sqrt(1-Math.pow(spacing/(2*rayonExt),2)));
                double y2 = rayonInt*(1-Math.sqrt(1-Math.pow(spacing/(2*rayonInt),2)));
              
                thickness = thickness - y1 + y2;
                
                // Scene origin has to match the initial chamfer origin in order to place primitives
                sceneOrigin = new Point3D(0, length/2, -rayonExt+y1);
                
                // Outer and inner walls are absorbing cylinders of full length centred at y =
                // length/2; they differ in radius and in the boolean flag.
                BoundedCylinder cyl1 = new BoundedCylinder(new Point3D(0, length/2, 0), rayonExt, length, true);
                BoundedCylinder cyl2 = new BoundedCylinder(new Point3D(0, length/2, 0), rayonInt, length, false);
                
                cyl1.setAbsorbance(true);
                cyl2.setAbsorbance(true);
                objects.add(cyl1);
                objects.add(cyl2);
            } else  if (specimenIsCylinder){
                // Cylinder not along its axis: handled as a plate
                this.thickness = geometrieNode.getEpaisseurNode().getValue();
                // Here the length is fixed at 1000 and sceneOrigin is the origin, unlike the plate
                // case, which offsets by length/2 in y.
                this.length = 1000;
                sceneOrigin = new Point3D(0, 0, 0);
                // Bottom surface
                BoundedPlan plan1 = new BoundedPlan(sceneOrigin, Vecteur3D.VX, Vecteur3D.VY);
                // Top surface
                BoundedPlan plan2 = new BoundedPlan(sceneOrigin.add(Vecteur3D.VZ.mult(thickness)), Vecteur3D.VX, Vecteur3D.VY);

                plan1.setAbsorbance(true);
                plan2.setAbsorbance(true);
                objects.add(plan1);
                objects.add(plan2);
            } else {
                return null;
            }
            // Asymmetric chamfers bevel only the isLeftChamfer side; the other side gets a single
            // straight face at +spacing/2. Their angles are doubled before use because the helpers
            // tilt by half the angle.
            if (chamfer instanceof AsymmetricChamfer) {
                // Specimen side with chamfer parameters
                final AsymmetricChamfer asymChamfer = (AsymmetricChamfer) chamfer;
                double s = asymChamfer.getS();
                if(!isLeftChamfer) {
                    addStraight(spacing / 2.);
                } else if(asymChamfer instanceof ChamferJ) {
                    ChamferJ chamferJ = (ChamferJ)asymChamfer;
                    // Example: a J angle of 15 degrees becomes angle1 of 30 degrees in radians and
                    // a 15-degree tilt inside addSimpleU.
                    double angle1 = 2*(chamferJ.getAngle()*Math.PI)/180.;
                    double r = chamferJ.getR();
                    addSimpleU(spacing, s, angle1, r, thickness, true);
                } else if(asymChamfer instanceof ChamferY) {
                    ChamferY chamferV = (ChamferY)asymChamfer ;
                    double angle1 = 2*(chamferV.getAngle()*Math.PI)/180.;
                    addSimpleV(spacing, s, angle1, thickness, true);
                } else {
                    // Any asymmetric chamfer other than J and Y is cast to ChamferK; another
                    // subtype would throw ClassCastException.
                    ChamferK chamferK = (ChamferK)asymChamfer;
                    double chamfH = chamferK.getH();
                    double angle1 = 2 * (chamferK.getAngle1() * Math.PI) / 180.;
                    double angle2 = 2 * (chamferK.getAngle2() * Math.PI) / 180.;
                    // K variants add the lower part first, then the upper part with r0 = thickness
                    // - H + s / 2; that argument is evaluated after the lower helper returns, so
                    // its longitudinal cylinder correction is included. Example: thickness 30, H
                    // 12, s 2 give r0 = 19.
                    if(chamferK instanceof ChamferKUU) {
                        ChamferKUU chamferKUU = (ChamferKUU)chamferK;
                        double r1 = chamferKUU.getR1();
                        double r2 = chamferKUU.getR2();
                        addBottomU(spacing, s, chamfH, angle2, r2, true);
                        addSimpleU(spacing, s, angle1, r1, thickness - chamfH + s / 2., true);
                    } else if(chamferK instanceof ChamferKUV) {
                        ChamferKUV chamferKUV = (ChamferKUV)chamferK;
                        double r1 = chamferKUV.getR();
                        addBottomV(spacing, s, chamfH, angle2, true);
                        addSimpleU(spacing, s, angle1, r1, thickness - chamfH + s / 2., true);
                    } else if(chamferK instanceof ChamferKVU) {
                        ChamferKVU chamferKVU = (ChamferKVU)chamferK;
                        double r = chamferKVU.getR();
                        addBottomU(spacing, s, chamfH, angle2, r, true);
                        addSimpleV(spacing, s, angle1, thickness - chamfH + s / 2., true);
                    } else { // ChamferKVV
                        // Any K chamfer that is not KUU, KUV or KVU is handled as KVV.
                        addBottomV(spacing, s, chamfH, angle2, true);
                        addSimpleV(spacing, s, angle1, thickness - chamfH + s / 2., true);
                    }
                }
            } else { // Weld side with chamfer parameters
                // Symmetric chamfers bevel the side chosen by isLeftChamfer, with angles used as
                // given, not doubled; a symmetric chamfer that is not ChamferNotStraight gets two
                // straight faces.
                final SymmetricChamfer symChamfer = (SymmetricChamfer) chamfer;
                if(symChamfer instanceof ChamferNotStraight) {
                    final ChamferNotStraight chamferNotStraight = (ChamferNotStraight)symChamfer;
                    double s = chamferNotStraight.getS();
                    double chamfH2;
                    double angle1;
                    double angle2;
                    double angle3;
                    double r1;
                    double r2;
                    if(chamferNotStraight instanceof ChamferDoubleU) {
                        ChamferDoubleU chamferDoubleU = (ChamferDoubleU)chamferNotStraight;
                        chamfH2 = chamferDoubleU.getH2();
                        angle1 = (chamferDoubleU.getAngle1() * Math.PI) / 180.;
                        angle2 = (chamferDoubleU.getAngle2() * Math.PI) / 180.;
                        r1 = chamferDoubleU.getR1();
                        r2 = chamferDoubleU.getR2();
                        addDoubleU(spacing, s, chamfH2, angle1, angle2, r1, r2, thickness, isLeftChamfer);
                    } else if(chamferNotStraight instanceof ChamferDoubleV) {
                        ChamferDoubleV chamferDoubleV = (ChamferDoubleV)chamferNotStraight;
                        chamfH2 = chamferDoubleV.getH2();
                        angle1 = (chamferDoubleV.getAngle1() * Math.PI) / 180.;
                        angle2 = (chamferDoubleV.getAngle2() * Math.PI) / 180.;
                        addDoubleV(spacing, s, chamfH2, angle1, angle2, thickness, isLeftChamfer);
                    } else if(chamferNotStraight instanceof ChamferU) {
                        ChamferU chamferU = (ChamferU)chamferNotStraight;
                        angle1 = (chamferU.getAngle() * Math.PI) / 180.;
                        r1 = chamferU.getR();
                        addSimpleU(spacing, s, angle1, r1, thickness, isLeftChamfer);
                    } else if(chamferNotStraight instanceof ChamferV) {
                        ChamferV chamferV = (ChamferV)chamferNotStraight;
                        angle1 = (chamferV.getAngle() * Math.PI) / 180.;
                        addSimpleV(spacing, s, angle1, thickness, isLeftChamfer);
                    } else {
                        // Any other ChamferNotStraight is cast to ChamferX; an X subtype outside
                        // the listed ones adds no chamfer faces, leaving only the specimen walls.
                        ChamferX chamferX = (ChamferX)chamferNotStraight;
                        double chamfH = chamferX.getH();
                        angle1 = (chamferX.getAngle1() * Math.PI) / 180.;
                        angle2 = (chamferX.getAngle2() * Math.PI) / 180.;
                        if(chamferX instanceof ChamferXUU) {
                            ChamferXUU chamferXUU = (ChamferXUU)chamferX;
                            r1 = chamferXUU.getR1();
                            r2 = chamferXUU.getR2();
                            addBottomU(spacing, s, chamfH, angle2, r2, isLeftChamfer);
                            addSimpleU(spacing, s, angle1, r1, thickness - chamfH + s / 2., isLeftChamfer);
                        } else if(chamferX instanceof ChamferXUUU) {
                            ChamferXUUU chamferXUUU = (ChamferXUUU)chamferX;
                            r1 = chamferXUUU.getR1();
                            r2 = chamferXUUU.getR2();
                            double r3 = chamferXUUU.getR3();
                            angle3 = (chamferXUUU.getAngle3() * Math.PI) / 180.;
                            chamfH2 = chamferXUUU.getH2();
                            // bluePlateHeight shifts the double-U part: its depth becomes H - H2 +
                            // s/2 and its top r0 = thickness - H2 + s/2. Example: thickness 30, s
                            // 2, H 20, H2 10 give -9, a depth of 11 and r0 = 21.
                            double bluePlateHeight = -chamfH2 + s / 2.;
                            addBottomU(spacing, s, chamfH2, angle3, r3, isLeftChamfer);
                            addDoubleU(spacing, s, chamfH + bluePlateHeight, angle1, angle2, r1, r2, thickness + bluePlateHeight, isLeftChamfer);
                        } else if(chamferX instanceof ChamferXUUV) {
                            ChamferXUUV chamferXUU = (ChamferXUUV)chamferX;
                            r1 = chamferXUU.getR1();
                            r2 = chamferXUU.getR2();
                            angle3 = (chamferXUU.getAngle3() * Math.PI) / 180.;
                            chamfH2 = chamferXUU.getH2();
                            double bluePlateHeight = -chamfH2 + s / 2.;
                            addBottomV(spacing, s, chamfH2, angle3, isLeftChamfer);
                            addDoubleU(spacing, s, chamfH + bluePlateHeight, angle1, angle2, r1, r2, thickness + bluePlateHeight, isLeftChamfer);
                        } else if(chamferX instanceof ChamferXUV) {
                            ChamferXUV chamferXUV = (ChamferXUV)chamferX;
                            r1 = chamferXUV.getR();
                            addBottomV(spacing, s, chamfH, angle2, isLeftChamfer);
                            addSimpleU(spacing, s, angle1, r1, thickness - chamfH + s / 2., isLeftChamfer);
                        } else if(chamferX instanceof ChamferXVU) {
                            ChamferXVU chamferXVU = (ChamferXVU)chamferX;
                            r1 = chamferXVU.getR();
                            addBottomU(spacing, s, chamfH, angle2, r1, isLeftChamfer);
                            addSimpleV(spacing, s, angle1, thickness - chamfH + s / 2., isLeftChamfer);
                        } else if(chamferX instanceof ChamferXVV) {
                            addBottomV(spacing, s, chamfH, angle2, isLeftChamfer);
                            addSimpleV(spacing, s, angle1, thickness - chamfH + s / 2., isLeftChamfer);
                        } else if(chamferX instanceof ChamferXVVU) {
                            ChamferXVVU chamferXVV = (ChamferXVVU)chamferX;
                            chamfH2 = chamferXVV.getH2();
                            angle3 = (chamferXVV.getAngle3() * Math.PI) / 180.;
                            r1 = chamferXVV.getR();
                            double bluePlateHeight = -chamfH2 + s / 2.;
                            addBottomU(spacing, s, chamfH2, angle3, r1, isLeftChamfer);
                            addDoubleV(spacing, s, chamfH + bluePlateHeight, angle1, angle2, thickness + bluePlateHeight, isLeftChamfer);
                        } else if(chamferX instanceof ChamferXVVV) {
                            ChamferXVVV chamferXVV = (ChamferXVVV)chamferX;
                            chamfH2 = chamferXVV.getH2();
                            angle3 = (chamferXVV.getAngle3() * Math.PI) / 180.;
                            double bluePlateHeight = -chamfH2 + s / 2.;
                            addBottomV(spacing, s, chamfH2, angle3, isLeftChamfer);
                            addDoubleV(spacing, s, chamfH + bluePlateHeight, angle1, angle2, thickness + bluePlateHeight, isLeftChamfer);
                        }
                    }
                } else {
                    // Two straight faces at -spacing/2 and +spacing/2; addStraight's sign flip
                    // gives them opposite second axes.
                    addStraight(-spacing / 2.);
                    addStraight(spacing / 2.);
                }
            }
            return new IntersectionScene(objects);
        }
    }

    /**
     * Builds the top surface for the SPECIMEN_TOP scene, chosen by specimen kind: plate, cylinder
     * across or along, tee weld by inspection face, or nozzle by control type; any other specimen
     * gives null.
     */
    public static class SpecimenTopIntersectionSceneNode extends AComputeNode<IntersectionScene> {
        private final PieceParametriqueNode pieceNode;
        private final GeometrieNode geometrieNode;
        private final List<IPrimitive> objects = new ArrayList<IPrimitive>();
        private final TransducerPositionningNode transducerPositionningNode;
        private final IRONode<Trajets3DReflexionSettings> trajets3DReflexionSettingsNode;
        
        public SpecimenTopIntersectionSceneNode(IV3DImpactContext context) {
            super(IntersectionScene.class);
            // Only the inspection face node of the positioning is registered; the full positioning
            // value is read for the tee weld limits.
            transducerPositionningNode = context.getTransducerPositionningNode(context.getSelectedRafaleNode().getTransducerEmissionNode());
            pieceNode = context.getPieceNode();
            geometrieNode = context.getPieceNode().getGeometrieNode();
            addDependency(geometrieNode);
            addDependency(geometrieNode.getParallelepipedeNode());
            addDependency(geometrieNode.getParallelepipedeNode().getLargeurNode());
            addDependency(geometrieNode.getParallelepipedeNode().getLongueurNode());
            
            addDependency(geometrieNode);
            addDependency(geometrieNode.getParallelepipedeNode());
            addDependency(geometrieNode.getParallelepipedeNode().getLargeurNode());
            addDependency(geometrieNode.getParallelepipedeNode().getLongueurNode());
            
            addDependency(geometrieNode.getCylindreExterneNode());
            addDependency(geometrieNode.getCylindreExterneNode().getLongueurNode());
            addDependency(geometrieNode.getCylindreExterneNode().getRayonExterneNode());
            addDependency(geometrieNode.getCylindreExterneNode().getOrientationNode());
            addDependency(geometrieNode.getCylindreExterneNode().getEpaisseurNode());
            addDependency(transducerPositionningNode.getEnumInspectionFaceNode());
            
            // The reflection settings are registered as a dependency, so changing them recomputes
            // this scene.
            trajets3DReflexionSettingsNode = context.getTrajets3DReflexionSettingsNode();
            addDependency(trajets3DReflexionSettingsNode);
        }
        
        @Override
        public IntersectionScene computePropertyValue() {
            objects.clear();
            
            final ParallelepipedeNode parallelepipedeNode = geometrieNode.getParallelepipedeNode();
            final CylindreExterneNode cylindreExterneNode = geometrieNode.getCylindreExterneNode();
            
            // The specimen kind is read from the global context's impact node, not from a node
            // passed to this class.
            Impact impact = DefaultContext.getGlobalContext().getImpactNode().getValue();
            // Cas plaque
            if (ImpactTools.isSpecimenPlate(impact)) {
                // The plate top lies at the specimen centre reference, bounded by plus or minus
                // largeur/2 along VY and plus or minus longueur/2 along VX.
                double length = parallelepipedeNode.getLargeurNode().getValue();
                double width = parallelepipedeNode.getLongueurNode().getValue();
                Point3D originPoint = ImpactReferenceTools.computeSpecimenOriginReference(pieceNode.getValue(), EnumOrigin.SPECIMEN_CENTER).getOrigine();
                double[] pp2 = { -length / 2., length / 2., -width / 2., width / 2. };
                // Surface superieure
                BoundedPlan plane = new BoundedPlan(originPoint, Vecteur3D.VY, Vecteur3D.VX, pp2);
                objects.add(plane);
            }
            // Cas cylindre replie que l'on regarde selon la generatrice
            else if (cylindreExterneNode.getValue() != null && cylindreExterneNode.getOrientationNode().getValue() == EnumOrientation.ACROSS) {
                // A cylinder viewed across is flattened to the plane z = 0, plus or minus 1000
                // along X and plus or minus longueur/2 along Y.
                double width = cylindreExterneNode.getLongueurNode().getValue();
                // Surface cylindre déroulé (2D) : sens x passe du rayon interne vers le rayon externe (ou l'inverse). L'axe médian en y ne contient que le profil
                double[] pp2 = { -1000, 1000, -width / 2., width / 2. };
                BoundedPlan plane = new BoundedPlan(new Point3D(0, 0, 0), Vecteur3D.VX, Vecteur3D.VY, pp2);
                objects.add(plane);
            }
            // Cas cylindre replie que l'on regarde selon l'axe
            else if (cylindreExterneNode.getValue() != null && cylindreExterneNode.getOrientationNode().getValue() == EnumOrientation.ALONG) {
                double width = cylindreExterneNode.getLongueurNode().getValue();
                double rayonExt = cylindreExterneNode.getRayonExterneNode().getValue();
                // Surface exterieure, puis surface interieure (absorbante)
                BoundedCylinder cylinder1 = new BoundedCylinder(new Point3D(0, width / 2., 0), rayonExt, width, false);
                objects.add(cylinder1);
                double rayonInt = rayonExt - cylindreExterneNode.getEpaisseurNode().getValue();
                BoundedCylinder cylinder2 = new BoundedCylinder(new Point3D(0, width / 2., 0), rayonInt, width, false);
                cylinder2.setAbsorbance(true);
                objects.add(cylinder2);
            } else if (ImpactTools.isTeeWeld(impact)) {
                final PieceTeeWeld pieceTeeWeld =  geometrieNode.getPieceTeeWeldNode().getValue();
                final double length = TeeWeldTools.computeLengthLimits(pieceTeeWeld, transducerPositionningNode.getValue());
                final double width = TeeWeldTools.computeWidthTeeWeld(pieceTeeWeld);
                final double thickness = TeeWeldTools.computeThicknessTeeWeld(pieceTeeWeld, transducerPositionningNode.getValue());
                final BoundedPlan plane;
                final double skipTeeOffsetPE2 =  Math.toRadians(pieceTeeWeld.getAngle());
                // surface position depends on the mirror mode and the number of skips
                Trajets3DReflexionSettings trajets3DReflexionSettings = trajets3DReflexionSettingsNode.getValue();
                // Example: thickness 15 with mirror on and 1 skip puts the far surface at z = 30;
                // without mirror it stays at 15.
                double surfaceZPos = trajets3DReflexionSettings.isMirror() ? (trajets3DReflexionSettings.getNbSKips() + 1) * thickness : thickness;
                double[] pp2 = { -length / 2., length / 2., -width / 2., width / 2. };
                // Surface supérieure ou inferieure suivant la face de controle
                switch (transducerPositionningNode.getEnumInspectionFaceNode().getValue()) {
                    case P_1_A:
                        // Surface superieure
                        plane = new BoundedPlan(new Point3D(0, length / 2., 0), Vecteur3D.VY, Vecteur3D.VX, pp2);
                        break;
                    case P_1_B:
                        // Surface inferieure
                        plane = new BoundedPlan(new Point3D(0, length / 2., surfaceZPos), Vecteur3D.VY, new Vecteur3D(-1, 0, 0), pp2);
                        break;
                    case P_2_A:
                        // Surface superieure
                        plane = new BoundedPlan(new Point3D(-surfaceZPos / Math.sin(skipTeeOffsetPE2) / 2., length / 2., 0), 
                                new Vecteur3D(Math.cos(skipTeeOffsetPE2), 0, -Math.sin(skipTeeOffsetPE2)), Vecteur3D.VY, pp2);
                        
                        break;
                    case P_2_B:
                        // Surface inferieure
                        plane = new BoundedPlan(new Point3D(surfaceZPos / Math.sin(skipTeeOffsetPE2) / 2., length / 2., 0), 
                            new Vecteur3D(Math.cos(skipTeeOffsetPE2), 0, -Math.sin(skipTeeOffsetPE2)), Vecteur3D.VY, pp2);
                        break;
                    default:
                        // Any other inspection face throws.
                        throw new UnsupportedOperationException();
                }
                objects.add(plane);
            } else {
                // Only a nozzle gives a scene here: MAIN uses the first cylinder top plane, SECOND
                // the second cylinder outer plane, each followed by its z-mirror, and any other
                // control type throws.
                if (!ImpactTools.isNozzle(geometrieNode.getValue())) {
                    return null;
                }
                final EnumControlType controlType = geometrieNode.getNozzleNode().getControlTypeNode().getValue();
                BoundedPlan plane;
                if (controlType == EnumControlType.MAIN) {
                    plane = WeldIntersectionSceneNode.computeFirstCylinderTopPlane(geometrieNode.getNozzleNode().getValue());
                } else if (controlType == EnumControlType.SECOND) {
                    plane = WeldIntersectionSceneNode.computeSecondCylinderTopPlane(geometrieNode.getNozzleNode().getValue());
                } else {
                    throw new UnsupportedOperationException();
                }
                objects.add(plane);
                objects.add(WeldIntersectionSceneNode.computeZAxisSymmetry(plane));
            }
            return new IntersectionScene(objects);
        }
    }
    
    /**
     * Bottom-surface counterpart of the top scene node with the same specimen cases; thickness is
     * read from the geometry before the specimen kind is checked.
     */
    public static class SpecimenBotIntersectionSceneNode extends AComputeNode<IntersectionScene> {
        private final PieceParametriqueNode pieceNode;
        private final GeometrieNode geometrieNode;
        private final List<IPrimitive> objects;
        private final IRONode<Trajets3DReflexionSettings> trajets3DReflexionSettingsNode;
        private final TransducerPositionningNode transducerPositionningNode;
        
        public SpecimenBotIntersectionSceneNode(IV3DImpactContext context) {
            super(IntersectionScene.class);
            transducerPositionningNode = context.getTransducerPositionningNode(context.getSelectedRafaleNode().getTransducerEmissionNode());
            objects = new ArrayList();
            pieceNode = context.getPieceNode();
            geometrieNode = context.getPieceNode().getGeometrieNode();
            addDependency(geometrieNode);
            addDependency(geometrieNode.getEpaisseurNode());
            addDependency(geometrieNode.getParallelepipedeNode());
            addDependency(geometrieNode.getParallelepipedeNode().getLargeurNode());
            addDependency(geometrieNode.getParallelepipedeNode().getLongueurNode());
            addDependency(geometrieNode.getCylindreExterneNode());
            addDependency(geometrieNode.getCylindreExterneNode().getLongueurNode());
            addDependency(geometrieNode.getCylindreExterneNode().getRayonExterneNode());
            addDependency(geometrieNode.getCylindreExterneNode().getOrientationNode());
            addDependency(transducerPositionningNode.getEnumInspectionFaceNode());
            trajets3DReflexionSettingsNode = context.getTrajets3DReflexionSettingsNode();
            addDependency(trajets3DReflexionSettingsNode);
        }
        
        @Override
        public IntersectionScene computePropertyValue() {
            objects.clear();
            
            final ParallelepipedeNode parallelepipedeNode = geometrieNode.getParallelepipedeNode();
            final CylindreExterneNode cylindreExterneNode = geometrieNode.getCylindreExterneNode();
            final double thickness = geometrieNode.getEpaisseurNode().getValue();
            
            Impact impact = DefaultContext.getGlobalContext().getImpactNode().getValue();
            // Cas plaque
            if (ImpactTools.isSpecimenPlate(impact)) {
                double length = parallelepipedeNode.getLargeurNode().getValue();
                double width = parallelepipedeNode.getLongueurNode().getValue();
                Trajets3DReflexionSettings trajets3DReflexionSettings = trajets3DReflexionSettingsNode.getValue();
                // nbSkip is the settings' skip count plus one; the limits grow with it like the
                // mirrored depth. Example: longueur 200, largeur 100, 1 skip give nbSkip 2 and
                // limits of plus or minus 200 along VX and 100 along VY; with mirror and thickness
                // 20 the plane sits at z = 40.
                int nbSkip = trajets3DReflexionSettings.getNbSKips() + 1;
                double surfaceZPos = trajets3DReflexionSettings.isMirror() ? nbSkip * thickness : thickness;
                BoundedPlan plane = null;
                double[] pp2 = { -width * nbSkip / 2., width * nbSkip / 2., -length * nbSkip / 2., length * nbSkip / 2. };
                // Surface inferieure
                Point3D originPoint = ImpactReferenceTools.computeSpecimenOriginReference(pieceNode.getValue(), EnumOrigin.SPECIMEN_CENTER).getOrigine();
                plane = new BoundedPlan(originPoint.add(Vecteur3D.VZ.mult(surfaceZPos)), Vecteur3D.VX, Vecteur3D.VY, pp2);
                objects.add(plane);
            }
            // Cas cylindre replie que l'on regarde selon la generatrice
            else if (cylindreExterneNode.getValue() != null && cylindreExterneNode.getOrientationNode().getValue() == EnumOrientation.ACROSS) {
                double width = cylindreExterneNode.getLongueurNode().getValue();
                // Surface cylindre déroulé (2D) : sens x passe du rayon interne vers le rayon externe (ou l'inverse). L'axe médian en y ne contient que le profil
                double[] pp2 = { -1000, 1000, -width / 2., width / 2. };
                // Same flattened plane as the top scene, but at z = thickness.
                BoundedPlan plane = new BoundedPlan(new Point3D(0, 0, thickness), Vecteur3D.VX, Vecteur3D.VY, pp2);
                objects.add(plane);
            }
            // Cas cylindre replie que l'on regarde selon l'axe
            else if (cylindreExterneNode.getValue() != null && cylindreExterneNode.getOrientationNode().getValue() == EnumOrientation.ALONG) {
                double width = cylindreExterneNode.getLongueurNode().getValue();
                double rayonExt = cylindreExterneNode.getRayonExterneNode().getValue();
                double rayonInt = rayonExt - thickness;
                // Surface "interieure" (normale) : cylindre d'origine au bord du buffer
                BoundedCylinder cylinder2 = new BoundedCylinder(new Point3D(0, width / 2., 0), rayonInt, width, true);
                objects.add(cylinder2);
            } else if (ImpactTools.isTeeWeld(impact)) {
                final PieceTeeWeld pieceTeeWeld =  geometrieNode.getPieceTeeWeldNode().getValue();
                final double skipTeeOffsetPE2 =  Math.toRadians(pieceTeeWeld.getAngle());
                final double length = TeeWeldTools.computeLengthLimits(pieceTeeWeld, transducerPositionningNode.getValue());
                final double width = TeeWeldTools.computeWidthTeeWeld(pieceTeeWeld);
                final double height = TeeWeldTools.computeThicknessTeeWeld(pieceTeeWeld, transducerPositionningNode.getValue());
                BoundedPlan plane = null;
                // surface position depends on the mirror mode and the number of skips
                Trajets3DReflexionSettings trajets3DReflexionSettings = trajets3DReflexionSettingsNode.getValue();
                // Same skip-scaled depth as the top scene, using the tee height.
                double surfaceZPos = trajets3DReflexionSettings.isMirror() ? (trajets3DReflexionSettings.getNbSKips() + 1) * height : height;
                
                // Surface inferieure ou superieure suivant la face de controle
                double[] pp2 = { -width / 2., width / 2., -length / 2., length / 2. };
                // Compared with the top scene, the z positions of P_1_A and P_1_B are swapped and
                // the x offsets of P_2_A and P_2_B change sign.
                switch (transducerPositionningNode.getEnumInspectionFaceNode().getValue()) {
                    case P_1_A:
                        // Surface superieure
                        plane = new BoundedPlan(new Point3D(0, length / 2., surfaceZPos), Vecteur3D.VX, Vecteur3D.VY, pp2);
                        break;
                    case P_1_B:
                        // Surface inferieure
                        plane = new BoundedPlan(new Point3D(0, length / 2., 0), Vecteur3D.VX, new Vecteur3D(0, -1, 0),  pp2);
                        break;
                    case P_2_A:
                        // Surface superieure
                        plane = new BoundedPlan(new Point3D(surfaceZPos / Math.sin(skipTeeOffsetPE2) / 2., length / 2., 0), 
                                new Vecteur3D(Math.cos(skipTeeOffsetPE2), 0, -Math.sin(skipTeeOffsetPE2)), Vecteur3D.VY, pp2);
                        
                        break;
                    case P_2_B:
                        // Surface inferieure
                        plane = new BoundedPlan(new Point3D(-surfaceZPos / Math.sin(skipTeeOffsetPE2) / 2., length / 2., 0), 
                                new Vecteur3D(Math.cos(skipTeeOffsetPE2), 0, -Math.sin(skipTeeOffsetPE2)), Vecteur3D.VY, pp2);
                        break;
                    default:
                        throw new UnsupportedOperationException();
                }
                objects.add(plane);
            } else {
                if (!ImpactTools.isNozzle(geometrieNode.getValue())) {
                    return null;
                }
                final EnumControlType controlType = geometrieNode.getNozzleNode().getControlTypeNode().getValue();
                BoundedPlan plane;
                // MAIN uses the plane one first-cylinder thickness beyond the top, SECOND the
                // inner radius plane, each followed by its z-mirror.
                if (controlType == EnumControlType.MAIN) {
                    plane = WeldIntersectionSceneNode.computeFirstCylinderBottomPlane(geometrieNode.getNozzleNode().getValue());
                } else if (controlType == EnumControlType.SECOND) {
                    plane = WeldIntersectionSceneNode.computeSecondCylinderBottomPlane(geometrieNode.getNozzleNode().getValue());
                } else {
                    throw new UnsupportedOperationException();
                }
                objects.add(plane);
                objects.add(WeldIntersectionSceneNode.computeZAxisSymmetry(plane));
            }
            return new IntersectionScene(objects);
        }
    }
    
    /**
     * List of the intersections between the shots ray paths and the intersection scene of the given scene type
     */
    private static class IntersectionsNode extends AComputeListNode<IntersectionResult> {

        /**
         * A rafale node
         */
        private final RafaleNode rafaleNode;

        /**
         * The intersection scene
         */
        private final AComputeNode<IntersectionScene> intersectionSceneNode;

        /**
         * A geometrie node
         */
        private final GeometrieNode geometrieNode;

        /**
         * Le repere global du transducteur
         */
        private final IRONode<Repere3D> transducerOriginReferenceNode;
        
        /**
         * Trajets 3D reflexion settings
         */
        private final IRONode<Trajets3DReflexionSettings> trajets3DReflexionSettingsNode;

        /**
         * The scene type
         */
        private final EnumSceneType sceneType;

        /**
         * Node to read simulation depart value
         */
        private final IRONode<Double> departNode;

        /**
         * Node to read simulation profondeur value
         */
        private final IRONode<Double> profondeurNode;

        /**
         * If true, cylinder is circular
         */
        private final boolean cylinderIsCircular;

        /**
         * If true, current context is a scanplan
         */
        private final boolean isFocalLaw;
        
        /**
         * Defaut constructor
         * @param context the parent context
         * @param sceneType the scene type
         */
        public IntersectionsNode(IV3DImpactContext context, EnumSceneType sceneType) {
            // Registers thickness, parallelepiped and reflection settings, builds the scene node
            // matching sceneType, then registers both nominal raypaths, the transducer, the
            // transducer frame and the simulation range.
            this.geometrieNode = context.getPieceNode().getGeometrieNode();
            // Read once at construction, so it reflects the orientation at that time; a later
            // orientation change does not update this flag.
            cylinderIsCircular = geometrieNode.getCylindreExterneNode().getOrientationNode().getValue() == EnumOrientation.ACROSS;
            this.addDependency(this.geometrieNode.getEpaisseurNode());
            this.addDependency(this.geometrieNode.getParallelepipedeNode());
            trajets3DReflexionSettingsNode = context.getTrajets3DReflexionSettingsNode();
            this.addDependency(trajets3DReflexionSettingsNode);
            // In a V3DImpactBalayageContext circular hits are shifted by -radius along the
            // transducer Dz; otherwise they are mapped into circular coordinates.
            isFocalLaw = context instanceof V3DImpactBalayageContext;
            
            this.sceneType = sceneType;
            switch(sceneType) {
            case FIRST_CHAMFER:
                // FIRST_CHAMFER passes isFirstHit false and SECOND_CHAMFER true; the switch node
                // decides which side each gets.
                this.intersectionSceneNode = new WeldIntersectionSceneSwitchNode(context, false);
                break;
            case SECOND_CHAMFER:
                this.intersectionSceneNode = new WeldIntersectionSceneSwitchNode(context, true);
                break;
            case SPECIMEN_BOT:
                this.intersectionSceneNode = new SpecimenBotIntersectionSceneNode(context);
                break;
            case SPECIMEN_TOP:
                this.intersectionSceneNode = new SpecimenTopIntersectionSceneNode(context);
                break;
            default:
                throw new IllegalStateException();
            }
            this.addDependency(this.intersectionSceneNode);
            this.rafaleNode = context.getSelectedRafaleNode();
            // Both the scanning and the PE nominal raypaths are registered because
            // computePropertyValue picks one of them depending on whether the transducer is mono.
            this.addDependency(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getNativeTrajetNominalNode());
            this.addDependency(rafaleNode.getCalibrationTirsNode().getCalibrationPENode().getNativeTrajetNominalNode());
            this.addDependency(rafaleNode.getTransducerEmissionNode());
            this.addDependency(rafaleNode.getTransducerEmissionNode().getSondeNode().getDecoupageNode().getDecMonoNode());
            this.addDependency(rafaleNode.getTransducerEmissionNode().getSondeNode().getConfigurationSondeNode().getConfigSondeSimpleNode());
            this.addDependency(rafaleNode.getTransducerEmissionNode().getSondeNode().getConfigurationSondeNode());
            this.transducerOriginReferenceNode = context.getTransducerOriginReferenceNode(context.getSelectedTransducerNode());
            this.addDependency(transducerOriginReferenceNode);
            // Depart and profondeur node
            this.departNode = context.getDepartNode();
            this.profondeurNode = context.getProfondeurNode();
            // Depart plus profondeur bounds the time filter for non-mono transducers.
            this.addDependencies(departNode, profondeurNode);
        }

        /**
         * Intersects ray segments of the nominal raypath with the scene and collects real hits. It
         * picks the raypath and time limit by transducer kind, prepares frame transforms by
         * specimen kind, then runs one of four loops chosen by mirror, mono, TOFD and scene type;
         * a combination matching none, such as mirror with SPECIMEN_TOP, returns an empty list.
         */
        @Override
        public ObservableListCore<IntersectionResult> computePropertyValue() {
            final ObservableListCore<IntersectionResult> intersections = new ObservableListCore<>();
            IntersectionScene scene = intersectionSceneNode.getValue();
            Transducer currentTransducer = rafaleNode.getTransducerEmissionNode().getValue();
            // A null scene or no emission transducer gives an empty list.
            if (scene == null || currentTransducer == null) {
                return intersections;
            }
            final boolean isPwi = ImpactTools.isPWI(rafaleNode.getValue());
            final boolean isMono = ImpactTools.isMono(currentTransducer);
            final boolean isTofd = ImpactTools.isTOFD(currentTransducer);
            // Advanced means a mono transducer that is not TOFD; it disables the time filter.
            final boolean isAdvanced = isMono && !isTofd;
            INativeTrajet nativeTrajet;
            double simulationSurfaceDistance;
            // Mono transducers use the PE raypath with a limit of 1000; others use the scanning
            // raypath with depart + profondeur, e.g. 10 + 50 = 60.
            if (isMono) {
                nativeTrajet = rafaleNode.getCalibrationTirsNode().getCalibrationPENode().getNativeTrajetNominalNode().getValue();
                // large surface distance for mono
                simulationSurfaceDistance = 1000.;
            } else {
                nativeTrajet = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getNativeTrajetNominalNode().getValue();
                // surface distance for multi = depart + profondeur
                simulationSurfaceDistance = departNode.getValue() + profondeurNode.getValue();
            }
            // get number of shots
            int nbShots = nativeTrajet != null ? nativeTrajet.getNbTir() * nativeTrajet.getNbSeq() : 0;
            // nbShots = nbTir * nbSeq, e.g. 16 shots in 4 sequences give 64; a null raypath gives
            // 0 and an empty list.
            if (nbShots == 0) {
                return intersections;
            }
            // Check if transducer is normal or mirror
            int nbSkips = trajets3DReflexionSettingsNode.getValue().getNbSKips() + 1;
            // nbSkips above is the settings' skip count plus one, so with no skip the direct
            // branch intersects the segment from point 1 to point 2.
            boolean isMirror = trajets3DReflexionSettingsNode.getValue().isMirror();
            // A flag, not a thickness: 1 for a plate, 0 otherwise; the frame corrections below run
            // only when it is 0.
            int thickness = (geometrieNode.getParallelepipedeNode().getValue() != null) ? 1 : 0;
            // May be null; it is unboxed only for circular hits in a balayage context.
            Double radius = geometrieNode.getCylindreExterneNode().getRayonExterneNode().getValue();
            boolean isNozzle = ImpactTools.isNozzle(geometrieNode.getValue());
            
            // Identify transducer references and surface position to calculate intersection
            final Repere3D transducerOriginRef = transducerOriginReferenceNode.getValue();
            
            Transformation3D zRotation = null, zRotationInv = null, radialTransfo = null;
            // Circular cylinders translate by the transducer origin Y along X, add a 180-degree
            // rotation about Z when the transducer Dy points to negative Y, prepare a rotation
            // about Y that realigns Dz, and keep the transducer frame for mapping positions back.
            if(cylinderIsCircular) {
                // RADIAL : need to tranform transducer position from circular reference to flat
                // reference
                Transformation3D translation = Transformation3D.translation(new Vecteur3D(transducerOriginRef.getOrigine().getY(), 0, 0));
                // if the transducer Y axis points backward, transformation requiers an extra 180 degree rotation along Z
                if(transducerOriginRef.getDy().getY() < 0) {
                    translation = translation.mult(Transformation3D.rotation(Direction3D.DZ, Math.PI));
                }
                zRotation = translation;
                // vector is perpendicular to flat surface, need to realign to Z axis
                double angle = transducerOriginRef.getDz().angle(Direction3D.DZ, Direction3D.DY.inv());
                zRotationInv = Transformation3D.rotation(Direction3D.DY, angle);
                
                radialTransfo = Transformation3D.repere(transducerOriginRef);
            } else if (isNozzle) {
                // Nozzles use the transducer frame and its inverse.
                zRotation = Transformation3D.repere(transducerOriginRef);
                zRotationInv = Transformation3D.repereInv(transducerOriginRef);
            }
            else { // LONGI or PLATE
                // ajuste orientation so that intersections can be found with the XZ plane (y = 0)
                if (thickness == 0) {
                    // Longitudinal cylinders need the inverse frame; plates leave it null, and
                    // every read of it sits under a test of the flag being 0.
                    zRotationInv = Transformation3D.repereInv(transducerOriginRef);
                }
                zRotation = Transformation3D.repere(transducerOriginRef);
            }
            // Multi-element direct paths: for each shot, from last to first, the segment between
            // raypath points nbSkips and nbSkips + 1 is intersected.
            if(!isMirror && !isMono) {
                // direct paths of multi-element transducers
                for(int shotIndex = nbShots - 1; shotIndex >= 0; shotIndex--) {
                    double[] shotData = getShotData(nativeTrajet, shotIndex);
                    Point3D s1 = getShotPoint(shotData, nbSkips + 0);
                    Point3D s2 = getShotPoint(shotData, nbSkips + 1);
                    Droite3D beamAxis = new Droite3D(s1, s2);
                    // The segment is moved into the scene frame with zRotation before
                    // intersecting.
                    final IntersectionResult res = scene.intersect(beamAxis.transform(zRotation));
                    if (res.isReal()) {
                        Point3D position = res.getPosition();
                        if (thickness == 0) {
                            // Circular hits: in a balayage context the position is shifted by
                            // -radius along Dz; otherwise normal and ray direction are realigned,
                            // the position is mapped by the transducer frame with y set to 0, then
                            // moved by -x along Dy and by plus or minus |x| along Dx, plus for
                            // SECOND_CHAMFER. Example: a raw x of 3 in FIRST_CHAMFER moves 3 along
                            // -Dy and 3 along -Dx.
                            if(cylinderIsCircular) {
                                res.reverseAxisXY(); // correct result's normal vector orientation
                                if(isFocalLaw) {
                                    // in scanplan, express coordinates in specimen's global repere
                                    res.setPosition(res.getPosition().add(transducerOriginRef.getDz().getVecteur().mult(-radius)));
                                } else {
                                    // else, keep circular coordinates
                                    res.setNormal(res.getNormal().transform(zRotationInv));
                                    res.setRayDir(res.getRayDir().transform(zRotationInv));
                                    Point3D pos = res.getPosition().transform(radialTransfo);
                                    res.setPosition(new Point3D(pos.getX(), 0., pos.getZ()));
                                    // Pour les pieces cylindriques pleines on choisie que la dimension est projetée dans l'axe
                                    // d'avance du traducteur , pour les cylindre creux on la projette dans le sens de propagation du faisceau
                                    // c'est à dire sans en inverser le sens
                                    double translationCoefficient = position.getX();
                                    Vecteur3D translation = transducerOriginRef.getDy().getVecteur().mult(-translationCoefficient)
                                            .add(transducerOriginRef.getDx().getVecteur().mult(sceneType == EnumSceneType.SECOND_CHAMFER ? Math.abs(translationCoefficient) :  -Math.abs(translationCoefficient)));
                                    res.setPosition(res.getPosition().add(translation));
                                }
                            } else if (isNozzle) {
                                // For nozzles and longitudinal cylinders only the local position
                                // used by the time filter is brought back to the transducer frame;
                                // the stored result keeps its scene position.
                                position = position.transform(zRotationInv);
                            } else {
                                // Project hit position in the same referential as transducer to get correct coordinate along axis length (y dimension)
                                position = position.transform(zRotationInv);
                            }
                        }
                        // Check if advaned mode is displayed
                        if (isAdvanced || isPwi) {
                            // Inside this branch the transducer is not mono, so isAdvanced is
                            // false and only PWI bypasses the time filter.
                            intersections.add(res);
                        } else {
                            double timePath = NativeRaypathTools.getTimeFromPoint(shotData, position.toArray(), nbSkips);
                            // !(t > limit) keeps hits whose time equals the limit and also NaN
                            // times, since any comparison with NaN is false.
                            if (!(timePath > simulationSurfaceDistance)) {
                                intersections.add(res);
                            }
                        }
                    }
                }
            } else if (isAdvanced && !isMirror && sceneType.isChamfer) {
                // Advanced mono chamfer case: one shot, segments from point i to i + 1 for i = 1
                // to nbSkips, so nbSkips 3 gives segments 1-2, 2-3 and 3-4; every real hit is kept
                // without a time filter.
                double[] shotData = getShotData(nativeTrajet, 0); // advanced mode => always 1 shot
                for(int i = 1; i < nbSkips + 1; i++) { // simulate all the bounces up the specimen (except first one, hence the +1)
                    Point3D s1 = getShotPoint(shotData, i + 0); // first point is on the specimen
                    Point3D s2 = getShotPoint(shotData, i + 1); // second point is inside the weld
                    Droite3D beamAxis = new Droite3D(s1, s2);
                    final IntersectionResult res = scene.intersect(beamAxis.transform(zRotation));
                    
                    if (res.isReal()) {
                        // put result back from beam axis ref to piece ref like in previous block
                        Point3D position = res.getPosition();
                        if (thickness == 0) {
                            if(cylinderIsCircular) {
                                res.reverseAxisXY(); // correct result's normal vector orientation
                                if (sceneType == EnumSceneType.SPECIMEN_TOP) {
                                    // don't forget to invert blue plane in weld's absorbance scene
                                    res.inverseAngleVectors();
                                }
                                if(isFocalLaw) {
                                    // in scanplan, express coordinates in specimen's global repere
                                    res.setPosition(res.getPosition().add(transducerOriginRef.getDz().getVecteur().mult(-radius)));
                                } else {
                                    // else, keep circular coordinates
                                    res.setNormal(res.getNormal().transform(zRotationInv));
                                    res.setRayDir(res.getRayDir().transform(zRotationInv));
                                    Point3D pos = res.getPosition().transform(radialTransfo);
                                    res.setPosition(new Point3D(pos.getX(), 0., pos.getZ()));
                                    double translationCoefficient = position.getX();
                                    // Here the Dx shift is x times the y component of Dx, unlike
                                    // the plus or minus |x| shift of the direct branch.
                                    Vecteur3D translation = transducerOriginRef.getDy().getVecteur().mult(-translationCoefficient)
                                            .add(transducerOriginRef.getDx().getVecteur().mult(translationCoefficient * transducerOriginRef.getDx().getY()));
                                    res.setPosition(res.getPosition().add(translation));
                                }
                            } else {
                                // Project hit position in the same referential as transducer to get correct coordinate along axis length (y dimension)
                                position = position.transform(zRotationInv);
                            }
                        }
                        intersections.add(res);
                    }
                }
            } else if (sceneType == EnumSceneType.SPECIMEN_BOT && (isMirror || isTofd)) {
                // affiche en premier le 2eme rebond (correspond au mirror (BMR et TfM))
                for(int shotIndex = nbShots - 1; shotIndex >= 0; shotIndex--) {
                    // Bottom surface with mirror or TOFD: for each shot, from last to first, the
                    // segment between points 1 and 2 is intersected.
                    double[] shotData = getShotData(nativeTrajet, shotIndex);
                    Point3D s1 = getShotPoint(shotData, 1); // 1st bounce
                    Point3D s2 = getShotPoint(shotData, 2); // 2nd bounce
                    Droite3D beamAxis = new Droite3D(s1, s2);
                    final IntersectionResult res = scene.intersect(beamAxis.transform(zRotation));
                    if (res.isReal()) {
                        Point3D position = res.getPosition();
                        if (thickness == 0) {
                            // Project hit position in the same referential as transducer to get correct coordinate along axis length ( y dimension )
                            if (cylinderIsCircular) {
                                res.reverseAxisXY(); // correct returned results' axes orientation to match z up and y long
                                if (sceneType == EnumSceneType.SPECIMEN_TOP) {
                                    // don't forget to invert blue plane in weld's absorbance scene
                                    res.inverseAngleVectors();
                                }
                                if(isFocalLaw) {
                                    // in scanplan, express coordinates in specimen's global repere
                                    res.setPosition(res.getPosition().add(transducerOriginRef.getDz().getVecteur().mult(-radius)));
                                } else {
                                    // else, keep circular coordinates
                                    res.setNormal(res.getNormal().transform(zRotationInv));
                                    res.setRayDir(res.getRayDir().transform(zRotationInv));
                                    Point3D pos = res.getPosition().transform(radialTransfo);
                                    res.setPosition(new Point3D(pos.getX(), 0., pos.getZ()));
                                    double translationCoefficient = position.getX();
                                    Vecteur3D translation = transducerOriginRef.getDy().getVecteur().mult(-translationCoefficient)
                                            .add(transducerOriginRef.getDx().getVecteur().mult(translationCoefficient * transducerOriginRef.getDx().getY()));
                                    res.setPosition(res.getPosition().add(translation));
                                }
                            } else {
                                // Project hit position in the same referential as transducer to get correct coordinate along axis length (y dimension)
                                position = position.transform(zRotationInv);
                            }
                        }
                        if (!isAdvanced) {
                            // The time filter uses bounce index 1 here and is skipped in advanced
                            // mode; a hit past the limit is dropped with continue.
                            double timePath = NativeRaypathTools.getTimeFromPoint(shotData, position.toArray(), 1);
                            if (timePath > simulationSurfaceDistance) {
                                continue;
                            }
                        }
                        intersections.add(res);
                    }
                }
            } else if ((!isMirror || sceneType.isChamfer) && !isTofd) {
                // reflected trajets 3D over all the skips
                double chamferLength = (Double) geometrieNode.getEpaisseurNode().getValue();
                // General reflected case: for each skip i from 1 to nbSkips, all shots are
                // intersected on segment i to i + 1; chamferLength is the geometry thickness used
                // to unfold z.
                int start = 1, end = nbSkips + 1;
                // t1o and t2o depend only on i; t2o is 1 for even i and -1 for odd i and sets the
                // reflection sign of the unfolding.
                for(int i = start; i < end; i++) {
                    // t1o is the largest even number not greater than i
                    int t1o = i + (i + 1) % 2 - 1;
                    // t2o is used to know which way plane is facing
                    int t2o = i % 2 == 0 ? 1 : -1;
                    for(int shotIndex = nbShots - 1; shotIndex >= 0; shotIndex--) {
                        double[] shotData = getShotData(nativeTrajet, shotIndex);
                        Point3D s1 = getShotPoint(shotData, i + 0); // first point is on the specimen
                        Point3D s2 = getShotPoint(shotData, i + 1); // second point is inside the weld
                        Droite3D beamAxis = new Droite3D(s1, s2);
                        final IntersectionResult res = scene.intersect(beamAxis.transform(zRotation));
                        
                        if (res.isReal()) {
                            Point3D position = res.getPosition();
                            if (thickness == 0) {
                                if(cylinderIsCircular) {
                                    res.reverseAxisXY(); // correct result's normal vector orientation
                                    if (sceneType == EnumSceneType.SPECIMEN_TOP) {
                                        // don't forget to invert blue plane in weld's absorbance scene
                                        res.inverseAngleVectors();
                                    }
                                    if(isFocalLaw) {
                                        // in scanplan, express coordinates in specimen's global repere
                                        res.setPosition(res.getPosition().add(transducerOriginRef.getDz().getVecteur().mult(-radius)));
                                    } else {
                                        // else, keep circular coordinates
                                        res.setNormal(res.getNormal().transform(zRotationInv));
                                        res.setRayDir(res.getRayDir().transform(zRotationInv));
                                        Point3D pos = res.getPosition().transform(radialTransfo);
                                        res.setPosition(new Point3D(pos.getX(), 0., pos.getZ()));
                                        double translationCoefficient = position.getX();
                                        Vecteur3D translation = transducerOriginRef.getDy().getVecteur().mult(-translationCoefficient)
                                                .add(transducerOriginRef.getDx().getVecteur().mult(translationCoefficient * transducerOriginRef.getDx().getY()));
                                        res.setPosition(res.getPosition().add(translation));
                                    }
                                } else {
                                    // Project hit position in the same referential as transducer to get correct coordinate along axis length (y dimension)
                                    position = position.transform(zRotationInv);
                                }
                            }
                            // In advanced mode, no time limit is applied
                            if (isAdvanced || !(NativeRaypathTools.getTimeFromPoint(shotData, position.toArray(), i) > simulationSurfaceDistance)) {
                                // Specimen scenes store hits as computed; chamfer scenes get their
                                // z unfolded over the skips.
                                if(!sceneType.isChamfer) {
                                    // Full intersection data in the context of specimen scene
                                    intersections.add(res);
                                } else {
                                    Point3D point = res.getPosition();
                                    // x and y are kept, z is unfolded over the skips
                                    double z = chamferLength * t1o - t2o * point.getZ();
                                    // Example with thickness 20 and a hit at z 5: i = 1 gives 5, i
                                    // = 2 gives 40 - 5 = 35, i = 3 gives 40 + 5 = 45, each lying
                                    // in its own thickness band.
                                    res.setPosition(new Point3D(point.getX(), point.getY(), z));
                                    // Even skips mirror z in the unfolding, so normal and ray
                                    // direction z are negated with it.
                                    if(t2o > 0) {
                                        // modify result's normal to be coherent with modified surface
                                        Vecteur3D normal = res.getNormal();
                                        res.setNormal(new Vecteur3D(normal.getX(), normal.getY(), -normal.getZ()));
                                        // same for ray's direction
                                        Vecteur3D direction = res.getRayDir();
                                        res.setRayDir(new Vecteur3D(direction.getX(), direction.getY(), -direction.getZ()));
                                    }
                                    intersections.add(res);
                                }
                            }
                        }
                    }
                }
            }
            // Within each branch shots run from last to first, with skips as the outer loop in the
            // last branch; computeState keeps this order when paths are direct.
            return intersections;
        }

        /**
         * Return the transmitted shot data
         * @param nativeTrajet the native ray path
         * @param shotIndex a shot index
         * @return the corresponding trajet
         */
        private double[] getShotData(INativeTrajet nativeTrajet, int shotIndex) {
            // Splits a flat shot index into sequence and shot-in-sequence; e.g. with nbTir 16,
            // index 35 is sequence 2, shot 3.
            final int sequenceIndex = shotIndex / nativeTrajet.getNbTir();
            final int shotInSequenceIndex = shotIndex % nativeTrajet.getNbTir();
            double[] shotData = nativeTrajet.getTrajet3D(0, sequenceIndex, shotInSequenceIndex, null);
            return shotData;
        }
        
        /**
         * Get shot points of the shot data
         * @param shotData : nativeRayPath data
         * @param bounceIndex : 0 for emission
         * @return a point correspondig to the shot index bounceIndex
         */
        private Point3D getShotPoint(double[] shotData, int bounceIndex) {
            // Each raypath point takes four doubles, the first three being x, y and z; bounce 2
            // reads indices 8, 9 and 10, and an index past the array end throws
            // ArrayIndexOutOfBoundsException.
            double x = shotData[4 * bounceIndex + 0];
            double y = shotData[4 * bounceIndex + 1];
            double z = shotData[4 * bounceIndex + 2];
            return new Point3D(x, y, z);
        }
    }
}
