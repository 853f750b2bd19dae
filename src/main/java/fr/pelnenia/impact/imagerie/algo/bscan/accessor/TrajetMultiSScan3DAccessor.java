/*
 * Feeds the scan 3D base with one group of shots, chosen by skewIndex, out of shots split evenly
 * among the model's shot groups. Each shot's 3D path comes from the model and its samples from one
 * gate's signal data. Samples are fetched at the gate's minimum decimation factor, and getDt uses
 * the same factor, so sample times match the decimated data.
 */
package fr.pelnenia.impact.imagerie.algo.bscan.accessor;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.model.data.frame.data.GateDataAccessor;
import fr.pelnenia.impact.model.data.frame.data.SignalGateData;
import fr.m2m.capture.collection.iterator.FloatIterator;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

/**
 * This class encapsulates the way we must access the data used to calculate a scan 3D.
 */
public class TrajetMultiSScan3DAccessor extends ATrajetScan3DAccessor {
    
    private final IImmutableModelImpact model;
    private final int                   skewIndex;
    private final float                 echRef;
    private final IGate                 gate;
    private final SignalGateData        gateData;

    /**
     * The gate and its signal data are looked up once for the group and gate index; both stay null
     * when the provider has no gate accessor.
     */
    public TrajetMultiSScan3DAccessor(IImmutableModelImpact model, FrameReaderManager frameReaderManager, int groupNb, int index, int skewIndex, float echRef) {
        this.model = model;
        this.skewIndex = skewIndex;
        this.echRef = echRef;
        
        GateDataAccessor gateDataAccessor = frameReaderManager.getDataAccessorProvider().getGateDataAccessor();
        if (gateDataAccessor != null) {
            this.gate = gateDataAccessor.getGate(groupNb, index);
            this.gateData = gateDataAccessor.getSignalGateData(groupNb, index, this.gate.getMinDecimationFactor());
        } else {
            this.gate = null;
            this.gateData = null;
        }
    }

    @Override
    public int             getFirstTrajetNum() {
        // Integer division splits the shots evenly among groups. For example, 96 shots in 3 groups
        // give 32 per group, so skewIndex 2 covers trajets 64 to 95. With 100 shots, 100 / 3 = 33
        // per group, and shot 99 falls in no group.
        return this.skewIndex * (this.model.getShotCount() / this.model.getNbGroupesTirs());
    }
    @Override
    public int             getNbTrajets() {
        return this.model.getShotCount() / this.model.getNbGroupesTirs();
    }
    @Override
    public RayPath3D       getRayPath3D(final int p_trajetNum) {
        // The model's first path index is fixed at 0, and the trajet number is passed as the
        // second.
        return this.model.getRayPath3D(0, p_trajetNum);
    }
    @Override
    public int             getNbEch(final int p_trajetNum) {
        return this.gateData.getSampleCount(p_trajetNum);
    }
    @Override
    public double          getT0(final int p_trajetNum) {
        return this.gate.getStart(p_trajetNum);
    }
    @Override
    public double          getDt(final int p_trajetNum) {
        // For example, a sampling period of 0.02 with a decimation factor of 2 gives Dt = 0.04.
        return this.model.getSamplingPeriod() * gate.getMinDecimationFactor();
    }
    /** {@inheritDoc} */
    @Override
    public float           getAmpRef() {
        return this.echRef;
    }
    /** {@inheritDoc} */
    @Override
    public FloatIterator   getEchs(final int p_trajetNum) {
        float[] samples = gateData.getSamples(p_trajetNum);
        // Stride 1 over the whole sample array of the trajet.
        return this.echIt.reinit(0, 1, samples.length - 1, samples);
    }
    /** {@inheritDoc} */
    @Override
    public FloatIterator   getEchs(final int p_trajetNum, final int p_firstEch, final int p_lastEch) {
        float[] samples = gateData.getSamples(p_trajetNum);
        // Both bounds are inclusive, so samples 0 to 4 give five values.
        return this.echIt.reinit(p_firstEch, 1, p_lastEch, samples);
    }
}
