/*
 * Supplies the 3D view with the nodes it needs in specimen mode. The piece node is read through
 * the wrapped SpecimenContext, and the validity node comes from the constructor. The codeur,
 * motion, rafale, transducer, inspection-face, positioning and cutting-plane nodes are created on
 * first request and cached in fields, so repeated calls return the same instance. Every visibility
 * builder returns the factory's false constant, and every reference builder returns a new empty
 * reference node. The analysis-offset, color-map, dynamic, opacity, scan-direction and scan-plan
 * getters throw UnsupportedOperationException, so callers in this mode must not request them.
 */
package fr.pelnenia.impact.v3d.context;

import fr.pelnenia.impact.context.SpecimenContext;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.IListPropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.AnalysisOffsetNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.MapTransducerPositionningNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.ScanPlanSettingsNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.MapTransducerPositionning;
import fr.pelnenia.impact.uimodel.Motion;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.v3d.context.base.AV3DImpactContext;
import fr.pelnenia.impact.v3d.referencenodes.V3DEmptyReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.math.geom3d.Plan3D;
import fr.pelnenia.math.geom3d.Vecteur3D;

/***************************************************************
 *
 * 3D Impact context dedicated to specimen mode
 *
 */
public class V3DImpactSpecimenContext extends AV3DImpactContext<SpecimenContext> {

	/**
	 * Supplied by the caller and returned unchanged by getValidityNode; this class never creates
	 * or replaces it.
	 */
	private final IValidityNode validityNode;


	/** Constructor. */
	public V3DImpactSpecimenContext(IActivity activity, SpecimenContext context, IValidityNode validityNode) {
		super(activity, context);
		this.validityNode = validityNode;
	}

	@Override
	public PieceParametriqueNode getPieceNode() {
		// Not cached here: each call reads through to the specimen context, so it follows whatever
		// piece node that context currently holds.
		return getContext().getPieceParametriqueNode();
	}

	@Override
	public IValidityNode getValidityNode() {
		return this.validityNode;
	}

	/**
	 * Null until the first getCodeurNode call, then reused, so listeners attached to the returned
	 * node stay attached to the one that later calls return.
	 */
	private CodeurNode codeurNode = null;
	@Override
	public CodeurNode getCodeurNode() {
		if(codeurNode==null) {
			this.codeurNode = new CodeurNode(null, null, Codeur.class);
		}
		return codeurNode;
	}

	private IListPropertyNode<Transducer> transducerListNode = null;
	@Override
	public IListPropertyNode<Transducer> getTransducerListNode() {
		if(transducerListNode==null) {
			// Backed by a fresh empty observable list; nothing in this class adds transducers to
			// it.
			this.transducerListNode = NodeFactory.getInstance().createListNode(new ObservableListCore<Transducer>(), Transducer.class);
		}
		return transducerListNode;
	}

	private TransducerNode transducerNode = null;
	@Override
	public TransducerNode getSelectedTransducerNode() {
		if(transducerNode==null) {
			// The cast assumes the factory builds a TransducerNode for Transducer.class; if it
			// builds another type, this throws ClassCastException.
			this.transducerNode = (TransducerNode) NodeFactory.getInstance().createPropertyNode(null, null, Transducer.class);
		}
		return transducerNode;
	}

	private MotionNode motionNode = null;
	@Override
	public MotionNode getMotionNode() {
		if(motionNode==null) {
			this.motionNode = new MotionNode(null, null, Motion.class);
		}
		return motionNode;
	}
	@Override
	public MotionTrajectoryNode getTrajectoryNode() {
		// Goes through getMotionNode so the motion node is created if needed; the trajectory
		// returned is always the one owned by the cached motion node.
		return getMotionNode().getTrajectoryNode();
	}

	private RafaleNode rafaleNode = null;
	@Override
	public RafaleNode getSelectedRafaleNode() {
		if(rafaleNode==null) {
			this.rafaleNode = new RafaleNode(null, null, Rafale.class);
		}
		return rafaleNode;
	}

	private IListPropertyNode<Rafale> rafaleListNode = null;
	@Override
	public IListPropertyNode<Rafale> getRafaleListNode() {
		if(rafaleListNode==null) {
			// Like the transducer list, this starts from an empty observable list that nothing in
			// this class fills.
			this.rafaleListNode = NodeFactory.getInstance().createListNode(new ObservableListCore<Rafale>(), Rafale.class);
		}
		return rafaleListNode;
	}

	private IRONode<EnumInspectionFace> inspectionFaceNode = null;
	@Override
	public IRONode<EnumInspectionFace> getInspectionFaceNode() {
		if(inspectionFaceNode==null) {
			// Created once with P_1_A as its value; later calls return this same node.
			this.inspectionFaceNode = NodeFactory.getInstance().createExternalNode(EnumInspectionFace.P_1_A);
		}
		return inspectionFaceNode;
	}

	private MapTransducerPositionningNode mapTransducerPositionningNode = null;
	@Override
	public MapTransducerPositionningNode getMapTransducerPositionningNode() {
		if(mapTransducerPositionningNode==null) {
			this.mapTransducerPositionningNode = new MapTransducerPositionningNode(null, null, MapTransducerPositionning.class);
		}
		return mapTransducerPositionningNode;
	}

	private IRONode<Plan3D> cuttingPlaneNode;
	@Override
	public IRONode<Plan3D> getCurrentTransducerCuttingPlaneNode() {
		if(cuttingPlaneNode==null) {
			// Created holding null, so anything reading the cutting plane must accept a null
			// Plan3D.
			this.cuttingPlaneNode = NodeFactory.getInstance().createExternalNode(null);
		}
		return cuttingPlaneNode;
	}

	@Override
	public IRONode<java.lang.Boolean> buildTrajectoryVisibilityNode() {
		// Each build*VisibilityNode here returns the factory's shared false constant rather than
		// building a node, so these elements stay hidden in specimen mode.
		return NodeFactory.getInstance().getFalseConstNode();
	}

	@Override
	public IRONode<java.lang.Boolean> buildFocusingVisibilityNode() {
		return NodeFactory.getInstance().getFalseConstNode();
	}

	@Override
	public IRONode<java.lang.Boolean> buildSignalVisibilityNode() {
		return NodeFactory.getInstance().getFalseConstNode();
	}

	@Override
	public IRONode<java.lang.Boolean> buildSEEVisibilityNode() {
		return NodeFactory.getInstance().getFalseConstNode();
	}

	@Override
	public IRONode<java.lang.Boolean> buildDataProjectionVisibilityNode() {
		return NodeFactory.getInstance().getFalseConstNode();
	}

	@Override
	public IRONode<java.lang.Boolean> buildAreaVisibilityNode() {
		return NodeFactory.getInstance().getFalseConstNode();
	}

	@Override
	public IRONode<java.lang.Boolean> buildProfileAreaVisibilityNode() {
		return NodeFactory.getInstance().getFalseConstNode();
	}

	@Override
	public IRONode<java.lang.Integer> getCursorTimeSlotNode() {
		// Unlike the cached getters, this builds a new node on every call, always holding 0, so
		// two calls return distinct nodes.
		return NodeFactory.getInstance().createExternalNode(Integer.valueOf(0));
	}

	@Override
	public IV3DReferenceNode buildSpecimenOriginReferenceNode() {
		// Each reference builder creates a new empty reference node bound to the activity;
		// repeated calls do not share an instance.
		return new V3DEmptyReferenceNode(getActivity());
	}

	@Override
	public IV3DReferenceNode buildGroupOriginReferenceNode() {
		return new V3DEmptyReferenceNode(getActivity());
	}

	@Override
	public IV3DReferenceNode buildGroupMotionReferenceNode() {
		return new V3DEmptyReferenceNode(getActivity());
	}


	@Override
	public IV3DReferenceNode buildTransducerOriginReferenceNode(TransducerNode transducerNode) {
		return new V3DEmptyReferenceNode(getActivity());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IV3DReferenceNode buildTransducerBeamReferenceNode(TransducerNode transducerNode, int refId) {
		// refId is not used; every beam id gets the same kind of empty reference.
		return new V3DEmptyReferenceNode(getActivity());
	}

	@Override
	public IV3DReferenceNode buildScanOriginReferenceNode(RafaleNode rafaleNode) {
		return new V3DEmptyReferenceNode(getActivity());
	}

	@Override
	public AnalysisOffsetNode getAnalysisOffsetNode() {
		// This getter and the ones below throw UnsupportedOperationException unconditionally, so
		// specimen-mode callers must not invoke them.
		throw new UnsupportedOperationException();
	}

	@Override
	public ColorMapNode getColorMapNode(int imagingModeId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public IRONode<Double> getDynamicNode(int imagingModeId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public IRONode<Double> getMinOpacityNode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IRONode<Double> getMaxOpacityNode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IRONode<Vecteur3D> buildScanningDirectionNode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IRONode<Vecteur3D> buildIncrementDirectionNode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ScanPlanSettingsNode getScanPlanSettingsNode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IRONode<ImpactTools.Trajets3DReflexionSettings> buildTrajets3DReflexionSettingsNode() {
		// Builds a new node and a new settings object on each call, always with the arguments true
		// and 0.
		return NodeFactory.getInstance().createExternalNode(new ImpactTools.Trajets3DReflexionSettings(true, 0));
	}
}
