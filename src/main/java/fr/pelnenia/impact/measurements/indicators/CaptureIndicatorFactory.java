/*
 * Maps each measurement identity to a new indicator object, so every call to build returns a
 * fresh, unshared instance. Identities that have a real computation get their own indicator class.
 * A long list of descriptive or geometric identities gets a FakeIndicator, which reports itself
 * unavailable for acquisition and review and throws UnsupportedOperationException from every other
 * method. Any identity not listed at all falls through the switch and ends in a RuntimeException
 * with an empty message.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.measurements.CaptureMeasApplication;
import fr.pelnenia.impact.measurements.CaptureMeasCategory;
import fr.pelnenia.impact.measurements.CaptureMeasCurseur;
import fr.pelnenia.impact.measurements.CaptureMeasDestination;
import fr.pelnenia.impact.measurements.CaptureMeasGateType;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.CaptureMeasLicence;
import fr.pelnenia.impact.measurements.CaptureMeasOrder;
import fr.pelnenia.impact.measurements.ICaptureMeasFactory;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundleKey;

import java.util.List;

public final class CaptureIndicatorFactory implements ICaptureMeasFactory<ICaptureIndicator>
{

	/**
	 * Nothing is cached: two calls with the same identity give two distinct objects, so state kept
	 * in one indicator is never seen through another.
	 */
	@Override
	public ICaptureIndicator build(CaptureMeasIdentite identite)
	{
		switch (identite)
		{
		// Each case returns at once, so no case falls through into the next among the real
		// indicators.
		case MEASURE_AMP_PEAK:
			return new CaptureIndicatorAmpPeak();
		case MEASURE_DEPTH_PEAK:
			return new CaptureIndicatorDepthPeak();
		case MEASURE_TOF_PEAK:
			return new CaptureIndicatorTofPeak();
		case MEASURE_RPD_PEAK:
			return new CaptureIndicatorRpdPeak();
		case MEASURE_WCD_PEAK:
			return new CaptureIndicatorWcdPeak();
		case MEASURE_DTE_PEAK:
			return new CaptureIndicatorDtePeak();
		case MEASURE_ALARM_PEAK:
			return new CaptureIndicatorAlarmPeak();
		case MEASURE_ERS_PEAK:
			return new CaptureIndicatorErsPeak();
		case MEASURE_ERS_CURSOR:
			return new CaptureIndicatorErsCursor();
		case MEASURE_SOUNDPATH_PEAK:
			return new CaptureIndicatorSoundpathPeak();
		case MEASURE_AMP_CURSOR:
			return new CaptureIndicatorAmpCursor();
		case MEASURE_DEPTH_CURSOR:
			return new CaptureIndicatorDepthCursor();
		case MEASURE_INDEX_CURSOR:
			return new CaptureIndicatorIndexCursor();
		case MEASURE_SCAN_CURSOR:
			return new CaptureIndicatorScanCursor();
		case MEASURE_TOF_CURSOR:
			return new CaptureIndicatorTofCursor();
		case MEASURE_SOUNDPATH_CURSOR:
			return new CaptureIndicatorSoundpathCursor();
		case MEASURE_RPD_CURSOR:
			return new CaptureIndicatorRpdCursor();
		case MEASURE_WCD_CURSOR:
			return new CaptureIndicatorWcdCursor();
		case MEASURE_MDR_CSCAN:
			return new CaptureIndicatorMdrCscan();
		case MEASURE_SCAN_PEAK:
			return new CaptureIndicatorScanPeak();
		case MEASURE_INDEX_PEAK:
			return new CaptureIndicatorIndexPeak();
		case MEASURE_AMP_TCG_PEAK:
			return new CaptureIndicatorAmpTcgPeak();
        case MEASURE_AMP_DAC_PEAK:
            return new CaptureIndicatorAmpDacPeak();
		case MEASURE_MATERIAL_LOSS_PEAK:
			return new CaptureIndicatorMaterialLossPeak();
		case MEASURE_AMP_AVG_CSCAN:
			return new CaptureIndicatorAmpAvgCScan();
		case MEASURE_DEPTH_AVG_CSCAN:
			return new CaptureIndicatorDepthAvgCScan();
		case MEASURE_DEPTH_MAX_CSCAN:
			return new CaptureIndicatorDepthMaxCScan();
		case MEASURE_DEPTH_MIN_CSCAN:
			return new CaptureIndicatorDepthMinCScan();
		case MEASURE_SOUNDPATH_AVG_CSCAN:
			return new CaptureIndicatorSoundpathAvgScan();
		case MEASURE_TOF_AVG_CSCAN:
			return new CaptureIndicatorTofAvgScan();
		case MEASURE_DEPTH_MIN_AREA:
			return new CaptureIndicatorDepthMinArea();
		case MEASURE_INDEX_DEPTH_MIN_AREA:
			return new CaptureIndicatorIndexDepthMinArea();
		case MEASURE_SCAN_DEPTH_MIN_AREA:
			return new CaptureIndicatorScanDepthMinArea();
		case MEASURE_DIAGONAL_CURSOR:
			return new CaptureIndicatorDiagonalCursor();
		case MEASURE_TRUE_DEPTH_PEAK:
			return new CaptureIndicatorTrueDepthPeak();
		case MEASURE_TRUE_DEPTH_CURSOR:
			return new CaptureIndicatorTrueDepthCursor();
		case MEASURE_AMP_AVG_AREA:
			return new CaptureIndicatorAmpAvgArea();
		case MEASURE_DEPTH_AVG_AREA:
			return new CaptureIndicatorDepthAvgArea();
		case MEASURE_DEPTH_MAX_AREA:
			return new CaptureIndicatorDepthMaxArea();
		case MEASURE_INDEX_DEPTH_MIN_CSCAN:
			return new CaptureIndicatorIndexDepthMinCscan();
		case MEASURE_SCAN_DEPTH_MIN_CSCAN:
			return new CaptureIndicatorScanDepthMinCscan();
		case MEASURE_SOUNDPATH_AVG_AREA:
			return new CaptureIndicatorSoundpathAvgArea();
		case MEASURE_TOF_AVG_AREA:
			return new CaptureIndicatorTofAvgArea();
		case MEASURE_FREQUENCY_CURSOR:
			return new CaptureIndicatorFreqCursor();
		// All the identities from here down to MEASURE_ID_SECOND fall through to one shared branch
		// and get a placeholder. Callers can ask it whether it is available, but nothing else.
		case MEASURE_ANGLE_PEAK:
		case MEASURE_X_SPECIMEN:
		case MEASURE_Y_SPECIMEN:
		case MEASURE_Z_SPECIMEN:
		case MEASURE_GATE:
		case MEASURE_GROUPE:
		case MEASURE_HEIGHT:
		case MEASURE_LENGTH:
		case MEASURE_WIDTH:
		case MEASURE_ID:
		case MEASURE_TAG:
		case MEASURE_ACCEPTANCE:
		case MEASURE_IMAGES:
		case MEASURE_NOTES:
		case MEASURE_INDEX_START:
		case MEASURE_INDEX_END:
		case MEASURE_SCAN_START:
		case MEASURE_SCAN_END:
		case MEASURE_DEPTH_END:
		case MEASURE_DEPTH_START:
		case MEASURE_SIZING:
		case MEASURE_AUTO_SIZING_CRITERIA:
		case MEASURE_DELTA_TOF:
		case MEASURE_MEASUREMENT_TYPE:
		case MEASURE_TOF_END:
		case MEASURE_TOF_START:
		case MEASURE_TRUE_DEPTH_START:
		case MEASURE_TRUE_DEPTH_END:
		case MEASURE_SHOT:
		case MEASURE_DIAGONAL_DISTANCE:
		case MEASURE_SOUNDPATH_START:
		case MEASURE_SOUNDPATH_END:
		case MEASURE_DELTA_SOUNDPATH:
		case MEASURE_SEGMENTATION_NBSEGMENTS:
		case MEASURE_SEGMENTATION_ELLIPSE_X:
		case MEASURE_SEGMENTATION_ELLIPSE_Y:
		case MEASURE_SEGMENTATION_ELLIPSE_Z:
		case MEASURE_SEGMENTATION_ELLIPSE_TILT:
		case MEASURE_ID_SECOND:
			return new FakeIndicator();
		default:
			// Breaking out of the switch leads straight to the throw below, so an identity that is
			// neither mapped nor listed as a placeholder never yields null.
			break;
		}
		// The message is empty, so the exception itself does not name the identity that was not
		// handled; callers needing that must record it themselves.
		throw new RuntimeException(
				""); //$NON-NLS-1$
	}

	/**
	 * A placeholder indicator that can safely sit in lists of indicators. Only the two
	 * availability checks return a value (false); every other method throws
	 * UnsupportedOperationException. Code holding an ICaptureIndicator must therefore test
	 * isAvailableAcquisition or isAvailableRelecture before asking for identity, units, names or
	 * algorithms.
	 */
	private static class FakeIndicator implements ICaptureIndicator
	{
		@Override
		public CaptureMeasIdentite getIdentite()
		{
			// Even the identity is not kept, so a placeholder cannot be told apart from another by
			// asking it; the caller must already know which identity it passed to build.
			throw new UnsupportedOperationException();
		}

		@Override
		public List<CaptureMeasCategory> getCategories()
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public List<EnumUnit> getEnumUnits()
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public List<CaptureMeasCurseur> getCursors()
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public List<CaptureMeasGateType> getTypeGate()
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public CaptureMeasOrder getMeasOrder()
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public IResourceBundleKey getBundleKeyDescription(
				CaptureMeasDestination destination, CaptureMeasCurseur curseur)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public IResourceBundleKey getBundleKeyName()
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public String getIdentifiant()
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean isAvailableAcquisition()
		{
			// Returning false here is what lets callers filter placeholders out of acquisition
			// before any of the throwing methods are reached.
			return false;
		}

		@Override
		public boolean isAvailableRelecture()
		{
			// Same rule as acquisition: placeholders are never offered for review.
			return false;
		}

		@Override
		public EnumDataType getEnumDataType()
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(
				CaptureRelIndicatorConsign consign)
		{
			// No review algorithm exists for a placeholder, so building one fails at once instead
			// of producing an empty result.
			throw new UnsupportedOperationException();
		}

		@Override
		public ACaptureAlgo<PeakIndicator> buildAcqAlgo(PeakIndicator peakIndicator, CaptureAcqIndicatorConsign consign)
		{
			// Likewise for acquisition; the peakIndicator passed in is left untouched, since the
			// method throws before using it.
			throw new UnsupportedOperationException();
		}

		@Override
		public String buildGateName(ICaptureIndicatorContext context)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public String buildTranslatedGateName(int gate)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public ILocalizedString buildShortKeyName(
				ICaptureIndicatorContext context)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public IResourceBundleKey getBundleKeyIndicatorMainName()
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public IResourceBundleKey getBundleKeyIndicatorSecName()
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public IResourceBundleKey getBundleKeyTableName()
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public List<CaptureMeasApplication> getApplications(
				CaptureMeasDestination destination)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public int getPriority(CaptureMeasDestination destination,
				CaptureMeasApplication application)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public int getPriority(CaptureMeasDestination destination,
				CaptureMeasCategory category)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public List<CaptureMeasLicence> getPlatform() {
			// Licence or platform lists are not available either, so licence checks must also skip
			// placeholders.
			throw new UnsupportedOperationException();
		}


	}

}
