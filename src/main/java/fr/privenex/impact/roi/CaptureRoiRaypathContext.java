/*
 * Collects what a capture region of interest needs in order to follow ray paths for one salvo,
 * gate and skew taken from an imaging view context. It holds a ray path cursor provider, a local
 * coordinate system node, the cursor manager, and a computed list of 3D frames along the scan
 * axis. The static build method reads the model nodes from the global context and chooses the
 * coordinate system's last argument from the salvo's scanning kind. It then passes everything to
 * the private constructor. buildInternal yields a list node that recomputes whenever a registered
 * dependency changes, giving one frame per scan position the interval keeps, while the getters
 * forward to the provider or the cursor manager.
 */
package fr.privenex.impact.roi;

import fr.pelnenia.civavisu.core.data.curseur.ICoordSystemNode;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeListNode;
import fr.pelnenia.impact.core.node.IAdjustableNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.AnalysisOffsetNode;
import fr.pelnenia.impact.core.node.model.AnalysisTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.EnumInspectionFaceNode;
import fr.pelnenia.impact.core.node.model.GroupReferenceNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.SpecimenReferenceNode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.ICursorNode;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.tools.LocalCoordSystemNode;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.IRaypathCursorGrObjNodeProvider;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.GroupReference;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.SpecimenReference;
import fr.pelnenia.impact.uimodel.TrajectoryAxis;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.TransducerReference;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.utils.pos.ScanningPositionAccessorNode;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.privenex.impact.roi.math.CaptureInterval1D;

import java.util.List;

public class CaptureRoiRaypathContext implements ICaptureRoiRaypathContext {

    // Raypath provider
    private final IRaypathCursorGrObjNodeProvider raypathProvider;

    // Coordinate System repere
    private final ICoordSystemNode coordSystemNode;

    // Cursor manager
    private final CursorGrObjNodeManager cursorManager;

    /**
     * The three ids are copied once from the view context, so later id changes there are not
     * followed; they select the cursor providers that getPositionNode and getFirstRawCursorNode
     * return.
     */
    private final int gateId;
    private final int salvoId;
    private final int skewId;

    /**
     * Built by build with an invalid interval, so this list holds a frame for every scan position,
     * unlike the filtered lists from buildScanRepere3DNode.
     */
    private final IListRONode<Repere3D> reperes3DNode;

    /**
     * Reads the salvo, gate and skew once, picks the ray path provider for the Shot dimension and
     * the coordinate system, then builds the unfiltered frame list.
     */
    public static ICaptureRoiRaypathContext build(IIbstViewContextImpact ibstViewContextImpact) {
        CursorGrObjNodeManager cursorNodeManager =
                RelectureViewProvider.getSingleton().getUtilities().getCursorNodeManager();
        int gateId = ibstViewContextImpact.getGateId();
        int salvoId = ibstViewContextImpact.getSalvoId();
        int skewId = ibstViewContextImpact.getSkewId();

        MotionNode motionNode = DefaultContext.getGlobalContext().getImpactNode().getReglageNode()
                .getMotionNode();

        RafaleNode rafaleNode = CaptureIndicationTools.getRafaleNode(salvoId);
        AnalysisOffsetNode application = DefaultContext.getGlobalContext().getImpactNode()
                .getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode();

        GroupReferenceNode groupReferenceNode = application.getGroupReferenceNode();
        MotionTrajectoryNode groupTrajectoryNode = application.getTrajectoryNode();

        // Reaches the same offset node as application and looks up the transducer reference keyed
        // by the salvo's emission transducer node.
        AnalysisTransducerReferenceNode transducerReferenceNode = DefaultContext.getGlobalContext()
                .getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode()
                .getOffsetNode().getMapTransducerReferenceNode()
                .getElementNode(rafaleNode.getTransducerEmissionNode());

        final LocalCoordSystemNode coordSystemNode;
        // Electronic, compound and imported-laws scanning pass 2 as the last LocalCoordSystemNode
        // argument; every other scanning kind passes 3, and the other arguments are identical.
        if (ImpactTools.isBalayageElectronique(rafaleNode.getValue())
                || ImpactTools.isBalayageCompound(rafaleNode.getValue())
                || ImpactTools.isBalayageImportCivaLaws(rafaleNode.getValue())) {
            coordSystemNode = new LocalCoordSystemNode(ibstViewContextImpact, transducerReferenceNode,
                    motionNode.getReferencesNode().getSpecimenReferenceNode(), groupReferenceNode,
                    groupTrajectoryNode, 2);
        } else {
            coordSystemNode = new LocalCoordSystemNode(ibstViewContextImpact, transducerReferenceNode,
                    motionNode.getReferencesNode().getSpecimenReferenceNode(), groupReferenceNode,
                    groupTrajectoryNode, 3);
        }

        // The constructor takes salvoId before gateId, so the argument order here matters; the
        // provider is the first one the manager returns for the Shot dimension.
        return new CaptureRoiRaypathContext(salvoId, gateId, skewId,
                cursorNodeManager.getFirstRaypathCursorNodeProvider(salvoId, gateId, skewId, EnumDimension.Shot),
                coordSystemNode, cursorNodeManager, buildScanRepereScan(ibstViewContextImpact));
    }

    /**
     * Wraps an invalid interval in a constant external node; since an invalid interval keeps every
     * position, the resulting list has one frame per scan position.
     */
    private static IListRONode<Repere3D> buildScanRepereScan(IIbstViewContextImpact ibstViewContextImpact) {
        return buildInternal(ibstViewContextImpact.getSalvoId(),
                NodeFactory.getInstance().createExternalNode(CaptureInterval1D.buildInvalid()));
    }

    /**
     * Each call creates a fresh compute node with its own ScanningPositionAccessorNode; salvoId
     * indexes the calibration salvo list through getNodeAt(Rafale.class, salvoId).
     */
    private static IListRONode<Repere3D> buildInternal(int salvoId,
                                                       final IRONode<CaptureInterval1D> scanIntervalNode) {

        final ListPropertyNode listTransducerNode = DefaultContext.getGlobalContext().getImpactNode()
                .getPrepVerifNode().getTransducersNode().getListTransducerNode();
        final PieceParametriqueNode pieceNode = DefaultContext.getGlobalContext().getImpactNode()
                .getPrepVerifNode().getPieceNode().getPieceParametriqueNode();

        final CodeurNode codeurNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode()
                .getCodeurNode();

        final MotionNode motionNode = DefaultContext.getGlobalContext().getImpactNode().getReglageNode()
                .getMotionNode();
        AnalysisOffsetNode application = DefaultContext.getGlobalContext().getImpactNode()
                .getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode();

        // The inspection face comes from the transducer positioning map entry for the salvo's
        // emission transducer, looked up through the same salvo list entry as rafaleNode below.
        final EnumInspectionFaceNode inspectionFaceNode = DefaultContext.getGlobalContext().getImpactNode()
                .getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode()
                .getElementNode(((RafaleNode) DefaultContext.getGlobalContext().getImpactNode()
                        .getCalibrationNode().getRafalesNode().getListRafaleNode()
                        .getNodeAt(Rafale.class, salvoId)).getTransducerEmissionNode())
                .getEnumInspectionFaceNode();

        final RafaleNode rafaleNode = ((RafaleNode) DefaultContext.getGlobalContext().getImpactNode()
                .getCalibrationNode().getRafalesNode().getListRafaleNode()
                .getNodeAt(Rafale.class, salvoId));

        final MotionTrajectoryNode groupTrajectoryNode = application.getTrajectoryNode();
        final AnalysisTransducerReferenceNode transducerReferenceNode = application
                .getMapTransducerReferenceNode().getElementNode(rafaleNode.getTransducerEmissionNode());
        final SpecimenReferenceNode specimenReferenceNode = motionNode.getReferencesNode()
                .getSpecimenReferenceNode();
        // Scan positions come from the group trajectory; the accessor is registered below through
        // addToInternal before it is used as a dependency.
        final ScanningPositionAccessorNode scanningPositionAccessorNode =
                new ScanningPositionAccessorNode(
                        groupTrajectoryNode);
        final GroupReferenceNode groupReferenceNode = application.getGroupReferenceNode();

        // Only the nodes listed in this initializer trigger recomputation: for the group
        // trajectory, only the first axis's encoded start and end are registered directly, and for
        // the group and transducer references, only the index and scan offsets.
        return new AComputeListNode<Repere3D>() {

            {

                // ImpactPieceParametrique
                addDependencies(pieceNode);

                // Codeur
                addDependencies(codeurNode);

                // SpecimenReference
                addDependencies(specimenReferenceNode);

                // GroupTrajectory
                addDependencies(groupTrajectoryNode.getFirstAxisNode().getEncodedAxisNode().getStartNode());
                addDependencies(groupTrajectoryNode.getFirstAxisNode().getEncodedAxisNode().getEndNode());

                // GroupReference
                addDependencies(groupReferenceNode.getIndexOffsetNode());
                addDependencies(groupReferenceNode.getScanOffsetNode());

                // TransducerReference
                addDependencies(transducerReferenceNode.getIndexOffsetNode());
                addDependencies(transducerReferenceNode.getScanOffsetNode());

                // EnumInspectionFaceNode
                addDependencies(inspectionFaceNode);

                // TransducerAxis used
                addDependencies(rafaleNode.getTransducerEmissionNode());

                // Positions
                addDependencies(addToInternal(scanningPositionAccessorNode));
                // Only the size of the transducer list is registered, so the frames are recomputed
                // when transducers are added or removed, not when an existing entry changes
                // without a size change.
                addDependencies(listTransducerNode.getSizeNode());

                // Registering the interval node means that supplying a new interval value
                // refilters the positions.
                addDependencies(scanIntervalNode);

            }

            @Override
            public ObservableListCore<Repere3D> computePropertyValue() {

                // A new list is built on every computation, so a previous result is never modified
                // in place; if there are no positions, or none are kept, the list stays empty.
                ObservableListCore<Repere3D> reperes3DList = new ObservableListCore<>();

                final PieceParametrique piece = pieceNode.getValue();
                final Codeur codeur = codeurNode.getValue();
                final SpecimenReference specimenReference = specimenReferenceNode.getValue();
                final GroupReference groupReference = groupReferenceNode.getValue();
                final MotionTrajectory motionTrajectory = groupTrajectoryNode.getValue();
                final EnumInspectionFace enumInspectionFace = inspectionFaceNode.getValue();
                final TransducerReference transducerReference = transducerReferenceNode.getValue();
                final List listTransducer = (List) listTransducerNode.getValue();
                final CaptureInterval1D captureInterval1D = scanIntervalNode.getValue();

                IAxisPositionAccessor axisPositionAccessor = scanningPositionAccessorNode.getValue();
                // Frames are added in position-index order, so the index of a frame in the list
                // matches the order of the kept positions, not the raw position index.
                for (Integer index : MathUtil.count(axisPositionAccessor.getPositionCount())) {
                    double scanPosition = axisPositionAccessor.getPosition(index);
                    // An invalid interval keeps every position
                    if (captureInterval1D.isInvalid() || captureInterval1D.isIn(scanPosition)) {
                        TrajectoryAxis trajectoryAxis = motionTrajectory.getFirstAxis();
                        // Only a first axis that is a TrajectoryEncodedAxis shifts the position;
                        // any other axis type passes the raw scan position to the frame
                        // computation.
                        if (trajectoryAxis instanceof TrajectoryEncodedAxis) {
                            TrajectoryEncodedAxis trajectoryEncodedAxis = (TrajectoryEncodedAxis) trajectoryAxis;
                            // The start and the offset are summed before the subtraction: a
                            // position of 150 with a start of 100 and an offset of 5 gives 150 -
                            // (100 + 5) = 45.
                            scanPosition -= trajectoryEncodedAxis.getStart()
                                    + ImpactReferenceTools.computeOffset(listTransducer,
                                    groupReference.getScanOffset(), transducerReference.getScanOffset());
                        }
                        // The shifted scan position is passed with 0. for both trailing arguments,
                        // and the result is appended as one frame.
                        reperes3DList.add(ImpactReferenceTools.computeTransducerOriginReference(piece, codeur,
                                specimenReference, groupReference, motionTrajectory, transducerReference,
                                listTransducer, enumInspectionFace, scanPosition, 0., 0.));
                    }
                }

                return reperes3DList;
            }
        };
    }

    // Constructors
    private CaptureRoiRaypathContext(int salvoId, int gateId, int skewId,
                                     IRaypathCursorGrObjNodeProvider raypathProvider,
                                     ICoordSystemNode coordSystemNode, CursorGrObjNodeManager cursorManager,
                                     IListRONode<Repere3D> reperes3DNode) {
        this.salvoId = salvoId;
        this.gateId = gateId;
        this.skewId = skewId;
        this.raypathProvider = raypathProvider;
        this.coordSystemNode = coordSystemNode;
        this.cursorManager = cursorManager;
        this.reperes3DNode = reperes3DNode;
    }

    @Override
    public IListRONode<Repere3D> getScanRepere3DNode() {
        return reperes3DNode;
    }

    @Override
    public IListRONode<Repere3D> buildScanRepere3DNode(IRONode<CaptureInterval1D> scanLimitsNode) {
        // Returns a new node on every call, filtered by the supplied limits for this context's
        // salvo; the caller owns it, and it is not cached like getScanRepere3DNode.
        return buildInternal(salvoId, scanLimitsNode);
    }

    @Override
    public IAdjustableNode<Double> getPositionNode(EnumDimension dimension) {
        // Returns the value node of the first cursor provider for the requested dimension, using
        // the stored salvo, gate and skew ids.
        return cursorManager.getFirstCursorNodeProvider(salvoId, gateId, skewId, dimension).getValueNode();
    }

    @Override
    public ICursorNode<Double> getFirstRawCursorNode(EnumDimension dimension) {
        return cursorManager.getFirstRawCursorNode(salvoId, gateId, skewId, dimension);
    }

    @Override
    public ICoordSystemNode getCoordSystemNode() {
        return coordSystemNode;
    }

    @Override
    public IListRONode<RayPath3D> getRaypathListNode() {
        // All ray path, start and end lists come from the single provider chosen at build time for
        // the Shot dimension, so they follow that cursor only.
        return raypathProvider.getRaypathListNode();
    }

    @Override
    public IListRONode<RayPath3D> getRaypathDirectListNode() {
        return raypathProvider.getRaypathDirectListNode();
    }

    @Override
    public IListRONode<RayPath3D> getLimitedRaypathListNode() {
        return raypathProvider.getLimitedRaypathListNode();
    }

    @Override
    public IListRONode<RayPath3D> getLimitedRaypathDirectListNode() {
        return raypathProvider.getLimitedRaypathDirectListNode();
    }

    @Override
    public IListRONode<Double> getStartListNode() {
        return raypathProvider.getStartListNode();
    }

    @Override
    public IListRONode<Double> getEndListNode() {
        return raypathProvider.getEndListNode();
    }
}
