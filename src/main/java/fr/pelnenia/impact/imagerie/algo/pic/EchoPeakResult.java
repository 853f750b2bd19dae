/*
 * Publishes an echo peak through an external node, with derived count and list nodes built lazily
 * on the first call to their getter and recomputed from that node. setEchoPeakValue stores a
 * clone, so changing the caller's EchoPeak afterwards does not alter what is published. Each list
 * node takes its size from the peak count node and also depends on the echo peak node itself.
 */
package fr.pelnenia.impact.imagerie.algo.pic;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AListRONode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.utils.maths.MathUtil;

public class EchoPeakResult implements IEchoPeakResult {

	/**
	 * Starts with zero peaks, so the counts are 0 and the lists are empty until the first
	 * setEchoPeakValue.
	 */
	private final INode<IEchoPeak> echoPeakNode = NodeFactory.getInstance().createExternalNode(new EchoPeak(0));

	private IRONode<Integer> peakCountNode;
	private IRONode<Integer> validPeakCountNode;
	private IListRONode<IPeak> peakListNode;
	private IListRONode<Boolean> validPeakListNode;
	private IListRONode<Double> ampPeakListNode;
	private IListRONode<Double> timePeakListNode;

	public void setEchoPeakValue(EchoPeak echoPeak) {
		// The clone keeps only Valid peaks, so the published value loses NotDetected and
		// SynchroLoss states.
		this.echoPeakNode.setValue(echoPeak.clone());
	}

	@Override
	public IRONode<IEchoPeak> getEchoPeakNode() {
		return this.echoPeakNode;
	}

	@Override
	public IRONode<Integer> getPeakCountNode() {
		if (this.peakCountNode == null) {
			this.peakCountNode = new AComputeNode<Integer>(Integer.class, this.echoPeakNode) {

				@Override
				public Integer computePropertyValue() {
					return EchoPeakResult.this.echoPeakNode.getValue().getPeakCount();
				}

			};
		}
		return this.peakCountNode;
	}

	@Override
	public IRONode<Integer> getValidPeakCountNode() {
		if (this.validPeakCountNode == null) {
			this.validPeakCountNode = new AComputeNode<Integer>(Integer.class, this.echoPeakNode) {

				@Override
				public Integer computePropertyValue() {
					final IEchoPeak echoPeak = EchoPeakResult.this.echoPeakNode.getValue();
					int validCount = 0;
					// Counts slots in the Valid state; for example Valid, NoData, Valid gives 2.
					for (final int i : MathUtil.count(echoPeak.getPeakCount())) {
						if (echoPeak.isValid(i)) {
							validCount++;
						}
					}
					return validCount;
				}
			};
		}
		return this.validPeakCountNode;
	}

	@Override
	public IListRONode<IPeak> getPeakListNode() {
		if (this.peakListNode == null) {
			this.peakListNode = new AListRONode<IPeak>(this.getPeakCountNode()) {
				{
					// Lets entries recompute when the peak values change while the count stays the
					// same.
					this.addDependency(EchoPeakResult.this.echoPeakNode);
				}

				@Override
				public IPeak computeValueAt(int index) {
					final IEchoPeak echoPeak = EchoPeakResult.this.echoPeakNode.getValue();
					// Indexes at or past the count give NOT_DATA_PEAK. Any state outside the four
					// known ones, null included, throws.
					if (index < echoPeak.getPeakCount()) {
						if (echoPeak.isValid(index)) {
							// Valid peaks are rebuilt as new objects, while the other states
							// return shared constants.
							return new Peak(echoPeak.getAmp(index), echoPeak.getTime(index));
						} else if (echoPeak.isNoData(index)) {
							return Peak.NOT_DATA_PEAK;
						} else if (echoPeak.isNotDetected(index)) {
							return Peak.NOT_DETECTED_PEAK;
						} else if (echoPeak.isSynchroLoss(index)) {
							return Peak.SYNCHRO_LOSS_PEAK;
						} else {
							throw new UnsupportedOperationException();
						}
					} else {
						return Peak.NOT_DATA_PEAK;
					}
				}

			};
		}
		return this.peakListNode;
	}

	@Override
	public IListRONode<Boolean> getValidPeakListNode() {
		if (this.validPeakListNode == null) {
			this.validPeakListNode = new AListRONode<Boolean>(this.getPeakCountNode()) {
				{
					this.addDependency(EchoPeakResult.this.echoPeakNode);
				}

				@Override
				public Boolean computeValueAt(int index) {
					final IEchoPeak echoPeak = EchoPeakResult.this.echoPeakNode.getValue();
					if (index < echoPeak.getPeakCount()) {
						return echoPeak.isValid(index);
					}
					return false;
				}

			};
		}
		return this.validPeakListNode;
	}

	@Override
	public IListRONode<Double> getAmpPeakListNode() {
		if (this.ampPeakListNode == null) {
			this.ampPeakListNode = new AListRONode<Double>(this.getPeakCountNode()) {
				{
					this.addDependency(EchoPeakResult.this.echoPeakNode);
				}

				@Override
				public Double computeValueAt(int index) {
					// There is no bound check here, so the index must be below the current peak
					// count.
					return EchoPeakResult.this.echoPeakNode.getValue().getAmp(index);
				}

			};
		}
		return this.ampPeakListNode;
	}

	@Override
	public IListRONode<Double> getTimePeakListNode() {
		if (this.timePeakListNode == null) {
			this.timePeakListNode = new AListRONode<Double>(this.getPeakCountNode()) {
				{
					this.addDependency(EchoPeakResult.this.echoPeakNode);
				}

				@Override
				public Double computeValueAt(int index) {
					// Indexes past the count give 0 rather than the NaN that resetPeaks stores.
					if (index >= EchoPeakResult.this.getPeakCountNode().getValue()) {
						return 0.;
					}
					return EchoPeakResult.this.echoPeakNode.getValue().getTime(index);
				}

			};
		}
		return this.timePeakListNode;
	}

}
