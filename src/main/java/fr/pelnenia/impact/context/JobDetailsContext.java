/*
 * Editing context for job details. The base context receives the JobDetailsNode, and
 * getJobDetailsNode casts back whatever getCloneNode returns, so the job recording and job field
 * getters read through that node. Other getters walk from getImpactNode() to material wave speeds,
 * transducers and sampling frequency, or read shared nodes from the global context. Three helper
 * nodes are built lazily on first request and cached in fields, so later calls return the same
 * instance.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.ATransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.JobDetailsNode;
import fr.pelnenia.impact.core.node.model.JobFieldsNode;
import fr.pelnenia.impact.core.node.model.JobRecordingNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducersNode;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.presenter.controle.acquisition.information.AcquisitionInformationNode;
import fr.pelnenia.impact.uimodel.JobDetails;
import fr.pelnenia.impact.utils.pos.IncrementPositionAccessorNode;
import fr.pelnenia.impact.utils.pos.ScanningPositionAccessorNode;

/**
 * Context d'édition des jobs.
 */
public class JobDetailsContext extends AImpactContext<JobDetails> {

	/**
	 * These three fields start null and are each filled once by their getter below, which returns
	 * the cached instance on every later call.
	 */
	private AcquisitionInformationNode acquisitionInformationNode;
	private ScanningPositionAccessorNode scanningPositionAccessorNode;
	private IncrementPositionAccessorNode incrementPositionAccessorNode;
	/**
	 * Constructeur.
	 * @param node
	 */
	public JobDetailsContext(final JobDetailsNode node) {
		super(node ,JobDetails.class);
	}

	/** @return JobDetails node */
	public JobDetailsNode getJobDetailsNode() {
		// The cast throws ClassCastException if getCloneNode returns a node that is not a
		// JobDetailsNode.
		return (JobDetailsNode) getCloneNode();
	}

	public JobRecordingNode getJobRecordingNode(){
		return getJobDetailsNode().getJobRecordingNode();
	}

	public JobFieldsNode getJobFieldsNode(){
		return getJobDetailsNode().getJobFieldsNode();
	}

	public INode<ApplicationImpactDataFile> getApplicationImpactDataFileNode() {
		return DefaultContext.getGlobalContext().getApplicationImpactDataFileNode();
	}

	public RafaleNode getCurrentRafaleNode(){
		return DefaultContext.getGlobalContext().getCurrentRafaleNode();
	}


	/** Returns SW given by Materiau node */
	public INumberNode<Double> getSWSpeedNode()
	{
		// Both speed getters follow the same path to the material node of the parametric piece: SW
		// reads getVitesseOndeTNode and LW reads getVitesseOndeLNode.
		return this.getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode().getVitesseOndeTNode();
	}

	/** Returns LW given by Materiau node */
	public INumberNode<Double> getLWSpeedNode()
	{
		return this.getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode().getVitesseOndeLNode();
	}

	/** Returns the sampling frequency of the current transducer */
	public IRONode<Double> getSamplingFrequencyNode()
	{
		return getCurrentTransducerNode().getReglageHardTransducerNode().getSamplingFrequencyNode();
	}



	/** Return AcquisitionInformationNode */
	public AcquisitionInformationNode getAcquisitionInformationNode()
	{
		// The field is read into a local, and the node is built from the HAL platform properties
		// only when it is still null, then stored for reuse.
		AcquisitionInformationNode acquisitionInformationNode = this.acquisitionInformationNode;
		if (acquisitionInformationNode == null)
		{
			acquisitionInformationNode = new AcquisitionInformationNode( GekkoUtil.getApplication().getHAL().getPlatformProperties());
			this.acquisitionInformationNode = acquisitionInformationNode;
		}
		return acquisitionInformationNode;
	}
	/** @return accessor for scanning position*/
	public ScanningPositionAccessorNode getScanningPositionAccessorNode(){
		ScanningPositionAccessorNode scanningPositionAccessorNode = this.scanningPositionAccessorNode;

		if(scanningPositionAccessorNode == null ){
			// Only the trajectory node of the motion node is handed to the scanning accessor.
			final MotionNode motionNode = this.getImpactNode().getReglageNode().getMotionNode();
			this.getCurrentRafaleNode();

			scanningPositionAccessorNode = new ScanningPositionAccessorNode(motionNode.getTrajectoryNode());
			this.scanningPositionAccessorNode = scanningPositionAccessorNode;
		}

		return scanningPositionAccessorNode;
	}

	/** @return accessor for increment position */
	public IncrementPositionAccessorNode getIncrementPositionAccessorNode(){
		IncrementPositionAccessorNode incrementPositionAccessorNode = this.incrementPositionAccessorNode;

		if(incrementPositionAccessorNode == null ){
			// Because the accessor is cached, the CodeurNode, trajectory and Rafale node it holds
			// are those current at the first call; a later change of current Rafale does not
			// rebuild it.
			final CodeurNode codeurNode = this.getImpactNode().getPrepVerifNode().getCodeurNode();
			final MotionNode motionNode = this.getImpactNode().getReglageNode().getMotionNode();
			RafaleNode rafaleNode = this.getCurrentRafaleNode();

			// The transducer reference is looked up in the references map using the emission
			// transducer node of the current Rafale, and its orientation node is passed to the
			// accessor.
			ATransducerReferenceNode transducerReferenceNode =	motionNode.getReferencesNode()
					.getMapTransducerReferenceNode()
					.getElementNode(
							rafaleNode.getTransducerEmissionNode());

			incrementPositionAccessorNode = new IncrementPositionAccessorNode(codeurNode,
					motionNode.getTrajectoryNode(),
					transducerReferenceNode.getOrientationNode(),
					rafaleNode);


			this.incrementPositionAccessorNode = incrementPositionAccessorNode;
		}

		return incrementPositionAccessorNode;
	}

	public TransducersNode getTransducersNode() {
		final TransducersNode transducersNode = this.getImpactNode().getPrepVerifNode().getTransducersNode();
		return transducersNode;
	}
}
