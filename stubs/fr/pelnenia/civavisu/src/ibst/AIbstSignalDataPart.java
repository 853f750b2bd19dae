// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): the base of the signal parts built over another one.
package fr.pelnenia.civavisu.src.ibst;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.ceaaccess.us.mode.IROWaveSection;
import fr.pelnenia.ceaaccess.us.mode.Mode;
import fr.pelnenia.civa.util.Flags;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessorIterator;
import fr.pelnenia.tdsalgo.Signal;
import fr.pelnenia.util.IProgressMonitor;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Base of a signal part built over the signal part of a source: the signals and the iteration
 * over the data are computed by the subclass, everything else is read from the source until the
 * subclass overrides it.
 */
public abstract class AIbstSignalDataPart implements IIbstSignalDataPart {

	protected final IIbstGridPart gridPart;
	protected final IIbstSignalDataPart source;

	protected AIbstSignalDataPart(IIbstGridPart gridPart, IIbstSignalDataPart source) {
		this.gridPart = gridPart;
		this.source = source;
	}

	public abstract Signal computeSignal(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException;

	public abstract Signal computeSignalVoie(int numTir, int numVoie, int numSomme, int numMode, int numEch)
			throws InterruptedException;

	public abstract IDataAccessorIterator newDataAccessorIterator(IDomainDefinition domainDefinition, Flags flags,
			int numRafale) throws InterruptedException;

	/** Amplitude of the peak of the shot, found from the peaks of the data. */
	public abstract double internalComputeMaxTirFromPeak(int numTir, int numVoie, int numSomme, int numMode)
			throws InterruptedException;

	/** Time of the peak of the shot, found from the peaks of the data. */
	public abstract double internalComputeTpsMaxTirFromPeak(int numTir, int numVoie, int numSomme, int numMode)
			throws InterruptedException;

	@Override
	public double getAmpReference() throws InterruptedException {
		return source.getAmpReference();
	}

	@Override
	public double getMinSigValue() {
		return source.getMinSigValue();
	}

	@Override
	public double getMaxSigValue() {
		return source.getMaxSigValue();
	}

	@Override
	public double getDt() {
		return source.getDt();
	}

	@Override
	public int getFirstEchNum() throws InterruptedException {
		return source.getFirstEchNum();
	}

	@Override
	public double getMaxVoie(int numTir, int numVoie, int numSomme, int numMode, int numEch) throws InterruptedException {
		return source.getMaxVoie(numTir, numVoie, numSomme, numMode, numEch);
	}

	@Override
	public int getNbEch() {
		return source.getNbEch();
	}

	@Override
	public int getNbVoies(int numTir, int numSomme, int numMode, int numEch) throws InterruptedException {
		return source.getNbVoies(numTir, numSomme, numMode, numEch);
	}

	@Override
	public int getNumEch(double time) throws InterruptedException {
		return source.getNumEch(time);
	}

	@Override
	public Signal getSignal(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException {
		return computeSignal(numTir, numVoie, numSomme, numMode);
	}

	@Override
	public Signal getSignalVoie(int numTir, int numVoie, int numSomme, int numMode, int numEch) throws InterruptedException {
		return computeSignalVoie(numTir, numVoie, numSomme, numMode, numEch);
	}

	@Override
	public double getTps(int indEch) {
		return source.getTps(indEch);
	}

	@Override
	public double getTpsMax() throws InterruptedException {
		return source.getTpsMax();
	}

	@Override
	public double getTpsMaxTir(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException {
		return source.getTpsMaxTir(numTir, numVoie, numSomme, numMode);
	}

	@Override
	public double getTpsMaxVoie(int numTir, int numVoie, int numSomme, int numMode, int numEch) {
		return source.getTpsMaxVoie(numTir, numVoie, numSomme, numMode, numEch);
	}

	@Override
	public double getTpsMin() throws InterruptedException {
		return source.getTpsMin();
	}

	@Override
	public boolean hasSommes() {
		return source.hasSommes();
	}

	@Override
	public boolean hasVoies() {
		return source.hasVoies();
	}

	@Override
	public boolean isAlternativesWaves() {
		return source.isAlternativesWaves();
	}

	@Override
	public void loadFrom(File f, String name) throws IOException {
		source.loadFrom(f, name);
	}

	@Override
	public void saveTo(File file, String name) throws IOException {
		source.saveTo(file, name);
	}

	@Override
	public double getGainHardware() throws InterruptedException {
		return source.getGainHardware();
	}

	@Override
	public double getGainSoftware() throws InterruptedException {
		return source.getGainSoftware();
	}

	@Override
	public double getFrequenceCentrale() throws InterruptedException {
		return source.getFrequenceCentrale();
	}

	@Override
	public IDataAccessorIterator getDataAccessorIterator(IDomainDefinition domainDefinition, Flags flags, int numRafale) throws InterruptedException {
		return newDataAccessorIterator(domainDefinition, flags, numRafale);
	}

	@Override
	public int getNbVoiesMax() throws InterruptedException {
		return source.getNbVoiesMax();
	}

	@Override
	public int getNbEchReference() throws InterruptedException {
		return source.getNbEchReference();
	}

	@Override
	public double getTpsMinReference() throws InterruptedException {
		return source.getTpsMinReference();
	}

	@Override
	public double getTpsMaxReference() throws InterruptedException {
		return source.getTpsMaxReference();
	}

	@Override
	public double getAbsoluteTpsMin(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException {
		return source.getAbsoluteTpsMin(numTir, numVoie, numSomme, numMode);
	}

	@Override
	public double getAbsoluteTpsMax(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException {
		return source.getAbsoluteTpsMax(numTir, numVoie, numSomme, numMode);
	}

	@Override
	public int getNumEchInRef(double domainDefinitionMinValue) throws InterruptedException {
		return source.getNumEchInRef(domainDefinitionMinValue);
	}

	@Override
	public boolean hasModes() throws InterruptedException {
		return source.hasModes();
	}

	@Override
	public double getTimeDifference(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException {
		return source.getTimeDifference(numTir, numVoie, numSomme, numMode);
	}

	@Override
	public double getTimeOfSyncEvt(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException {
		return source.getTimeOfSyncEvt(numTir, numVoie, numSomme, numMode);
	}

	@Override
	public double getAbsTimeOfSyncEvt(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException {
		return source.getAbsTimeOfSyncEvt(numTir, numVoie, numSomme, numMode);
	}

	@Override
	public double getRefTimeOfNumEch(int numTir, int numVoie, int numSomme, int numMode, int numEch) throws InterruptedException {
		return source.getRefTimeOfNumEch(numTir, numVoie, numSomme, numMode, numEch);
	}

	@Override
	public int getNbModesByEch() throws InterruptedException {
		return source.getNbModesByEch();
	}

	@Override
	public boolean hasSignals() {
		return source.hasSignals();
	}

	@Override
	public boolean isAllDataInMemoryAvailable() {
		return source.isAllDataInMemoryAvailable();
	}

	@Override
	public boolean isAllDataLoaded() {
		return source.isAllDataLoaded();
	}

	@Override
	public void loadAllDataInMemory(IDomainDefinition domainDefinition, int numRafale, IProgressMonitor monitor, String message) throws InterruptedException {
		source.loadAllDataInMemory(domainDefinition, numRafale, monitor, message);
	}

	@Override
	public void unloadAllDataInMemory() {
		source.unloadAllDataInMemory();
	}

	@Override
	public boolean checkLoadAllDataInMemory(IDomainDefinition domainDefinition, int numRafale) throws InterruptedException {
		return source.checkLoadAllDataInMemory(domainDefinition, numRafale);
	}

	@Override
	public double getPulseWidth() {
		return source.getPulseWidth();
	}

	@Override
	public List<Mode> getMapModes(List<IROWaveSection> listSections, int ampMaxOrInflexAmp) throws InterruptedException {
		return source.getMapModes(listSections, ampMaxOrInflexAmp);
	}

	@Override
	public double getAbsoluteTps(int numTir, int numVoie, int numSomme, int numMode, int numEch) throws InterruptedException {
		return source.getAbsoluteTps(numTir, numVoie, numSomme, numMode, numEch);
	}

	@Override
	public double getAbsMaxTir(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException {
		return source.getAbsMaxTir(numTir, numVoie, numSomme, numMode);
	}

	@Override
	public boolean hasPeaks() throws InterruptedException {
		return source.hasPeaks();
	}
}
