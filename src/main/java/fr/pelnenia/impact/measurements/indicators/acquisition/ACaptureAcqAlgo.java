/*
 * Provides the base for acquisition indicator algorithms and the static peak searches they share.
 * Each search takes a caller-owned Peak, resets its amplitude to 0 and its time of flight to -1,
 * then scans the given shots of one salvo and keeps the strongest echo, so a tof of -1 afterwards
 * means no peak qualified. Gate searches read per-gate peak data indexed by shot and skew, while
 * FTP and ATFM searches read echo-dynamic arrays. getSynchroTime walks chains of synchronized
 * gates and sums their times.
 */
package fr.pelnenia.impact.measurements.indicators.acquisition;

import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpDecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpPercentUnit;
import fr.pelnenia.impact.measurements.indicators.ACaptureAlgo;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.model.data.frame.data.GateDataAccessor;
import fr.pelnenia.impact.model.data.frame.data.PeakGateData;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ModelConstants;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

public abstract class ACaptureAcqAlgo extends ACaptureAlgo<PeakIndicator> {

    /**
     * Mutable result shared between a caller and the searches: tof is a sample or row index, not
     * seconds; skewIndex is an input to the gate searches, and shot is overwritten only when a
     * stronger peak is found.
     */
    public static class Peak {

        public float amp;
        public int tof;
        public int shot;
        public int skewIndex;
        public int gateId;
        /**
         * Only the ATFM search sets this; the other searches leave any previous value.
         */
        public double atfmProfileDepth = 0;

        public Peak() {
        }
    }

    /**
     * Converts the raw amplitude for display in decibels or percent relative to gain0dB; any other
     * unit returns the raw amplitude.
     */
    public static double getAmpValue(final Peak peak, final EnumUnit unit, final double gain0dB) {
        double answer = peak.amp;
        if (unit == EnumUnit.DECIBEL) {
            answer = new AmpDecibelUnit(gain0dB).getDisplayed(answer);
        } else if (unit == EnumUnit.PERCENT) {
            answer = new AmpPercentUnit(gain0dB).getDisplayed(answer);
        }
        return answer;
    }

    public static Peak computeGateMaxPeak(
            final FrameReaderManager frameReaderManager,
            final IImmutableModelImpact immutableModel,
            final int salvo,
            final int gate,
            final int[] shots,
            final int shotCount,
            final EnumSignalForm signalForm,
            final Peak initialPeak) {

        Peak peak = initialPeak;

        peak.amp = 0.0f;
        peak.tof = -1;

        final GateDataAccessor gateDataAccessor =
                frameReaderManager.getDataAccessorProvider().getGateDataAccessor();
        final double dt = immutableModel.getSamplingPeriod();

        int gateId;
        // Gate id 32 reads gate 0, and a delta gate reads its second gate; any other id is used as
        // is.
        if (gate == 32) {
            gateId = 0;
        } else if (ImpactTools.isDeltaGateId(gate)) {
            gateId = ImpactTools.getDeltaSecondGateId(gate);

        } else {
            gateId = gate;
        }
        final IGate gateObj = gateDataAccessor.getGate(salvo, gateId);
        final PeakGateData peakGateData = gateDataAccessor.getPeakGateData(salvo, gateId);
        // Peak data holds all shots of a skew in a row: with shotCount 64, skewIndex 2 and shot 5
        // the index is 133. Null peak data leaves the peak unfound.
        for (final Integer shot : shots) {
            final int index = shot + shotCount * peak.skewIndex;
            if (peakGateData != null && peakGateData.isPeakValid(index)) {
                final float amp = peakGateData.getPeakAmplitude(index);
                // The absolute tof adds the gate start, in samples, to the peak position inside
                // the gate: a start of 2e-6 s with dt 1e-8 s gives 200, and a sample index of 37
                // then gives 237.
                final int tof = (int) Math.round(gateObj.getStart(shot) / dt)
                        + peakGateData.getPeakSampleIndex(index);
                // The strict comparison keeps the earliest shot on ties and never accepts a zero
                // amplitude; the absolute value is stored.
                if (Math.abs(amp) > Math.abs(peak.amp)) {
                    peak.amp = Math.abs(amp);
                    peak.tof = tof;
                    peak.shot = shot;
                }
            }
        }
        return peak;
    }

    public static Peak computeAllGatesMaxPeak(
            final FrameReaderManager frameReaderManager,
            final IImmutableModelImpact immutableModel,
            final int salvo,
            final int[] shots, final int shotCount,
            final EnumSignalForm signalForm,
            Peak peak, final Integer[] gateIds) {

        peak.amp = 0.0f;
        peak.tof = -1;

        final double dt = immutableModel.getSamplingPeriod();

        // gateIds is required, and null is rejected before any data is read.
        if (gateIds == null) {
            throw new RuntimeException();
        }
        final GateDataAccessor gateDataAccessor =
                frameReaderManager.getDataAccessorProvider().getGateDataAccessor();
        // Gates are scanned in array order, and the strict comparison keeps the first gate and
        // shot that reach the maximum; gateId is recorded so the caller knows which gate won.
        for (int cpt = 0; cpt < gateIds.length; cpt++) {
            int gateId = gateIds[cpt];
            final IGate iGate = gateDataAccessor.getGate(salvo, gateId);
            final PeakGateData peakGateData = gateDataAccessor.getPeakGateData(salvo, gateId);
            for (final Integer shot : shots) {
                final int index = shot + shotCount * peak.skewIndex;
                if (peakGateData == null || !peakGateData.isPeakValid(index)) {
                    continue;
                }
                final float amp = peakGateData.getPeakAmplitude(index);
                final int tof = (int) Math.round(iGate.getStart(shot) / dt)
                        + peakGateData.getPeakSampleIndex(index);
                if (Math.abs(amp) > Math.abs(peak.amp)) {
                    peak.amp = Math.abs(amp);
                    peak.tof = tof;
                    peak.shot = shot;
                    peak.gateId = gateId;
                }
            }
        }
        return peak;
    }

    public static Peak computeFtpMaxPeak(
            final FrameReaderManager frameReaderManager,
            final int salvo, final int[] shots, final Peak initialPeak) {
        Peak peak = initialPeak;
        peak.amp = 0.0f;
        peak.tof = -1;

        // Both arrays come from the salvo's FTP data; tof here is a row index of the echo-dynamic
        // curve.
        final float[] echoDynHAmplitudes = frameReaderManager.getDataAccessorProvider().getFtpDataAccessor().getFtpData(salvo).getEchoDynHAmplitudes();
        final int[] echoDynHRowIndices = frameReaderManager.getDataAccessorProvider().getFtpDataAccessor().getFtpData(salvo).getEchoDynHRowIndices();

        for (final int shot : shots) {
            // Shots beyond the amplitude array are skipped, and so is every shot when the two
            // arrays differ in length. Unlike the gate searches, the signed amplitude is stored,
            // while the comparison uses its absolute value.
            if (shot < echoDynHAmplitudes.length && echoDynHRowIndices.length == echoDynHAmplitudes.length) {
                if (Math.abs(echoDynHAmplitudes[shot]) > Math.abs(peak.amp)) {
                    peak.amp = echoDynHAmplitudes[shot];
                    peak.tof = echoDynHRowIndices[shot];
                    peak.shot = shot;
                }
            }
        }
        return peak;
    }

    public static Peak computeAtfmMaxPeak(
            final FrameReaderManager frameReaderManager,
            final int salvo, final int[] shots, final Peak initialPeak, final CaptureAcqIndicatorConsign consign) {
        Peak peak = initialPeak;
        peak.amp = 0.0f;
        peak.tof = -1;

        final float[] echoDynHAmplitudes = frameReaderManager.getDataAccessorProvider().getAtfmDataAccessor().getAtfmData(salvo).getEchoDynHAmplitudes();
        final int[] echoDynHSampleIndices = frameReaderManager.getDataAccessorProvider().getAtfmDataAccessor().getAtfmData(salvo).getEchoDynHSampleIndices();

        // Every shot must index inside both arrays. Because of >=, ties go to the later shot and
        // the first shot is taken even at zero amplitude, so tof is set whenever shots is not
        // empty.
        for (final int shot : shots) {
            if (Math.abs(echoDynHAmplitudes[shot]) >= Math.abs(peak.amp)) {
                peak.amp = echoDynHAmplitudes[shot];
                peak.tof = echoDynHSampleIndices[shot];
                peak.shot = shot;
            }
        }

        final double h0Water = consign.waterHeight;
        final double celerity = consign.waterSpeed;

        double profileDepth = 0;
        // Maps the peak shot onto the profile by integer division: shot 10 with 128 profile
        // columns and 256 specimen columns gives index 5.
        final int profileIndex = peak.shot * consign.columnProfileCount / consign.columnSpecimenCount;

        final float[] profilDepth = frameReaderManager.getDataAccessorProvider().getAtfmDataAccessor().getAtfmData(salvo).getProfilDepth();
        // A NaN profile depth leaves atfmProfileDepth at 0; otherwise the difference to the water
        // height is scaled by 500 and divided by the water speed, so depth 20, height 10 and speed
        // 1000 give 5.
        if (!Float.isNaN(profilDepth[profileIndex])) {
            profileDepth = 500d * (profilDepth[profileIndex] - h0Water) / celerity;
        }
        peak.atfmProfileDepth = profileDepth;

        return peak;
    }

    /**
     * Returns a gate's time offset by following its synchronization chain: each synchronized level
     * adds the synchro gate start at the consign shot plus its peak sample index times dt, then
     * recurses on the synchro gate.
     */
    public double getSynchroTime(final CaptureAcqIndicatorConsign consign, final double dt, final int gateId) {
        final int salvo = consign.salvo;
        int gate = gateId;
        final GateDataAccessor gateDataAccessor =
                consign.frameReaderManager.getDataAccessorProvider().getGateDataAccessor();
        int synchroId = GateTools.getSynchroId(consign.rafale, gate);
        int shot = consign.shot;
        // Peak data is laid out skew by skew, as in computeGateMaxPeak.
        final int index = shot + consign.shotCount * consign.skewIndex;
        // Recursion stops at the synchro gate id, at a gate synchronized on itself, or when the
        // rafale is linearized, and each of these adds 0.
        if (gate == ModelConstants.SYNCHRO_GATE_ID
                || synchroId == gate
                || GateTools.isLinearized(consign.rafale)) {
            return 0;
        } else {
            PeakGateData peakGateData = gateDataAccessor.getPeakGateData(salvo, synchroId);
            IGate iGate = gateDataAccessor.getGate(salvo, synchroId);
            // An invalid synchro peak gives NaN, and NaN carries through every level above it.
            if (peakGateData.isPeakValid(index)) {
                final int synchroTofPeak = peakGateData.getPeakSampleIndex(index);
                return iGate.getStart(shot) + (dt * synchroTofPeak) + getSynchroTime(consign, dt, synchroId);
            } else {
                return Double.NaN;
            }
        }
    }
}
