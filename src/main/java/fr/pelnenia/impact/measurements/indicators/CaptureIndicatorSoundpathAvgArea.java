/*
 * Provides the soundpath average-area indicator for both acquisition and review. Acquisition
 * always returns its peak with a NaN value. Review runs CaptureIndicatorAlgoArea only for non-TOFD
 * data that has a ray path and exactly three scan cursors. It converts the average to inches when
 * asked and reports the shot and sequence where the minimum soundpath lies. The unit list is
 * reordered around the distance unit chosen in the application preferences.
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

public class CaptureIndicatorSoundpathAvgArea extends ACaptureIndicator {

	public CaptureIndicatorSoundpathAvgArea() {
		super(CaptureMeasIdentite.MEASURE_SOUNDPATH_AVG_AREA, EnumDataType.SOUNDPATH_AVERAGE_AREA);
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
		// The preference is read on every call, so a change of distance unit shows up the next
		// time the list is asked for.
		List<EnumUnit> units = super.getEnumUnits();
		EnumUnit currentUnit = GekkoUtil.getApplication()
										.getImpactModelFacade()
										.getPreferencesNode()
										.getDistanceUnitNode()
										.getValue();
		return getOrganisedEnumUnits(units, currentUnit);
	}

	@Override
	public ACaptureAlgo<PeakIndicator> buildAcqAlgo(final PeakIndicator peakIndicator, final CaptureAcqIndicatorConsign consign) {
		return new ACaptureAcqAlgo() {

			@Override
			public PeakIndicator run() throws InterruptedException {
				// No measurement is taken during acquisition; the supplied indicator is handed
				// back holding NaN.
				peakIndicator.setValue(Double.NaN);
				return peakIndicator;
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

				// input
				final CaptureIndicatorAlgoArea.ICheckCancel checkCancel = new CaptureIndicatorAlgoArea.ICheckCancel() {

					// Delegates to the algorithm's own checkCancelled, so the area computation can
					// abort the run with InterruptedException.
					@Override
					public void checkCancel() throws InterruptedException {
						checkCancelled();
					}
				};

				// output
				Double soundpathAvg;
				Integer shotSoundpathMin;
				Integer shotValue;
				Integer seqSoundpathMin;
				Integer seqValue;
				{
					// as default
					soundpathAvg = Double.NaN;
					shotValue = null;
					seqValue = null;
					shotSoundpathMin = null;
					seqSoundpathMin = null;
				}

				// Every output keeps its default unless this branch runs, so TOFD data or data
				// without a ray path ends with a null value.
				if (!consign.isTofd) {
					if (consign.hasRayPath) {
						int nbBalayage = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Scan).cursorCount;
						// The area algorithm runs only with exactly three scan cursors; otherwise
						// the average stays NaN and both minima stay null.
						if (nbBalayage == 3) {
							CaptureIndicatorAlgoArea algo = new CaptureIndicatorAlgoArea();
							CaptureIndicatorAlgoArea.AreaResult res = algo.getResults(consign, checkCancel);

							soundpathAvg = res.soundpathAvg;
							shotSoundpathMin = res.shotSoundpathMin;
							seqSoundpathMin = res.seqSoundpathMin;
						}

						// depend on unit
						if (consign.unit == EnumUnit.INCH) {
							// The inch conversion is applied whether or not the area algorithm
							// ran.
							DistanceInchUnit unit = new DistanceInchUnit();
							soundpathAvg = unit.getDisplayed(soundpathAvg);
						}
					}
				}

				// These counts decide below which indices are reported; the result takes its
				// arguments in the order sequence, value, shot.
				final int nbTir = consign.src.getNbTir();
				final int nbSequence = consign.src.getNbSequence();

				// result of analyze
				if (Double.isNaN(soundpathAvg)) {
					soundpathAvg = null;
				}
				else {
					// With 4 shots and 2 sequences, a minimum at combined shot index 6 gives
					// shotValue 6 % 4 = 2. With one shot and one sequence, both indices stay null.
					if ((nbTir > 1) && (nbSequence > 1)) {
						shotValue = shotSoundpathMin % nbTir;
						seqValue = seqSoundpathMin;
					}
					else if (nbTir > 1) {
						shotValue = shotSoundpathMin;
						seqValue = 0;
					}
					else if (nbSequence > 1) {
						// With a single shot but several sequences, the sequence index goes into
						// the shot slot and the sequence is set to 0.
						shotValue = seqSoundpathMin;
						seqValue = 0;
					}
				}

				// return result
				return new CaptureRelIndicatorResult(seqValue,
						soundpathAvg,
						shotValue);
			}
		};
	}
}
