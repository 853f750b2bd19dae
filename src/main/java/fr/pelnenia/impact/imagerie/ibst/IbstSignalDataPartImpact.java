/*
 * Describes the model's full digitized time window, for the IIbstSignalDataPart interface, without
 * holding sample data of its own. Unlike the gate-based parts, nothing is cached at construction.
 * The amplitude bounds, sampling period, sample count (digit depth) and start time (digit delay)
 * are read from the model on every call. getNbEch and getTpsMin drive getTps, getTpsMax, getNumEch
 * and the reference getters, many other interface methods throw UnsupportedOperationException, and
 * the memory-loading methods only toggle a flag.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.ceaaccess.us.mode.IROWaveSection;
import fr.pelnenia.ceaaccess.us.mode.Mode;
import fr.pelnenia.civa.util.Flags;
import fr.pelnenia.civavisu.src.ibst.IIbstSignalDataPart;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessorIterator;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.tdsalgo.Signal;
import fr.pelnenia.util.IProgressMonitor;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class IbstSignalDataPartImpact implements IIbstSignalDataPart {

	private final IImmutableModelImpact model;

	/**
	 * Shared result of getSignal, rebuilt together with its zero-filled sample array whenever the
	 * sample count changes.
	 */
	private Signal signal;
	private double[] echs;

	/**
	 * Index of the first sample, also the lower clamp used by getNumEch.
	 */
	private static final int FIRST_ECH_NUM = 0;
	private static final boolean IS_ALTERNATIVE_WAVES = true;
	/**
	 * Set by loadAllDataInMemory and cleared by unloadAllDataInMemory; no data is actually read.
	 */
	private boolean dataLoaded = false;

	public IbstSignalDataPartImpact(IImmutableModelImpact model) {
		this.model = model;
	}

	/**
	 * Gives callers the model that this part reads every value from.
	 */
	public IImmutableModelImpact getModel() {
		return this.model;
	}
	
	@Override
	public double getAmpReference() {
		return this.model.getAmplitudeRefValue();
	}

	@Override
	public double getMinSigValue() {
		return this.model.getAmplitudeMinValue();
	}

	@Override
	public double getMaxSigValue() {
		return this.model.getAmplitudeMaxValue();
	}

	@Override
	public double getDt() {
		return this.model.getSamplingPeriod();
	}

	@Override
	public int getFirstEchNum() {
		return FIRST_ECH_NUM;
	}

	@Override
	public double getMaxVoie(int numTir, int numVoie, int numSomme, int numMode, int numEch)
			throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNbEch() {
		// The sample count is the model's digit depth. For example, depth 100 with delay 2.0 and
		// dt 0.1 puts the last sample at 2.0 + 0.1 * 99 = 11.9.
		return this.model.getDigitDepth();
	}

	@Override
	public int getNbVoies(int numTir, int numSomme, int numMode, int numEch) throws InterruptedException {
		// Counts the elements of the reception transducer through ImpactTools, recomputed on each
		// call; every argument is ignored.
		return ImpactTools.computeNbElements(this.model.getTransducer(IImmutableModelImpact.EnumModeER.RECEPTION));
	}

	@Override
	public int getNumEch(double time) {
		// With delay 2.0 and dt 0.1, time 5.04 gives 30.4 + 0.5, truncated to 30. A time below 2.0
		// clamps to FIRST_ECH_NUM, and a time past the last sample clamps to nbEch - 1.
		final int nbEch = getNbEch();
		// rounded to nearest sample
		int numEch = (int) ((time - getTpsMin()) / getDt() + 0.5);
		// clamp to valid range
		if (numEch < 0) {
			numEch = FIRST_ECH_NUM;
		} else if (numEch > nbEch - 1) {
			numEch = nbEch - 1;
		}
		return numEch;
	}

	@Override
	public Signal getSignal(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException {
		// Every argument is ignored and one Signal is shared by all calls. It is rebuilt over a
		// new array of 0.0 values only when the array is missing or the digit depth has changed. A
		// warning line is printed on each call.
		System.out.println("WARNING: appel a getSignal, recopie des donn\u00e9es depuis la trame");
		if (echs==null || echs.length!=getNbEch()) {
			echs = new double[getNbEch()];
			this.signal = new Signal(getTpsMin(), getDt(), echs, null);
		}
		return this.signal;
	}

	@Override
	public Signal getSignalVoie(int numTir, int numVoie, int numSomme, int numMode, int numEch)
			throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getTps(int indEch) {
		// Linear time of an index from the digit delay, with no bounds check on indEch.
		return getTpsMin() + indEch * getDt();
	}

	@Override
	public double getTpsMax() {
		return getTpsMin() + getDt() * (getNbEch() - 1);
	}

	@Override
	public double getTpsMaxTir(int numTir, int numVoie, int numSomme, int numMode) {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getTpsMaxVoie(int numTir, int numVoie, int numSomme, int numMode, int numEch) {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getTpsMin() {
		// The window starts at the model's digit delay, so sample 0 sits at that time.
		return this.model.getDigitDelay();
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
	public void loadFrom(File f, String name) throws IOException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void saveTo(File file, String name) throws IOException {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getGainHardware() throws InterruptedException {
		// Both gains are reported as 0.
		return 0;
	}

	@Override
	public double getGainSoftware() throws InterruptedException {
		return 0;
	}

	@Override
	public double getFrequenceCentrale() throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public IDataAccessorIterator getDataAccessorIterator(IDomainDefinition domainDefinition, Flags flags, int numRafale) throws InterruptedException {
		// Returns null instead of throwing, so callers get no iterator from this part.
		return null;
	}

	@Override
	public int getNbVoiesMax() throws InterruptedException {
		// Taken from getNbElementsTraducteur, while getNbVoies counts the elements of the
		// reception transducer.
		return this.model.getNbElementsTraducteur();
	}

	@Override
	public int getNbEchReference() throws InterruptedException {
		// The reference getters delegate to the window from the model, so the reference window and
		// the current window always match.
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
	public double getAbsoluteTpsMin(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getAbsoluteTpsMax(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNumEchInRef(double domainDefinitionMinValue) throws InterruptedException {
		// Uses the same rounding and clamping as getNumEch.
		return getNumEch(domainDefinitionMinValue);
	}

	@Override
	public boolean hasModes() throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getTimeDifference(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getTimeOfSyncEvt(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getAbsTimeOfSyncEvt(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getRefTimeOfNumEch(int numTir, int numVoie, int numSomme, int numMode, int numEch) throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNbModesByEch() throws InterruptedException {
		return 0;
	}
	
	@Override
	public boolean hasSignals() {
		// Reports no signals, whatever the sample count.
		return false;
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
	public void loadAllDataInMemory(IDomainDefinition domainDefinition, int numRafale, IProgressMonitor monitor, String message) throws InterruptedException {
		// Nothing is read; the arguments are ignored and only the flag is set.
		dataLoaded = true;
	}

	@Override
	public void unloadAllDataInMemory() {
		dataLoaded = false;
	}

	@Override
	public boolean checkLoadAllDataInMemory(IDomainDefinition domainDefinition, int numRafale) throws InterruptedException {
		// Reports the flag without looking at the given domain or number.
		return dataLoaded;
	}

	@Override
	public double getPulseWidth() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<Mode> getMapModes(List<IROWaveSection> listSections, int ampMaxOrInflexAmp) throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getAbsoluteTps(int numTir, int numVoie, int numSomme, int numMode, int numEch) throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getAbsMaxTir(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasPeaks() throws InterruptedException {
		throw new UnsupportedOperationException();
	}

}
