/*
 * Gathers the signal samples and peak data for one shot of one gate in one salvo, which the RMS
 * algorithm then reads. The constructor fetches the shot's samples once. Peak amplitude and peak
 * time are worked out on each call from the stored peak data, gate and model.
 */
package fr.pelnenia.impact.imagerie.algo.ampRms.accessor;

import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.pelnenia.impact.model.data.frame.data.GateDataAccessor;
import fr.pelnenia.impact.model.data.frame.data.PeakGateData;
import fr.pelnenia.impact.model.data.frame.data.SignalGateData;
import fr.m2m.capture.collection.list.FloatList;
import fr.m2m.capture.collection.list.array.FloatArrayList;
import fr.m2m.capture.collection.list.tools.FloatListTools;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

public class AmpRmsAccessor implements IAmpRmsAccessor {

    private final FloatList samples;
    private final IImmutableModelImpact model;
    private final PeakGateData peakGateData;
    private final IGate gate;
    private final int shotIndex;

    public AmpRmsAccessor(
            IImmutableModelImpact model,
            DataAccessorProvider provider,
            int shotIndex,
            int salvoId,
            int gateId) {
        this.shotIndex = shotIndex;
        this.model = model;
        GateDataAccessor gateDataAccessor = provider.getGateDataAccessor();
        gate = gateDataAccessor.getGate(salvoId, gateId);
        // Signal data is fetched at the gate's minimum decimation factor. The shot's samples are
        // wrapped in a new FloatArrayList, and missing signal data yields an empty list, which
        // makes the RMS 0.
        SignalGateData sgd = provider.getGateDataAccessor().getSignalGateData(
                salvoId, gateId, gate.getMinDecimationFactor());

        if (sgd != null) {
            samples = new FloatArrayList(sgd.getSamples(shotIndex));
        } else {
            samples = FloatListTools.empty();
        }
        peakGateData = gateDataAccessor.getPeakGateData(salvoId, gateId);
    }

    @Override
    public FloatList getSamples() {
        return samples;
    }

    @Override
    public double getPeakAmp() {
        // NaN stands for either absent peak data or a peak that is not valid for this shot.
        return (peakGateData != null && peakGateData.isPeakValid(shotIndex)) ?
                peakGateData.getPeakAmplitude(shotIndex) :
                Double.NaN;
    }

    @Override
    public double getPeakTof() {
        // Time of flight is the gate start for this shot plus the peak sample index times the
        // model's sampling period. For example, a start of 10, an index of 5 and a period of 0.1
        // give 10.5.
        return (peakGateData != null && peakGateData.isPeakValid(shotIndex)) ?
                gate.getStart(shotIndex) + peakGateData.getPeakSampleIndex(shotIndex) * model.getSamplingPeriod() :
                Double.NaN;
    }
}
