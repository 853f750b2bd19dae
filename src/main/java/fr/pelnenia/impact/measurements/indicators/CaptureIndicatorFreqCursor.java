/*
 * Defines the frequency cursor indicator: it is available in both acquisition and review, offers
 * units ordered around the preferred distance unit, and builds cursor-based algorithms on the
 * frequency dimension.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.CaptureMeasUtil;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqCursorAlgo;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelCursorAlgo;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumUnit;

import java.util.List;

public class CaptureIndicatorFreqCursor extends ACaptureIndicator {

	public CaptureIndicatorFreqCursor() {
		super(CaptureMeasIdentite.MEASURE_FREQUENCY_CURSOR, EnumDataType.FREQ_CURSOR);
	}

	@Override
	public boolean isAvailableAcquisition()
	{
		return true;
	}

	@Override
	public boolean isAvailableRelecture()
	{
		return true;
	}

	@Override
	public List<EnumUnit> getEnumUnits()
	{
		// Passes the inherited unit list together with the distance unit from the application
		// preferences to getOrganisedEnumUnits.
		return getOrganisedEnumUnits(
				super.getEnumUnits(),
				GekkoUtil
						.getApplication()
						.getImpactModelFacade()
						.getPreferencesNode()
						.getDistanceUnitNode()
						.getValue());
	}

	@Override
	public ACaptureAlgo<PeakIndicator> buildAcqAlgo(PeakIndicator peakIndicator, CaptureAcqIndicatorConsign consign) {
		// The cursor snapshot is returned as it is, with no change for the display unit, so
		// frequency values are not scaled by the chosen unit.
		return new CaptureAcqCursorAlgo(EnumDimension.Frequency, peakIndicator, consign) {
			@Override
			public CaptureMeasUtil.CursorSnapShot transformSnapShot(CaptureMeasUtil.CursorSnapShot cursorSnapshot, EnumUnit displayUnit)
					throws InterruptedException {
				return cursorSnapshot;
			}
		};
	}

	@Override
	public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(CaptureRelIndicatorConsign consign) {
		// Review uses the generic cursor algorithm on the frequency dimension with no override.
		return new CaptureRelCursorAlgo(EnumDimension.Frequency, consign);
	}
}
