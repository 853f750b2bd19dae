/*
 * Converts time-based cursor snapshots into depths, for both live acquisition and review. Both
 * algorithms are built on the Soundpath dimension, and their transformSnapShot copies the incoming
 * snapshot, turns each raw microsecond value into an uncorrected depth along a ray path, and
 * optionally rescales the result to inches. The acquisition variant looks up the current shot's
 * ray path from the immutable model and may replace it with the synchronised-gate ray path. The
 * review variant uses the consign's local ray path as is. Both return NaN depths when the consign
 * has no ray path.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.ImpactRaypathTools;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.CaptureMeasUtil;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqCursorAlgo;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelCursorAlgo;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.List;

public class CaptureIndicatorDepthCursor extends ACaptureIndicator {
	public CaptureIndicatorDepthCursor() {
		super(CaptureMeasIdentite.MEASURE_DEPTH_CURSOR, EnumDataType.DEPTH_CURSOR);
	}

	@Override
	public boolean isAvailableAcquisition() {
		return true;
	}

	@Override
	public boolean isAvailableRelecture() {
		return true;
	}

	/**
	 * Passes the inherited unit list together with the distance unit from the user preferences to
	 * getOrganisedEnumUnits.
	 */
	@Override
	public List<EnumUnit> getEnumUnits() {
		return getOrganisedEnumUnits(//
				super.getEnumUnits(), //
				GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue());
	}

	@Override
	public ACaptureAlgo<PeakIndicator> buildAcqAlgo(final PeakIndicator indicator, final CaptureAcqIndicatorConsign consign) {
		final CaptureAcqIndicatorConsign capturedConsign = consign;
		return new CaptureAcqCursorAlgo(EnumDimension.Soundpath, indicator, consign) {
			@Override
			public boolean needTransformSnapShot() {
				return true;
			}

			// Converts one raw time value into an uncorrected depth along pRayPath, using the
			// model, rafale, input segment, salvo and gate of the acquisition consign. The last
			// argument is false here, while the review variant passes true.
			private double buildDepth(RayPath3D pRayPath, double pRawValue) {
				return ImpactRaypathTools.getIndicatorUncorrectedDepth(capturedConsign.model, capturedConsign.rafale, pRawValue, //
						capturedConsign.inputSegment, pRayPath, capturedConsign.salvo, capturedConsign.gate, false);
			}

			@Override
			public CaptureMeasUtil.CursorSnapShot transformSnapShot(CaptureMeasUtil.CursorSnapShot pSource, EnumUnit unit) {
				// The result is a fresh copy of pSource with the requested unit, so the caller's
				// snapshot is never modified.
				CaptureMeasUtil.CursorSnapShot illustrativeSnap = new CaptureMeasUtil.CursorSnapShot();
				illustrativeSnap.setEqualTo(pSource);
				illustrativeSnap.cursorUnit = unit;
				
				// Without a ray path no depth can be derived, so data, reference and measure all
				// become NaN. This check runs before any ray path lookup.
				if (!capturedConsign.hasRayPath) {
					illustrativeSnap.cursorData = Double.NaN;
					illustrativeSnap.cursorReference = Double.NaN;
					illustrativeSnap.cursorMeasure = Double.NaN;
					return illustrativeSnap;
				}
				
				// May be null. It is only consulted in the non-TOFD branch below.
				CaptureMeasUtil.CursorSnapShot tmpSnap = capturedConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Depth);
				
				// The shot number wraps into the model's shot range; for example, shot 7 with 3
				// shots per cycle selects ray path 1.
				int shotCur = capturedConsign.shot % capturedConsign.shotCount;
				RayPath3D rayPath3D = capturedConsign.modelImmutable.getRayPath3D(shotCur);
				// A delta gate, a synchronised cursor or a synchronised A-scan each switch to the
				// ray path derived for the input segment's synchronised gate.
				if(ImpactTools.isDeltaGateId(capturedConsign.gate) || 
					capturedConsign.enumTypeSynchronisationCursor == EnumTypeSynchronisation.SYNCHRONISEE ||
					capturedConsign.ascanSynchro)
				rayPath3D = ImpactRaypathTools.getRayPathforSynchronizedGate(rayPath3D, capturedConsign.inputSegment);
				
				if (pSource.cursorRawUnit == EnumUnit.MICROSECONDS) {
					illustrativeSnap.cursorData = buildDepth(rayPath3D, illustrativeSnap.cursorRawData);
					// In TOFD mode, reference and measure are always converted from their own raw
					// times.
					if (capturedConsign.isTofd) {
						illustrativeSnap.cursorReference = buildDepth(rayPath3D, illustrativeSnap.cursorRawReference);
						illustrativeSnap.cursorMeasure = buildDepth(rayPath3D, illustrativeSnap.cursorRawMeasure);
					}
					else if (tmpSnap!=null && tmpSnap.valid) {
						illustrativeSnap.cursorReference = tmpSnap.cursorRawReference;
						illustrativeSnap.cursorMeasure = tmpSnap.cursorRawMeasure;
					} else {
						illustrativeSnap.cursorReference = buildDepth(rayPath3D, illustrativeSnap.cursorRawReference);
						illustrativeSnap.cursorMeasure = buildDepth(rayPath3D, illustrativeSnap.cursorRawMeasure);
					}
					
					// The inch rescale also applies to values copied from the Depth snapshot; any
					// other unit keeps the computed value unchanged.
					if (unit == EnumUnit.INCH) {
						DistanceInchUnit inchUnit = new DistanceInchUnit();
						illustrativeSnap.cursorData = inchUnit.getDisplayed(illustrativeSnap.cursorData);
						illustrativeSnap.cursorReference = inchUnit.getDisplayed(illustrativeSnap.cursorReference);
						illustrativeSnap.cursorMeasure = inchUnit.getDisplayed(illustrativeSnap.cursorMeasure);
					}
					return illustrativeSnap;
				}

				// Only microsecond raw values can be turned into depth, so any other raw unit ends
				// in an unchecked exception without a message.
				throw new RuntimeException();
			}
		};
	}

	@Override
	public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(final CaptureRelIndicatorConsign consign) {
		final CaptureRelIndicatorConsign capturedConsign = consign;
		return new CaptureRelCursorAlgo(EnumDimension.Soundpath, consign) {
			@Override
			public boolean needTransformSnapShot() {
				return true;
			}

			// The review counterpart reads the current impact and the numbered input segment
			// instead of the model and the segment object, and passes true as the last argument.
			private double buildDepth(RayPath3D pRayPath, double pRawValue) {
				return ImpactRaypathTools.getIndicatorUncorrectedDepth(capturedConsign.currentImpact, capturedConsign.rafale, pRawValue, //
						capturedConsign.numInputSegment, pRayPath, capturedConsign.salvo, capturedConsign.gate, true);
			}

			@Override
			public CaptureMeasUtil.CursorSnapShot transformSnapShot(CaptureMeasUtil.CursorSnapShot pSource, EnumUnit unit) {
				CaptureMeasUtil.CursorSnapShot illustrativeSnap = new CaptureMeasUtil.CursorSnapShot();
				illustrativeSnap.setEqualTo(pSource);
				illustrativeSnap.cursorUnit = unit;

				// This lookup happens before the ray path check, unlike in acquisition. It has no
				// effect when the early return is taken.
				CaptureMeasUtil.CursorSnapShot tmpSnap = capturedConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Depth);
				
				if (!capturedConsign.hasRayPath) {
					illustrativeSnap.cursorData = Double.NaN;
					illustrativeSnap.cursorReference = Double.NaN;
					illustrativeSnap.cursorMeasure = Double.NaN;
					return illustrativeSnap;
				}
				
				if (pSource.cursorRawUnit == EnumUnit.MICROSECONDS) {
					// Every value uses consign.localRaypathData, so there is no per-shot lookup or
					// synchronised-gate substitution in review.
					illustrativeSnap.cursorData = buildDepth(capturedConsign.localRaypathData, illustrativeSnap.cursorRawData);
					if (capturedConsign.isTofd) {
						illustrativeSnap.cursorReference = buildDepth(capturedConsign.localRaypathData, illustrativeSnap.cursorRawReference);
						illustrativeSnap.cursorMeasure = buildDepth(capturedConsign.localRaypathData, illustrativeSnap.cursorRawMeasure);					
					}
					else if (tmpSnap!=null && tmpSnap.valid) {
						illustrativeSnap.cursorReference = tmpSnap.cursorRawReference;
						illustrativeSnap.cursorMeasure = tmpSnap.cursorRawMeasure;
					} else {
						illustrativeSnap.cursorReference = buildDepth(capturedConsign.localRaypathData, illustrativeSnap.cursorRawReference);
						illustrativeSnap.cursorMeasure = buildDepth(capturedConsign.localRaypathData, illustrativeSnap.cursorRawMeasure);
					}
					if (unit == EnumUnit.INCH) {
						DistanceInchUnit inchUnit = new DistanceInchUnit();
						illustrativeSnap.cursorData = inchUnit.getDisplayed(illustrativeSnap.cursorData);
						illustrativeSnap.cursorReference = inchUnit.getDisplayed(illustrativeSnap.cursorReference);
						illustrativeSnap.cursorMeasure = inchUnit.getDisplayed(illustrativeSnap.cursorMeasure);
					}
					return illustrativeSnap;
				}
				// Same outcome as acquisition when the raw unit is not microseconds.
				throw new RuntimeException();
			}
		};
	}
}
