/*
 * Reports the scanning position where the ultrasonic peak was found, both during acquisition and
 * on replay. In acquisition, the peak is found by the FTP, ATFM or gate method over the shots the
 * algorithm type selects. The position then comes from the frame reader's encoders and time
 * through the consign's position extractor. On replay, preCompute fills the AmpTof, and the
 * scanning coordinate at the cursor indices is read, shifted by the scan offset and converted.
 * Both paths give NaN when the peak's time of flight is zero, infinite or NaN, or when the data is
 * TOFD or a snapshot. getEnumUnits offers seconds, degree-based or preference-ordered distance
 * units.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.imagerie.ibst.unit.DegreeUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MilimeterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.SecondUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.scanning.ScanningRadialUnit;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.indicators.acquisition.ACaptureAcqAlgo;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ACaptureRelAlgo;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumTypeTrajectory;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.capture.collection.list.array.IntArrayList;

import java.util.ArrayList;
import java.util.List;

public class CaptureIndicatorScanPeak extends ACaptureIndicator {
	
	/**
	 * Holds SECONDS only and is filled once in the constructor; getEnumUnits returns this same
	 * instance whenever it selects time units.
	 */
	private final List<EnumUnit> unitsTime = new ArrayList<>();

	public CaptureIndicatorScanPeak() {
		super(CaptureMeasIdentite.MEASURE_SCAN_PEAK, EnumDataType.SCAN_PEAK);
		this.unitsTime.add(EnumUnit.SECONDS);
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
		// Without a mechanical encoder, or with a TIME trajectory, only seconds are offered.
		// Scanning along theta offers degree alone for a nozzle, or degree, millimetre and inch
		// otherwise. Any other setup gets the base units ordered by the preferred distance unit.
		if (ImpactTools.isCodeurMeca(DefaultContext.getGlobalContext().getImpactNode().getValue())) {
			final GeometrieNode geometrieNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode();
			final MotionTrajectoryNode motionTrajectoryNode = DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode();
			
			if (motionTrajectoryNode.getTypeTrajectoryNode().getValue() == EnumTypeTrajectory.TIME) {
				return this.unitsTime;
			}

			if (ImpactTools.isScanningAlongTheta(geometrieNode.getValue(), motionTrajectoryNode.getValue(), null)) {
				if (ImpactTools.isNozzle(geometrieNode.getValue())) {
					final List<EnumUnit> enumUnits = new ArrayList<>();
					enumUnits.add(EnumUnit.DEGREE);
					return enumUnits;
				}
				final List<EnumUnit> enumUnits = new ArrayList<>();
				enumUnits.add(EnumUnit.DEGREE);
				enumUnits.add(EnumUnit.MILIMETER);
				enumUnits.add(EnumUnit.INCH);
				return enumUnits;
			}
			
			return this.getOrganisedEnumUnits(
					super.getEnumUnits(), 
					GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue()
			);
		} else {
			return this.unitsTime;
		}
		
	}

	@Override
	public ACaptureAlgo<PeakIndicator> buildAcqAlgo(final PeakIndicator peakIndicator, final CaptureAcqIndicatorConsign consign) {
		return new ACaptureAcqAlgo() {
			@Override
			public PeakIndicator run() throws InterruptedException {
				
				int[] index;
				final Peak peak = new Peak();
				final Peak maxPeak;

				// MAX_PEAK searches shots 0 to shotCount minus one. PEAK searches a single shot
				// wrapped by modulo, so shot 5 with 4 shots reads index 1 while peak.shot keeps 5;
				// a shotCount of zero makes that modulo throw ArithmeticException.
				switch (consign.algoType) {
				case MAX_PEAK:
					index = new int[consign.shotCount];
					for (int idx = 0; idx < consign.shotCount; idx++) {
						index[idx] = idx;
					}
					break;

				case PEAK:
					index = new int[] { consign.shot % consign.shotCount };
					peak.shot = consign.shot;
								
					break;

				default:
					// Any other algorithm type is rejected with UnsupportedOperationException
					// before any frame is read.
					throw new UnsupportedOperationException();
				}
				
				// The skew index is set on the seed peak before the search so that the chosen
				// compute method works on that skew.
				peak.skewIndex = consign.skewIndex;
								
				// FTP is checked before ATFM; only when neither flag is set does the gate method
				// run, using the immutable model, the gate, the shot count and the signal form.
				if (consign.isFTP) {
					maxPeak = this.computeFtpMaxPeak(consign.frameReaderManager, consign.salvo, index, peak);
				} else if (consign.isATFM) {
					maxPeak = this.computeAtfmMaxPeak(consign.frameReaderManager, consign.salvo, index, peak, consign);
				} else {
					maxPeak = this.computeGateMaxPeak(consign.frameReaderManager, consign.modelImmutable, consign.salvo, consign.gate, index, consign.shotCount, consign.signalForm, peak);
				}
								
				final double tof = maxPeak.tof;
				double result = 0.;
				
				// A time of flight of zero counts as no peak, like infinite or NaN values, and
				// TOFD or snapshot data never yields a position.
				if (tof != 0 && !Double.isInfinite(tof) && !Double.isNaN(tof) && !consign.isTofd && !consign.isSnapshot) {
					final int[] codeursMeca = consign.frameReaderManager.getEncoders();
					final float time = consign.frameReaderManager.getTime();

					// The extractor is given the frame reader's current time and its encoder
					// values wrapped in an IntArrayList.
					result = consign.scanningPositionExtractor.getPosition(time, new IntArrayList(codeursMeca));
					
					// When the source is millimetre or inch and degree is requested, a missing or
					// NaN radius leaves the result in its source unit. A degree source with no
					// radius gives NaN for millimetre or inch, and a source unit matching no
					// branch gives NaN.
					if (consign.firstAxisUnitDataSrc == EnumUnit.MILIMETER || consign.firstAxisUnitDataSrc == EnumUnit.INCH) {
						if (consign.unit == EnumUnit.MILIMETER) {
							result = MilimeterUnit.get().getDisplayed(result);
						} else if (consign.unit == EnumUnit.DEGREE) {
							if (consign.radius != null && !Double.isNaN(consign.radius)) {
								result = new ScanningRadialUnit(0., consign.radius).getDisplayed(result);
							}
						} else if (consign.unit == EnumUnit.INCH) {
							result = new DistanceInchUnit().getDisplayed(result);
						} else if (consign.unit == EnumUnit.SECONDS) {
							result = SecondUnit.get().getDisplayed(result);
						}
					} else if (consign.firstAxisUnitDataSrc == EnumUnit.DEGREE) {
						if (consign.unit == EnumUnit.MILIMETER) {
							if (consign.radius == null || Double.isNaN(consign.radius)) {
								result = Double.NaN;
							} else {
								final double raw = new ScanningRadialUnit(0., consign.radius).getRaw(result);
								result = MilimeterUnit.get().getDisplayed(raw);
							}
						} else if (consign.unit == EnumUnit.DEGREE) {
							result = DegreeUnit.get().getDisplayed(result);
						} else if (consign.unit == EnumUnit.INCH) {
							if (consign.radius == null || Double.isNaN(consign.radius)) {
								result = Double.NaN;
							} else {
								final double raw = new ScanningRadialUnit(0., consign.radius).getRaw(result);
								result = new DistanceInchUnit().getDisplayed(raw);
							}
						} else if (consign.unit == EnumUnit.SECONDS) {
							result = SecondUnit.get().getDisplayed(result);
						}
					} else {
						result = Double.NaN;
					}
				} else {
					result = Double.NaN;
				}

				// The shot comes from the peak found, which for PEAK is the consign's unwrapped
				// shot, while the skew is copied from the consign.
				peakIndicator.setValue(result);
				peakIndicator.setShot(maxPeak.shot);
				peakIndicator.setSkew(consign.skewIndex);
				
				return peakIndicator;
			}
		};
	}

	@Override
	public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(final CaptureRelIndicatorConsign consign) {
		return new ACaptureRelAlgo() {			
			@Override
			public ICaptureRelIndicatorResult run() throws InterruptedException {
				// A missing consign yields null rather than a NaN result.
				if (consign == null) {
					return null;
				}

				double result = Double.NaN;
				final AmpTof preCompute = new AmpTof();				
				
				// preCompute fills the AmpTof, whose time of flight decides below whether a
				// position is read at all.
				this.preCompute(preCompute, consign);
				
				if (preCompute.tof != 0 && !Double.isInfinite(preCompute.tof) && !Double.isNaN(preCompute.tof) && !consign.isTofd && !consign.isSnapshot) {
					// The scanning coordinate is read at the increment and scanning cursor
					// indices. Every distance and degree target adds the scan offset first, e.g. a
					// read of 40 with offset 5 converts 45. The SECONDS branches convert the read
					// value without the offset.
					final Double valueRead = consign.src.getBalayage(consign.incrementCursorDataIndex, consign.scanningCursorDataIndex);
					result = valueRead;
					
					if (consign.enumUnitDataSrc == EnumUnit.MILIMETER || consign.enumUnitDataSrc == EnumUnit.INCH) {
						if (consign.unit == EnumUnit.MILIMETER) {
							final Double raw = valueRead + consign.offsetScan;
							result = MilimeterUnit.get().getDisplayed(raw);
						} else if (consign.unit == EnumUnit.DEGREE) {
							result = valueRead + consign.offsetScan;
							// Without a valid radius the offset position stays in its source unit
							// instead of becoming NaN.
							if (consign.radius != null && !Double.isNaN(consign.radius)) {
								result = new ScanningRadialUnit(0., consign.radius).getDisplayed(result);
							}
						} else if (consign.unit == EnumUnit.INCH) {
							final Double raw = valueRead + consign.offsetScan;
							result = new DistanceInchUnit().getDisplayed(raw);
						} else if (consign.unit == EnumUnit.SECONDS) {
							result = SecondUnit.get().getDisplayed(result);
						}
					} else if (consign.enumUnitDataSrc == EnumUnit.DEGREE ) {
						if (consign.unit == EnumUnit.MILIMETER) {
							final Double raw = valueRead + consign.offsetScan;
							if (consign.radius == null || Double.isNaN(consign.radius)) {
								result = Double.NaN;
							} else {
								// getRaw turns the offset angle into a raw distance for this
								// radius before the millimetre display unit is applied.
								final Double raw2 = new ScanningRadialUnit(0., consign.radius).getRaw(raw);
								result = MilimeterUnit.get().getDisplayed(raw2);
							}
						} else if (consign.unit == EnumUnit.DEGREE) {
							final Double raw = valueRead + consign.offsetScan;
							result = DegreeUnit.get().getDisplayed(raw);
						} else if (consign.unit == EnumUnit.INCH) {
							final Double raw2 = valueRead + consign.offsetScan;
							if (consign.radius == null || Double.isNaN(consign.radius)) {
								result = Double.NaN;
							} else {
								final Double raw1 = new ScanningRadialUnit(0., consign.radius).getRaw(raw2);
								result = new DistanceInchUnit().getDisplayed(raw1);
							}
						} else if (consign.unit == EnumUnit.SECONDS) {
							result = SecondUnit.get().getDisplayed(result);
						}
					} else {
						result = Double.NaN;
					}
				} else {
					result = Double.NaN;
				}				
				// computeResult receives the converted position, or NaN, together with the AmpTof
				// filled by preCompute.
				return this.computeResult(consign, result, preCompute);
			}
		};
	}
}
