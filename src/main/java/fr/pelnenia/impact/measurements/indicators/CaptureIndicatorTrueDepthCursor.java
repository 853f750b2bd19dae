/*
 * Gives the true depth of cursor positions on an A-Scan, in acquisition and in replay, and is
 * offered only when CaptureIndicatorTrueDepthPeak.isCao2D5() is false. Each mode builds a cursor
 * algo on the Soundpath dimension whose transformSnapShot turns raw cursor times in microseconds
 * into depths. The data depth comes from buildDepth along a raypath, using the Shot cursor's
 * index. Reference and measure come from a valid Depth cursor's raw values, or else from
 * buildDepth like the data. ATFM scans first remove a per-column profile time offset. TOFD or a
 * missing raypath gives NaN, and inch display converts all three values at the end.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.access.CaptureAtfmUtil;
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
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.List;

/**
 * Indicateur Depth d'un curseur <br/>
 * Retourne la profondeur d'un pixel de A-Scan.<br/>
 *
 */
public class CaptureIndicatorTrueDepthCursor extends ACaptureIndicator {

	/**
	 * Constructeur
	 */
	public CaptureIndicatorTrueDepthCursor() {
		super(CaptureMeasIdentite.MEASURE_TRUE_DEPTH_CURSOR, EnumDataType.TRUE_DEPTH_CURSOR);
	}
	
	// ------------------------------------------------------------------------
	// Implementation
	// ------------------------------------------------------------------------
	
	@Override
	public boolean isAvailableAcquisition() {
		// Acquisition and replay availability share the same static check.
		return !CaptureIndicatorTrueDepthPeak.isCao2D5();
	}

	@Override
	public boolean isAvailableRelecture() {
		return !CaptureIndicatorTrueDepthPeak.isCao2D5();
	}

    @Override
    public List<EnumUnit> getEnumUnits() {
        // Reorders the inherited units around the distance unit chosen in the application
        // preferences.
        return getOrganisedEnumUnits(super.getEnumUnits(), GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue());
    }

	@Override
	public ACaptureAlgo<PeakIndicator> buildAcqAlgo(PeakIndicator measIndicator, final CaptureAcqIndicatorConsign acqConsign) {
		// Returning true opts this algo into the transformSnapShot override below.
		return new CaptureAcqCursorAlgo(EnumDimension.Soundpath, measIndicator, acqConsign) {
			@Override
			public boolean needTransformSnapShot() {
				return true;
			}

			// Converts a cursor time into a true depth; shotCursor is the beam-former column and
			// only matters for ATFM.
			private double buildDepth(final RayPath3D theRayPath, final double tof, final int shotCursor) {
				if (acqConsign.isATFM) {
					double decale = acqConsign.waterHeight;
					double vitesse = acqConsign.waterSpeed;
					double offset = Double.NaN;

					// Conversion de la position du beam-former en position sur la profondeur des profils
					int col = shotCursor * acqConsign.columnProfileCount / acqConsign.columnSpecimenCount;

					// Gestion du decalage d'acquisition ATFM lie a la prise en compte de la profondeur de ligne eau.
					Float profilDepth = acqConsign.frameReaderManager.getDataAccessorProvider().getAtfmDataAccessor().getAtfmData(acqConsign.salvo).getProfilDepth()[col];
					if (!Float.isNaN(profilDepth)) {
						// Example: profile depth 12, water height 10 and water speed 1000 give (12
						// - 10) * 500 / 1000 = 1.0.
						offset = (profilDepth - decale) * 500 / vitesse;
					}
					// A NaN profile depth leaves the offset NaN, and the depth is then reported as
					// 0 rather than NaN.
					if (Double.isNaN(offset)) {
						return 0.;
					}
					// The offset is taken off the time before it is converted to depth.
					return ImpactRaypathTools.getIndicatorTrueDepth(acqConsign.model, acqConsign.rafale, tof - offset, acqConsign.inputSegment, theRayPath, acqConsign.salvo, acqConsign.gate);
				} else {
					return ImpactRaypathTools.getIndicatorTrueDepth(acqConsign.model, acqConsign.rafale, tof, acqConsign.inputSegment, theRayPath, acqConsign.salvo, acqConsign.gate);
				}
			}

			@Override
			public CaptureMeasUtil.CursorSnapShot transformSnapShot(final CaptureMeasUtil.CursorSnapShot valueIn, final EnumUnit unit) {
				// Works on a copy, so the incoming snapshot is left unchanged.
				final CaptureMeasUtil.CursorSnapShot valueOut = new CaptureMeasUtil.CursorSnapShot();
				valueOut.setEqualTo(valueIn);

				// TOFD or a missing raypath blanks all three values and keeps the incoming unit.
				if (acqConsign.isTofd || !acqConsign.hasRayPath) {
					valueOut.cursorData = Double.NaN;
					valueOut.cursorMeasure = Double.NaN;
					valueOut.cursorReference = Double.NaN;
					return valueOut;
				}

				valueOut.cursorUnit = unit;
				final int shot = acqConsign.shot % acqConsign.shotCount;
				// The shot is reduced modulo shotCount so it can index the model's raypaths.
				final RayPath3D rp = acqConsign.modelImmutable.getRayPath3D(shot);
				// The Depth cursor snapshot may be absent or invalid; the two cases are handled
				// below.
				final CaptureMeasUtil.CursorSnapShot cursorSnapShot = acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Depth);
				
				RayPath3D rp2 = rp;
				// Delta or synchronised gates use the raypath rebuilt from the input segment.
				if (ImpactTools.isDeltaGateId(acqConsign.gate) || (acqConsign.porte != null && acqConsign.porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE)) {
					rp2 = ImpactRaypathTools.getRayPathforSynchronizedGate(rp, acqConsign.inputSegment);
				}
				// Only raw values in microseconds are handled; any other raw unit throws.
				if (valueIn.cursorRawUnit == EnumUnit.MICROSECONDS) {
					// The Shot cursor's data index selects the ATFM profile column inside
					// buildDepth.
					valueOut.cursorData = buildDepth(rp2, valueOut.cursorRawData, acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorDataIndex);
					if (cursorSnapShot != null && cursorSnapShot.valid) {
						// A valid Depth cursor supplies reference and measure as corrected depths
						// of its own raw values for the emitting transducer.
						valueOut.cursorReference = ImpactRaypathTools.getCorrectedDepth(acqConsign.model, acqConsign.rafale.getTransducerEmission(), cursorSnapShot.cursorRawReference);
						valueOut.cursorMeasure = ImpactRaypathTools.getCorrectedDepth(acqConsign.model, acqConsign.rafale.getTransducerEmission(), cursorSnapShot.cursorRawMeasure);
					} else {
                        // Without a valid Depth cursor, reference and measure go through the same
                        // depth path as the data.
                        valueOut.cursorReference = buildDepth(rp2, valueOut.cursorRawReference, acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorDataIndex);
                        valueOut.cursorMeasure = buildDepth(rp2, valueOut.cursorRawMeasure, acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorDataIndex);
					}
				} else {
					throw new RuntimeException();
				}

                // Inch output rescales all three values for display; any other unit keeps the
                // computed depth.
                if (unit == EnumUnit.INCH) {
                    DistanceInchUnit distanceINCHUnit = new DistanceInchUnit();
                    valueOut.cursorData = distanceINCHUnit.getDisplayed(valueOut.cursorData);
                    valueOut.cursorReference = distanceINCHUnit.getDisplayed(valueOut.cursorReference);
                    valueOut.cursorMeasure = distanceINCHUnit.getDisplayed(valueOut.cursorMeasure);
                }
				return valueOut;
			}
		};
	}

	@Override
	public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(final CaptureRelIndicatorConsign relConsign) {
		// Replay counterpart of the acquisition algo, reading from the replay consign and the
		// current Impact.
		return new CaptureRelCursorAlgo(EnumDimension.Soundpath, relConsign) {
			@Override
			public boolean needTransformSnapShot() {
				return true;
			}

			private double buildDepth(final RayPath3D theRayPath, final double tof, final int shotCursor) {
				if (relConsign.isAtfm) {
					Impact impact = relConsign.currentImpact;
					// The profile column is derived the same way as in acquisition, but from the
					// Impact's column counts for this salvo.
					int col = shotCursor * CaptureAtfmUtil.getProfileColumnCount(impact, relConsign.salvo) / CaptureAtfmUtil.getSpecimenColumnCount(impact, relConsign.salvo);
					// The offset comes from computeProfileTime on source 30 of the salvo at the
					// increment and scanning cursor indexes, not from a stored profile depth.
					double offset = ACaptureIndicator.computeProfileTime(relConsign.srcRetreiver.getSource(relConsign.salvo, 30), relConsign.incrementCursorDataIndex, relConsign.scanningCursorDataIndex, col);
					return ImpactRaypathTools.getIndicatorTrueDepth(relConsign.currentImpact, relConsign.rafale, tof - offset, relConsign.numInputSegment, theRayPath, relConsign.salvo, relConsign.gate);
				}
				return ImpactRaypathTools.getIndicatorTrueDepth(relConsign.currentImpact, relConsign.rafale, tof, relConsign.numInputSegment, theRayPath, relConsign.salvo, relConsign.gate);
			}

			@Override
			public CaptureMeasUtil.CursorSnapShot transformSnapShot(final CaptureMeasUtil.CursorSnapShot valueIn, final EnumUnit unit) {
				final CaptureMeasUtil.CursorSnapShot valueOut = new CaptureMeasUtil.CursorSnapShot();
				valueOut.setEqualTo(valueIn);

				// TOFD or a missing raypath blanks all three values, as in acquisition.
				if (relConsign.isTofd || !relConsign.hasRayPath) {
					valueOut.cursorData = Double.NaN;
					valueOut.cursorMeasure = Double.NaN;
					valueOut.cursorReference = Double.NaN;
					return valueOut;
				}

				final CaptureMeasUtil.CursorSnapShot cursorSnapShot = relConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Depth);
				valueOut.cursorUnit = unit;
				if (valueIn.cursorRawUnit == EnumUnit.MICROSECONDS) {
					// Replay uses the consign's local raypath as given, with no synchronised-gate
					// rebuild.
					valueOut.cursorData = buildDepth(relConsign.localRaypathData, valueOut.cursorRawData, relConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorDataIndex);
					// A valid Depth cursor again supplies reference and measure as corrected
					// depths.
					if (cursorSnapShot != null && cursorSnapShot.valid) {
						valueOut.cursorReference = ImpactRaypathTools.getCorrectedDepth(relConsign.currentImpact, relConsign.rafale.getTransducerEmission(), cursorSnapShot.cursorRawReference);
						valueOut.cursorMeasure = ImpactRaypathTools.getCorrectedDepth(relConsign.currentImpact, relConsign.rafale.getTransducerEmission(), cursorSnapShot.cursorRawMeasure);
					} else {
					    valueOut.cursorReference = buildDepth(relConsign.localRaypathData, valueOut.cursorRawReference, relConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorDataIndex);
					    valueOut.cursorMeasure = buildDepth(relConsign.localRaypathData, valueOut.cursorRawMeasure, relConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorDataIndex);
					}
				} else {
					// Raw units other than microseconds are rejected.
					throw new RuntimeException();
				}

				// The same inch conversion as in acquisition is applied last.
				if (unit == EnumUnit.INCH) {
					DistanceInchUnit distanceINCHUnit = new DistanceInchUnit();
					valueOut.cursorData = distanceINCHUnit.getDisplayed(valueOut.cursorData);
					valueOut.cursorReference = distanceINCHUnit.getDisplayed(valueOut.cursorReference);
					valueOut.cursorMeasure = distanceINCHUnit.getDisplayed(valueOut.cursorMeasure);
				}
				return valueOut;
			}
		};
	}
}
