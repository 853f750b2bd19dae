/*
 * Holds the contributor variants that attach operators to an indication. Each contribute call
 * passes the indication to one or more operator builders, and CaptureOperatorsFactory picks the
 * variant.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators;

import fr.pelnenia.impact.core.node.model.SegmentConsignNode;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.operators.avg.CaptureAvgRoiOperator;
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.CapturePeakMeasureOperator;
import fr.pelnenia.impact.presenter.controle.relecture.operators.segmentation.CaptureSegmentationOperator;
import fr.pelnenia.impact.presenter.controle.relecture.operators.sizing.CaptureSizingOperator;
import fr.pelnenia.impact.presenter.controle.relecture.operators.sizing.CaptureSizingWTOperator;
import fr.pelnenia.impact.uimodel.EnumTypeSizing;
import fr.pelnenia.impact.uimodel.Sizing;

/**
 * Default variant: builds a peak measure operator and an average ROI operator for the indication.
 */
public class CaptureOperatorsContributor implements ICaptureOperatorsContributor {

	@Override
	public void contribute(final ICaptureIndication captureIndication) {
		// We contributes the operator below depending
		CapturePeakMeasureOperator.build(captureIndication);
		CaptureAvgRoiOperator.build(captureIndication);

	}

	/**
	 * Same as the default except that the peak operator is built from WT sizing; the average ROI
	 * operator is unchanged.
	 */
	public static class CaptureOperatorsContributorWTSizing implements ICaptureOperatorsContributor {

		@Override
		public void contribute(final ICaptureIndication captureIndication) {
			// We contributes the operator below depending
			CapturePeakMeasureOperator.buildOperatorFromWTSizing(captureIndication);
			CaptureAvgRoiOperator.build(captureIndication);

		}

	}

	public static class CaptureOperatorsContributorSizing implements ICaptureOperatorsContributor {

		/**
		 * The sizing consign; its type decides which sizing operator is built.
		 */
		private final Sizing sizing;

		public CaptureOperatorsContributorSizing(final Sizing sizing) {
			this.sizing = sizing;
		}

		/**
		 * DEPTH sizing builds the WT sizing operator, and any other sizing type builds the plain
		 * sizing operator, both given the same sizing.
		 */
		@Override
		public void contribute(final ICaptureIndication captureIndication) {
			// We contributes the operator below depending
			if (this.sizing.getTypeSizing() == EnumTypeSizing.DEPTH) {
				CaptureSizingWTOperator.buildOperator(captureIndication, this.sizing);
			} else {
				CaptureSizingOperator.buildOperator(captureIndication, this.sizing);
			}

		}

	}

	public static class CaptureOperatorsContributorSegmentation implements ICaptureOperatorsContributor {

		/**
		 * The segmentation consign that each contributed indication is segmented against.
		 */
		private final SegmentConsignNode consignNode;

		public CaptureOperatorsContributorSegmentation(final SegmentConsignNode consignNode) {
			this.consignNode = consignNode;
		}

		@Override
		public void contribute(final ICaptureIndication captureIndication) {
			// We contributes the operator below depending
			CaptureSegmentationOperator.buildOperator(captureIndication, this.consignNode);

		}

	}

	/**
	 * Attaches nothing, for cases where an indication should carry no operator.
	 */
	public static class ImpactOperatorsContributorEmpty implements ICaptureOperatorsContributor {

		@Override
		public void contribute(final ICaptureIndication captureIndication) {
			// Does nothing because we do nothing

		}

	}


}
