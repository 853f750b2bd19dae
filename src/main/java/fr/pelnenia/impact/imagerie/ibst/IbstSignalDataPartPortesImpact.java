/*
 * Describes the gate chosen by a shot and channel as a single-channel IBST signal source whose
 * window, sample count and sampling period are fixed in the constructor. The gate comes from the
 * frame reader manager's gate data accessor, while the sampling period, digitization delay and
 * depth, and amplitude bounds come from the model. Time conversions use the stored gate window,
 * while the reference time getters expose the digitization window. An inverted gate falls back to
 * an empty window, and the in-memory load state is only a flag.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.ceaaccess.us.mode.IROWaveSection;
import fr.pelnenia.ceaaccess.us.mode.Mode;
import fr.pelnenia.civa.util.Flags;
import fr.pelnenia.civavisu.src.ibst.IIbstSignalDataPart;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessorIterator;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.tdsalgo.Signal;
import fr.pelnenia.util.IProgressMonitor;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class IbstSignalDataPartPortesImpact implements IIbstSignalDataPart {

    /**
     * Together with echs, reallocated by getSignal whenever the buffer length differs from nbEchs.
     */
    private Signal signal;
    private double[] echs;

    /**
     * Set in the constructor on both branches, so this initial value is never seen through
     * getNbEch.
     */
    private int nbEchs = Integer.MIN_VALUE;

    /**
     * Reference window, from the model's digitization delay to that delay plus digitDepth sampling
     * periods.
     */
    private final double tMinRef;
    private final double tMaxRef;
    /**
     * Gate window; like dt, these initial values are replaced in the constructor before any getter
     * can run.
     */
    private double tMin = Double.MAX_VALUE;
    private double dt = 0d;
    private double tMax = Double.MIN_VALUE;

    private final static boolean IS_ALTERNATIVE_WAVES = true;
    private boolean dataLoaded = false;
    private final double minValue;
    private final double maxValue;
    private final double refValue;

    public IbstSignalDataPartPortesImpact(final IImmutableModelImpact model, final FrameReaderManager frm, final int tir, final int voie) {
        // The gate is looked up by shot (tir) and channel (voie); only its start and end are kept.
        final IGate gate = frm.getDataAccessorProvider().getGateDataAccessor().getGate(tir, voie);
        tMin = gate.getMinStart();
        tMax = gate.getMaxEnd();

        dt = model.getSamplingPeriod();

        tMinRef = model.getDigitDelay();
        // Example: delay 5, period 0.01 and depth 1000 give a reference window from 5 to 15.
        tMaxRef = tMinRef + dt * model.getDigitDepth();

        minValue = model.getAmplitudeMinValue();
        maxValue = model.getAmplitudeMaxValue();
        refValue = model.getAmplitudeRefValue();

        // Double.compare accepts an equal start and end as a zero-length window. The count
        // truncates and does not add the end point: gate 2 to 3 with period 0.25 gives 4 samples.
        if (Double.compare(tMax, tMin) >= 0) {
            nbEchs = (int) ((tMax - tMin) / dt);
        } else {
            // An end before the start is replaced by an empty window from 0 to 0.1 with no
            // samples.
            tMin = 0d;
            tMax = 0.1d;
            nbEchs = 0;
        }

    }

    @Override
    public double getAmpReference() {
        return refValue;
    }

    @Override
    public double getMinSigValue() {
        return minValue;
    }

    @Override
    public double getMaxSigValue() {
        return maxValue;
    }

    @Override
    public double getDt() {
        return dt;
    }

    @Override
    public int getFirstEchNum() {
        return 0;
    }

    @Override
    public double getMaxVoie(int tir, int voie, int salve, int skew, int ech) throws InterruptedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getNbEch() {
        return nbEchs;
    }

    @Override
    public int getNbVoies(int tir, int voie, int salve, int skew) {
        // Always a single channel; getNbVoiesMax delegates here.
        return 1;
    }

    @Override
    public int getNumEch(double time) {
        int nbEch = getNbEch();

        // Rounds to the nearest sample and clamps to 0..nbEchs-1. Example: start 2, period 0.25,
        // time 2.6 gives 2.4+0.5 = 2.9, so sample 2. With an empty window nbEchs is 0, so any time
        // that does not round below zero yields -1.
        int echNum = (int) ((time - getTpsMin()) / getDt() + 0.5);
        if (echNum < 0) {
            echNum = 0;
        } else if (echNum > nbEch - 1) {
            echNum = nbEch - 1;
        }
        return echNum;
    }

    @Override
    public Signal getSignal(int tir, int voie, int salve, int skew) throws InterruptedException {
        // nbEchs is only assigned in the constructor, so after the first call the same Signal
        // comes back each time.
        System.out.println("WARNING: appel a getSignal, recopie des données depuis la trame");
        if (echs == null || echs.length != getNbEch()) {
            echs = new double[getNbEch()];
            signal = new Signal(getTpsMin(), getDt(), echs, null);
        }
        return signal;
    }

    @Override
    public Signal getSignalVoie(int tir, int voie, int salve, int skew, int ech) throws InterruptedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getTps(int ech) {
        // Not range-checked, and based on the gate start, not tMinRef.
        return getTpsMin() + ech * getDt();
    }

    @Override
    public double getTpsMax() {
        // The stored gate end, not start plus (nbEchs-1) periods: gate 2 to 3.1 with period 0.25
        // gives 4 samples, with the last at 2.75, while this returns 3.1.
        return tMax;
    }

    @Override
    public double getTpsMaxTir(int tir, int voie, int salve, int skew) {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getTpsMaxVoie(int tir, int voie, int salve, int skew, int ech) {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getTpsMin() {
        return tMin;
    }

    @Override
    public boolean hasSommes() {
        return true;
    }

    @Override
    public boolean hasVoies() {
        return true;
    }

    @Override
    public boolean isAlternativesWaves() {
        return IS_ALTERNATIVE_WAVES;
    }

    @Override
    public void loadFrom(File file, String fileType) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void saveTo(File file, String fileType) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getGainHardware() throws InterruptedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getGainSoftware() throws InterruptedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getFrequenceCentrale() throws InterruptedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public IDataAccessorIterator getDataAccessorIterator(IDomainDefinition dd, Flags criterias, int expectedChunkSize) throws InterruptedException {
        // Returns null instead of an iterator, so no chunked data access is offered.
        return null;
    }

    @Override
    public int getNbVoiesMax() throws InterruptedException {
        return this.getNbVoies(0, 0, 0, 0);
    }

    @Override
    public int getNbEchReference() throws InterruptedException {
        // The count comes from the gate window, while the reference times below come from the
        // digitization window, so the two describe different spans.
        return nbEchs;
    }

    @Override
    public double getTpsMinReference() throws InterruptedException {
        return tMinRef;
    }

    @Override
    public double getTpsMaxReference() throws InterruptedException {
        return tMaxRef;
    }

    @Override
    public double getAbsoluteTpsMin(int mesId, int usId, int salve, int skew) throws InterruptedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getAbsoluteTpsMax(int mesId, int usId, int salve, int skew) throws InterruptedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getNumEchInRef(double tpsMes) throws InterruptedException {
        // Converts with the gate start and sample count, not tMinRef.
        return getNumEch(tpsMes);
    }


    @Override
    public boolean hasModes() throws InterruptedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getTimeDifference(int mesId, int usId, int salve, int skew) throws InterruptedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getTimeOfSyncEvt(int mesId, int usId, int salve, int skew) throws InterruptedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getAbsTimeOfSyncEvt(int mesId, int usId, int salve, int skew) throws InterruptedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getRefTimeOfNumEch(int mesId, int usId, int salve, int skew, int numEch) throws InterruptedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getNbModesByEch() throws InterruptedException {
        return 0;
    }

    @Override
    public boolean hasSignals() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isAllDataInMemoryAvailable() {
        return dataLoaded;
    }

    @Override
    public boolean isAllDataLoaded() {
        return dataLoaded;
    }

    @Override
    public void loadAllDataInMemory(final IDomainDefinition dd, final int expectedChunkSize, final IProgressMonitor progMonitor, final String command) throws InterruptedException {
        // Only sets the flag; no data is read.
        dataLoaded = true;
    }

    @Override
    public void unloadAllDataInMemory() {
        dataLoaded = false;
    }

    @Override
    public boolean checkLoadAllDataInMemory(final IDomainDefinition dd, final int salve) throws InterruptedException {
        return dataLoaded;
    }

    @Override
    public double getPulseWidth() {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Mode> getMapModes(final List<IROWaveSection> waveSections, final int skew) throws InterruptedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getAbsoluteTps(int mesId, int usId, int salve, int skew, int i) throws InterruptedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getAbsMaxTir(final int tir, final int voie, final int salve, final int skew) throws InterruptedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasPeaks() throws InterruptedException {
        throw new UnsupportedOperationException();
    }

}
