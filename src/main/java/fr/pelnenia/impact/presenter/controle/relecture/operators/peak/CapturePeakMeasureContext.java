/*
 * Wraps one lazy node that computes an ICapturePeakMeasureResult using an algorithm supplied by a
 * factory. It hands out three measure supports, for depth min, depth max and amp max. Each support
 * is created on its first request and then reused, and all of them read the same lazy node.
 * release detaches the lazy node from the data and force nodes.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.peak;

import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.impact.core.node.ILazyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NodeStatus;
import fr.pelnenia.impact.measurements.indicators.ICaptureAlgoFactory;
import fr.pelnenia.visudck.us.ibst.data.iterators.IIbstAccessor;

public final class CapturePeakMeasureContext implements ICapturePeakMeasureContext {

	/** The lazy node for measure peak calculation */
	private final ILazyNode<ICapturePeakMeasureResult> nodeAsynch;

	/** The data instance node that was passed to the constructor */
	private final IRONode<IIbstAccessor<DataAcquisition>> dataInstanceNode;

	/** The force node that was passed to the constructor */
	private final INode<Boolean> forceComputeNode;

	/**
	 * Support for min depth measure peak.
	 */
	private ICapturePeakMeasureSupport depthMinMeasureSupport;

	/**
	 * Support for max depth measure peak.
	 */
	private ICapturePeakMeasureSupport depthMaxMeasureSupport;

	/**
	 * Support for amp max measure peak.
	 */
	private ICapturePeakMeasureSupport ampMaxMeasureSupport;

	/**
	 * The lazy node is built with capturePeakTypeMeasure::buildNewAlgo as its algorithm source and
	 * three dependencies: configNode, dataInstanceNode and forceComputeNode. Only the data and
	 * force nodes are kept in fields, because release needs them later.
	 */
	public CapturePeakMeasureContext(final ICaptureAlgoFactory<ICapturePeakMeasureResult> capturePeakTypeMeasure,
			final INode<NodeStatus> configNode, final IRONode<IIbstAccessor<DataAcquisition>> dataInstanceNode,
			final INode<Boolean> forceComputeNode) {
		this.dataInstanceNode = dataInstanceNode;
		this.forceComputeNode = forceComputeNode;
		this.nodeAsynch = NodeFactory.getInstance()
				.createLazyNode(ICapturePeakMeasureResult.class, capturePeakTypeMeasure::buildNewAlgo, configNode,
						dataInstanceNode, forceComputeNode);
	}

	/* (non-Javadoc)
	 * @see fr.pelnenia.impact.presenter.controle.relecture.operators.peak.ICapturePeakMeasureContext#getMeasureLazyNode()
	 */
	@Override
	public ILazyNode<ICapturePeakMeasureResult> getMeasureLazyNode() {
		return this.nodeAsynch;
	}

	/* (non-Javadoc)
	 * @see fr.pelnenia.impact.presenter.controle.relecture.operators.peak.ICapturePeakMeasureContext#getDepthMinPeakMeasureSupport()
	 */
	@Override
	public ICapturePeakMeasureSupport getDepthMinPeakMeasureSupport() {
		// Created once and then reused, so repeated calls return the same support and, through it,
		// the same cached peak measure node.
		if (this.depthMinMeasureSupport == null) {
			this.depthMinMeasureSupport = new CaptureDepthMinPeakMeasureSupport(this.nodeAsynch);
		}
		return this.depthMinMeasureSupport;
	}

	/* (non-Javadoc)
	 * @see fr.pelnenia.impact.presenter.controle.relecture.operators.peak.ICapturePeakMeasureContext#getDepthMaxPeakMeasureSupport()
	 */
	@Override
	public ICapturePeakMeasureSupport getDepthMaxPeakMeasureSupport() {
		if (this.depthMaxMeasureSupport == null) {
			this.depthMaxMeasureSupport = new CaptureDepthMaxPeakMeasureSupport(this.nodeAsynch);
		}
		return this.depthMaxMeasureSupport;
	}

	/* (non-Javadoc)
	 * @see fr.pelnenia.impact.presenter.controle.relecture.operators.peak.ICapturePeakMeasureContext#getAmpMaxPeakMeasureSupport()
	 */
	@Override
	public ICapturePeakMeasureSupport getAmpMaxPeakMeasureSupport() {
		if (this.ampMaxMeasureSupport == null) {
			this.ampMaxMeasureSupport = new CaptureAmpMaxPeakMeasureSupport(this.nodeAsynch);
		}
		return this.ampMaxMeasureSupport;
	}

	/* (non-Javadoc)
	 * @see fr.pelnenia.impact.presenter.controle.relecture.operators.peak.ICapturePeakMeasureContext#release()
	 */
	@Override
	public void release() {
		// Removes only the data and force dependencies, so configNode remains a dependency of the
		// lazy node. Supports already handed out still reference the lazy node after this call.
		this.nodeAsynch.removeDependencies(this.dataInstanceNode, this.forceComputeNode);
	}

}
