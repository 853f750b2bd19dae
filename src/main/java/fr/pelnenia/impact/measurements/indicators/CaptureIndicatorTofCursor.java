/*
 * Reads the time of flight from cursors on the sound-path dimension, both during acquisition and
 * in replay. Each algorithm overrides transformSnapShot to return a new snapshot with the
 * requested unit. When both the raw and the requested units are microseconds, it copies the raw
 * data, reference and measure into their displayed fields, or sets all three to NaN for ATFM and
 * FTP. Every other unit combination throws RuntimeException. Acquisition copies through an
 * identity IUnit and replay assigns directly, so both give the same numbers.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.common.util.units.IUnit;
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

public class CaptureIndicatorTofCursor extends ACaptureIndicator {

	public CaptureIndicatorTofCursor() {
		super(CaptureMeasIdentite.MEASURE_TOF_CURSOR, EnumDataType.TIME_OF_FLIGHT_CURSOR);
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

	// ----------------------------------------------------------------------------------------------------
	// ALGO AND TOOLS
	// ----------------------------------------------------------------------------------------------------

	@Override
	public ACaptureAlgo<PeakIndicator> buildAcqAlgo(final PeakIndicator indicator, final CaptureAcqIndicatorConsign consign) {
		// The cursor algorithm reads the sound-path dimension, and transformSnapShot below decides
		// how its raw values are shown.
		return new CaptureAcqCursorAlgo(EnumDimension.Soundpath, indicator, consign) {
			@Override
			public CaptureMeasUtil.CursorSnapShot transformSnapShot(final CaptureMeasUtil.CursorSnapShot snapShot, final EnumUnit cursorUnit) {
				// A new snapshot is returned, so the incoming one is not modified by this method.
				final CaptureMeasUtil.CursorSnapShot result = new CaptureMeasUtil.CursorSnapShot();
				result.setEqualTo( snapShot );
				result.cursorUnit = cursorUnit;
				if ( snapShot.cursorRawUnit==EnumUnit.MICROSECONDS ) {
					if ( cursorUnit==EnumUnit.MICROSECONDS ) {
						// This identity unit returns its input in both directions, so a raw 3.2 is
						// displayed as 3.2.
						final IUnit unit = new IUnit() {
							@Override
							public double getRaw(final double displayed) {
								return displayed;
							}
							@Override
							public String getName() {
								return "";
							}
							@Override
							public double getDisplayed(final double raw) {
								return raw;
							}
						};
						// ATFM and FTP scans have no meaningful cursor time here, so all three
						// shown values become NaN.
						if ( consign.isATFM || consign.isFTP ) {
							result.cursorData = Double.NaN;
							result.cursorReference = Double.NaN;
							result.cursorMeasure = Double.NaN;
						} else {
							result.cursorData = unit.getDisplayed( result.cursorRawData );
							result.cursorReference = unit.getDisplayed( result.cursorRawReference );
							result.cursorMeasure = unit.getDisplayed( result.cursorRawMeasure );
						}
						return result;
					}
				}
				// Reached whenever the raw unit or the requested unit is not microseconds.
				throw new RuntimeException();
			}
		};
	}

	@Override
	public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(final CaptureRelIndicatorConsign consign) {
		// Same conversion as in acquisition, but the raw fields are assigned directly instead of
		// going through a unit object.
		return new CaptureRelCursorAlgo(EnumDimension.Soundpath, consign) {
			@Override
			public CaptureMeasUtil.CursorSnapShot transformSnapShot(final CaptureMeasUtil.CursorSnapShot snapShot, final EnumUnit cursorUnit) {
				final CaptureMeasUtil.CursorSnapShot result = new CaptureMeasUtil.CursorSnapShot();
				result.setEqualTo( snapShot );
				result.cursorUnit = cursorUnit;
				if ( snapShot.cursorRawUnit==EnumUnit.MICROSECONDS ) {
					if ( cursorUnit==EnumUnit.MICROSECONDS ) {
						// The consign spells the ATFM and FTP flags differently here than the
						// acquisition consign, but they play the same role.
						if ( consign.isAtfm || consign.isFtp ) {
							result.cursorData = Double.NaN;
							result.cursorReference = Double.NaN;
							result.cursorMeasure = Double.NaN;
						} else {
							result.cursorData = result.cursorRawData;
							result.cursorReference = result.cursorRawReference;
							result.cursorMeasure = result.cursorRawMeasure;
						}
						return result;
					}
				}
				throw new RuntimeException();
			}
		};
	}

}
