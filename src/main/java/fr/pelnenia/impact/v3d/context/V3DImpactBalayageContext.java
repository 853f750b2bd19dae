/*
 * Supplies the 3D view configuration for sweep set-up around the selected rafale. Transducer and
 * rafale lists are reduced to single-element lists built from that rafale and cached on first
 * request. The specimen, group and motion frames all use the part centre, and the transducer
 * origin is rebuilt from the transducer positioning and the rafale orientation. Four constructors
 * chain into one that stores an acquisition-running flag, a profile-enable flag and a validity
 * node; the profile flag defaults to a constant true and the validity node to a new
 * multi-validator. Signal and SEE visibility combine the global display-signals node with the
 * acquisition-running flag. The transducer beam switches on whether the part geometry is Cao2D5.
 */
package fr.pelnenia.impact.v3d.context;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IListPropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SingletonListPropertyNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.SEETools;
import fr.pelnenia.impact.v3d.context.base.AV3DImpactBasicContext;
import fr.pelnenia.impact.v3d.referencenodes.V3DSpecimenCenterReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.V3DTransducerBeamFromOriginReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.V3DTransducerBeamLandingPositionningReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.V3DTransducerPositionningReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.base.V3DSwitchedReferenceNode;

/**
 * A context class for sweeping.
 *
 */
public class V3DImpactBalayageContext extends AV3DImpactBasicContext {
	
	/** Acquisition enable. */
	private final IRONode<Boolean> isAcquisitionRunningNode;
	
	/** Profile enable. */
	private final IRONode<Boolean> profileEnableNode;
	
	/** Validity node. */
	private final IValidityNode validityNode;
	
	// Model node containing a list of transducer
	private IListPropertyNode<Transducer> transducerListNode;
	
	// Model node containing a list of rafale
	private IListPropertyNode<Rafale> rafaleListNode;
	
	// Model node containing a list of rafale for identified transducer
	private IListPropertyNode<Rafale> transducerRafaleListNode;


	/**
	 * Initializes a new instance of the V3DImpactBalayageContext class.
	 * @param activity activity
	 * @param context context
	 * @param isAcquisitionRunningNode is acquisition enable
	 */
	public V3DImpactBalayageContext(IActivity activity, IGlobalContext context, IRONode<Boolean> isAcquisitionRunningNode){
		// Defaults: profile area always enabled, and a fresh multi-validator as validity node.
		this(activity, context, isAcquisitionRunningNode, NodeFactory.getInstance().getTrueConstNode(), NodeFactory.getInstance().createMultiValidatorNode());
	}

	/**
	 * Initializes a new instance of the V3DImpactBalayageContext class. 
	 * @param activity activity
	 * @param context context
	 * @param isAcquisitionRunningNode is acquisition enable
	 * @param validityNode validity node
	 */
	public V3DImpactBalayageContext(IActivity activity, IGlobalContext context, IRONode<Boolean> isAcquisitionRunningNode, IValidityNode validityNode) {
		// The caller supplies the validity node; the profile area stays enabled through the
		// constant true node.
		this(activity, context, isAcquisitionRunningNode, NodeFactory.getInstance().getTrueConstNode(), validityNode);
	}
	
	/**
	 * Initializes a new instance of the V3DImpactBalayageContext class.
	 * @param activity activity
	 * @param context context
	 * @param isAcquisitionRunningNode is acquisition enable
	 * @param profileEnableNode is profile enable
	 */
	public V3DImpactBalayageContext(IActivity activity, IGlobalContext context, IRONode<Boolean> isAcquisitionRunningNode, IRONode<Boolean> profileEnableNode){
		// The caller supplies the profile flag; each instance gets its own new multi-validator.
		this(activity, context, isAcquisitionRunningNode, profileEnableNode, NodeFactory.getInstance().createMultiValidatorNode());
	}
	

	/**
	 * Initializes a new instance of the V3DImpactBalayageContext class.
	 * @param activity activity
	 * @param context context
	 * @param isAcquisitionRunningNode is acquisition enable
	 * @param profileEnableNode is profile enable
	 * @param validityNode validity node
	 */
	public V3DImpactBalayageContext(IActivity activity, IGlobalContext context, IRONode<Boolean> isAcquisitionRunningNode, IRONode<Boolean> profileEnableNode, IValidityNode validityNode) {
		super(activity, context);
		this.isAcquisitionRunningNode = isAcquisitionRunningNode;
		this.profileEnableNode = profileEnableNode;
		// Fixed for the life of the context, unlike the acquisition context, which creates its
		// validity node on demand.
		this.validityNode = validityNode;
	}

	@Override
	public IValidityNode getValidityNode() {
		return validityNode;
	}

	@Override
	public IListPropertyNode<Transducer> getTransducerListNode() {
		if (transducerListNode == null) {
			// Wraps the selected rafale's emission transducer; the list is built on the first call
			// and reused afterwards.
			transducerListNode = new SingletonListPropertyNode<Transducer>(getSelectedRafaleNode().getTransducerEmissionNode());
		}
		return transducerListNode;
	}
	
	@Override
	public IListPropertyNode<Rafale> getRafaleListNode() {
		if (rafaleListNode == null) {
			rafaleListNode = new SingletonListPropertyNode<Rafale>(getSelectedRafaleNode());
		}
		return rafaleListNode;
	}

	@Override
	public IListPropertyNode<Rafale> getTransducerRafaleListNode(TransducerNode node) {
		// The argument is not read: every transducer gets the same cached list holding only the
		// selected rafale.
		if (transducerRafaleListNode == null) {
			transducerRafaleListNode = new SingletonListPropertyNode<Rafale>(getSelectedRafaleNode());
		}
		return transducerRafaleListNode;
	}

	@Override
	public IRONode<Boolean> buildTrajectoryVisibilityNode() {
		// The trajectory is always hidden while sweeping.
		return NodeFactory.getInstance().getFalseConstNode();
	}
	
	@Override
	public IRONode<Boolean> buildFocusingVisibilityNode() {
		// Same rule as the acquisition context: display-beams flag or mono rafale. This node is
		// not added to the activity's update list, unlike the SEE node.
		return new AComputeNode<Boolean>(Boolean.class) {
			{
				addDependency(getSelectedRafaleNode().getIsMonoNode());
				addDependency(((DefaultContext)getContext()).getDisplayBeamsNode());
				addDependency(getSelectedRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getEmissionSweepNode());
			}

			@Override
			public Boolean computePropertyValue() {
				RafaleNode selectedRafaleNode = getSelectedRafaleNode();
				return ((DefaultContext)getContext()).getDisplayBeamsNode().getValue() || selectedRafaleNode.getIsMonoNode().getValue();
			}
		};
	}

	@Override
	public IRONode<Boolean> buildSignalVisibilityNode() {
		// True only when the display-signals flag is set and an acquisition is running. The
		// decoupage dependency is not read by the computation.
		return new AComputeNode<Boolean>(Boolean.class) {
			{
				addDependency(isAcquisitionRunningNode);
				addDependency(((DefaultContext)getContext()).getDisplaySignalsNode());
				addDependency(getSelectedTransducerNode().getSondeNode().getDecoupageNode());
			}

			@Override
			public Boolean computePropertyValue() {
				return ((DefaultContext)getContext()).getDisplaySignalsNode().getValue() && isAcquisitionRunningNode.getValue();
			}
		};
	}

	@Override
	public IRONode<Boolean> buildSEEVisibilityNode() {
		return new AComputeNode<Boolean>(Boolean.class) {
			{
				addDependency(isAcquisitionRunningNode);
				addDependency(((DefaultContext)getContext()).getDisplaySignalsNode());
				addDependency(getSelectedTransducerNode().getSondeNode().getDecoupageNode());
				getActivity().addActivityUpdate(this);
			}
			
			@Override
			public Boolean computePropertyValue() {
				// A mono-element decoupage always hides SEE, whatever the flags are.
				if(ImpactTools.isDecoupageMonoElem(getSelectedTransducerNode().getSondeNode().getDecoupageNode().getValue())) {
					return false;
				} else {
					// Without SEE data, the rule is the same as for signals: display flag and
					// acquisition running.
					boolean defaultResponse = ((DefaultContext) getContext()).getDisplaySignalsNode().getValue() && isAcquisitionRunningNode.getValue();
					// The SEE check uses the global context's current rafale node, not the
					// selected rafale. Example: display on, acquisition stopped, SEE data present
					// gives true; with no SEE data it gives false.
					if(SEETools.hasSEEData(getContext().getCurrentRafaleNode().getValue())) {
						return ((DefaultContext) getContext()).getDisplaySignalsNode().getValue();
					} else {
						return defaultResponse;
					}
				}
			}
		};
	}

	@Override
	public IRONode<Boolean> buildDataProjectionVisibilityNode() {
		return NodeFactory.getInstance().getFalseConstNode();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * La surface n'est visible que si un FTP est défini.
	 */
	@Override
	public IRONode<Boolean> buildAreaVisibilityNode() {
		FTPNode ftpNode = getSelectedRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode();
		return new AComputeNode<Boolean>(Boolean.class, ftpNode) {
			@Override
			public Boolean computePropertyValue() {
				// A null FTP value, meaning none is defined, hides the area.
				return ftpNode.getValue()!= null;
			}
		};
	}

	@Override
	public IRONode<Boolean> buildProfileAreaVisibilityNode() {
		// Follows the constructor flag, which is a constant true when the caller did not pass one.
		return profileEnableNode;
	}

	
	@Override
	public TransducerNode getSelectedTransducerNode() {
		return getSelectedRafaleNode().getTransducerEmissionNode();
	}

	@Override
	public IV3DReferenceNode buildSpecimenOriginReferenceNode() {
		// The specimen origin is placed at the part centre.
		return new V3DSpecimenCenterReferenceNode(getActivity(), getPieceNode());
	}

	@Override
	public IV3DReferenceNode buildGroupOriginReferenceNode() {
		// The group origin and group motion frames reuse the specimen origin, so all three frames
		// coincide.
		return getSpecimenOriginReferenceNode();
	}

	@Override
	public IV3DReferenceNode buildGroupMotionReferenceNode() {
		return getSpecimenOriginReferenceNode();
	}

	@Override
	public IV3DReferenceNode buildTransducerOriginReferenceNode(TransducerNode transducerNode) {
		// Placed from the transducer positioning and the orientation node of the calibration
		// rafales.
		return new V3DTransducerPositionningReferenceNode(getActivity(), getPieceNode(), transducerNode, getTransducerPositionningNode(transducerNode), getContext().getImpactNode().getCalibrationNode().getRafalesNode().getOrientationNode());
	}

	@SuppressWarnings("unchecked")
	@Override
	public IV3DReferenceNode buildTransducerBeamReferenceNode(TransducerNode node, int index) {

		// Origin beam, selected when the key is false.
		V3DTransducerBeamFromOriginReferenceNode beamReferenceNode = new V3DTransducerBeamFromOriginReferenceNode(getActivity(), getTransducerOriginReferenceNode(node), node, getPieceNode().getGeometrieNode(), getTransducerPositionningNode(node), index);
		// Landing beam, selected when the key is true, built from the encoder, positioning and
		// calibration orientation instead of motion references and axis positions.
		V3DTransducerBeamLandingPositionningReferenceNode beamLandingReferenceNode = new V3DTransducerBeamLandingPositionningReferenceNode(getActivity(), node, getPieceNode(), getCodeurNode(), getTransducerPositionningNode(node), getContext().getImpactNode().getCalibrationNode().getRafalesNode().getOrientationNode(), index);

		// The key is true only for a Cao2D5 geometry. A Nozzle gives false here, whereas the
		// acquisition context sends it to the landing beam.
		AComputeNode<Boolean> keyNode = new AComputeNode<Boolean>(Boolean.class, getActivity()) {
			{
				addDependencies(getPieceNode().getGeometrieNode());
				getActivity().addActivityUpdate(this);
				// Joins the activity's update list and is updated once at construction, like the
				// acquisition key.
				update(getActivity());
			}
			@Override
			public Boolean computePropertyValue() {
				return getPieceNode().getGeometrieNode().getValue() instanceof Cao2D5;
			}
		};

		V3DSwitchedReferenceNode<Boolean> switchedNode = new V3DSwitchedReferenceNode<Boolean>(keyNode) {
			{
				addToInternal(keyNode);
				addToInternal(beamReferenceNode);
				addToInternal(beamLandingReferenceNode);
			}
		};
		// Example: a Cao2D5 part selects the landing positioning beam; any other geometry selects
		// the origin beam.
		switchedNode.addRefNode(false, beamReferenceNode);
		switchedNode.addRefNode(true, beamLandingReferenceNode);

		return switchedNode;
	}
}
