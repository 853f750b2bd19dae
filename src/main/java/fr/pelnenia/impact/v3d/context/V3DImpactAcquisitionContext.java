/*
 * Supplies the 3D view configuration used while shots of one rafale are acquired. The rafale, its
 * scan and the current shot index are fixed at construction, and every other node is derived from
 * them or from the global context. Visibility builders return constant nodes, global display
 * nodes, or compute nodes whose value is derived from the nodes they depend on. The validity node
 * and the first and second axis position nodes are built on first request and cached in fields, so
 * repeated calls share one instance. The transducer beam reference switches between a beam drawn
 * from the transducer origin and a beam landing on the part, depending on the part geometry.
 */
package fr.pelnenia.impact.v3d.context;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.Scan3DNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.utils.PositionNodeFactory;
import fr.pelnenia.impact.v3d.context.base.AV3DImpactBasicContext;
import fr.pelnenia.impact.v3d.referencenodes.V3DTransducerBeamFromOriginReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.V3DTransducerBeamLandingReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.base.V3DSwitchedReferenceNode;

/**
 * A context class for acquisition.
 *
 */
public class V3DImpactAcquisitionContext extends AV3DImpactBasicContext {
	/** Rafale on which acquisition is performed. */
	private final RafaleNode rafaleNode;
	/** Scan3D of the current rafale */
	private final Scan3DNode scan3DNode;

	// Index node referring to the shot currently acquired
	private final IRONode<Integer> shotIndexNode;

	// Validity node of the acquisition
	private IValidityNode validityNode;

	// First axis position node 
	private IRONode<Double> firstAxisPositionNode;

	// Second axis position node 
	private IRONode<Double> secondAxisPositionNode;


	/**
	 * Creates an Acquisition context for the specified rafale.
	 * @param activity activity
	 * @param context context
	 * @param rafaleNode rafale node
	 * @param scan3DNode scan3D node
	 * @param shotIndexNode shot index node
	 */
	@SuppressWarnings("unchecked")
	public V3DImpactAcquisitionContext(IActivity activity, IGlobalContext context, RafaleNode rafaleNode, Scan3DNode scan3DNode, IRONode<Integer> shotIndexNode) {
		super(activity, context);
		this.rafaleNode = rafaleNode;
		this.scan3DNode = scan3DNode;
		// Returned as the cursor time slot node, so the cursor follows the shot being acquired.
		this.shotIndexNode = shotIndexNode;
	}

	@Override
	public RafaleNode getSelectedRafaleNode() {
		return rafaleNode;
	}

	@Override
	public IValidityNode getValidityNode() {
		// Created on the first call and kept afterwards, so every caller gets the same
		// multi-validator node.
		if (validityNode == null)
			validityNode = NodeFactory.getInstance().createMultiValidatorNode();
		return validityNode;
	}

	@Override
	public IRONode<Boolean> buildTrajectoryVisibilityNode() {
		return NodeFactory.getInstance().getTrueConstNode();
	}

	@Override
	public IRONode<Boolean> buildFocusingVisibilityNode() {
		// Beams are shown when the global display-beams flag is set or the rafale is mono.
		return new AComputeNode<Boolean>(Boolean.class) {
			{
				// Adds the node to the activity's update list.
				getActivity().addActivityUpdate(this);
				addDependency(getSelectedRafaleNode().getIsMonoNode());
				addDependency(((DefaultContext) getContext()).getDisplayBeamsNode());
				// The emission sweep node is a dependency but is not read by computePropertyValue,
				// so it only triggers recomputation.
				addDependency(getSelectedRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getEmissionSweepNode());
			}
			@Override
			public Boolean computePropertyValue() {
				RafaleNode selectedRafaleNode = getSelectedRafaleNode();
				return ((DefaultContext) getContext()).getDisplayBeamsNode().getValue() || selectedRafaleNode.getIsMonoNode().getValue();
			}
		};
	}

	@Override
	public IRONode<Boolean> buildSignalVisibilityNode() {
		// Signals and SEE both follow the global display-signals node alone, with no
		// acquisition-running condition.
		return DefaultContext.getGlobalContext().getDisplaySignalsNode();
	}

	@Override
	public IRONode<Boolean> buildSEEVisibilityNode() {
		return DefaultContext.getGlobalContext().getDisplaySignalsNode();
	}

	@Override
	public IRONode<Boolean> buildDataProjectionVisibilityNode() {
		// Data projection is always hidden in this context.
		return NodeFactory.getInstance().getFalseConstNode();
	}

	@Override
	public TransducerNode getSelectedTransducerNode() {
		return getSelectedRafaleNode().getTransducerEmissionNode();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * La surface n'est visible que si un FTP est défini.
	 */
	@Override
	public IRONode<Boolean> buildAreaVisibilityNode() {
		// The FTP node is reached through the rafale's calibration shots, sweep calibration and
		// sweep nodes; the FTP node is also the compute node's dependency.
		FTPNode ftpNode = getSelectedRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode();
		return new AComputeNode<Boolean>(Boolean.class, ftpNode) {
			@Override
			public Boolean computePropertyValue() {
				// Example: with no FTP defined the value is null, so the area is hidden.
				return ftpNode.getValue()!= null;
			}
		};
	}

	@Override
	public IRONode<Boolean> buildProfileAreaVisibilityNode() {
		return NodeFactory.getInstance().getTrueConstNode();
	}

	@Override
	public IRONode<Integer> getCursorTimeSlotNode() {
		return shotIndexNode;
	}

	@Override
	public IRONode<Double> getFirstAxisPositionNode() {
		// Built once through PositionNodeFactory from the global context and activity;
		// buildTransducerBeamReferenceNode goes through this getter, so the landing beam shares
		// the cached node.
		if (firstAxisPositionNode==null)
			firstAxisPositionNode = PositionNodeFactory.buildFirstAxisPositionNode(getContext(), getActivity());
		return firstAxisPositionNode;
	}

	@Override
	public IRONode<Double> getSecondAxisPositionNode() {
		if (secondAxisPositionNode==null)
			secondAxisPositionNode = PositionNodeFactory.buildSecondAxisPositionNode(getContext(), getActivity());
		return secondAxisPositionNode;
	}

	@SuppressWarnings("unchecked")
	@Override
	public IV3DReferenceNode buildTransducerBeamReferenceNode(TransducerNode node, int index) {

		// The key is true when the part geometry is a Nozzle or a Cao2D5, and false for any other
		// geometry or null. It depends on the geometry node, joins the activity's update list, and
		// is updated once at construction.
		final AComputeNode keyNode = new AComputeNode<Boolean>(Boolean.class, getActivity()) {
			{
				addDependency(getPieceNode().getGeometrieNode());
				getActivity().addActivityUpdate(this);
				update(getActivity());
			}
			@Override
			public Boolean computePropertyValue() {
				final Geometrie value = getPieceNode().getGeometrieNode().getValue();
				return value instanceof Nozzle || value instanceof Cao2D5;
			}
		};

		// Beam drawn from the transducer origin, selected when the key is false.
		V3DTransducerBeamFromOriginReferenceNode beamReferenceNode = new V3DTransducerBeamFromOriginReferenceNode(getActivity(), getTransducerOriginReferenceNode(node), node, getPieceNode().getGeometrieNode(), getTransducerPositionningNode(node), index);
		// Landing beam, selected when the key is true, built from the part, encoder, specimen and
		// group motion references, trajectory, transducer list, positioning and the three axis
		// position nodes.
		V3DTransducerBeamLandingReferenceNode beamLandingReferenceNode = new V3DTransducerBeamLandingReferenceNode(getActivity(), getPieceNode(), getCodeurNode(), getMotionNode().getReferencesNode().getSpecimenReferenceNode(), getMotionNode().getReferencesNode().getGroupReferenceNode(), getTrajectoryNode(), getTransducerReferenceNode(node), getContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode(), getTransducerPositionningNode(node), node, getFirstAxisPositionNode(), getSecondAxisPositionNode(), getThirdAxisPositionNode(), index);

		V3DSwitchedReferenceNode<Boolean> switchedNode = new V3DSwitchedReferenceNode<Boolean>(keyNode) {
			{
				// The key and both candidate beams are registered as internal nodes of the
				// switched node.
				addToInternal(keyNode);
				addToInternal(beamReferenceNode);
				addToInternal(beamLandingReferenceNode);
			}
		};
		// Example: a Nozzle geometry makes the key true, so the landing beam is used; a geometry
		// of any other type selects the origin beam.
		switchedNode.addRefNode(false, beamReferenceNode);
		switchedNode.addRefNode(true, beamLandingReferenceNode);

		return switchedNode;
	}

	@Override
	public IRONode<Double> getDepartNode() {
		// Departure and depth come from the selected rafale's acquisition parameters.
		return getSelectedRafaleNode().getRafaleParamAcqNode().getDepartNode();
	}

	@Override
	public IRONode<Double> getProfondeurNode() {
		return getSelectedRafaleNode().getRafaleParamAcqNode().getProfondeurNode();
	}
}
