/*
 * Reads the gated peak of each shot for one salvo and gate. The amplitude comes back as an
 * absolute value, and the time as the gate start plus the peak's sample offset. The gate and peak
 * data are fetched once in the constructor and reused by every call.
 */
package fr.pelnenia.impact.imagerie.algo.echody.accessor.shot.acq;

import fr.pelnenia.impact.imagerie.algo.echody.accessor.shot.base.IEchoShotAccessor;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.model.data.frame.data.GateDataAccessor;
import fr.pelnenia.impact.model.data.frame.data.PeakGateData;
import fr.m2m.capture.collection.list.IntList;
import fr.m2m.capture.collection.list.adapted.IntAdaptedList;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

/**
 * EchoShotGateAccessor.
 */
public class EchoShotGateAccessor implements IEchoShotAccessor {

    private final IGate gate;
    private final PeakGateData peakGateData;
    private final double dt;

    public EchoShotGateAccessor(final FrameReaderManager fm, final int salvoId, final int gateId, final double digitDelay, final double dt) {
        final GateDataAccessor gda = fm.getDataAccessorProvider().getGateDataAccessor();
        this.gate = gda.getGate(salvoId, gateId);
        this.peakGateData = gda.getPeakGateData(salvoId, gateId);
        this.dt = dt;
    }

    /** @return {@inheritDoc} */
    @Override
    public double getAmp(final int shotIndex) {
        return Math.abs(this.peakGateData.getPeakAmplitude(shotIndex));
    }

    /** @return {@inheritDoc} */
    @Override
    public double getTime(final int shotIndex) {
        // The peak sample index is scaled by dt. For example, a gate start of 5, a peak at sample
        // 3 and a dt of 0.5 give 6.5.
        return this.gate.getStart(shotIndex) + (double)this.peakGateData.getPeakSampleIndex(shotIndex) * this.dt;
    }

    /** @return {@inheritDoc} */
    @Override
    public IntList getShotIds() {
        // Builds a new list of ids from 0 to shot count minus one on each call.
        return new IntAdaptedList(this.peakGateData.getShotCount(), i -> i);
    }
}
