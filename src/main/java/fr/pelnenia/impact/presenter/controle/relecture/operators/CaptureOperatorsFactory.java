/*
 * Picks the operator contributor for a new indication from its creation ROI and the view type.
 * Checks run in a fixed order and the first match wins: a segmentation consign, then WT detection
 * mode, then C-scan views, then true C-scan views, and otherwise the default. buildContributor is
 * final, so subclasses change behaviour only through the three per-view builder methods.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.SegmentConsignNode;
import fr.pelnenia.impact.presenter.controle.relecture.roi.CaptureConsignCreationROI;
import fr.pelnenia.impact.presenter.controle.relecture.roi.CaptureTypeViewsHelper;
import fr.pelnenia.impact.uimodel.Sizing;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;

/**
 * Default implementation for building the {@link ICaptureOperatorsFactory}
 *
 */
public class CaptureOperatorsFactory implements ICaptureOperatorsFactory {

	/**
	 * 
	 * @see fr.pelnenia.impact.presenter.controle.relecture.operators.ICaptureOperatorsFactory#buildContributor(fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView,
	 *      fr.pelnenia.impact.presenter.controle.relecture.roi.CaptureConsignCreationROI, int)
	 */
	@Override
	public final ICaptureOperatorsContributor buildContributor(final EIbstTypeView typeView,
			final CaptureConsignCreationROI captureConsignCreationROI, final int nbDimensions) {
		// A segmentation consign takes priority over everything else, even when WT detection mode
		// is on.
		if (captureConsignCreationROI.getSegmentationConsign().isPresent()) {

			return new CaptureOperatorsContributor.CaptureOperatorsContributorSegmentation(
					(SegmentConsignNode) captureConsignCreationROI.getSegmentationConsign().get());

		}
		// WT detection applies whatever the view type.
		if (captureConsignCreationROI.isModeDetectionWT()) {
			return new CaptureOperatorsContributor.CaptureOperatorsContributorWTSizing();

		}
		if (CaptureTypeViewsHelper.isCScanView(typeView)) {
			// An XY map C-scan view gets the C-scan default even when an activated sizing consign
			// is present.
			if (CaptureTypeViewsHelper.isMapXYView(typeView, nbDimensions,
					DefaultContext.getGlobalContext().getImpactNode().getValue())) {
				return buildContributorForCscanView();

			}
			// Example: a C-scan view that is not an XY map, with an activated sizing consign, gets
			// the sizing contributor; if the consign is absent or deactivated, it falls through to
			// the C-scan default.
			if (captureConsignCreationROI.getConsignSizing().isPresent()) {
				
				final Sizing sizing = (Sizing) captureConsignCreationROI.getConsignSizing().get();
				if (sizing.isActivated()) {
					// On contribue au Sizing
					return new CaptureOperatorsContributor.CaptureOperatorsContributorSizing(sizing);

				}
			}
			return buildContributorForCscanView();

		}
		// True C-scan views follow the same sizing rule but fall back to their own builder.
		if (CaptureTypeViewsHelper.isTrueCScanView(typeView)) {
			if (captureConsignCreationROI.getConsignSizing().isPresent()) {
				final Sizing sizing = (Sizing) captureConsignCreationROI.getConsignSizing().get();
				if (sizing.isActivated()) {
					// On contribue au Sizing
					return new CaptureOperatorsContributor.CaptureOperatorsContributorSizing(sizing);

				}
			}
			return buildContributorForTrueCscanView();
		}
		// On contribue à l'opérateur classique

		return buildContributorForOthersView();
	}

	/**
	 * Builds the {@link ICaptureOperatorsContributor} for C-Scan intensity View.
	 * 
	 * @return the contributor
	 */
	public ICaptureOperatorsContributor buildContributorForCscanView() {
		// Each of the three builders returns the default contributor; overriding one changes only
		// the views that reach it.
		return new CaptureOperatorsContributor();
	}

	/**
	 * Builds the {@link ICaptureOperatorsContributor} for True Scan intensity View.
	 * 
	 * @return the contributor
	 */
	public ICaptureOperatorsContributor buildContributorForTrueCscanView() {
		return new CaptureOperatorsContributor();
	}

	/**
	 * Builds the {@link ICaptureOperatorsContributor} for the others view State.
	 * 
	 * @return the contributor
	 */
	public ICaptureOperatorsContributor buildContributorForOthersView() {
		return new CaptureOperatorsContributor();
	}

}
