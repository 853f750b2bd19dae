/*
 * Builds a shot's A-scan from a signal gate, placed relative to the synchro gate. Start and end
 * times are the signal gate's values minus the synchro gate's. The sample period is the sampling
 * period times the gate's minimum decimation factor. Samples begin at the synchro peak's position,
 * converted to decimated steps. When that peak lies between two stored samples and interpolation
 * is on, values are blended linearly. Saturation flags are cut to the same window.
 */
package fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq;

import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.base.IAScanAccessor;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.pelnenia.impact.model.data.frame.data.PeakGateData;
import fr.pelnenia.impact.model.data.frame.data.SaturationAccessor;
import fr.pelnenia.impact.model.data.frame.data.SignalGateData;
import fr.pelnenia.impact.util.ModelConstants;
import fr.m2m.capture.collection.list.BooleanList;
import fr.m2m.capture.collection.list.FloatList;
import fr.m2m.capture.collection.list.adapted.FloatAdaptedList;
import fr.m2m.capture.collection.list.array.BooleanArrayList;
import fr.m2m.capture.collection.list.array.FloatArrayList;
import fr.m2m.capture.collection.list.tools.BooleanListTools;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

public class LinearizedAScanAccessor implements IAScanAccessor
{
    private final int numTir;
    private final IGate synchroGate;
    private final PeakGateData synchroPeakGateData;
    private final double startTime;
    private final double endTime;
    private final double timePeriod;
    private final int sampleCount;
    private final int gateDecimationFactor;
    private final FloatList samples;
    private final BooleanList saturationSampleFlags;
    private final boolean pasSurEnveloppe;

    public LinearizedAScanAccessor(IImmutableModelImpact model,
                                   DataAccessorProvider dataAccessorProvider,
                                   int numTir,
                                   int numRafale,
                                   int numPorte,
                                   boolean pasSurEnveloppe)
    {
        this.numTir = numTir;

        // The synchro gate for this burst must exist, since its start, end and length are read
        // below; the factory checks this before building the accessor.
        this.synchroGate = dataAccessorProvider.getGateDataAccessor().getGate(numRafale, ModelConstants.SYNCHRO_GATE_ID);
        this.synchroPeakGateData = dataAccessorProvider.getGateDataAccessor().getPeakGateData(numRafale, ModelConstants.SYNCHRO_GATE_ID);

        IGate signalGate = dataAccessorProvider.getGateDataAccessor().getGate(numRafale, numPorte);
        // Signal data is fetched at the gate's minimum decimation factor, the same factor used for
        // timePeriod and the index split in getSamples.
        SignalGateData signalGateData = dataAccessorProvider.getGateDataAccessor().getSignalGateData(
                numRafale, numPorte, signalGate.getMinDecimationFactor());

        this.startTime = signalGate.getStart(numTir) - synchroGate.getStart(numTir);
        this.endTime = signalGate.getEnd(numTir) - synchroGate.getEnd(numTir);
        this.timePeriod = model.getSamplingPeriod() * signalGate.getMinDecimationFactor();
        this.samples = new FloatArrayList(signalGateData.getSamples(numTir));
        // The count is the gate length difference in sample periods, capped by the stored samples.
        // For example, lengths 12 and 2 with period 0.5 give ceil(20) = 20, which is cut to 15 if
        // only 15 samples are stored.
        this.sampleCount = MathUtil.min((int) Math.ceil((signalGate.getLength(numTir) - synchroGate.getLength(numTir)) / timePeriod), // Longueur d'une porte variable en fonction des tirs
                                        samples.size()); // Nombre de samples dans le signalGateData (la longueur de bit = longeur alumination)
        this.gateDecimationFactor = signalGate.getMinDecimationFactor();

        // Without a saturation accessor the flags are an empty list; otherwise they are the
        // per-sample status bits for this burst and shot.
        if (dataAccessorProvider.getSaturationAccessor() != null)
        {
            SaturationAccessor.Saturation saturation = dataAccessorProvider.getSaturationAccessor().getSaturation()[numRafale][numTir];
            saturationSampleFlags = new BooleanArrayList(saturation.statusBitPerSample);
        }
        else
        {
            saturationSampleFlags = BooleanListTools.empty();
        }

        this.pasSurEnveloppe = pasSurEnveloppe;
    }

    // -------------------------------------------------------------------------------------------

    @Override
    public double getStartTime()
    {
        return startTime;
    }

    @Override
    public double getEndTime()
    {
        return endTime;
    }

    @Override
    public double getTimePeriod()
    {
        return timePeriod;
    }

    @Override
    public int getOffsetIndex(int numTir)
    {
        // The offset is the synchro peak's sample index for the shot given at construction, or 0
        // when that peak is not valid.
        return synchroPeakGateData.isPeakValid(this.numTir) ? synchroPeakGateData.getPeakSampleIndex(this.numTir) : 0;
    }

    @Override
    public FloatList getSamples()
    {
        // The peak index is in undecimated samples and is split into a decimated step and a
        // remainder. For example, index 13 with factor 4 gives step 3 and remainder 1.
        int offsetIndex = getOffsetIndex(numTir);
        int offsetIndexX = offsetIndex / gateDecimationFactor;
        int offsetLineaire = offsetIndex % gateDecimationFactor;


        return new FloatAdaptedList(sampleCount, (i) ->
        {
            // Indices from offsetIndexX up to offsetIndexX + sampleCount are read directly, and
            // are capped at the last stored sample.
            if (offsetLineaire == 0 || !pasSurEnveloppe)
            {
                // TODO: Gérer les données cassées dont la taille/gate n'est pas identique
                return samples.get(Math.min(offsetIndexX + i, samples.size() - 1));
            }
            else
            {
                // This is the stored index just after the starting step, used as the second point
                // of the interpolation.
                int inexSignalGateDataMax = offsetIndexX + 1;

                // Calcul de la valeur du sample issu de la porte signal  entre 2 anneaux par intérpolation linéaire
                float valuePasCourant = samples.get(Math.min(offsetIndexX + i, samples.size() - 1));
                float valuePasSuivant = samples.get(Math.min(inexSignalGateDataMax + i, samples.size() - 1));

                //noinspection SuspiciousNameCombination
                float coEfDirecteur = ((float) offsetLineaire) / gateDecimationFactor;
                return (1f - coEfDirecteur) * valuePasCourant + coEfDirecteur * valuePasSuivant;
            }

        });
    }

    @Override
    public BooleanList getSaturationSampleFlags()
    {
        int offsetIndex = getOffsetIndex(numTir);
        int offsetIndexX = offsetIndex / gateDecimationFactor;

        // Flags start at the same decimated step as the samples, and the slice holds sampleCount -
        // 1 entries. For example, step 3 and count 20 give flags 3 to 21, exclusive.
        return saturationSampleFlags.subList(offsetIndexX, offsetIndexX + (sampleCount - 1));
    }
}
