// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): the signal part of a source over an acquisition.
package fr.pelnenia.civavisu.src.ibst.app;

import fr.pelnenia.ceaaccess.us.AIBSTApplication;
import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.ceaaccess.us.mode.IROWaveSection;
import fr.pelnenia.ceaaccess.us.mode.Mode;
import fr.pelnenia.civa.util.Flags;
import fr.pelnenia.civavisu.src.ibst.IIbstSignalDataPart;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessorIterator;
import fr.pelnenia.tdsalgo.Signal;
import fr.pelnenia.util.IProgressMonitor;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The signal part of a source over an acquisition: the time axis (first sample, step, count), the
 * amplitudes and the channels are those of the acquisition, read when the part is built. The
 * maximum of a shot and its time, and its signal (the sum of its channels), are the acquisition's,
 * at the position (line, salvo, sequence, shot) given.
 */
public class IbstAppSignalDataPart implements IIbstSignalDataPart {

	private final AIBSTApplication application;
	private final double t0;
	private final double dt;
	private final int nbEch;
	private final double tMax;
	private final double min;
	private final double max;
	private final double reference;
	private boolean dataLoaded;

	public IbstAppSignalDataPart(AIBSTApplication application) throws InterruptedException {
		this.application = application;
		this.t0 = application.getT0();
		this.dt = application.getDt();
		this.nbEch = application.getNbEch();
		// a gate that records only its peak has no sample: its time ends with the gate
		this.tMax = nbEch > 0 ? getTps(nbEch - 1) : application.getTMaxPorte();
		this.min = application.getMinSigValue();
		this.max = application.getMaxSigValue();
		this.reference = application.getMaxReference();
	}

	@Override
	public double getAmpReference() {
		return reference;
	}

	@Override
	public double getMinSigValue() {
		return min;
	}

	@Override
	public double getMaxSigValue() {
		return max;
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
	public double getMaxVoie(int numTir, int numVoie, int numSomme, int numMode, int numEch) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNbEch() {
		return nbEch;
	}

	@Override
	public int getNbVoies(int numTir, int numSomme, int numMode, int numEch) throws InterruptedException {
		return application.getNbVoiesElem(numTir);
	}

	/** The sample nearest to the time, within the signal. */
	@Override
	public int getNumEch(double time) {
		return Math.max(0, Math.min(nbEch - 1, (int) Math.round((time - t0) / dt)));
	}

	@Override
	public Signal getSignal(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException {
		return new Signal(t0, dt, application.getSumSigValues(numTir, numVoie, numSomme, numMode, new double[nbEch], 0), null);
	}

	@Override
	public Signal getSignalVoie(int numTir, int numVoie, int numSomme, int numMode, int numEch) {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getTps(int indEch) {
		return t0 + indEch * dt;
	}

	@Override
	public double getTpsMax() {
		return tMax;
	}

	@Override
	public double getTpsMaxTir(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException {
		return application.getTpsMaxTir(numTir, numVoie, numSomme, numMode);
	}

	@Override
	public double getTpsMaxVoie(int numTir, int numVoie, int numSomme, int numMode, int numEch) {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getTpsMin() {
		return t0;
	}

	@Override
	public boolean hasSommes() {
		return true;
	}

	@Override
	public boolean hasVoies() {
		return false;
	}

	@Override
	public boolean isAlternativesWaves() {
		return false;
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
	public double getGainHardware() {
		return 0;
	}

	@Override
	public double getGainSoftware() {
		return 0;
	}

	@Override
	public double getFrequenceCentrale() {
		return application.getFrequenceCentrale();
	}

	@Override
	public IDataAccessorIterator getDataAccessorIterator(IDomainDefinition domainDefinition, Flags flags, int numRafale) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNbVoiesMax() throws InterruptedException {
		return application.getNbVoiesElem(0);
	}

	@Override
	public int getNbEchReference() {
		return nbEch;
	}

	@Override
	public double getTpsMinReference() {
		return t0;
	}

	@Override
	public double getTpsMaxReference() {
		return getTpsMax();
	}

	@Override
	public double getAbsoluteTpsMin(int numTir, int numVoie, int numSomme, int numMode) {
		return t0;
	}

	@Override
	public double getAbsoluteTpsMax(int numTir, int numVoie, int numSomme, int numMode) {
		return getTpsMax();
	}

	@Override
	public int getNumEchInRef(double domainDefinitionMinValue) {
		return getNumEch(domainDefinitionMinValue);
	}

	@Override
	public boolean hasModes() {
		return false;
	}

	@Override
	public double getTimeDifference(int numTir, int numVoie, int numSomme, int numMode) {
		return 0;
	}

	@Override
	public double getTimeOfSyncEvt(int numTir, int numVoie, int numSomme, int numMode) {
		return 0;
	}

	@Override
	public double getAbsTimeOfSyncEvt(int numTir, int numVoie, int numSomme, int numMode) {
		return 0;
	}

	@Override
	public double getRefTimeOfNumEch(int numTir, int numVoie, int numSomme, int numMode, int numEch) {
		return getTps(numEch);
	}

	@Override
	public int getNbModesByEch() {
		return 0;
	}

	@Override
	public boolean hasSignals() {
		return nbEch > 0;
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
	public void loadAllDataInMemory(IDomainDefinition domainDefinition, int numRafale, IProgressMonitor monitor, String message) {
		dataLoaded = true;
	}

	@Override
	public void unloadAllDataInMemory() {
		dataLoaded = false;
	}

	@Override
	public boolean checkLoadAllDataInMemory(IDomainDefinition domainDefinition, int numRafale) {
		return dataLoaded;
	}

	@Override
	public double getPulseWidth() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<Mode> getMapModes(List<IROWaveSection> listSections, int ampMaxOrInflexAmp) {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getAbsoluteTps(int numTir, int numVoie, int numSomme, int numMode, int numEch) {
		return getTps(numEch);
	}

	@Override
	public double getAbsMaxTir(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException {
		return application.getMaxTir(numTir, numVoie, numSomme, numMode);
	}

	@Override
	public boolean hasPeaks() {
		return nbEch == 0;
	}
}
