/*
 * Describes a time window spanned by two gates of the model, for the IIbstSignalDataPart
 * interface, without holding any sample data of its own. The amplitude bounds, the reference
 * amplitude and the element count are copied from the model once, in the constructor. The start
 * time and the sample count are recomputed from the two gates on every call. Whether the second
 * gate is synchronized is fixed at construction and decides whether only gate2 or both gates set
 * the window. getNbEch and getTpsMin feed getTps, getTpsMax, getNumEch and the reference getters,
 * many other interface methods throw UnsupportedOperationException, and the memory-loading methods
 * only toggle a flag.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.ceaaccess.us.mode.IROWaveSection;
import fr.pelnenia.ceaaccess.us.mode.Mode;
import fr.pelnenia.civa.util.Flags;
import fr.pelnenia.civavisu.src.ibst.IIbstSignalDataPart;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessorIterator;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.tdsalgo.Signal;
import fr.pelnenia.util.IProgressMonitor;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class IbstSignalDataPartDeltaPorteImpact implements IIbstSignalDataPart {

	private final IImmutableModelImpact model;
	private final IGate gate1;
	private final IGate gate2;
	private final double amplitudeMinValue;
	private final double amplitudeMaxValue;
	private final double amplitudeRefValue;

	/**
	 * Built lazily by getSignal and returned again while the sample count stays the same; echs is
	 * the zero-filled array handed to it.
	 */
	private Signal signal;
	private double[] echs;

	private static final boolean IS_ALTERNATIVE_WAVES = true;
	/**
	 * Set by loadAllDataInMemory and cleared by unloadAllDataInMemory; no data is read, so it only
	 * records which of the two was called last.
	 */
	private boolean dataLoaded = false;
	/**
	 * Element count read from the model once, at construction.
	 */
	private final int nbVoies;
	/**
	 * When true, only gate2 defines the window; when false, both gates do (see getNbEch and
	 * getTpsMin).
	 */
	private final boolean sync;

	/**
	 * Looks up the entry at index model.getNumRafale() in the global context's rafale list and
	 * casts it to Rafale; List.get throws IndexOutOfBoundsException for an index outside the list.
	 * The result of GateTools.isSecondSynchronized for gate2's id is kept in sync for the whole
	 * life of the object.
	 */
	public IbstSignalDataPartDeltaPorteImpact(IImmutableModelImpact model, IGate gate1, IGate gate2) {
		this.model = model;
		this.gate1 = gate1;
		this.gate2 = gate2;
		this.nbVoies = model.getNbElementsTraducteur();
		this.amplitudeMinValue = model.getAmplitudeMinValue();
		this.amplitudeMaxValue = model.getAmplitudeMaxValue();
		this.amplitudeRefValue = model.getAmplitudeRefValue();
		sync = GateTools.isSecondSynchronized(
			(Rafale) DefaultContext.getGlobalContext().getImpactNode()
				.getCalibrationNode()
				.getRafalesNode()
				.getListRafaleNode().get(model.getNumRafale()),
			gate2.getId());
	}
	
	@Override
	public double getAmpReference() {
		return this.amplitudeRefValue;
	}

	@Override
	public double getMinSigValue() {
		return this.amplitudeMinValue;
	}

	@Override
	public double getMaxSigValue() {
		return this.amplitudeMaxValue;
	}

	@Override
	public double getDt() {
		return this.model.getSamplingPeriod();
	}

	@Override
	public int getFirstEchNum() {
		// Sample numbering always starts at 0.
		return 0;
	}

	@Override
	public double getMaxVoie(int numTir, int numVoie, int numSomme, int numMode, int numEch)
			throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNbEch() {
		// Counts samples from the earliest start to the latest end, inclusive, and truncates a
		// partial last step. For example, minStart 10, maxEnd 20 and period 0.5 give (int)(10 /
		// 0.5) + 1 = 21 samples.
		double minStart, maxEnd;
		if (sync) {
			minStart = gate2.getMinStart();
			maxEnd = gate2.getMaxEnd();
		} else {
			minStart = Math.min(gate1.getMinStart(), gate2.getMinStart());
			maxEnd = Math.max(gate1.getMaxEnd(), gate2.getMaxEnd());
		}		
		return (int) ((maxEnd - minStart)/model.getSamplingPeriod()) + 1;
	}

	@Override
	public int getNbVoies(int numTir, int numSomme, int numMode, int numEch) {
		// Returns the same count for every argument combination.
		return nbVoies;
	}

	@Override
	public int getNumEch(double time) {
		// Adding 0.5 before the int cast rounds only non-negative offsets, and negative results
		// are clamped to 0 anyway. With tpsMin 0 and dt 0.5, time 3.3 gives 6.6 + 0.5 = 7.1, so
		// sample 7; a time past the window returns nbEch - 1.
		final int nbEch = getNbEch();
		// rounded to nearest sample
		int numEch = (int) ((time - getTpsMin()) / getDt() + 0.5);
		// clamp to valid range
		if (numEch < 0) {
			numEch = 0;
		} else if (numEch > nbEch - 1) {
			numEch = nbEch - 1;
		}
		return numEch;
	}

	@Override
	public Signal getSignal(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException {
		// All four arguments are ignored and one Signal is shared by every call. It is rebuilt
		// only when the array is missing or getNbEch has changed, over a new array whose entries
		// Java sets to 0.0. A warning line goes to standard output on each call.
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
		// Maps an index to a time linearly from getTpsMin, with no bounds check, so an index
		// outside 0 to getNbEch() - 1 gives a time outside the window.
		return getTpsMin() + indEch * getDt();
	}

	@Override
	public double getTpsMax() {
		// Time of the last sample: start 3, dt 0.5 and 21 samples give 3 + 0.5 * 20 = 13.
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
		// In the synchronized case the window starts at gate2's start. Otherwise, when the gates
		// are disjoint, it returns the gap between them in either order: gate1 ending at 5 and
		// gate2 starting at 8 gives 3. Gates that touch or overlap give 0.
		if (sync)
			return (float) gate2.getMinStart();
		else if(gate1.getMaxEnd() < gate2.getMinStart())
			return gate2.getMinStart()-gate1.getMaxEnd();
		else if(gate2.getMaxEnd() < gate1.getMinStart())
			return gate1.getMinStart()-gate2.getMaxEnd();
		else
			return 0.0;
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
		// Both gains are reported as 0.0.
		return 0.0;
	}

	@Override
	public double getGainSoftware() throws InterruptedException {
		return 0.0;
	}

	@Override
	public double getFrequenceCentrale() throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public IDataAccessorIterator getDataAccessorIterator(IDomainDefinition domainDefinition, Flags flags, int numRafale) throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNbVoiesMax() throws InterruptedException {
		// Fixed at 1, whatever nbVoies holds.
		return 1;
	}

	@Override
	public int getNbEchReference() throws InterruptedException {
		// The reference getters delegate to the window computed from the gates, so the reference
		// window and the current window always match.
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
		// No modes are reported per sample.
		return 0;
	}
	
	@Override
	public boolean hasSignals() {
		// True only when the window holds at least two samples.
		return getNbEch()>1;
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
		dataLoaded = true;
	}

	@Override
	public void unloadAllDataInMemory() {
		dataLoaded = false;
	}

	@Override
	public boolean checkLoadAllDataInMemory(IDomainDefinition domainDefinition, int numRafale) throws InterruptedException {
		// Reports the flag without looking at its arguments.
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
