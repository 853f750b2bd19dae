/*
 * Computes a peak's amplitude relative to a DAC curve, either in decibels or as a percentage
 * difference. Acquisition first picks shots from algoType. It finds the maximum peak through the
 * FTP, ATFM or gate path and turns the peak's tof into a time using an origin and sampling period.
 * It then reads the DAC percentage at that time. Review takes amp and tof from preCompute, reads
 * the DAC at that tof and hands the amplitude to computeResult. An invalid tof, a missing DAC
 * computer, DAC being off or TOFD mode all give NaN.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpDecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpPercentUnit;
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

public class CaptureIndicatorAmpDacPeak extends ACaptureIndicator {
	public CaptureIndicatorAmpDacPeak() {
		super(CaptureMeasIdentite.MEASURE_AMP_DAC_PEAK, EnumDataType.AMPLITUDE_DAC_PEAK);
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
		EnumUnit amp = GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getAmpUnitNode()
		    .getValue();
		return getOrganisedEnumUnits(super.getEnumUnits(), amp);
	}

	@Override
	public ACaptureAlgo<PeakIndicator> buildAcqAlgo(final PeakIndicator out,
	    final CaptureAcqIndicatorConsign consign) {
		return new ACaptureAcqAlgo() {
			@Override
			public PeakIndicator run() throws InterruptedException {
				final Peak state = new Peak();
				double amplitude;
				double time;
				final int[] shots;
				// PEAK reads one shot, reduced modulo shotCount, so shot 5 with 4 shots reads shot
				// 1 while state.shot keeps 5. MAX_PEAK scans every shot from 0 to shotCount-1. Any
				// other type throws.
				switch (consign.algoType) {
				case PEAK:
					shots = new int[1];
					shots[0] = consign.shot % consign.shotCount;
					state.shot = consign.shot;
					break;
				case MAX_PEAK:
					shots = new int[consign.shotCount];
					for (int i = 0; i < consign.shotCount; ++i) {
						shots[i] = i;
					}
					break;
				default:
					throw new UnsupportedOperationException();
				}
				state.skewIndex = consign.skewIndex;
				Peak peak;
				// The flags are tested in order, so FTP wins if both FTP and ATFM are set.
				if (consign.isFTP) {
					peak = computeFtpMaxPeak(consign.frameReaderManager, consign.salvo, shots, state);
				} else if (consign.isATFM) {
					peak = computeAtfmMaxPeak(consign.frameReaderManager, consign.salvo, shots, state, consign);
				} else {
					peak = computeGateMaxPeak(consign.frameReaderManager, consign.modelImmutable, consign.salvo,
					    consign.gate, shots, consign.shotCount, consign.signalForm, state);
				}
				// time origin and sampling period
				final double t0;
				final double dt;
				final Balayage bal = consign.balayage;
				// FTP and ATFM take their origin and step from the material of the global
				// context's piece and the casted scan. The gate path has origin 0 and the model's
				// sampling period as step.
				if (consign.isFTP) {
					final Materiau mat = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode()
					    .getPieceNode().getPieceParametriqueNode().getMateriauNode().getValue();
					t0 = FTPTools.getT0(mat, (FTP) bal);
					dt = FTPTools.getDt(mat, (FTP) bal);
				} else if (consign.isATFM) {
					final Materiau mat = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode()
					    .getPieceNode().getPieceParametriqueNode().getMateriauNode().getValue();
					t0 = FTPTools.getT0(mat, (ATFM) bal);
					dt = FTPTools.getDt(mat, (ATFM) bal);
				} else {
					t0 = 0.0;
					dt = consign.modelImmutable.getSamplingPeriod();
				}
				// For example t0 = 2, dt = 0.5 and tof = 10 give time 7.
				time = t0 + (dt * (peak.tof));
				// Check that the tof is valid
				if ((peak.tof < 0)
				    || consign.isTofd
				    || (consign.dacComputer == null)
				    || !consign.isDac
				    || Double.isInfinite(peak.tof) || Double.isNaN(peak.tof)) {
					// A negative or non-finite tof, TOFD, no DAC computer or DAC off all leave the
					// amplitude as NaN, while a tof of exactly 0 is accepted here.
					amplitude = Double.NaN;
				} else {
					// correction on peak times depending on sampling (gate ID, or sync)
					if (ImpactTools.isDeltaGateId(consign.gate)
					    || (consign.porte != null && consign.porte
					        .getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE)) {
						// For a delta gate or a synchronised gate the origin is dropped, so the
						// example above gives 5 instead of 7.
						time = dt * peak.tof; // without initial time
					}
					double dynamic = consign.dynamic;
					// The normalisation reference is the amplitude reference divided by the
					// dynamic, e.g. 100 / 2 = 50.
					final double ag = (consign.modelImmutable.getAmplitudeRefValue() / dynamic);
					// normalized data
					double ampNorm = peak.amp;
					// The DAC percentage at the peak time is the reference both unit branches
					// compare against.
					double refPct = consign.dacComputer.getAmplitudePct(time);
					// In decibels the absolute peak percentage is displayed through a unit
					// referenced to the absolute DAC percentage. In percent it is a difference, so
					// a peak at 60% against a DAC of 40% gives 20.
					if (consign.unit == EnumUnit.DECIBEL) {
						final AmpDecibelUnit dac = new AmpDecibelUnit(Math.abs(refPct));
						final AmpPercentUnit id = new AmpPercentUnit(ag);
						amplitude = dac.getDisplayed(Math.abs(id.getDisplayed(ampNorm)));
					} else if (consign.unit == EnumUnit.PERCENT) {
						final AmpPercentUnit id = new AmpPercentUnit(ag);
						amplitude = Math.abs(id.getDisplayed(ampNorm)) - Math.abs(refPct);
					} else {
						// Any other unit aborts with InterruptedException, the only checked
						// exception run declares.
						throw new InterruptedException();
					}
				}
				out.setValue(amplitude);
				// The reported shot is the one the peak search returned, not necessarily
				// consign.shot.
				out.setShot(peak.shot);
				out.setSkew(consign.skewIndex);
				return out;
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
				double amplitude;
				final AmpTof state = new AmpTof();
				// preCompute fills state's amp and tof from the consign before the checks below.
				preCompute(state, consign);
				amplitude = Double.NaN;
				// Relecture rejects tof 0 (no echo), and negative or NaN values as acquisition does,
				// and reads the DAC directly at state.tof.
				if (((state.tof <= 0))
				    || (consign.dacComputer == null)
				    || Double.isInfinite(state.tof) || Double.isNaN(state.tof)
				    || !consign.isDac
				    || consign.isTofd) {
					amplitude = Double.NaN;
				} else {
					// Review normalises with consign.ref, and state.tof goes to the DAC without
					// any origin or synchronisation correction.
					if (consign.unit == EnumUnit.DECIBEL) {
						final AmpDecibelUnit dac = new AmpDecibelUnit(Math.abs(consign.dacComputer.getAmplitudePct(state.tof)));
						final AmpPercentUnit norm = new AmpPercentUnit(consign.ref);
						amplitude = dac.getDisplayed(Math.abs(norm.getDisplayed(state.amp)));
					} else if (consign.unit == EnumUnit.PERCENT) {
						final AmpPercentUnit norm = new AmpPercentUnit(consign.ref);
						amplitude = Math.abs(norm.getDisplayed(state.amp)) - Math.abs(consign.dacComputer.getAmplitudePct(state.tof));
					} else {
						throw new InterruptedException();
					}
				}

				// computeResult turns the amplitude, NaN included, and the state into the review
				// result.
				return computeResult(consign, amplitude, state);
			}
		};
	}

}
