/*
 * Provides the minimum depth found over an area, and only in review. The acquisition algorithm
 * always yields NaN. The review algorithm takes depthMin and its shot and sequence from
 * CaptureIndicatorAlgoArea, storing them in variables named MaxDepth, shotDepthMax and
 * seqDepthMax. It optionally converts the depth to inches, then maps shot and sequence to result
 * indices exactly as the maximum-area indicator does.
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

public class CaptureIndicatorDepthMinArea extends ACaptureIndicator {
	public CaptureIndicatorDepthMinArea() {
		super(CaptureMeasIdentite.MEASURE_DEPTH_MIN_AREA, EnumDataType.DEPTH_MIN_AREA);
		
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
		// No acquisition-time value exists for this indicator, so NaN is returned in the peak
		// indicator.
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
				// TOFD data or a missing ray path leaves the depth at NaN, reported later as null.
				if(!consign.isTofd && consign.hasRayPath){
					// Computation requires exactly three Scan cursors. Cancellation requests reach
					// checkCancelled through the callback.
					if(consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Scan).cursorCount == 3){
					CaptureIndicatorAlgoArea.AreaResult results =  new CaptureIndicatorAlgoArea().getResults(consign, new CaptureIndicatorAlgoArea.ICheckCancel() {	
						@Override
						public void checkCancel() throws InterruptedException {
							checkCancelled();
						}
					});					
					MaxDepth =  results.depthMin; 
					shotDepthMax = results.shotDepthMin;
					seqDepthMax =  results.seqDepthMin; 	
					}
					if (consign.unit == EnumUnit.INCH) {
						DistanceInchUnit inchUnit = new DistanceInchUnit();
						MaxDepth = inchUnit.getDisplayed(MaxDepth);
					}
				}
				
				int nbTir =consign.src.getNbTir();
				int nbSeq =consign.src.getNbSequence();
				// For example, with 4 shots and 2 sequences, shot 6 becomes 6 % 4 = 2 and the
				// sequence stays as found. With a single varying dimension its index fills the
				// shot slot and the sequence is 0. With one shot and one sequence both stay null.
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
					// A NaN depth is reported as null alongside null shot and sequence.
					MaxDepth = null;
				}
				
				return new CaptureRelIndicatorResult(seqNTofMax, MaxDepth, shotNTofMax);
			}
		};

	}
}
