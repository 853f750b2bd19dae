/*
 * Describes one gate's time window as an IBST signal source, taking the sample count, start time,
 * step and amplitude bounds from the gate and the impact model instead of from stored samples.
 * getTpsMin and getNbEch apply the same linearization shift for gate 32. getTps, getTpsMax,
 * getNumEch, hasSignals and the reference getters are built on those two, so changing either moves
 * every derived time. Amplitude limits and channel count are captured in the constructor, while
 * the sampling period is read from the model on each call.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.ceaaccess.us.mode.IROWaveSection;
import fr.pelnenia.ceaaccess.us.mode.Mode;
import fr.pelnenia.civa.util.Flags;
import fr.pelnenia.civavisu.src.ibst.IIbstSignalDataPart;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessorIterator;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.util.ModelConstants;
import fr.pelnenia.tdsalgo.Signal;
import fr.pelnenia.util.IProgressMonitor;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class IbstSignalDataPartPorteImpact implements IIbstSignalDataPart {

    private final IImmutableModelImpact model;
    private final IGate gate;
    private final double amplitudeMinValue;
    private final double amplitudeMaxValue;
    private final double amplitudeRefValue;

    private Signal signal;
    /**
     * Zero-initialised buffer behind signal; getSignal replaces it, along with a new Signal,
     * whenever its length no longer matches getNbEch.
     */
    private double[] echs;

    private final static boolean IS_ALTERNATIVE_WAVES = true;
    /**
     * Only toggled by loadAllDataInMemory and unloadAllDataInMemory; the three availability
     * queries just report it.
     */
    private boolean dataLoaded = false;
    /**
     * Transducer element count read once from the model and returned by getNbVoies for every shot
     * and channel.
     */
    private final int nbVoies;

    /**
     * When true and this is gate 32, start time and sample count are shifted by the model's
     * synchronisation gate (see getTpsMin and getNbEch).
     */
    private final boolean linearize;

    /**
     * Amplitude bounds, reference and element count are snapshotted here, so later model changes
     * to them do not reach this instance; getDt and the synchronisation gate lookup still query
     * the model on every call.
     */
    public IbstSignalDataPartPorteImpact(IImmutableModelImpact model, IGate gate, boolean linearize) {
        this.model = model;
        this.gate = gate;
        this.nbVoies = model.getNbElementsTraducteur();
        this.amplitudeMinValue = model.getAmplitudeMinValue();
        this.amplitudeMaxValue = model.getAmplitudeMaxValue();
        this.amplitudeRefValue = model.getAmplitudeRefValue();
        this.linearize = linearize;
    }

    @Override
    public double getAmpReference() {
        return amplitudeRefValue;
    }

    @Override
    public double getMinSigValue() {
        return amplitudeMinValue;
    }

    @Override
    public double getMaxSigValue() {
        return amplitudeMaxValue;
    }

    @Override
    public double getDt() {
        return model.getSamplingPeriod();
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
        // Window length before linearization, from the gate's earliest start to its latest end.
        double length = gate.getMaxEnd() - gate.getMinStart();
        // when linearized, gate 32 is shortened by the length of gate 31
        if (gate.getId() == 32 && linearize) {
            // The shortening happens only if the model returns a synchronisation gate; on null the
            // full gate length is kept.
            final IGate linearGate = model.getGateForId(ModelConstants.SYNCHRO_GATE_ID);
            if (linearGate != null) {
                length = length - (linearGate.getMaxEnd() - linearGate.getMinStart());
            }
        }
        // Counts samples including both end points, truncated, with a floor of 2. Example: gate 10
        // to 20 with period 0.5 gives 10/0.5+1 = 21; if gate 32 is linearized and the
        // synchronisation gate spans 2 to 6, the length is 6 and the count 13. A zero or negative
        // length still yields 2.
        return Math.max((int) (length / model.getSamplingPeriod() + 1.), 2);
    }

    @Override
    public int getNbVoies(int tir, int voie, int salve, int skew) {
        return nbVoies;
    }

    @Override
    public int getNumEch(double time) {
        int nbEch = getNbEch();

        // Adds 0.5 before truncating to round to the nearest sample, then clamps to 0..nbEch-1.
        // Example: start 10, period 0.5, time 11.3 gives 2.6+0.5 = 3.1, so sample 3; any time
        // before the start ends at 0.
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
        // The same Signal, starting at getTpsMin with step getDt, is returned until getNbEch
        // changes; then a new buffer and Signal replace it.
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
        // Linear sample-to-time map, the inverse of getNumEch but without rounding or clamping;
        // ech is not range-checked.
        return getTpsMin() + ech * getDt();
    }

    @Override
    public double getTpsMax() {
        // Time of the last sample; getNbEch is at least 2, so for a positive period this lies at
        // least one period after getTpsMin.
        return getTpsMin() + getDt() * (getNbEch() - 1);
    }

    @Override
    public double getTpsMaxTir(int tir, int voie, int salve, int skew) {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getTpsMaxVoie(int tir, int voie, int salve, int skew, int ech) {
        // Returns the raw gate end, without the linearization shift that getTpsMin and getTpsMax
        // include.
        return gate.getMaxEnd();
    }

    @Override
    public double getTpsMin() {
        // Example: gate 32 starting at 8, with linearization and a synchronisation gate starting
        // at 3, starts at 5; any other gate, or a missing synchronisation gate, keeps 8.
        double start = gate.getMinStart();
        // when linearized, gate 32 starts relative to gate 31
        if (gate.getId() == 32 && linearize) {
            final IGate linearGate = model.getGateForId(ModelConstants.SYNCHRO_GATE_ID);
            if (linearGate != null) {
                start = start - linearGate.getMinStart();
            }
        }
        return start;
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
        return 0d;
    }

    @Override
    public double getGainSoftware() throws InterruptedException {
        return 0d;
    }

    @Override
    public double getFrequenceCentrale() throws InterruptedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public IDataAccessorIterator getDataAccessorIterator(IDomainDefinition dd, Flags criterias, int expectedChunkSize) throws InterruptedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getNbVoiesMax() throws InterruptedException {
        // Reports 1, independent of the element count that getNbVoies returns.
        return 1;
    }

    @Override
    public int getNbEchReference() throws InterruptedException {
        // The reference window is this gate's own window, so the reference getters delegate to
        // getNbEch, getTpsMin and getTpsMax.
        return getNbEch();
    }

    @Override
    public double getTpsMinReference() throws InterruptedException {
        return getTpsMin();
    }

    @Override
    public double getTpsMaxReference() throws InterruptedException {
        return getTpsMax();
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
        // getNbEch returns at least 2, so this is true for any gate.
        return getNbEch() > 1;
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
        // Nothing is read here; the call only marks the data as loaded for the availability
        // queries.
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
