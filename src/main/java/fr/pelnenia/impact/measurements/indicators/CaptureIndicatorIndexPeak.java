/*
 * Computes the index-position indicator of a peak, once from a live frame during acquisition and
 * once from stored data during review (relecture). The acquisition algorithm picks the shots to
 * search and finds the peak through the FTP, ATFM or gate path. When the time of flight is usable,
 * the encoder position is mapped to an index position plus an offset. On a one-axis setup, the RPD
 * peak value is also added. Both algorithms share one rule: no usable time of flight, or TOFD
 * mode, gives NaN, and inch units are converted only at the end.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.indicators.acquisition.ACaptureAcqAlgo;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ACaptureRelAlgo;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.capture.collection.list.array.IntArrayList;

import java.util.ArrayList;
import java.util.List;

public class CaptureIndicatorIndexPeak extends ACaptureIndicator {

	public CaptureIndicatorIndexPeak() {
		super(CaptureMeasIdentite.MEASURE_INDEX_PEAK, EnumDataType.INDEX_PEAK);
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
		// Degree is the only unit offered when the setup uses a mechanical encoder on two axes,
		// with increments along theta on a nozzle geometry. Otherwise the inherited units are
		// organised around the distance unit chosen in the preferences.
		if (ImpactTools.isCodeurMeca(DefaultContext.getGlobalContext()
				.getImpactNode().getValue())
				&& ImpactTools.isTwoAxes(DefaultContext.getGlobalContext()
						.getImpactNode().getValue())) {
			final GeometrieNode geometrieNode = DefaultContext
					.getGlobalContext().getImpactNode().getPrepVerifNode()
					.getPieceNode().getPieceParametriqueNode()
					.getGeometrieNode();
			final MotionTrajectoryNode trajectoryNode = DefaultContext
					.getGlobalContext().getImpactNode().getReglageNode()
					.getMotionNode().getTrajectoryNode();
			if (ImpactTools.isIncrementAlongTheta(geometrieNode.getValue(),
					trajectoryNode.getValue(), null)
					&& ImpactTools.isNozzle(geometrieNode.getValue())) {
				final List<EnumUnit> list = new ArrayList<EnumUnit>();
				list.add(EnumUnit.DEGREE);
				return list;
			}
		}
		return getOrganisedEnumUnits(
				super.getEnumUnits(),
				GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue());
	}	

	@Override
	public ACaptureAlgo<PeakIndicator> buildAcqAlgo(
		final PeakIndicator previousmi, final CaptureAcqIndicatorConsign consign) {
		return new ACaptureAcqAlgo() {

			@Override
			public PeakIndicator run() throws InterruptedException {
				final Peak pp = new Peak();
				int[] shotsToCompute = null;
				switch (consign.algoType) {
				// One shot is searched, reduced modulo the shot count, so shot 37 with 32 shots
				// searches index 5. The peak itself still records the absolute shot 37.
				case PEAK:
					shotsToCompute = new int[] { consign.shot
							% consign.shotCount };
					pp.shot = consign.shot;
					break;
				// Every shot index from 0 to shotCount - 1 is searched, for example 0..31 for 32
				// shots.
				case MAX_PEAK:
					shotsToCompute = new int[consign.shotCount];
					for (int i = 0; i < consign.shotCount; i++)
						shotsToCompute[i] = i;
					break;
				default:
					throw new UnsupportedOperationException();
				}

				pp.skewIndex = consign.skewIndex;

				final Peak mp;
				// The search method follows the scan type: FTP, then ATFM, otherwise the gate on
				// the sampled signal.
				if (consign.isFTP)
					mp = computeFtpMaxPeak(consign.frameReaderManager,
							consign.salvo, shotsToCompute, pp);
				else if (consign.isATFM)
					mp = computeAtfmMaxPeak(consign.frameReaderManager,
							consign.salvo, shotsToCompute, pp, consign);
				else
					mp = computeGateMaxPeak(consign.frameReaderManager,
							consign.modelImmutable, consign.salvo,
							consign.gate, shotsToCompute, consign.shotCount,
							consign.signalForm, pp);

				double depth;
				// A depth is only produced for a finite, non-zero time of flight outside TOFD
				// mode. Every other case yields NaN.
				if (mp.tof != 0 && !Double.isInfinite(mp.tof) &&
					!Double.isNaN(mp.tof) && !consign.isTofd) {
					// The frame time and encoder values give an increment position. That position
					// is snapped to an index through the accessor before the offset is added.
					if (consign.isTwoAxes) {
						final int[] encoders = consign.frameReaderManager
								.getEncoders();
						final float timeFrame = consign.frameReaderManager
								.getTime();
						final double increment = consign.incrementPositionExtractor
								.getPosition(timeFrame, new IntArrayList(
										encoders));
						final int i = consign.incrementPositionAccessor
								.getIndex(increment);
						depth = consign.incrementPositionAccessor.getPosition(i)
								+ consign.offsetIndex;
					} else if (consign.isOneAxe) {
						final int[] encoders = consign.frameReaderManager
								.getEncoders();
						// Time taken from the fourth encoder value
						final float timeFrame = encoders[3] / 1000.0F;
						final double increment = consign.incrementPositionExtractor
								.getPosition(timeFrame, new IntArrayList(
										encoders));
						final int i = consign.incrementPositionAccessor
								.getIndex(increment);
						final Double index = consign.incrementPositionAccessor
								.getPosition(i)
								+ consign.offsetIndex;
						// Compute with the peak
						final EnumUnit savedUnit = consign.unit;
						// The unit is forced to millimetre so that the RPD peak value is added in
						// the same unit as the index. The caller's unit is restored afterwards
						// because the consign is shared and the inch check below reads it.
						consign.unit = EnumUnit.MILIMETER;
						final PeakIndicator peakIndicator = (PeakIndicator) new CaptureIndicatorRpdPeak()
								.buildAcqAlgo(previousmi, consign).run();
						depth = index + peakIndicator.getValue();
						consign.unit = savedUnit;
					} else
						depth = Double.NaN;

					// The inch conversion runs once on the summed millimetre value, after the
					// caller's unit has been restored.
					if (consign.unit == EnumUnit.INCH){
						depth = (new DistanceInchUnit().getDisplayed(depth));
					}
				} else
					depth = Double.NaN;
				
				// The result is written into previousmi, which is mutated and returned rather than
				// replaced.
				previousmi.setValue(depth);
				previousmi.setShot(mp.shot);
				previousmi.setSkew(consign.skewIndex);
				return previousmi;
			}
		};
	}

	@Override
	public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(
		final CaptureRelIndicatorConsign consign) {
		return new ACaptureRelAlgo() {

			public ICaptureRelIndicatorResult run() throws InterruptedException {

				// A missing consign gives no result instead of a NaN value.
				if (consign == null)
					return null;

				AmpTof ampTof = new AmpTof();
				// preCompute fills the amplitude and time of flight from the stored data.
				preCompute(ampTof, consign);

				Double depth = Double.NaN;

				if (ampTof.tof != 0 && !Double.isInfinite(ampTof.tof)
						&& !Double.isNaN(ampTof.tof) && !consign.isTofd) {
					// In review, the index comes from the stored increment at the cursor's data
					// index instead of from live encoders.
					if (consign.isTwoAxes) {
						// Index position
						depth = consign.src
								.getIncrement
									(consign.incrementCursorDataIndex
								.intValue())
								+ consign.offsetIndex;
					} else if (consign.isOneAxe) {
	
						// Index position
						depth = consign.src.getIncrement
								(consign.incrementCursorDataIndex
										.intValue())
								+ consign.offsetIndex;
						
						// Compute with the peak
						final EnumUnit savedUnit = consign.unit;
						// This is the same millimetre swap as in acquisition, so the RPD result
						// adds to the index in one unit.
						consign.unit = EnumUnit.MILIMETER;
						final ICaptureRelIndicatorResult indicatorResult = (ICaptureRelIndicatorResult) new CaptureIndicatorRpdPeak()
								.buildRelAlgo(consign).run();
						depth += indicatorResult.getResultValue();
						consign.unit = savedUnit;

					} else
						depth = Double.NaN;

					if (consign.unit == EnumUnit.INCH){
						depth = new DistanceInchUnit().getDisplayed(depth);
					}
				} else {
					depth = Double.NaN;
				}
				
				// computeResult packages the depth together with the amplitude and time of flight.
				return computeResult(consign, depth, ampTof);
			}
		};
	}
}
