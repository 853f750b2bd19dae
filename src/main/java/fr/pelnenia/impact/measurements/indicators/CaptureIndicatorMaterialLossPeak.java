/*
 * Computes the material loss at a peak as the gap between the peak's depth along the raypath and a
 * reference thickness. The gap is given in percent, millimetres or inches. Acquisition turns the
 * peak's time of flight into a time using the scan's origin and step. It then turns that time into
 * a depth through the raypath of the shot, narrowed to the synchronized segment when the gate is
 * synchronized. Review starts from stored data and the local raypath instead. A depth at or beyond
 * the reference gives a loss of 0, while TOFD mode or a missing raypath gives NaN.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactRaypathTools;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.indicators.acquisition.ACaptureAcqAlgo;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ACaptureRelAlgo;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.List;

public class CaptureIndicatorMaterialLossPeak extends ACaptureIndicator {

	public CaptureIndicatorMaterialLossPeak() {
		super(CaptureMeasIdentite.MEASURE_MATERIAL_LOSS_PEAK, EnumDataType.MATERIAL_LOSS_PEAK);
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
		// Units are the inherited list organised around the distance unit chosen in the
		// preferences.
		return getOrganisedEnumUnits(
				super.getEnumUnits(),
				GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue());
	}
	
	@Override
	public ACaptureAlgo<PeakIndicator> buildAcqAlgo(
		final PeakIndicator previousmi, final CaptureAcqIndicatorConsign consign) {
		return new ACaptureAcqAlgo() {

			public PeakIndicator run() throws InterruptedException {
				final Peak pp = new Peak();
				int[] shotsToCompute = null;
				switch (consign.algoType) {
				// One shot is searched, reduced modulo the shot count. The peak keeps the absolute
				// shot number.
				case PEAK:
					shotsToCompute = new int[] { consign.shot %
						consign.shotCount };
					pp.shot = consign.shot;
					break;
				// Every shot index is searched, for example 0..31 for 32 shots.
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

				// FTP and ATFM scans take their time origin and step from the material and the
				// scan. The gate path keeps an origin of 0 and uses the sampling period as the
				// step.
				double t0 = 0;
				double dt = 0;
				final Balayage balayage = consign.balayage;
				if (consign.isFTP) {
					final Materiau materiau = DefaultContext
							.getGlobalContext().getImpactNode()
							.getPrepVerifNode().getPieceNode()
							.getPieceParametriqueNode().getMateriauNode()
							.getValue();
					t0 = FTPTools.getT0(materiau, (FTP) balayage);
					dt = FTPTools.getDt(materiau, (FTP) balayage);
				} else if (consign.isATFM) {
					final Materiau materiau = DefaultContext
							.getGlobalContext().getImpactNode()
							.getPrepVerifNode().getPieceNode()
							.getPieceParametriqueNode().getMateriauNode()
							.getValue();
					t0 = FTPTools.getT0(materiau, (ATFM) balayage);
					dt = FTPTools.getDt(materiau, (ATFM) balayage);
				} else {
					dt = consign.modelImmutable.getSamplingPeriod();
				}
				
				// For example, t0 = 2, dt = 0.5 and tof = 100 give 2 + 0.5 * 100 = 52.
				double depth = t0 + dt * mp.tof;
				final RayPath3D rayPath = null;

				double indicatorDepth = Double.NaN;
				// A zero or negative time of flight, TOFD mode, or no raypath leaves the value at NaN.
				if (mp.tof > 0 && !consign.isTofd && consign.hasRayPath) {
					// The raypath is looked up by the shot reduced modulo the shot count.
					int shotAbsolute = mp.shot % consign.shotCount;
					RayPath3D newRayPath = consign.modelImmutable
							.getRayPath3D(shotAbsolute);
					// A delta gate or any synchronized mode restricts the raypath to the
					// synchronized segment. It also drops t0, so the time counts from the
					// synchronization point.
					if (ImpactTools.isDeltaGateId(consign.gate) ||
						consign.enumTypeSynchronisationData == EnumTypeSynchronisation.SYNCHRONISEE ||
						consign.ascanSynchro) {
						final RayPath3D subRayPath = ImpactRaypathTools
								.getRayPathforSynchronizedGate(newRayPath,
									consign.inputSegment);
						newRayPath = subRayPath;
						depth = dt * mp.tof;
					}
					final double atfmDepth;

					// For ATFM scans, gate 30 takes the profile depth found with the peak, and
					// gate 29 takes the time computed above. Any other gate passes NaN to the
					// depth conversion.
					if (ImpactTools.isBalayageATFM(consign.rafale)) {
						if (consign.gate == 30) {
							atfmDepth = mp.atfmProfileDepth;
						} else if (consign.gate == 29) {
							atfmDepth = depth;
						} else {
							atfmDepth = Double.NaN;
						}
						depth = ImpactRaypathTools.getIndicatorUncorrectedDepth(
							consign.model, consign.rafale, atfmDepth,
							consign.inputSegment, newRayPath,
							consign.salvo, consign.gate, false);
					} else {
						depth = ImpactRaypathTools.getIndicatorUncorrectedDepth(
							consign.model, consign.rafale, depth,
							consign.inputSegment, newRayPath,
							consign.salvo, consign.gate, false);
					}

					// With a thickness of 10 and a depth of 7.5, percent gives 2.5 / 10 * 100 =
					// 25, while millimetres or inches give 2.5. Other units keep the raw depth,
					// and a null thickness or a depth at or past it gives 0.
					if (consign.thickness != null && depth < consign.thickness) {
						if (consign.unit == EnumUnit.PERCENT) {
							if (consign.thickness != null) {
								depth = (Math.abs(consign.thickness - depth) / consign.thickness) * 100;
							} else {
								depth = Double.NaN;
							}
						} else if (consign.unit == EnumUnit.MILIMETER || consign.unit == EnumUnit.INCH){
							if (consign.thickness != null) {
								depth = Math.abs(depth - consign.thickness);
							} else {
								depth = Double.NaN;
							}
						}
					} else {
						depth = 0.0;
					}

					// The millimetre loss is converted for display only when inches are requested.
					if (consign.unit == EnumUnit.INCH){
						depth = (new DistanceInchUnit().getDisplayed(depth));
					}
				
					indicatorDepth = depth;
				}
				
				// The value stays NaN when the peak was rejected above.
				previousmi.setValue(indicatorDepth);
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

				if (consign == null)
					return null;

				AmpTof ampTof = new AmpTof();
				// preCompute fills the amplitude and time of flight from the stored data.
				preCompute(ampTof, consign);

				Double depth = Double.NaN;

				// Unlike acquisition, a zero time of flight is accepted here. The stored time of
				// flight goes straight to the depth conversion with the local raypath.
				if (!Double.isInfinite(ampTof.tof) && 
					!Double.isNaN(ampTof.tof) && !consign.isTofd &&
					consign.hasRayPath)
				{
					final double depthAbsolute =
						ImpactRaypathTools.getIndicatorUncorrectedDepth(
						consign.currentImpact, consign.rafale, ampTof.tof,
						consign.src.getNumInputSegment(),
						consign.localRaypathPeakData, consign.salvo,
						consign.gate, true);
					
					// The same loss rule applies against the consign's reference depth. A
					// reference of 10 with a depth of 8 gives 20 percent or 2, and a depth at or
					// beyond the reference gives 0.
					if (depthAbsolute < consign.depth) {
						if (consign.unit == EnumUnit.PERCENT) {
							depth = (Math.abs(consign.depth - depthAbsolute) / consign.depth) * 100;
						} else if (consign.unit == EnumUnit.MILIMETER || consign.unit == EnumUnit.INCH){
							depth = Math.abs(depthAbsolute - consign.depth);
						}
					} else {
						depth = 0.0;
					}
					
					if (consign.unit == EnumUnit.INCH){
						depth = new DistanceInchUnit().getDisplayed(depth);
					}
				}

				// The loss, or NaN, is packaged together with the amplitude and time of flight.
				return computeResult(consign, depth, ampTof);
			}
		};
	}
}
