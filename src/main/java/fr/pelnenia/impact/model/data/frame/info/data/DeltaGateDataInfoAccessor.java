/*
 * Derives one measurement per shot from two gates of a salvo. It is the absolute difference
 * between gate2 and gate1 peaks, or gate2 alone when gate2 is synchronized. The constructor finds
 * the salvo's Rafale in the global calibration tree and records two flags: sync1 (the salvo has a
 * synchro gate) and sync2 (gate2 is second-synchronized). These flags pick the branch in the
 * timing, count and echo methods, with sync2 tested first. The shot echo copies both gates' peaks
 * into arrays, from packed echo data or from per-peak data. Only the shot echo is provided;
 * signal, depth and distance getters throw.
 */
package fr.pelnenia.impact.model.data.frame.info.data;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.info.data.base.IDataInfoAccessor;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.GateTools;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameExtractor.ICurveData;
import fr.m2m.hal.access.IFrameExtractor.IEchoData;
import fr.m2m.hal.access.IFrameExtractor.IPeakData;
import fr.m2m.hal.access.IFrameExtractor.ITrigger;
import fr.m2m.hal.access.IFrameInfo;
import fr.m2m.hal.platform.IPlatformTools;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

public class DeltaGateDataInfoAccessor implements IDataInfoAccessor {

	private final IImmutableModelImpact model;
	private final IPlatformTools tools;
	private final int salvoId;
	private final IGate gate1;
	private final IGate gate2;
    private final boolean sync1;
    private final boolean sync2;

	public DeltaGateDataInfoAccessor(IImmutableModelImpact model, IPlatformTools tools, int salvoId, IGate gate1, IGate gate2) {
		this.model = model;
		this.tools = tools;
		this.salvoId = salvoId;
		this.gate1 = gate1;
		this.gate2 = gate2;

		// salvoId is used as a position in the calibration's salvo list, so it must be a valid
		// index. The element must be a Rafale, or the cast throws ClassCastException.
		Rafale rafale = (Rafale) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().get(salvoId);
        sync1 = GateTools.hasSynchroGate(rafale);
        sync2 = GateTools.isSecondSynchronized(rafale, gate2.getId());
	}

	@Override
	public float getSignalStart(int shot) {
		// Without sync2 or sync1, the start is the gap between non-overlapping gates. Gate1 0..10
		// with gate2 15..30 gives 15 - 10 = 5, gate2 before gate1 is measured the other way round,
		// and overlapping gates give 0.
		if (sync2) {
			return (float) gate2.getStart(shot);
		} else if (sync1) {
            return 0;
        } else if (gate1.getEnd(shot) < gate2.getStart(shot)) {
			return (float) (gate2.getStart(shot) - gate1.getEnd(shot));
		} else if (gate2.getEnd(shot) < gate1.getStart(shot)) {
			return (float) (gate1.getStart(shot) - gate2.getEnd(shot));
		} else {
			return 0.f;
		}
	}

	@Override
	public float getSignalEnd(int shot) {
		// Outside the sync2 case this returns the same value as getSignalStart, so start and end
		// coincide there. Only with sync2 does it return gate2's own end.
		if (sync2) {
			return (float) gate2.getEnd(shot);
		} else if (sync1) {
		    return 0;
        } else if (gate1.getEnd(shot) < gate2.getStart(shot)) {
			return (float) (gate2.getStart(shot) - gate1.getEnd(shot));
		} else if (gate2.getEnd(shot) < gate1.getStart(shot)) {
			return (float) (gate1.getStart(shot) - gate2.getEnd(shot));
		} else {
			return 0.f;
		}
	}

	@Override
	public float getSignalStep() {
		return (float)model.getSamplingPeriod();
	}

	@Override
	public float getPeakStep() {
		return (float)model.getSamplingPeriod();
	}

	@Override
	public int getShotCount() {
		// One shot per shot and sequence: 4 shots over 3 sequences give 12.
		return model.getShotCount() * model.getSequenceCount();
	}

	@Override
	public int getSampleCount(int shot) {
		// Without sync2 the span covers both gates. Gate1 2..8 with gate2 5..20 gives 2..20, a
		// span of 18, converted to samples at a rate of 1 / samplingPeriod.
		double start, end;

		if (sync2) {
			start = gate2.getStart(shot);
			end = gate2.getEnd(shot);
		} else {
			start = Math.min(gate1.getStart(shot), gate2.getStart(shot));
			end = Math.max(gate1.getEnd(shot), gate2.getEnd(shot));
		}

		return tools.computeGateSampleCount(1 / model.getSamplingPeriod(), end - start, 1);
	}

	@Override
	public int getMaxSampleCount() {
		double minStart, maxEnd;

		// Uses each gate's minimum start and maximum end rather than per-shot bounds, giving a
		// count that covers the extremes of both gates.
		if (sync2) {
			minStart = gate2.getMinStart();
			maxEnd =  gate2.getMaxEnd();
		} else {
			minStart = Math.min(gate1.getMinStart(), gate2.getMinStart());
			maxEnd =  Math.max(gate1.getMaxEnd(), gate2.getMaxEnd());
		}

		return tools.computeGateSampleCount(1 / model.getSamplingPeriod(), maxEnd - minStart, 1);
	}

	@Override
	public ITrigger getTrigger(int shot, IFrameInfo info, IFrameExtractor extractor, IFrame frame) {
		return extractor.extractTrigger(frame.getBufferView(info.getTriggerAddress(shot), info.getTriggerSize(shot)));
	}

	@Override
	public boolean isShotEchoAvailable() {
		// Both gates must have peaks enabled, even in the sync2 case, which reads only gate2's
		// results.
		return gate1.isPeakEnabled() && gate2.isPeakEnabled();
	}

	@Override
	public IEchoData getShotEcho(int shot, IFrameInfo info, IFrameExtractor extractor, IFrame frame) {
		// Each gate's results are copied into arrays of the salvo's shot count, one slot per peak.
		// Slots never filled stay invalid, with index 0 and value 0.
		int shotCount = info.getShotCount(salvoId);
		boolean[] g1Validities = new boolean[shotCount];
		int[] g1SampleIndices = new int[shotCount];
		float[] g1Values = new float[shotCount];
		boolean[] g2Validities = new boolean[shotCount];
		int[] g2SampleIndices = new int[shotCount];
		float[] g2Values = new float[shotCount];
		// Packed echo data is preferred when present. Its getPeakCount must not exceed shotCount,
		// or the writes run past the arrays.
		if (info.hasPeakEchoData(salvoId, gate1.getId())) {
			IEchoData data = extractor.extractPeakEchoData(frame.getBufferView(info.getPeakEchoDataAddress(shot, salvoId, gate1.getId()), info.getPeakEchoDataSize(shot, salvoId, gate1.getId())), salvoId, gate1.getId());
			for (int peak = 0; peak < data.getPeakCount(); ++peak) {
				g1Validities[peak] = data.isValid(peak);
				g1SampleIndices[peak] = data.getSampleIndex(peak);
				g1Values[peak] = data.getValue(peak);
			}
		} else if (info.hasPeakData(salvoId, gate1.getId())) {
			// Per-peak data needs one extraction per peak. Unless sync2 is set, each index is
			// shifted by that shot's gate start divided by the peak step. For example, a start of
			// 3.0 with a step of 0.5 adds 6, so the two gates' indices share an origin before they
			// are subtracted.
			for (int peak = 0; peak < shotCount; ++peak) {
				IPeakData data = extractor.extractPeakData(frame.getBufferView(info.getPeakDataAddress(shot, salvoId, gate1.getId(), peak), info.getPeakDataSize(shot, salvoId, gate1.getId(), peak)), salvoId, gate1.getId(), peak);
				g1Validities[peak] = data.isValid();
				g1SampleIndices[peak] = sync2 ? data.getSampleIndex() : data.getSampleIndex() + (int)(gate1.getStart(peak) / getPeakStep());
				g1Values[peak] = data.getValue();
			}
		} else {
			// A gate with neither packed nor per-peak data makes the whole echo unavailable.
			throw new UnsupportedOperationException();
		}
		if (info.hasPeakEchoData(salvoId, gate2.getId())) {
			IEchoData data = extractor.extractPeakEchoData(frame.getBufferView(info.getPeakEchoDataAddress(shot, salvoId, gate2.getId()), info.getPeakEchoDataSize(shot, salvoId, gate2.getId())), salvoId, gate2.getId());
			for (int peak = 0; peak < data.getPeakCount(); ++peak) {
				g2Validities[peak] = data.isValid(peak);
				g2SampleIndices[peak] = data.getSampleIndex(peak);
				g2Values[peak] = data.getValue(peak);
			}
		} else if (info.hasPeakData(salvoId, gate2.getId())) {
			// Same per-peak path as for gate1, with gate2's own start used for the shift.
			for (int peak = 0; peak < shotCount; ++peak) {
				IPeakData data = extractor.extractPeakData(frame.getBufferView(info.getPeakDataAddress(shot, salvoId, gate2.getId(), peak), info.getPeakDataSize(shot, salvoId, gate2.getId(), peak)), salvoId, gate2.getId(), peak);
				g2Validities[peak] = data.isValid();
				g2SampleIndices[peak] = sync2 ? data.getSampleIndex() : data.getSampleIndex() + (int)(gate2.getStart(peak) / getPeakStep());
				g2Values[peak] = data.getValue();
			}
		} else {
			throw new UnsupportedOperationException();
		}
		// The returned echo reads only the arrays captured above, so it no longer depends on the
		// frame.
		return new IEchoData() {
			@Override
			public int getPeakCount() {
				return shotCount;
			}

			// Without sync2 the index is the distance between the gates' peaks: gate1 at 40 and
			// gate2 at 65 give |65 - 40| = 25. With sync2 it is gate2's index alone, made
			// non-negative.
			@Override
			public int getSampleIndex(int peak) {
			    if (sync2) {
			        return Math.abs(g2SampleIndices[peak]);
                } else {
                    return Math.abs(g2SampleIndices[peak] - g1SampleIndices[peak]);
                }
			}

			@Override
			public float getValue(int peak) {
                if (sync2) {
                    return Math.abs((g2Values[peak]));
                } else {
                    return Math.abs(g2Values[peak] - g1Values[peak]);
                }
			}

			// With sync2 only gate2's validity counts; otherwise both peaks must be valid, since
			// the result is their difference.
			@Override
			public boolean isValid(int peak) {
			    if (sync2) {
			        return g2Validities[peak];
                } else {
                    return g1Validities[peak] && g2Validities[peak];
                }
			}

			// A peak counts as not detected exactly when it is invalid, and synchro loss is never
			// reported.
			public boolean isNotDetected(int peak) {
				return !isValid(peak);
			}

			public boolean isSynchroLoss(int peak) {
				return false;
			}
		};
	}

	/**
	 * Only the shot echo is provided; the signal, depth and distance getters throw
	 * UnsupportedOperationException.
	 */
	@Override
	public boolean isSignalAvailable() {
		return false;
	}

	@Override
	public ICurveData getSignal(int shot, IFrameInfo info, IFrameExtractor extractor, IFrame frame, int shotIndex) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isDepthEchoAvailable() {
		return false;
	}

	@Override
	public IEchoData getDepthEcho(int shot, IFrameInfo info, IFrameExtractor extractor, IFrame frame) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isDistanceEchoAvailable() {
		return false;
	}

	@Override
	public IEchoData getDistanceEcho(int shot, IFrameInfo info, IFrameExtractor extractor, IFrame frame) {
		throw new UnsupportedOperationException();
	}
}
