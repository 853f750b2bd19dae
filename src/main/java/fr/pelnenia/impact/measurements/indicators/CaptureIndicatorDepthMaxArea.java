/*
 * Provides the maximum depth found over an area, and only in review. The acquisition algorithm
 * always yields NaN. The review algorithm asks CaptureIndicatorAlgoArea for the deepest point,
 * optionally converts it to inches, then maps the winning shot and sequence onto the indices
 * expected by CaptureRelIndicatorResult according to how many shots and sequences the source
 * holds.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.indicators.acquisition.ACaptureAcqAlgo;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ACaptureRelAlgo;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorResult;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumUnit;

import java.util.List;

public class CaptureIndicatorDepthMaxArea extends ACaptureIndicator {
	public CaptureIndicatorDepthMaxArea() {
		super(CaptureMeasIdentite.MEASURE_DEPTH_MAX_AREA, EnumDataType.DEPTH_MAX_AREA);
	}

	@Override
	public boolean isAvailableAcquisition() {
		return true;
	}

	@Override
	public boolean isAvailableRelecture() {
		return true;
	}

	@Override
	public List<EnumUnit> getEnumUnits() {
		return getOrganisedEnumUnits(//
				super.getEnumUnits(), //
				GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue());
	}

	@Override
	public ACaptureAlgo<PeakIndicator> buildAcqAlgo(final PeakIndicator pPeakIndicator, final CaptureAcqIndicatorConsign pAcqConsign) {
		// This indicator has no acquisition-time value, so the peak indicator is returned carrying
		// NaN.
		return new ACaptureAcqAlgo() {
			@Override
			public PeakIndicator run() throws InterruptedException {
				pPeakIndicator.setValue(Double.NaN);
				return pPeakIndicator;
			}
		};
	}

	@Override
	public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(final CaptureRelIndicatorConsign consign) {
		return new ACaptureRelAlgo() {
			@Override
			public ICaptureRelIndicatorResult run() throws InterruptedException {
				if (consign == null) {
					return null;
				}
				Double MaxDepth = Double.NaN;
				Integer shotNTofMax=null;
				Integer seqNTofMax=null;
				Integer seqDepthMax=null;
				Integer shotDepthMax=null;
				// TOFD data or a missing ray path leaves MaxDepth at NaN, which later becomes a
				// null result value.
				if(!consign.isTofd && consign.hasRayPath){
					// The area is only computed when the Scan cursor has exactly three cursors.
					// Otherwise MaxDepth stays NaN. Cancellation is forwarded to this algorithm's
					// checkCancelled.
					if(consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Scan).cursorCount == 3){
					CaptureIndicatorAlgoArea.AreaResult results =  new CaptureIndicatorAlgoArea().getResults(consign, new CaptureIndicatorAlgoArea.ICheckCancel() {	
						@Override
						public void checkCancel() throws InterruptedException {
							checkCancelled();
						}
					});					
					MaxDepth =  results.depthMax; 
					shotDepthMax = results.shotDepthMax;
					seqDepthMax =  results.seqDepthMax; 	
					}
					if (consign.unit == EnumUnit.INCH) {
						DistanceInchUnit inchUnit = new DistanceInchUnit();
						MaxDepth = inchUnit.getDisplayed(MaxDepth);
					}
				}
				
				int nbTir =consign.src.getNbTir();
				int nbSeq =consign.src.getNbSequence();
				// With several shots and sequences the shot wraps modulo the shot count, for
				// example 9 % 4 = 1, and the sequence is kept. With only shots, or only sequences,
				// the single varying index goes into the shot slot and the sequence is 0. With
				// neither, both stay null.
				if(!Double.isNaN(MaxDepth)){
					if(nbTir > 1  && nbSeq > 1){
						shotNTofMax = shotDepthMax % nbTir;
						seqNTofMax = seqDepthMax;
					}else{
						if(nbTir >1){
							shotNTofMax = shotDepthMax;
							seqNTofMax = 0;
						}else if(nbSeq>1){
							shotNTofMax = seqDepthMax;
							seqNTofMax = 0;
						}
					}
				}else{
					// A NaN depth is reported as null, with null shot and sequence.
					MaxDepth = null;
				}
				
				return new CaptureRelIndicatorResult(seqNTofMax, MaxDepth, shotNTofMax);
			}
		};

	}
}
