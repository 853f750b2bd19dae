/*
 * Reports the average time of flight over a cursor area, but only in replay; acquisition always
 * returns NaN. The replay algorithm hands the work to CaptureIndicatorAlgoArea, but only for
 * non-TOFD data whose scan dimension has exactly three cursors, and lets that algorithm check for
 * cancellation through this task. The result is converted to inches if asked. The shot and
 * sequence to show depend on how many of each the source holds, and a NaN average becomes a null
 * value.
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

public class CaptureIndicatorTofAvgArea extends ACaptureIndicator {

	public CaptureIndicatorTofAvgArea() {
		super(CaptureMeasIdentite.MEASURE_TOF_AVG_AREA, EnumDataType.TOF_AVERAGE_AREA);
	}

	// ----------------------------------------------------------------------------------------------------
	// BUILD HIMSELF
	// ----------------------------------------------------------------------------------------------------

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
		// Orders the inherited unit list around the amplitude unit set in preferences.
		return getOrganisedEnumUnits( super.getEnumUnits(), GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getAmpUnitNode().getValue());
	}

	// ----------------------------------------------------------------------------------------------------
	// ALGO AND TOOLS
	// ----------------------------------------------------------------------------------------------------

	@Override
	public ACaptureAlgo<PeakIndicator> buildAcqAlgo(final PeakIndicator peakIndicator, final CaptureAcqIndicatorConsign consign) {
		return new ACaptureAcqAlgo() {
			@Override
			public PeakIndicator run() throws InterruptedException {
				// There is no live value for this measure, so acquisition only stores NaN.
				peakIndicator.setValue( Double.NaN );
				return peakIndicator;
			}
		};
	}

	@Override
	public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(final CaptureRelIndicatorConsign consign) {
		return new ACaptureRelAlgo() {
			@Override
			public ICaptureRelIndicatorResult run() throws InterruptedException {
				if ( consign==null )
					return null;
				Double tofAvg = Double.NaN;
				Integer seqTofMin = null;
				Integer shotTofMin = null;
				Integer sequenceLectureMax = null;
				Integer shotLectureToShow = null;
				
				if (!consign.isTofd)
				{
					// With any cursor count other than three, tofAvg stays NaN and the result ends
					// with null value, shot and sequence.
					if (consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Scan).cursorCount == 3)
					{
						CaptureIndicatorAlgoArea algo = new CaptureIndicatorAlgoArea();				
						// The callback routes the area algorithm's cancellation checks to this
						// task's checkCancelled, so a cancel stops the area scan with
						// InterruptedException.
						CaptureIndicatorAlgoArea.AreaResult amptofavg = algo.getResults(consign, new CaptureIndicatorAlgoArea.ICheckCancel() {
							@Override
							public void checkCancel() throws InterruptedException {
								checkCancelled();
							}
						});
						tofAvg = amptofavg.tofAvg;
						shotTofMin = amptofavg.shotTofMin;
						seqTofMin = amptofavg.seqTofMin;
					}
					

					if(consign.unit == EnumUnit.INCH){
						DistanceInchUnit unite = new DistanceInchUnit();
						tofAvg = unite.getDisplayed(tofAvg);
					}
				}
				int shotToCount = consign.src.getNbTir();
				int sequenceToCount = consign.src.getNbSequence();

				// A NaN average becomes null, and the shot and sequence stay null.
				if(Double.isNaN(tofAvg)){
					tofAvg = null;
				}
				else if(shotToCount > 1 && sequenceToCount > 1) {
					// With several shots and several sequences, the shot is folded by the shot
					// count (shot 7 with 4 shots shows 3) and the sequence is the one holding the
					// minimum.
					shotLectureToShow = shotTofMin % shotToCount;
					sequenceLectureMax = seqTofMin;
				}
				else if (shotToCount > 1){
					// With several shots and a single sequence, the shot is kept as is and the
					// sequence is 0.
					shotLectureToShow = shotTofMin;
					sequenceLectureMax = 0;
				}
				else if (sequenceToCount > 1){
					// With a single shot and several sequences, the sequence index is shown in the
					// shot slot and the sequence is 0; with one of each, both stay null.
					shotLectureToShow = seqTofMin;
					sequenceLectureMax = 0;
				}
				
				return new CaptureRelIndicatorResult(sequenceLectureMax, tofAvg , shotLectureToShow);
			}
		};
	}

}
