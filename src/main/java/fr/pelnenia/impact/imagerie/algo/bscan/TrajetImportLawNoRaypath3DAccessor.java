/*
 * Serves samples of an imported law through the 3D trajet accessor interface, with one trajet per
 * sequence and shot pair. The gate and its signal data are fetched once in the constructor from
 * the frame reader's gate data accessor and then serve every later call. Ray paths are not used:
 * each trajet returns the same null ray path.
 */
package fr.pelnenia.impact.imagerie.algo.bscan;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.imagerie.algo.bscan.accessor.ATrajetScan3DAccessor;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.model.data.frame.data.GateDataAccessor;
import fr.pelnenia.impact.model.data.frame.data.SignalGateData;
import fr.m2m.capture.collection.iterator.FloatIterator;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

/**
 * Accesseurs de trajet 3D pour la loi d'import.
 */
public class TrajetImportLawNoRaypath3DAccessor extends ATrajetScan3DAccessor {
    private final IImmutableModelImpact model;
    private final float echRef;
    private final IGate gate;
    private final SignalGateData gateData;
    private final static RayPath3D RAY_PATH3D = RayPath3D.NULL;


    /**
     * Instancie un accesseur de trajet 3D pour la loi d'import.
     *
     * @param model     Modèle de l'application.
     * @param reader    Lecteur des trames de données.
     * @param sequence  Numéro de la séquence à traiter.
     * @param shot      Numéro du tir à traiter.
     * @param amplitude Valeur de l'amplitude max.
     */
    public TrajetImportLawNoRaypath3DAccessor(IImmutableModelImpact model, FrameReaderManager reader, int sequence, int shot, float amplitude) {
        this.model = model;
        this.echRef = amplitude;

        GateDataAccessor gateDataAccessor = reader.getDataAccessorProvider().getGateDataAccessor();

        if (gateDataAccessor != null) {
            this.gate = gateDataAccessor.getGate(sequence, shot);
            // Samples are read at the gate's minimum decimation factor, the same factor getDt
            // multiplies in, so sample spacing and time step agree.
            this.gateData = gateDataAccessor.getSignalGateData(sequence, shot, gate.getMinDecimationFactor());
        } else {
            // Without a gate data accessor both fields stay null.
            this.gate = null;
            this.gateData = null;
        }
    }

    // ------------------------------------ ITrajetScan3DAccessor -------------------------------------------------------------------  

    @Override
    public int getFirstTrajetNum() {
        return 0;
    }

    @Override
    public int getNbTrajets() {
        // Trajets are numbered from 0; for example, 4 sequences and 32 shots give 128 trajets,
        // numbered 0 to 127.
        return this.model.getSequenceCount() * this.model.getShotCount();
    }

    @Override
    public RayPath3D getRayPath3D(int trajetNum) {
        return RAY_PATH3D;
    }

    @Override
    public int getNbEch(int trajetNum) {
        return this.gateData.getSampleCount(trajetNum);
    }

    @Override
    public double getT0(int trajetNum) {
        return this.gate.getStart(trajetNum);
    }

    @Override
    public double getDt(int trajetNum) {
        // For example, a sampling period of 10 and a decimation factor of 4 give a step of 40, in
        // the period's unit.
        return this.model.getSamplingPeriod() * this.gate.getMinDecimationFactor();
    }

    @Override
    public float getAmpRef() {
        return this.echRef;
    }

    @Override
    public FloatIterator getEchs(int trajetNum) {
        float[] echs = this.gateData.getSamples(trajetNum);
        // The end index is inclusive: 100 samples are iterated from 0 to 99 with step 1.
        return echIt.reinit(0, 1, echs.length - 1, echs);
    }

    @Override
    public FloatIterator getEchs(int trajetNum, int debut, int fin) {
        float[] echs = this.gateData.getSamples(trajetNum);
        // fin is inclusive; AlgoBScanRoutine subtracts 1 from the fragment's exclusive end before
        // calling here.
        return echIt.reinit(debut, 1, fin, echs);
    }
}


/* End of File */
