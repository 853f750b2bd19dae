/*
 * Exposes one gate of one rafale as a regularly sampled signal for each trajet, for the patchwork
 * imaging base class. The constructor resolves the gate and its signal data once, at the gate's
 * minimum decimation factor. Start and end times come straight from the gate. getSignal builds one
 * signal view per trajet and caches it.
 */
package fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq;

import fr.pelnenia.impact.access.dataAccess.data.ARegularSignalData;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.trajet.base.ITrajetAccessor;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.base.APatchWorkAccessor;
import fr.pelnenia.impact.model.data.frame.data.GateDataAccessor;
import fr.pelnenia.impact.model.data.frame.data.SignalGateData;
import fr.m2m.capture.review.data.standard.ISignalData;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

import java.awt.image.IndexColorModel;
import java.util.HashMap;
import java.util.Map;

public class GatePatchWorkAccessor extends APatchWorkAccessor {
    private final IGate gate;
    private final SignalGateData gateData;
    /**
     * Signal views keyed by trajet id; an entry is created on first request and is never removed
     * or rebuilt.
     */
    private final Map<Integer, ISignalData> signalMap = new HashMap<>();

    public GatePatchWorkAccessor(ITrajetAccessor trajetAccessor, GateDataAccessor gateDataAccessor, int numRafale, int numPorte,
            double dynamique, IndexColorModel colorMap, float minColor, float maxColor, MagFilter magFilter) {
        super(trajetAccessor, dynamique, colorMap, minColor, maxColor, magFilter);
        gate = gateDataAccessor.getGate(numRafale, numPorte);
        gateData = gateDataAccessor.getSignalGateData(numRafale, numPorte, gate.getMinDecimationFactor());
    }

    @Override
    public double getStartTime(int trajetId) {
        return gate.getStart(trajetId);
    }

    @Override
    public double getEndTime(int trajetId) {
        return gate.getEnd(trajetId);
    }

    @Override
    public ISignalData getSignal(int trajetId) {
        ISignalData data = signalMap.get(trajetId);
        if (data == null) {
            float start = (float) gate.getStart(trajetId);
            int sampleCount = gateData.getSampleCount(trajetId);
            // The step spreads the gate length over sampleCount-1 intervals, so the first and last
            // samples sit on the gate bounds; for example, length 10.0 with 11 samples gives a
            // step of 1.0.
            float pas = (float) (gate.getLength(trajetId)/(sampleCount-1));
            data = new ARegularSignalData(start, pas, sampleCount) {
                @Override
                public float getSampleValue(int sampleIndex) {
                    // Samples are looked up in gateData on every read instead of being copied into
                    // the cached view.
                    return gateData.getSamples(trajetId)[sampleIndex];
                }
            };
            signalMap.put(trajetId, data);
        }

        return data;
    }
}
