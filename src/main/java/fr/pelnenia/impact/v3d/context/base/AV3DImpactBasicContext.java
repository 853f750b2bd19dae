/*
 * Connects 3D views to the global impact node tree. Getters walk from the context's impact node
 * through its prep-verif, calibration, reglage and application branches and return the nodes views
 * read. Build methods combine those nodes into reference nodes or dependency-driven compute nodes.
 * Each compute node lists its inputs in an instance initializer so that it recomputes when any of
 * them changes. buildScanOriginReferenceNode picks an empty, area or beam reference from whichever
 * sweep settings hold a value, and the two opacity nodes are created on first use and then kept.
 */
package fr.pelnenia.impact.v3d.context.base;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IListPropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ATFMNode;
import fr.pelnenia.impact.core.node.model.ATransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.AnalysisOffsetNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.GroupReferenceNode;
import fr.pelnenia.impact.core.node.model.MapTransducerPositionningNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.ScanPlanSettingsNode;
import fr.pelnenia.impact.core.node.model.SpecimenReferenceNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.EnumFTPOrigin;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.v3d.referencenodes.V3DAreaReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.V3DEmptyReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.V3DGroupMotionReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.V3DGroupOriginReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.V3DSpecimenOriginReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.V3DTransducerBeamFromOriginReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.V3DTransducerOriginReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.math.geom3d.Vecteur3D;

/**
 * Helper class in charge of building common ITransducerPositionningNode and ITransducerOriginReferenceNode.
 * Home to many accelerators to common IRONodes.
 */
public abstract class AV3DImpactBasicContext extends AV3DImpactContext<IGlobalContext> {

	/** the min opacity node */
	private IRONode<Double> minOpacityNode;

	/** the max opacity node */
	private IRONode<Double> maxOpacityNode;

	/**
	 * Instantiates a new a v 3 D impact basic context.
	 *
	 * @param activity the activity
	 * @param context the context
	 */
	public AV3DImpactBasicContext(IActivity activity, IGlobalContext context) {
		super(activity, context);
	}

	@Override
	public PieceParametriqueNode getPieceNode() {
		// Like the other getters here, this walks the tree from the context's impact node on every
		// call and keeps nothing, so it returns whatever node the tree holds at that moment.
		return getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
	}

	@Override
	public CodeurNode getCodeurNode() {
		return getContext().getImpactNode().getPrepVerifNode().getCodeurNode();
	}

	@Override
	public IListPropertyNode<Transducer> getTransducerListNode() {
		return getContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode();
	}

	@Override
	public IListPropertyNode<Rafale> getRafaleListNode() {
		return getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
	}

	@Override
	public MotionNode getMotionNode() {
		return getContext().getImpactNode().getReglageNode().getMotionNode();
	}

	@Override
	public MotionTrajectoryNode getTrajectoryNode() {
		return getMotionNode().getTrajectoryNode();
	}

	@Override
	public MapTransducerPositionningNode getMapTransducerPositionningNode() {
		return getContext().getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode();
	}

	@Override
	public AnalysisOffsetNode getAnalysisOffsetNode() {
		return getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode();
	}

	@Override
	public IRONode<EnumInspectionFace> getInspectionFaceNode() {
		//TODO: Add an activity observer on size of list and offsets to rebuild dirty the ref node
		IListPropertyNode<Transducer> listTransducerNode = getTransducerListNode();
		// Only the transducer at index 0 is read, so the inspection face used for every view is
		// the one set on the first transducer of the list.
		@SuppressWarnings("unchecked") TransducerNode transducerNode = (TransducerNode) listTransducerNode.getNodeAt(Transducer.class, 0);
		// Same path as getTransducerPositionningNode(transducerNode), followed by that node's
		// inspection face child.
		IRONode<EnumInspectionFace> enumOffsetNode = getContext().getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode().getElementNode(transducerNode).getEnumInspectionFaceNode();
		return enumOffsetNode;
	}

	@Override
	public RafaleNode getSelectedRafaleNode() {
		// The selected salvo comes from the context's current salvo node, not from a position in
		// the salvo list.
		return getContext().getCurrentRafaleNode();
	}

	/**
	 * Gets the specimen reference node.
	 *
	 * @return the specimen reference node
	 */
	public SpecimenReferenceNode getSpecimenReferenceNode() {
		// Specimen, group and transducer references all sit under the motion node's references
		// node in the reglage branch.
		return getContext().getImpactNode().getReglageNode().getMotionNode().getReferencesNode().getSpecimenReferenceNode();
	}

	/**
	 * Gets the group reference node.
	 *
	 * @return the group reference node
	 */
	public GroupReferenceNode getGroupReferenceNode() {
		return getContext().getImpactNode().getReglageNode().getMotionNode().getReferencesNode().getGroupReferenceNode();
	}

	/**
	 * Gets the transducer reference node.
	 *
	 * @param transducerNode the transducer node
	 * @return the transducer reference node
	 */
	public ATransducerReferenceNode<?> getTransducerReferenceNode(TransducerNode transducerNode){
		// The map is keyed by transducer node and returns the reference element for that
		// transducer.
		return getContext().getImpactNode().getReglageNode().getMotionNode().getReferencesNode().getMapTransducerReferenceNode().getElementNode(transducerNode);
	}

	/**
	 * Gets the first axis position node.
	 *
	 * @return the first axis position node
	 */
	public IRONode<Double> getFirstAxisPositionNode(){
		// Axis indices 0, 1 and 2 back the first, second and third axis getters respectively.
		return getContext().getAxisPositionNode(0);
	}

	/**
	 * Gets the second axis position node.
	 *
	 * @return the second axis position node
	 */
	public IRONode<Double> getSecondAxisPositionNode(){
		return getContext().getAxisPositionNode(1);
	}

	/**
	 * Gets the third axis position node.
	 *
	 * @return the third axis position node
	 */
	public IRONode<Double> getThirdAxisPositionNode(){
		return getContext().getAxisPositionNode(2);
	}

	/**
	 * Gets the transducer positionning node.
	 *
	 * @param transducerNode the transducer node
	 * @return the transducer positionning node
	 */
	@Override
	public TransducerPositionningNode getTransducerPositionningNode(TransducerNode transducerNode){
		// Positioning elements are keyed by transducer node in the calibration salvos map, which
		// is the map getInspectionFaceNode also reads.
		return getContext().getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode().getElementNode(transducerNode);
	}

	@Override
	public IV3DReferenceNode buildSpecimenOriginReferenceNode() {
		// A new reference node is built on each call, from the piece and the specimen reference's
		// origin node.
		return new V3DSpecimenOriginReferenceNode(getActivity(), getPieceNode(),
				getMotionNode().getReferencesNode().getSpecimenReferenceNode().getOriginNode());
	}

	@Override
	public IV3DReferenceNode buildGroupOriginReferenceNode() {
		// The group origin follows piece, specimen reference, trajectory and inspection face but
		// no axis position, so it stays fixed while the axes move.
		return new V3DGroupOriginReferenceNode(
				getActivity(),
				getPieceNode(),
				getMotionNode().getReferencesNode().getSpecimenReferenceNode(),
				getTrajectoryNode(),
				getInspectionFaceNode());
	}

	@Override
	public IV3DReferenceNode buildGroupMotionReferenceNode() {
		// Unlike the group origin, this also takes the first and second axis positions, so the
		// reference follows the scan and increment axes.
		return new V3DGroupMotionReferenceNode(
				getActivity(),
				getPieceNode(),
				getMotionNode().getReferencesNode().getSpecimenReferenceNode(),
				getTrajectoryNode(),
				getInspectionFaceNode(),
				getFirstAxisPositionNode(),
				getSecondAxisPositionNode());
	}

	@Override
	public IRONode<Vecteur3D> buildScanningDirectionNode() {

		return new AComputeNode<Vecteur3D>(Vecteur3D.class) {
			{
				// These dependencies mark the node dirty when the geometry, weld, first-axis
				// orientation, specimen origin or inspection face changes. The computation itself
				// reads the whole piece and specimen reference values.
				addDependency(AV3DImpactBasicContext.this.getPieceNode().getGeometrieNode());
				addDependency(AV3DImpactBasicContext.this.getPieceNode().getWeldNode());
				addDependency(AV3DImpactBasicContext.this.getTrajectoryNode().getFirstAxisNode().getOrientationNode());
				addDependency(AV3DImpactBasicContext.this.getMotionNode().getReferencesNode().getSpecimenReferenceNode().getOriginNode());
				addDependency(AV3DImpactBasicContext.this.getInspectionFaceNode());
			}

			@Override
			public Vecteur3D computePropertyValue() {
				
				// Scan direction comes from the first trajectory axis orientation.
				// buildIncrementDirectionNode calls the same function with the second axis.
				return ImpactReferenceTools.computeTrajectoryDirection(getPieceNode().getValue(),
						getMotionNode().getReferencesNode().getSpecimenReferenceNode().getValue(),
						getInspectionFaceNode().getValue(),
						getTrajectoryNode().getFirstAxisNode().getOrientationNode().getValue());
			}
		};
	}

	@Override
	public IRONode<Vecteur3D> buildIncrementDirectionNode() {

		
		return new AComputeNode<Vecteur3D>(Vecteur3D.class) {
			{
				addDependency(AV3DImpactBasicContext.this.getPieceNode().getGeometrieNode());
				// Beyond the geometry node, the outer cylinder orientation is listed on its own,
				// so a change to it also triggers a recompute of the increment direction.
				addDependency(AV3DImpactBasicContext.this.getPieceNode().getGeometrieNode().getCylindreExterneNode().getOrientationNode());
				addDependency(AV3DImpactBasicContext.this.getPieceNode().getWeldNode());
				addDependency(AV3DImpactBasicContext.this.getTrajectoryNode().getSecondAxisNode().getOrientationNode());
				addDependency(AV3DImpactBasicContext.this.getMotionNode().getReferencesNode().getSpecimenReferenceNode().getOriginNode());
				addDependency(AV3DImpactBasicContext.this.getInspectionFaceNode());
			}
			
			@Override
			public Vecteur3D computePropertyValue() {
				return ImpactReferenceTools.computeTrajectoryDirection(getPieceNode().getValue(),
						getMotionNode().getReferencesNode().getSpecimenReferenceNode().getValue(),
						getInspectionFaceNode().getValue(),
						getTrajectoryNode().getSecondAxisNode().getOrientationNode().getValue());
			}
		};
	}

	@Override
	public IV3DReferenceNode buildTransducerOriginReferenceNode(TransducerNode transducerNode) {

		// The transducer list is reached through the same path as getTransducerListNode. The three
		// axis positions let the transducer origin follow every axis.
		return new V3DTransducerOriginReferenceNode(getActivity(),
				getPieceNode(),
				getCodeurNode(),
				getMotionNode().getReferencesNode().getSpecimenReferenceNode(),
				getMotionNode().getReferencesNode().getGroupReferenceNode(),
				getTrajectoryNode(),
				getTransducerReferenceNode(transducerNode),
				getContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode(),
				getTransducerPositionningNode(transducerNode),
				getFirstAxisPositionNode(),
				getSecondAxisPositionNode(),
				getThirdAxisPositionNode()
				);
	}

	@Override
	public IV3DReferenceNode buildTransducerBeamReferenceNode(TransducerNode transducerNode, int sondeVIndex) {
		// The beam reference is chained onto the transducer's origin reference, and sondeVIndex is
		// passed through unchanged.
		return new V3DTransducerBeamFromOriginReferenceNode(getActivity(),
				getTransducerOriginReferenceNode(transducerNode),
				transducerNode,
				getPieceNode().getGeometrieNode(),
				getTransducerPositionningNode(transducerNode),
				 sondeVIndex);
	}

	@Override
	public IV3DReferenceNode buildScanOriginReferenceNode(RafaleNode rafaleNode) {
		// The area reference is placed from the emitting transducer. The receiving transducer is
		// used only in the last branch.
		TransducerNode em = rafaleNode.getTransducerEmissionNode();
		BalayageNode bal = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
		
		// No sweep value means nothing to place, so an empty reference is returned.
		if(bal.getValue() == null){
			return new V3DEmptyReferenceNode(getActivity());
		}
		else if (bal.getBalayageSectorielNode().getValue() == null && bal.getBalayageElectroniqueNode().getValue() == null && bal.getBalayageCompoundNode().getValue() == null
				&& bal.getBalayageImportCivaLawsNode().getValue() == null ) {
			// This branch runs only when the sector, electronic, compound and imported-laws sweeps
			// are all unset. FTP settings are tried before ATFM.
			if(bal.getFTPNode().getValue() != null) {
				FTPNode ftpNode = bal.getFTPNode();
				
				// Raw type; the compute node below compares its value by reference to the
				// multi-matrix enum constant.
				IRONode decoupage = em.getSondeNode().getDecoupageNode().getDecoupageTypeNode();
				
				// The skew angle only applies to multi-matrix probes
				AComputeNode skewComput = new AComputeNode<Double>(Double.class, getActivity(), decoupage, ftpNode.getSkewAngleNode()) {
					{
						getActivity().addActivityUpdate(this);
					}
					@Override
					public final Double computePropertyValue() {
						// For example, a multi-matrix cut with a skew of 15.0 yields 15.0, while
						// any other cut type yields 0.0 whatever the FTP skew holds.
						return  decoupage.getValue() == DecoupageNode.DecoupageType.DecMultiMatriciel ? ftpNode.getSkewAngleNode().getValue() : Double.valueOf(0.0);
					}
				};
				
				// The FTP origin, X offset, depth, width and height go in that order, with the
				// skew compute node last.
				return new V3DAreaReferenceNode(getActivity(), em, getTransducerPositionningNode(em),
						getTransducerOriginReferenceNode(em), 
						this.getPieceNode(), this.getPieceNode().getWeldNode().getWeldSTSNode(), ftpNode.getOriginNode(), 
						ftpNode.getOffsetXNode(), ftpNode.getProfondeurNode(), ftpNode.getLargeurNode(), ftpNode.getHauteurNode(),
						skewComput){
							{
								this.addToInternal(skewComput);
							}
						};
			}
			else if(bal.getATFMNode().getValue() != null) {
				ATFMNode node = bal.getATFMNode();
				// ATFM settings have no origin or skew, so fresh constant nodes supply a CENTER
				// origin and a 0.0 skew.
				return new V3DAreaReferenceNode(getActivity(), em, getTransducerPositionningNode(em),
						getTransducerOriginReferenceNode(em), 
						this.getPieceNode(), this.getPieceNode().getWeldNode().getWeldSTSNode(), 
						NodeFactory.getInstance().createExternalNode(EnumFTPOrigin.CENTER), 
						node.getZoneInspectionXOffsetNode(), node.getZoneProfileDepthNode(), node.getZoneInspectionWidthNode(), node.getZoneInspectionHeightNode(),
						NodeFactory.getInstance().createExternalNode(0.0));
			}
			// Reached when neither FTP nor ATFM holds a value; the exception carries no message.
			throw new RuntimeException();
		}
		else {
			// When any beam-law sweep is set, the scan origin is beam 0 of the receiving
			// transducer, not of the emitting one.
			TransducerNode rec = rafaleNode.getTransducerReceptionNode();
			return getTransducerBeamReferenceNode(rec, 0);
		}
	}

	/**
	 * Default implementation !
	 */
	@Override
	public IRONode<Integer> getCursorTimeSlotNode() {
		// A new external node holding 0 is created on each call, so the time slot stays at 0
		// unless a subclass overrides this.
		return NodeFactory.getInstance().createExternalNode(0);
	}

	@Override
	public ColorMapNode getColorMapNode(int palleteIdx) {
		// palleteIdx indexes the salvo palette map, and the amplitude color map of that element is
		// returned.
		return getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSalvoPaletteMapNode().getElementNodeAt(palleteIdx).getAmpColorMapNode();
	}

	@Override
	public IRONode<Double> getDynamicNode(int indixe) {
		// The index is ignored; every call returns the factory's one-constant node.
		return NodeFactory.getInstance().getOneConstNode();
	}

	@Override
	public IRONode<Double> getMinOpacityNode() {
		// Created with 0.0 on the first call and reused afterwards, so every caller shares the
		// same node and its later changes.
		if(minOpacityNode == null)
			minOpacityNode = NodeFactory.getInstance().createExternalNode(0.0);
		return minOpacityNode;
	}

	@Override
	public IRONode<Double> getMaxOpacityNode() {
		// Same lazy pattern as the minimum, with a default of 1.0.
		if(maxOpacityNode == null)
			maxOpacityNode = NodeFactory.getInstance().createExternalNode(1.0);
		return maxOpacityNode;
	}

	@Override
	public ScanPlanSettingsNode getScanPlanSettingsNode() {
		return getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getScanPlanSettingsNode();
	}

	@Override
	public IRONode<Boolean> getElemRefAnnotationVisibilityNode() {
		// Annotation visibility comes from the scan plan settings node of the acquisition layout.
		return getScanPlanSettingsNode().getDisplayElemRefAnnotationNode();
	}
}
