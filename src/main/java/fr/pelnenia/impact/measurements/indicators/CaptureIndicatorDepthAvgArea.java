/*
 * Reports the average depth over an area defined by scan cursors. It works only on review; the
 * acquisition algorithm always reports NaN. On review, when the consign is not TOFD and has a ray
 * path, CaptureIndicatorAlgoArea computes the average depth and the sequence and shot of the
 * minimum depth. The result is converted to inches if asked for, and those indices are mapped onto
 * the sequence and shot of the result according to how many shots and sequences the source has.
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

public class CaptureIndicatorDepthAvgArea extends ACaptureIndicator {

	public CaptureIndicatorDepthAvgArea() {
		super(CaptureMeasIdentite.MEASURE_DEPTH_AVG_AREA, EnumDataType.DEPTH_AVERAGE_AREA);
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
		return getOrganisedEnumUnits(super.getEnumUnits(),
				GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue());
	}

	@Override
	public ACaptureAlgo<PeakIndicator> buildAcqAlgo(PeakIndicator _indic, CaptureAcqIndicatorConsign _consign) {
		return new ACaptureAcqAlgo() {
			@Override
			public PeakIndicator run() throws InterruptedException {
				// No depth is computed during acquisition; the indicator always carries NaN.
				_indic.setValue(Double.NaN);
				return _indic;
			}
		};
	}

	@Override
	public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(CaptureRelIndicatorConsign consign) {
		return new ACaptureRelAlgo() {
			@Override
			public ICaptureRelIndicatorResult run() throws InterruptedException {
				if (consign == null) { return null; }
				Double depth = Double.NaN;
				Integer shotDepthMin = null;
				Integer seqDepthMin = null;
				Integer sequence = null;
				Integer shot = null;
				if (!consign.isTofd && consign.hasRayPath) {
					// The area is computed only when the scan dimension has exactly three cursors.
					// Otherwise the depth stays NaN and the result has no value.
					if (consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Scan).cursorCount == 3) {
						CaptureIndicatorAlgoArea algoArea = new CaptureIndicatorAlgoArea();
						// The cancel callback forwards to checkCancelled, so the area computation
						// can stop when this algorithm is cancelled.
						CaptureIndicatorAlgoArea.AreaResult result = algoArea.getResults(consign, new CaptureIndicatorAlgoArea.ICheckCancel() {
							@Override
							public void checkCancel() throws InterruptedException {
								checkCancelled();
							}
						});
						depth = result.depthAvg;
						shotDepthMin = result.shotDepthMin;
						seqDepthMin = result.seqDepthMin;
					}
					if (consign.unit == EnumUnit.INCH) {
						depth = new DistanceInchUnit().getDisplayed(depth);
					}
				}
				final int nbTir = consign.src.getNbTir();
				final int nbSequence = consign.src.getNbSequence();
				if (!Double.isNaN(depth)) {
					// Index mapping depends on the source's layout. With several shots and
					// sequences, shotDepthMin 7 and 3 shots give sequence seqDepthMin and shot 1.
					// With several shots only, the sequence is 0 and the shot is shotDepthMin.
					// With several sequences only, seqDepthMin is reported as the shot. With one
					// of each, both stay null.
					if (nbTir > 1 && nbSequence > 1) {
						sequence = seqDepthMin;
						shot = shotDepthMin % nbTir;
					} else if (nbTir > 1) {
						sequence = 0;
						shot = shotDepthMin;
					} else if (nbSequence > 1) {
						sequence = 0;
						shot = seqDepthMin;
					}
				} else {
					// A NaN depth is turned into null, so the result carries no value instead of
					// NaN.
					depth = null;
				}
				return new CaptureRelIndicatorResult(sequence, depth, shot);
			}
		};
	}
}
