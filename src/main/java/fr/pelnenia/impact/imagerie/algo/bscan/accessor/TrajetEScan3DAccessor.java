/*
 * Feeds the scan 3D base with one trajet per acquisition sequence, taking each sequence's 3D path
 * from the model and its samples from one gate's signal data. Samples are fetched at the gate's
 * minimum decimation factor, and getDt scales the sampling period by that same factor, so sample
 * times line up with the decimated data.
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
public class TrajetEScan3DAccessor extends ATrajetScan3DAccessor {
    
    private final IImmutableModelImpact model;
    private final float                 echRef;
    private final IGate                 gate;
    private final SignalGateData        gateData;

    /**
     * The gate and its signal data are looked up once for the group and gate index; both stay null
     * when the provider has no gate accessor.
     */
    public TrajetEScan3DAccessor(IImmutableModelImpact model, FrameReaderManager frameReaderManager, int groupNb, int index, float echRef) {
        this.model = model;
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
        return 0;
    }
    @Override
    public int             getNbTrajets() {
        // The number of trajets is the model's sequence count, numbered from 0.
        return this.model.getSequenceCount();
    }
    @Override
    public RayPath3D       getRayPath3D(final int p_trajetNum) {
        // The trajet number is passed as the model's first path index, with the second fixed at 0.
        return this.model.getRayPath3D(p_trajetNum, 0);
    }
    @Override
    public int             getNbEch(final int p_trajetNum) {
        return this.gateData.getSampleCount(p_trajetNum);
    }
    @Override
    public double          getT0(final int p_trajetNum) {
        // Each trajet's first sample time is the gate start for that trajet.
        return this.gate.getStart(p_trajetNum);
    }
    @Override
    public double          getDt(final int p_trajetNum) {
        // For example, a sampling period of 0.01 with a decimation factor of 4 gives Dt = 0.04.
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
        // Both bounds are inclusive, so samples 10 to 19 give ten values.
        return this.echIt.reinit(p_firstEch, 1, p_lastEch, samples);
    }
}
