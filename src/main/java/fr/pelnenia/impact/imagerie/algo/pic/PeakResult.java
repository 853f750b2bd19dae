/*
 * Exposes the latest peak through four external nodes: the peak itself, its validity, its
 * amplitude and its time of flight. updatePeak writes all four, and a pause counter suppresses
 * updates while it is above zero. Nested pauses need the same number of resumes.
 */
package fr.pelnenia.impact.imagerie.algo.pic;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;

public class PeakResult implements IPeakResult {

	private final INode<IPeak> peakNode = NodeFactory.getInstance().createExternalNode(Peak.NOT_DATA_PEAK);
	private final INode<Boolean> validityNode = NodeFactory.getInstance().createExternalNode(false);
	private final INode<Double> ampNode = NodeFactory.getInstance().createExternalNode(0.);
	/**
	 * Starts at 0, not the NaN that a non-valid Peak holds.
	 */
	private final INode<Double> tofNode = NodeFactory.getInstance().createExternalNode(0.);

	private int pauseCnt = 0;

	private void setPeakValue(Peak value) {
		this.peakNode.setValue(value.clone());
	}

	@Override
	public IRONode<IPeak> getPeakNode() {
		return this.peakNode;
	}

	private void setValidityValue(boolean value) {
		this.validityNode.setValue(value);
	}

	@Override
	public IRONode<Boolean> getValidityNode() {
		return this.validityNode;
	}

	private void setAmpValue(double value) {
		this.ampNode.setValue(value);
	}

	@Override
	public IRONode<Double> getAmpNode() {
		return this.ampNode;
	}

	private void setTofValue(double value) {
		this.tofNode.setValue(value);
	}

	@Override
	public IRONode<Double> getTofNode() {
		return this.tofNode;
	}

	public void updatePeak(Peak peak) {
		// Updates made while paused are dropped, not queued, so resume does not replay them; a
		// null peak is ignored.
		if ((this.pauseCnt > 0) || (peak == null)) {
			return;
		}
		// Stores a clone, so changing the caller's Peak later does not alter the published value.
		this.setPeakValue(peak);
		this.setValidityValue(peak.isValid());
		this.setAmpValue(peak.getAmp());
		this.setTofValue(peak.getTof());
		this.getPeakNode().getValue().getAmp();
		this.getPeakNode().getValue().getTof();
	}

	@Override
	public void pause() {
		this.pauseCnt++;
	}

	@Override
	public void resume() {
		// Extra resumes are ignored, so the counter never goes below zero.
		if (this.pauseCnt > 0) {
			this.pauseCnt--;
		}
	}

}
